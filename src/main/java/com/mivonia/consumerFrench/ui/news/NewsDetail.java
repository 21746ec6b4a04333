/*
 * Shows one news article in a WebView and lets the user favorite it, go back, open an About
 * screen, and recover from a lost connection. onCreateView works out the article URL from the
 * "mediaResponse" argument and either loads it or shows an error page. It also copies three
 * parallel favorites lists out of StorageUtil into memory and stages the article in them, and
 * onClick later saves or removes those entries and prunes matching shortcut entries. The toolbar
 * title view belongs to the hosting activity and is shared: onAttach records its text, onResume
 * sets the article name, and onDestroy and onDetach pick a title from stored navigation keys such
 * as "Home".
 */
package com.mivonia.consumerFrench.ui.news;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.model.Favorite1Items;
import com.mivonia.consumerFrench.model.NewsMediaResponse;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.io.Serializable;
import java.util.List;

/**
 * A single onClick serves every view registered with this listener, telling them apart by
 * comparing view identity rather than view ids.
 */
public class NewsDetail extends Fragment implements View.OnClickListener {
    private View mNewsDetailRootView;
    private WebView mNewsDetailWebView;
    private TextView mNewsDetailTextView;
    private ImageView mNewsDetailNextImg;
    private ImageView mNewsDetailPreviousImg;
    private ImageView mNewsDetailAbout;
    private ConsumerApplication mNewsDetailApplication;
    private StorageUtil mNewsDetailStore;
    private ImageView mNewsDetailFavorite;
    private ImageView mNewsDetailShare;
    /**
     * The three favorites lists are parallel: the same index in each holds one entry's category
     * label, title and URL, so every add or remove must touch all three at that index.
     */
    private List<String> mNewsDetailCategoryList;
    private List<String> mNewsDetailTopicList;
    private List<String> mNewsDetailUrlList;
    /**
     * Toolbar text captured in onAttach before this fragment overwrites it; stays empty if that
     * lookup fails.
     */
    private String mNewsDetailParentTitle = "";
    private String mNewsDetailName = "";
    /**
     * URL handed to the WebView; the same value is stored as the favorite's URL, so a favorite can
     * be reopened from it.
     */
    private String mNewsDetailloadUrl = "";
    private RelativeLayout mNewsDetailBarLayout;
    private LinearLayout mNewsDetailErrorPage;
    private Button mNewsDetailButton1;
    private Button mNewsDetailButton2;
    private TextView mNewsDetailErrTextView;

    /**
     * True while the current article is staged at the end of the in-memory favorites lists but not
     * yet saved as a favorite; false once the saved lists contain it.
     */
    private boolean mNewsDetailAdded = false;
    /**
     * Empty until the About icon is tapped, after which it holds "AboutHomeFragment" and the next
     * arrow can reopen that screen.
     */
    private String mNewsDetailNextFragment = "";
    /**
     * Storage keys for the three favorites lists; the same keys are used for every read and write
     * in this class.
     */
    private String mNewsDetailCategoryNamefav = "newsCategoryName_fav";
    private String mNewsDetailTopicNamefav = "newsTopicName_fav";
    private String mNewsDetailUrlfav = "newsTopicUrl_fav";

    /**
     * Four parallel shortcut lists sharing one index per entry; they are read in onCreateView and
     * only used to drop the current article when it is unfavorited.
     */
    private List<String> mNewsDetailShortcutTopicList;
    private List<String> mNewsDetailShortcutUrlList;
    private List<String> mNewsDetailShortcutSectionList;
    private List<String> mNewsDetailShortcutChapterList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mNewsDetailRootView = inflater.inflate(R.layout.fragment_common_webview, container, false);
        mNewsDetailWebView = (WebView) mNewsDetailRootView.findViewById(R.id.wvFcwWebVw);

        // The toolbar title view lives in the activity layout, not in this fragment's view, so it
        // is looked up through getActivity; any failure is only logged and leaves these fields
        // null.
        try {
            // get texview for changing the text on header
            mNewsDetailTextView = getActivity().findViewById(R.id.toolbartext);
            mNewsDetailApplication = (ConsumerApplication) getActivity().getApplication();
            mNewsDetailStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        mNewsDetailErrorPage = (LinearLayout) mNewsDetailRootView.findViewById(R.id.mErrorPage);
        mNewsDetailButton1 = (Button) mNewsDetailRootView.findViewById(R.id.button1);
        // Both error-page buttons start out routed to this class's onClick;
        // shouldOverrideUrlLoading can later swap in its own listeners.
        mNewsDetailButton1.setOnClickListener(this);

        mNewsDetailButton2 = (Button) mNewsDetailRootView.findViewById(R.id.button2);
        mNewsDetailButton2.setOnClickListener(this);
        mNewsDetailErrTextView = (TextView) mNewsDetailRootView.findViewById(R.id.errtextview2);

        mNewsDetailNextImg = (ImageView) mNewsDetailRootView.findViewById(R.id.mIvBmbNext);
        mNewsDetailNextImg.setOnClickListener(this);

        mNewsDetailPreviousImg = (ImageView) mNewsDetailRootView.findViewById(R.id.mIvBmbPrevious);
        mNewsDetailPreviousImg.setOnClickListener(this);

        mNewsDetailFavorite = (ImageView) mNewsDetailRootView.findViewById(R.id.mIvBmbFavorite);
        mNewsDetailFavorite.setOnClickListener(this);

        mNewsDetailShare = (ImageView) mNewsDetailRootView.findViewById(R.id.mIvBmbShare);
        mNewsDetailShare.setOnClickListener(this);
        mNewsDetailBarLayout = (RelativeLayout) mNewsDetailRootView.findViewById(R.id.pBarLayout);
        //enable javascript in webview
        mNewsDetailWebView.getSettings().setJavaScriptEnabled(true);
        // DOM storage gives page scripts access to localStorage, which JavaScript-driven pages may
        // rely on.
        mNewsDetailWebView.getSettings().setDomStorageEnabled(true);
        //set images to load automatically
        mNewsDetailWebView.getSettings().setLoadsImagesAutomatically(true);
        //set zoom controls enable
        mNewsDetailWebView.getSettings().setBuiltInZoomControls(true);
        //set javascript can open new windows autimatically
        mNewsDetailWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //set display zoom controls disable
        mNewsDetailWebView.getSettings().setDisplayZoomControls(false);
        //set webview to support zoom
        mNewsDetailWebView.getSettings().setSupportZoom(true);

        //following are the methods used for fitting the web page to the device screen size
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            if (!mNewsDetailWebView.getSettings().getLayoutAlgorithm().equals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)) {
                mNewsDetailWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
        } else {
            if (!mNewsDetailWebView.getSettings().getLoadWithOverviewMode()) {
                mNewsDetailWebView.getSettings().setLoadWithOverviewMode(true);
            }
            if (!mNewsDetailWebView.getSettings().getUseWideViewPort()) {
                mNewsDetailWebView.getSettings().setUseWideViewPort(true);
            }
        }

        WebChromeClient webChromeClient = new WebChromeClient();
        mNewsDetailWebView.setWebChromeClient(webChromeClient);

        // Share is not offered on this screen; onResume hides it again in case another screen made
        // it visible.
        mNewsDetailShare.setVisibility(View.GONE);
        // These lists are changed only in memory here; they reach storage only when the favorite
        // icon is tapped.
        mNewsDetailCategoryList = mNewsDetailStore.getListString(mNewsDetailCategoryNamefav);

        mNewsDetailTopicList = mNewsDetailStore.getListString(mNewsDetailTopicNamefav);

        mNewsDetailUrlList = mNewsDetailStore.getListString(mNewsDetailUrlfav);

        // The "mediaResponse" argument is either a NewsMediaResponse or a ready-made URL String;
        // with any other type, or none, no page loads and the name and URL keep their empty
        // defaults.
        Bundle bundle = getArguments();
        Serializable media = bundle.getSerializable("mediaResponse");
        if (media instanceof NewsMediaResponse) {
            NewsMediaResponse mediaResponse = (NewsMediaResponse) media;
            String itemId = mediaResponse.getItemId();
            // With a null item id nothing is loaded and the toolbar title is left unchanged.
            if (itemId != null) {
                mNewsDetailName = mediaResponse.getTitle();
                mNewsDetailTextView.setText(mNewsDetailName);
                // Builds the content API request from the item id, for example item id 42 gives
                // CONTENT_API_URL + "api/content/pagecontent?version=consumer&language=" + LOCALE
                // + "&itemid=42&itemtype=news".
                mNewsDetailloadUrl = Configuration.CONTENT_API_URL + "api/content/pagecontent?version=consumer&language="
                                    + Configuration.LOCALE
                                    + "&itemid=" + itemId
                                    + "&itemtype=news";
                // Connectivity is checked before loading; when offline, the error page is raised
                // above the WebView with the not-connected message instead.
                if (mNewsDetailApplication.isNetworkAvailable()) {
                    mNewsDetailWebView.loadUrl(mNewsDetailloadUrl);
                } else {
                    mNewsDetailErrorPage.setVisibility(View.VISIBLE);
                    mNewsDetailErrorPage.bringToFront();
                    mNewsDetailErrTextView.setText(R.string.not_connected);
                }
            }
        } else if (media instanceof String) {
            // In the String case the serialized value is used as the URL directly, and the title
            // comes from the separate "mediaName" argument.
            mNewsDetailloadUrl = (String) media;
            mNewsDetailName = bundle.getString("mediaName");
            mNewsDetailTextView.setText(mNewsDetailName);
            if (mNewsDetailApplication.isNetworkAvailable()) {
                mNewsDetailWebView.loadUrl(mNewsDetailloadUrl);
            } else {
                mNewsDetailErrorPage.setVisibility(View.VISIBLE);
                mNewsDetailErrorPage.bringToFront();
                mNewsDetailErrTextView.setText(R.string.not_connected);
            }
        }


        // Stages the article in the in-memory lists so one tap on the favorite icon can save it.
        // For example, with saved titles [A, B] and article C, memory holds [A, B, C] and
        // mNewsDetailAdded is true, while storage still holds [A, B].
        if (!mNewsDetailTopicList.contains(mNewsDetailName)) {
            mNewsDetailAdded = true;
            mNewsDetailCategoryList.add(getString(R.string.news_commentary));
            mNewsDetailTopicList.add(mNewsDetailName);
            mNewsDetailUrlList.add(mNewsDetailloadUrl);

        } else {
            // Already a saved favorite: show the active icon and leave mNewsDetailAdded false, so
            // the next tap removes it.
            mNewsDetailFavorite.setImageResource(R.drawable.favoriteactive);
        }


        mNewsDetailWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shows the progress bar layout at every page start; onPageFinished hides it, so
                // it covers in-page navigations as well as the first load.
                mNewsDetailBarLayout.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only hides the bar when it is currently visible, guarding against a null layout.
                if (mNewsDetailBarLayout != null) {
                    if (mNewsDetailBarLayout.getVisibility() == View.VISIBLE) {
                        mNewsDetailBarLayout.setVisibility(View.GONE);
                    }
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String finalUrl) {
                // A substring check, so both http and https links match. The method always returns
                // true, so the WebView never follows any link itself; links without "http" are
                // simply ignored.
                if (finalUrl.contains("http")) {
                    if (mNewsDetailApplication.isNetworkAvailable()) {
                        // The dialog is not cancelable, so the user must pick one of the two
                        // buttons to leave it.
                        new AlertDialog.Builder(getActivity())
                                .setCancelable(false)
                                .setMessage(R.string.proceed_outside_app)
                                .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // ACTION_VIEW hands the link to whichever installed app
                                        // handles that URL, leaving this screen's page unchanged.
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                }).show();

                    } else {
                        // Offline link taps reuse the error page but replace both button listeners
                        // for the rest of the fragment's life. After this, the second button only
                        // hides the page and no longer pops the back stack as onClick does.
                        mNewsDetailErrorPage.setVisibility(View.VISIBLE);
                        mNewsDetailErrorPage.bringToFront();
                        mNewsDetailErrTextView.setText(R.string.not_connected);

                        mNewsDetailButton1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openWifiSettings();
                            }
                        });

                        mNewsDetailButton2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mNewsDetailErrorPage.setVisibility(View.GONE);
                            }
                        });
                    }
                }
                return true;
            }
        });
        mNewsDetailAbout = (ImageView) mNewsDetailRootView.findViewById(R.id.mIvLcAbout);
        mNewsDetailAbout.setOnClickListener(this);

        // Shortcut lists are loaded up front so that unfavoriting can also remove the article from
        // them.
        mNewsDetailShortcutTopicList = mNewsDetailStore.getListString("medicalTopicName_shortcuts");
        mNewsDetailShortcutUrlList = mNewsDetailStore.getListString("medicalTopicUrl_shortcuts");
        mNewsDetailShortcutSectionList = mNewsDetailStore.getListString("medicalSectionName_shortcuts");
        mNewsDetailShortcutChapterList = mNewsDetailStore.getListString("medicalChapterName_shortcuts");
        return mNewsDetailRootView;

    }

    /**
     * On Android Q and later, opens the system Wi-Fi panel. On older versions it launches the
     * system settings Wi-Fi screen by its explicit component name. Both intents carry
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public void openWifiSettings() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
            panelIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Starts the panel through the root view's context rather than the fragment's
            // startActivity.
            mNewsDetailRootView.getContext().startActivity(panelIntent);
        } else {
            Intent settingsIntent = new Intent(Intent.ACTION_MAIN, null);
            settingsIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName comp = new ComponentName("com.android.settings",
                    "com.android.settings.wifi.WifiSettings");
            settingsIntent.setComponent(comp);
            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(settingsIntent);
        }
    }

    /**
     * onAttach runs before onCreateView, so the captured toolbar text is still the previous
     * screen's title, which is kept as the fallback title to restore on exit.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity != null) {
            try {
                mNewsDetailTextView = getActivity().findViewById(R.id.toolbartext);
                mNewsDetailParentTitle = mNewsDetailTextView.getText().toString();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }

    }

    /**
     * Destroys the WebView and then resets the shared toolbar title. If the stored "AboutClicked"
     * flag is set, the flag is cleared and this article's name is shown. Otherwise a title is
     * chosen from the stored "Home" value, compared without regard to case.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            mNewsDetailWebView.destroy();
            if (mNewsDetailStore.getBoolean("AboutClicked")) {
                mNewsDetailStore.setBoolean("AboutClicked", false);
                if (mNewsDetailName != null) {
                    mNewsDetailTextView.setText(mNewsDetailName);
                } else {
                    mNewsDetailTextView.setText(mNewsDetailParentTitle);
                }
            } else {
                // When a usable parent title was captured (non-empty and not the about string), it
                // is the fallback for unknown "Home" values. For example, "Home" = "news" shows
                // R.string.news, while "Home" = "Other" shows the parent title.
                if (!mNewsDetailParentTitle.equalsIgnoreCase("")
                        && !mNewsDetailParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                    if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Videos")) {
                        mNewsDetailTextView.setText(R.string.videos);
                    } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Resources")) {
                        mNewsDetailTextView.setText(R.string.resources);
                    } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("News")) {
                        mNewsDetailTextView.setText(R.string.news);
                    } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        mNewsDetailTextView.setText(R.string.favourites);
                    } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Calculator")) {
                        mNewsDetailTextView.setText(R.string.calculators);
                    } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                        mNewsDetailTextView.setText(R.string.medical_topics);
                    } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("About")) {
                        mNewsDetailTextView.setText(R.string.about_the_merck_manuals);
                    } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("FAQ")) {
                        mNewsDetailTextView.setText(R.string.faq);
                    } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                        mNewsDetailTextView.setText(R.string.sync_now);
                    } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                        mNewsDetailTextView.setText(R.string.symptoms);
                    } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Emergency")) {
                        mNewsDetailTextView.setText(R.string.emergencies);
                    } else {
                        mNewsDetailTextView.setText(mNewsDetailParentTitle);
                    }
                } else {
                    // Without a usable parent title, the "HomeFav" and "HomeRecycleFav" keys are
                    // tried after "Home", and the final fallback is the news commentary string.
                    if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Videos")) {
                        mNewsDetailTextView.setText(R.string.videos);
                    } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Resources")) {
                        mNewsDetailTextView.setText(R.string.resources);
                    } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("News")) {
                        mNewsDetailTextView.setText(R.string.news);
                    } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        mNewsDetailTextView.setText(R.string.favourites);
                    } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Calculator")) {
                        mNewsDetailTextView.setText(R.string.calculators);
                    } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                        mNewsDetailTextView.setText(R.string.medical_topics);
                    } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("About")) {
                        mNewsDetailTextView.setText(R.string.about_the_merck_manuals);
                    } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("FAQ")) {
                        mNewsDetailTextView.setText(R.string.faq);
                    } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                        mNewsDetailTextView.setText(R.string.sync_now);
                    } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                        mNewsDetailTextView.setText(R.string.symptoms);
                    } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Emergency")) {
                        mNewsDetailTextView.setText(R.string.emergencies);
                    } else if (mNewsDetailStore.getString("HomeFav").equalsIgnoreCase("NewsFavorite")) {
                        mNewsDetailTextView.setText(R.string.newsfavorites);
                    } else if (mNewsDetailStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
                        mNewsDetailTextView.setText(R.string.favourites);
                    } else {
                        mNewsDetailTextView.setText(getString(R.string.news_commentary));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during cleanup is logged so detaching still completes.
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * The framework calls onDestroy before onDetach, so this pass sees the "AboutClicked" flag
     * first and clears it. The later pass in onDetach then takes the "Home"-based branch, and its
     * title is the one left showing. Unlike onDetach, these branches run outside a try block.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //Clean up WebView
        mNewsDetailWebView.destroy();
        if (mNewsDetailStore.getBoolean("AboutClicked")) {
            mNewsDetailStore.setBoolean("AboutClicked", false);
            if (mNewsDetailName != null) {
                mNewsDetailTextView.setText(mNewsDetailName);
            } else {
                mNewsDetailTextView.setText(mNewsDetailParentTitle);
            }
        } else {
            if (!mNewsDetailParentTitle.equalsIgnoreCase("")
                    && !mNewsDetailParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {

                if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mNewsDetailTextView.setText(R.string.videos);
                } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mNewsDetailTextView.setText(R.string.resources);
                } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("News")) {
                    mNewsDetailTextView.setText(R.string.news);
                } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mNewsDetailTextView.setText(R.string.favourites);
                } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mNewsDetailTextView.setText(R.string.calculators);
                } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mNewsDetailTextView.setText(R.string.medical_topics);
                } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("About")) {
                    mNewsDetailTextView.setText(R.string.about_the_merck_manuals);
                } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mNewsDetailTextView.setText(R.string.faq);
                } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mNewsDetailTextView.setText(R.string.sync_now);
                } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    mNewsDetailTextView.setText(R.string.symptoms);
                } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    mNewsDetailTextView.setText(R.string.emergencies);
                } else {
                    mNewsDetailTextView.setText(mNewsDetailParentTitle);
                }
            } else {
                if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mNewsDetailTextView.setText(R.string.videos);
                } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mNewsDetailTextView.setText(R.string.resources);
                } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("News")) {
                    mNewsDetailTextView.setText(R.string.news);
                } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mNewsDetailTextView.setText(R.string.favourites);
                } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mNewsDetailTextView.setText(R.string.calculators);
                } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mNewsDetailTextView.setText(R.string.medical_topics);
                } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("About")) {
                    mNewsDetailTextView.setText(R.string.about_the_merck_manuals);
                } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mNewsDetailTextView.setText(R.string.faq);
                } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mNewsDetailTextView.setText(R.string.sync_now);
                } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    mNewsDetailTextView.setText(R.string.symptoms);
                } else if (mNewsDetailStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    mNewsDetailTextView.setText(R.string.emergencies);
                } else if (mNewsDetailStore.getString("HomeFav").equalsIgnoreCase("NewsFavorite")) {
                    mNewsDetailTextView.setText(R.string.newsfavorites);
                } else if (mNewsDetailStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
                    mNewsDetailTextView.setText(R.string.favourites);
                } else {
                    mNewsDetailTextView.setText(getString(R.string.news_commentary));
                }
            }
        }
    }

    /**
     * Every resume puts the article name back in the shared toolbar and keeps share hidden.
     */
    @Override
    public void onResume() {
        super.onResume();

        mNewsDetailShare.setVisibility(View.GONE);
        try {
            mNewsDetailTextView.setText(mNewsDetailName);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Dispatches by view identity; the error-page buttons land here only while their original
     * listeners are still attached.
     */
    @Override
    public void onClick(View view) {

        if (mNewsDetailNextImg == view) {
            // The next arrow does nothing until the About icon has been tapped once, which sets
            // mNewsDetailNextFragment.
            if (mNewsDetailNextFragment.equals("AboutHomeFragment")) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", mNewsDetailNextFragment);
                AboutHomeFragment fragment = new AboutHomeFragment();
                fragment.setArguments(bundle);
                // Uses add rather than replace, so this fragment and its loaded page stay alive
                // under the About screen; the back-stack entry name differs from the one used by
                // the About icon.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "AboutHomeFragment").addToBackStack("topicFragment").commit();
            }
        } else if (mNewsDetailPreviousImg == view) {
            // Goes back through the activity's own back handling, and only when the fragment back
            // stack has at least one entry.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }

            }
        } else if (mNewsDetailFavorite == view) {
            try {
                // The two pinned favorite slots are read first so a removed article can be cleared
                // from them by title.
                Favorite1Items favoriteSlot1 = (Favorite1Items) mNewsDetailStore.getObject("Favorite1", Favorite1Items.class);
                Favorite1Items favoriteSlot2 = (Favorite1Items) mNewsDetailStore.getObject("Favorite2", Favorite1Items.class);

                // Saves the in-memory lists before branching; in the staged case this write is
                // what actually adds the article as a favorite.
                mNewsDetailStore.putListString(mNewsDetailCategoryNamefav, mNewsDetailCategoryList);
                mNewsDetailStore.putListString(mNewsDetailTopicNamefav, mNewsDetailTopicList);
                mNewsDetailStore.putListString(mNewsDetailUrlfav, mNewsDetailUrlList);
                // Staged case: the article is now saved, so the icon turns active and the next tap
                // removes it. Following the earlier example, storage now holds [A, B, C].
                if (mNewsDetailAdded) {
                    mNewsDetailFavorite.setImageResource(R.drawable.favoriteactive);
                    mNewsDetailAdded = false;
                } else {

                    // Removal is keyed by title, and indexOf finds the first matching entry, so
                    // duplicate titles remove only the earliest one.
                    if (mNewsDetailTopicList.contains(mNewsDetailName)) {
                        int pos = mNewsDetailTopicList.indexOf(mNewsDetailName);

                        if (pos != -1) {
                            // A pinned slot whose name matches the removed title is cleared to
                            // null so it no longer points at a deleted favorite.
                            if (favoriteSlot1.getName() != null && favoriteSlot1.getName().equals(mNewsDetailTopicList.get(pos))) {
                                mNewsDetailStore.putObject("Favorite1", null);
                            }
                            if (favoriteSlot2.getName() != null && favoriteSlot2.getName().equals(mNewsDetailTopicList.get(pos))) {
                                mNewsDetailStore.putObject("Favorite2", null);
                            }
                            // Removing the same index from all three lists keeps them parallel;
                            // the shortened lists are saved right away.
                            mNewsDetailCategoryList.remove(pos);
                            mNewsDetailTopicList.remove(pos);
                            mNewsDetailUrlList.remove(pos);
                            mNewsDetailStore.putListString(mNewsDetailCategoryNamefav, mNewsDetailCategoryList);
                            mNewsDetailStore.putListString(mNewsDetailTopicNamefav, mNewsDetailTopicList);
                            mNewsDetailStore.putListString(mNewsDetailUrlfav, mNewsDetailUrlList);
                            // Entries before index "pinnedCount" in the shortcut lists count as
                            // pinned, so removing one of them lowers the count. For example, with
                            // count 3, removing index 1 gives 2, while removing index 4 leaves 3.
                            if (mNewsDetailShortcutTopicList != null && !mNewsDetailShortcutTopicList.isEmpty()) {
                                int p = mNewsDetailShortcutTopicList.indexOf(mNewsDetailName);
                                if (p != -1) {
                                    int count = mNewsDetailStore.getInt("pinnedCount");
                                    if (p < count) {
                                        mNewsDetailStore.setInt("pinnedCount", count - 1);
                                    }
                                    mNewsDetailShortcutTopicList.remove(p);
                                    mNewsDetailShortcutUrlList.remove(p);
                                    mNewsDetailShortcutSectionList.remove(p);
                                    mNewsDetailShortcutChapterList.remove(p);
                                    mNewsDetailStore.putListString("medicalTopicUrl_shortcuts", mNewsDetailShortcutUrlList);
                                    mNewsDetailStore.putListString("medicalTopicName_shortcuts", mNewsDetailShortcutTopicList);
                                    mNewsDetailStore.putListString("medicalSectionName_shortcuts", mNewsDetailShortcutSectionList);
                                    mNewsDetailStore.putListString("medicalChapterName_shortcuts", mNewsDetailShortcutChapterList);
                                }
                            }
                        }
                        // After removal the article is staged again in memory only, so the next
                        // tap re-adds it. Storage goes back to [A, B] while memory holds [A, B,
                        // C].
                        mNewsDetailFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                        mNewsDetailAdded = true;
                        mNewsDetailCategoryList.add(getString(R.string.news_commentary));
                        mNewsDetailTopicList.add(mNewsDetailName);
                        mNewsDetailUrlList.add(mNewsDetailloadUrl);
                    }
                }

            } catch (Exception e) {
                // Any failure while updating favorites, including reading the slot objects, is
                // only logged, so the icon and lists may stop partway through.
                Log.w("EXCEPTION", e);
            }
        } else if (mNewsDetailAbout == view) {
            // The bundle receives the value from before the assignment below, so the first tap
            // passes an empty string and later taps pass "AboutHomeFragment".
            Bundle bundle = new Bundle();
            bundle.putString("nextFragment", mNewsDetailNextFragment);
            mNewsDetailNextFragment = "AboutHomeFragment";
            AboutHomeFragment fragment = new AboutHomeFragment();
            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
            // Shows the next arrow, which can now reopen the About screen through the branch
            // above.
            mNewsDetailNextImg.setVisibility(View.VISIBLE);
        } else if (mNewsDetailButton1 == view) {
            openWifiSettings();
        } else if (mNewsDetailButton2 == view) {
            // Dismisses the error page and, when the back stack has an entry, also pops the top
            // fragment.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
            mNewsDetailErrorPage.setVisibility(View.GONE);
        }
    }
}
