/*
 * Shows a quiz page in a WebView and lets the user bookmark it, move through its history and
 * follow its links. onCreateView reads the page's URL and title from the arguments and loads the
 * page when a network is present. It installs a WebViewClient that loads links to a few listed
 * hosts in place and sends other http links to callquizApi, which asks the server for a topic id
 * and then opens TopicsFragment or offers to leave the app. Favorites and shortcuts are parallel
 * string lists in StorageUtil that onClick rewrites. The toolbar TextView captured in onAttach is
 * retitled in onResume and restored in onDetach from stored navigation keys.
 */
package com.mivonia.consumerFrench.ui.resources;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.model.Favorite1Items;
import com.mivonia.consumerFrench.model.MediaResponse;
import com.mivonia.consumerFrench.model.QuizResponse;
import com.mivonia.consumerFrench.services.RetrofitRestClient;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.medicaltopics.TopicsFragment;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so that one onClick serves the error page buttons and the icons
 * registered in onCreateView. Listeners set later in callquizApi replace it on the two error
 * buttons.
 */
public class QuizzesQuestionFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout mQuizQuesBarLayout;
    private ConsumerApplication mQuizQuesApplication;
    private LinearLayout mQuizQuesErrorPage;
    private Button mQuizQuesButton1, mQuizQuesButton2;
    private ImageView mQuizQuesFavoriteImg, mQuizQuesNextImg, mQuizQuesPreviousImg, mQuizQuesAboutimg;
    private WebView mQuizQuesContent;
    /**
     * The three resource lists are parallel: index i of the category, topic and URL lists
     * describes one favorite, so every add or remove must touch all three at the same index. The
     * four shortcut lists are parallel in the same way.
     */
    private List<String> mQuizQuesResourceCategoryList, mQuizQuesResourceTopicList, mQuizQuesResourceUrlList,
            mQuizQuesShortcutTopicList, mQuizQuesShortcutUrlList, mQuizQuesShortcutChapterList, mQuizQuesShortcutSectionList;
    private View mQuizQuesRootView;
    /**
     * Toolbar text captured in onAttach before this screen changes it. It is stored as the
     * favorite's category and used as a fallback title in onDetach.
     */
    private String mQuizQuesParentTitle = "";
    private String mQuizQuesTitle = "";
    private String mQuizQuesURL = "";
    /**
     * True while the in-memory favorite lists hold this page as an entry that is not yet
     * persisted, so the next favorite tap saves it instead of removing it.
     */
    private boolean mQuizQuesAdded = false;
    /**
     * Set to "AboutHomeFragment" by the about icon and cleared on every link tap, so the next icon
     * reopens About only if no link was followed since.
     */
    private String mQuizQuesNextFragment = "";
    private StorageUtil mQuizQuesStore;
    private TextView mQuizQuesErrTextView, mQuizQuesTextView;
    /**
     * quizTitle is written by shouldOverrideUrlLoading just before callquizApi, which sends it as
     * the name to look up. quizTopicId keeps the id from the last successful lookup.
     */
    String quizTopicId = "";
    String quizTitle = "";

    MediaResponse mQuizQuesMediaResponse;

    /**
     * StorageUtil keys under which the three parallel favorite lists are persisted.
     */
    private String mQuizresourceCategoryName_fav = "resourceCategoryName_fav";
    private String mQuizResourceTopicName_fav = "resourceTopicName_fav";
    private String mQuizResourceTopicUrl_fav = "resourceTopicUrl_fav";

    /**
     * Builds the view in this order: read the arguments, wire the error page, start loading, load
     * the favorite state, configure the WebView, install the link-routing client, then load the
     * shortcut lists that onClick edits. mQuizQuesStore must be obtained before the favorite lists
     * are read.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mQuizQuesRootView = inflater.inflate(R.layout.fragment_quizzes_question, container, false);

        // The "quiz_res" argument is either a MediaResponse that carries both title and URL, or a
        // bare URL string whose title comes from "quiz_name". Any other value leaves both as empty
        // strings.
        Serializable mQuizQuesSerializable = getArguments().getSerializable("quiz_res");
        if (mQuizQuesSerializable instanceof MediaResponse) {
            mQuizQuesMediaResponse = (MediaResponse) mQuizQuesSerializable;
            mQuizQuesTitle = mQuizQuesMediaResponse.getTitle();
            mQuizQuesURL = mQuizQuesMediaResponse.getUrl();
        } else if (mQuizQuesSerializable instanceof String) {
            mQuizQuesURL = (String) mQuizQuesSerializable;
            mQuizQuesTitle = getArguments().getString("quiz_name");
        }

        ////Error Handling
        mQuizQuesErrorPage = (LinearLayout) mQuizQuesRootView.findViewById(R.id.mErrorPage);
        mQuizQuesButton1 = (Button) mQuizQuesRootView.findViewById(R.id.button1);
        mQuizQuesButton1.setOnClickListener(this);
        mQuizQuesButton2 = (Button) mQuizQuesRootView.findViewById(R.id.button2);
        mQuizQuesButton2.setOnClickListener(this);
        mQuizQuesErrTextView = (TextView) mQuizQuesRootView.findViewById(R.id.errtextview2);
        // The application object is reused for every network check here, in the WebViewClient and
        // in callquizApi.
        mQuizQuesApplication = (ConsumerApplication) getActivity().getApplication();

        mQuizQuesContent = (WebView) mQuizQuesRootView.findViewById(R.id.mWvRqlWView);
        // A plain client keeps the first load inside this view. The custom client installed
        // further down replaces it before this method returns.
        mQuizQuesContent.setWebViewClient(new WebViewClient());

        // Without a network, the error page is raised above the WebView in place of loading the
        // page.
        if (mQuizQuesApplication.isNetworkAvailable()) {
            mQuizQuesContent.loadUrl(mQuizQuesURL);
        } else {
            mQuizQuesErrorPage.setVisibility(View.VISIBLE);
            mQuizQuesErrorPage.bringToFront();
            mQuizQuesErrTextView.setText(R.string.not_connected);
        }
        try {
            // The toolbar view comes from onAttach and may be missing; the try keeps that from
            // stopping view creation.
            mQuizQuesTextView.setText(mQuizQuesTitle);

        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        mQuizQuesBarLayout = (RelativeLayout) mQuizQuesRootView.findViewById(R.id.pBarLayout);

        mQuizQuesFavoriteImg = (ImageView) mQuizQuesRootView.findViewById(R.id.mIvBmbFavorite);
        mQuizQuesFavoriteImg.setOnClickListener(this);

        mQuizQuesNextImg = (ImageView) mQuizQuesRootView.findViewById(R.id.mIvBmbNext);
        mQuizQuesNextImg.setOnClickListener(this);

        mQuizQuesPreviousImg = (ImageView) mQuizQuesRootView.findViewById(R.id.mIvBmbPrevious);
        mQuizQuesPreviousImg.setOnClickListener(this);

        try {
            mQuizQuesStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }

        // Reads the persisted favorites. If this page's title is not among them, it is appended to
        // the in-memory lists only, and mQuizQuesAdded marks it as pending; otherwise the icon
        // starts active. Example: stored topics ["A","B"] and title "C" give in-memory
        // ["A","B","C"], while the store still holds ["A","B"].
        mQuizQuesResourceCategoryList = this.mQuizQuesStore.getListString(this.mQuizresourceCategoryName_fav);
        mQuizQuesResourceTopicList = this.mQuizQuesStore.getListString(this.mQuizResourceTopicName_fav);
        mQuizQuesResourceUrlList = this.mQuizQuesStore.getListString(this.mQuizResourceTopicUrl_fav);
        if (!mQuizQuesResourceTopicList.contains(this.mQuizQuesTitle)) {
            mQuizQuesResourceTopicList.add(this.mQuizQuesTitle);
            mQuizQuesResourceUrlList.add(this.mQuizQuesURL);
            mQuizQuesResourceCategoryList.add(this.mQuizQuesParentTitle);
            mQuizQuesAdded = true;
        } else {
            mQuizQuesFavoriteImg.setImageResource(R.drawable.favoriteactive);
        }
        // Set an initial scale
        mQuizQuesContent.setInitialScale(1);
        // Enable Java Script
        mQuizQuesContent.getSettings().setJavaScriptEnabled(true);
        mQuizQuesContent.getSettings().setDomStorageEnabled(true);
        mQuizQuesContent.getSettings().setLoadsImagesAutomatically(true);
        // Pinch zoom stays available while setDisplayZoomControls(false) hides the on-screen zoom
        // buttons.
        mQuizQuesContent.getSettings().setBuiltInZoomControls(true);
        mQuizQuesContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mQuizQuesContent.getSettings().setDisplayZoomControls(false);
        mQuizQuesContent.getSettings().setSupportZoom(true);

        // Before KITKAT the page is reflowed into a single column. From KITKAT on, overview mode
        // with a wide viewport fits the page width to the screen instead. Each setting is written
        // only when its current value differs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (!mQuizQuesContent.getSettings().getLayoutAlgorithm().
                    equals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)) {
                mQuizQuesContent.getSettings().
                        setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
        } else {
            if (!mQuizQuesContent.getSettings().getLoadWithOverviewMode()) {
                mQuizQuesContent.getSettings().setLoadWithOverviewMode(true);
            }
            if (!mQuizQuesContent.getSettings().getUseWideViewPort()) {
                mQuizQuesContent.getSettings().setUseWideViewPort(true);
            }
            // Always load from the network, never from the cache
            mQuizQuesContent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        // Shows the progress bar while the first page loads; onPageFinished hides it again.
        if (getActivity() != null) {
            mQuizQuesBarLayout.setVisibility(View.VISIBLE);
        }
        // Replaces the plain client. onPageStarted and onPageFinished both refresh the next arrow
        // from the WebView's forward history, so the arrow shows only when goForward has a page to
        // go to.
        mQuizQuesContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mQuizQuesContent.canGoForward()) {
                    mQuizQuesNextImg.setVisibility(View.VISIBLE);
                } else {
                    mQuizQuesNextImg.setVisibility(View.GONE);
                }
                super.onPageStarted(view, url, favicon);
            }

            // Always returns true, so the WebView never loads a tapped link by itself. The code
            // below loads it explicitly, hands it to callquizApi, or shows the error page. The
            // "http" check also matches https URLs.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    mQuizQuesBarLayout.setVisibility(View.VISIBLE);
                    // URLs without "http" are loaded in the view unchanged. Links whose host is
                    // one of the listed hosts (or under it) stay in the WebView, and any other
                    // http link is treated as a possible in-app topic.
                    if (url.contains("http")) {
                        // Prefixing "." lets one endsWith match both the host and its subdomains.
                        // "quiz-one.example" becomes ".quiz-one.example" and matches, while
                        // "xquiz-one.example" becomes ".xquiz-one.example" and does not.
                        String host = "." + Uri.parse(url).getHost();
                        if (host.endsWith(".quiz-one.example") || host.endsWith(".quiz-two.example") || host.endsWith(".quiz-three.example") ||
                                host.endsWith(".vet-site.example")) {
                            if (mQuizQuesApplication.isNetworkAvailable()) {
                                mQuizQuesContent.loadUrl(url);
                            } else {
                                mQuizQuesErrorPage.setVisibility(View.VISIBLE);
                                mQuizQuesErrorPage.bringToFront();
                                mQuizQuesErrTextView.setText(R.string.not_connected);
                            }
                        } else {
                            // Any other http link is looked up as a topic. A name is derived from
                            // the URL or the current title, and then callquizApi sends the lookup
                            // request.
                            if (mQuizQuesApplication.isNetworkAvailable()) {
                                try {
                                    if (url.contains(".html")) {
                                        // Takes the last path segment. Example:
                                        // "heart-failure_quiz.html" loses ".html", becomes "heart
                                        // failure_quiz" at the hyphen step, then "heart failure
                                        // quiz" at the underscore step. URLDecoder then turns %xx
                                        // escapes and "+" into characters.
                                        int i = url.lastIndexOf('/') + 1;
                                        String quiz = url.substring(i);
                                        quiz = quiz.replace(".html", "");
                                        if (quiz.contains("-")) {
                                            quiz = quiz.replace("-", " ");
                                            quizTitle = URLDecoder.decode(quiz, "UTF-8");
                                        }
                                        if (quiz.contains("_")) {
                                            quiz = quiz.replace("_", " ");
                                            quizTitle = URLDecoder.decode(quiz, "UTF-8");
                                        } else {
                                            quizTitle = URLDecoder.decode(quiz, "UTF-8");
                                        }
                                    } else {
                                        // Links without ".html" fall back to the decoded title of
                                        // the current page as the lookup name.
                                        quizTitle = URLDecoder.decode(mQuizQuesTitle, "UTF-8");

                                    }
                                    callquizApi(url);

                                } catch (UnsupportedEncodingException e) {
                                    Log.w("EXCEPTION", e);
                                }
                            } else {
                                mQuizQuesErrorPage.setVisibility(View.VISIBLE);
                                mQuizQuesErrorPage.bringToFront();
                                mQuizQuesErrTextView.setText(R.string.not_connected);
                            }
                        }
                    } else {
                        view.loadUrl(url);
                    }
                    // Any link tap ends the About shortcut, so the next icon goes back to moving
                    // forward in WebView history.
                    mQuizQuesNextFragment = "";
                    if (mQuizQuesContent.canGoForward()) {
                        mQuizQuesNextImg.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the progress bar that was shown at load start or link tap.
                mQuizQuesBarLayout.setVisibility(View.GONE);
                if (mQuizQuesContent.canGoForward()) {
                    mQuizQuesNextImg.setVisibility(View.VISIBLE);
                } else {
                    mQuizQuesNextImg.setVisibility(View.GONE);
                }
                // The injected script takes the anchor after '#' in the page URL and waits 10 ms.
                // Using the page's $, it then expands the anchor's own header and body when the
                // anchor lies in no FHead, EHead, GHead or HHead section. Otherwise it expands the
                // first enclosing kind in that order; an FHead also expands its EHead and receives
                // a click. Finally it scrolls so the anchor sits 20 px below the top.
                view.loadUrl("javascript:(function() { " +
                        "var currentHref = location.href.split('#')[1];" +
                        "setTimeout(function() {" +
                        "if (!$('#'+currentHref).parents('section.FHead').length && !$('#'+currentHref).parents(" +
                        "'section.GHead').length && !$('#'+currentHref).parents('section.HHead').length && " +
                        "!$('#'+currentHref).parents('section.EHead').length)" +
                        " { $('#'+currentHref).find('header').addClass('expanded').end().find('.header-body').show(); }" +
                        " else {if($('#'+currentHref).parents('section.FHead').length) {$('#'+currentHref)." +
                        "parents('section.FHead').find('header').addClass('expanded').end().find('.header-body')." +
                        "show(); $('#'+currentHref).parents('section.EHead').find('header')" +
                        ".addClass('expanded').end().find('.header-body').show(); $('#'+currentHref).parents('section.FHead')" +
                        ".trigger('click'); }else if($('#'+currentHref).parents('section.EHead').length) {$('#'+currentHref)" +
                        ".parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show();" +
                        " }else if($('#'+currentHref).parents('section.GHead').length) {$('#'+currentHref)." +
                        "parents('section.GHead').find('header').addClass('expanded').end().find('.header-body')." +
                        "show(); } else {$('#'+currentHref).parents('section.HHead').find('header')" +
                        ".addClass('expanded').end().find('.header-body').show(); } }" +
                        "$('html, body').animate({ scrollTop: $('#'+currentHref).offset().top - 20}, 'fast');" +
                        " }, 10);" +
                        "})()");
            }
        });
        mQuizQuesAboutimg = (ImageView) mQuizQuesRootView.findViewById(R.id.mIvLcAbout);
        mQuizQuesAboutimg.setOnClickListener(this);

        // The shortcut lists are loaded here so that removing this page from favorites can also
        // drop its shortcut, at the same index in all four lists.
        mQuizQuesShortcutTopicList = this.mQuizQuesStore.getListString("medicalTopicName_shortcuts");
        mQuizQuesShortcutUrlList = this.mQuizQuesStore.getListString("medicalTopicUrl_shortcuts");
        mQuizQuesShortcutSectionList = this.mQuizQuesStore.getListString("medicalSectionName_shortcuts");
        mQuizQuesShortcutChapterList = this.mQuizQuesStore.getListString("medicalChapterName_shortcuts");

        return mQuizQuesRootView;
    }


    /**
     * Opens Wi-Fi settings. From Android Q it uses the system Wi-Fi panel action; before that it
     * launches the settings app's WifiSettings screen by explicit component name. Both intents
     * carry FLAG_ACTIVITY_NEW_TASK.
     */
    public void openWifiSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mQuizQuesRootView.getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            final ComponentName cName = new ComponentName("com.android.settings",
                    "com.android.settings.wifi.WifiSettings");
            intent.setComponent(cName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * onAttach runs before onCreateView, so the toolbar view and its current text are captured
     * before this screen retitles it. The caught exception covers an activity that lacks that
     * view.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                mQuizQuesTextView = (TextView) activity.findViewById(R.id.toolbartext);
                mQuizQuesParentTitle = mQuizQuesTextView.getText().toString();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
    }

    /**
     * Restores the toolbar title on leaving. An About visit (AboutClicked) is reset and keeps the
     * quiz title. Otherwise a non-empty parent title that is not the About title is mapped through
     * the stored "Home" section, then a pending "ResQuiz" mark, falling back to the parent title
     * itself. An empty or About parent title tries the "Clicked" argument, "Home", "HomeFav" and
     * "HomeRecycleFav" before the default quizzes title.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (this.mQuizQuesStore.getBoolean("AboutClicked")) {
                mQuizQuesStore.setBoolean("AboutClicked", false);
                if (mQuizQuesTitle != null) {
                    mQuizQuesTextView.setText(mQuizQuesTitle);
                } else {
                    mQuizQuesTextView.setText(mQuizQuesParentTitle);
                }
            } else if (!mQuizQuesParentTitle.equalsIgnoreCase("") && !mQuizQuesParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (mQuizQuesStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mQuizQuesTextView.setText(R.string.videos);
                } else if (mQuizQuesStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mQuizQuesTextView.setText(R.string.resources);
                } else if (mQuizQuesStore.getString("Home").equalsIgnoreCase("News")) {
                    mQuizQuesTextView.setText(R.string.news_commentary);
                } else if (mQuizQuesStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mQuizQuesTextView.setText(R.string.favourites);
                } else if (mQuizQuesStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mQuizQuesTextView.setText(R.string.calculators);
                } else if (mQuizQuesStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mQuizQuesTextView.setText(R.string.medical_topics);
                } else if (mQuizQuesStore.getString("Home").equalsIgnoreCase("About")) {
                    mQuizQuesTextView.setText(R.string.about_the_merck_manuals);
                } else if (mQuizQuesStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mQuizQuesTextView.setText(R.string.faq);
                } else if (mQuizQuesStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mQuizQuesTextView.setText(R.string.sync_now);
                } else if (mQuizQuesStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    mQuizQuesTextView.setText(R.string.symptoms);
                } else if (mQuizQuesStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    mQuizQuesTextView.setText(R.string.emergencies);
                } else if (mQuizQuesStore.getString("ResourceClicked").equalsIgnoreCase("ResQuiz")) {
                    mQuizQuesTextView.setText(getString(R.string.quizzes));
                    mQuizQuesStore.setString("ResourceClicked", "Resource");
                } else {
                    mQuizQuesTextView.setText(mQuizQuesParentTitle);
                }
            } else if (getArguments().getString("Clicked") != null &&
                    getArguments().getString("Clicked").
                            equalsIgnoreCase("QuizClicked")) {
                mQuizQuesTextView.setText(getString(R.string.quizzes));
            } else if (getArguments().getString("Clicked") != null &&
                    getArguments().getString("Clicked").
                            equalsIgnoreCase("CaseStudiesClicked")) {
                mQuizQuesTextView.setText(getString(R.string.casestudies));
            } else if (mQuizQuesStore.getString("Home").equalsIgnoreCase("Videos")) {
                mQuizQuesTextView.setText(R.string.videos);
            } else if (mQuizQuesStore.getString("Home").equalsIgnoreCase("Resources")) {
                mQuizQuesTextView.setText(R.string.resources);
            } else if (mQuizQuesStore.getString("Home").equalsIgnoreCase("News")) {
                mQuizQuesTextView.setText(R.string.news_commentary);
            } else if (mQuizQuesStore.getString("Home").equalsIgnoreCase("Favorites")) {
                mQuizQuesTextView.setText(R.string.favourites);
            } else if (mQuizQuesStore.getString("Home").equalsIgnoreCase("Calculator")) {
                mQuizQuesTextView.setText(R.string.calculators);
            } else if (mQuizQuesStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                mQuizQuesTextView.setText(R.string.medical_topics);
            } else if (mQuizQuesStore.getString("Home").equalsIgnoreCase("About")) {
                mQuizQuesTextView.setText(R.string.about_the_merck_manuals);
            } else if (mQuizQuesStore.getString("Home").equalsIgnoreCase("FAQ")) {
                mQuizQuesTextView.setText(R.string.faq);
            } else if (mQuizQuesStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                mQuizQuesTextView.setText(R.string.sync_now);
            } else if (mQuizQuesStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                mQuizQuesTextView.setText(R.string.symptoms);
            } else if (mQuizQuesStore.getString("Home").equalsIgnoreCase("Emergency")) {
                mQuizQuesTextView.setText(R.string.emergencies);
            } else if (mQuizQuesStore.getString("HomeFav").equalsIgnoreCase("QuizzesFavorite")) {
                mQuizQuesTextView.setText(R.string.resources_fav);
            } else if (mQuizQuesStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
                mQuizQuesTextView.setText(R.string.favourites);
            } else {
                mQuizQuesTextView.setText(getString(R.string.quizzes));
            }
        } catch (Exception e) {
            // Any failure, such as a missing toolbar view, is printed. The progress bar is still
            // hidden below.
            e.printStackTrace();
        }
        if (this.mQuizQuesBarLayout != null) {
            if (this.mQuizQuesBarLayout.getVisibility() == View.VISIBLE) {
                this.mQuizQuesBarLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reclaims the toolbar for this quiz's title each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            mQuizQuesTextView.setText(mQuizQuesTitle);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Asks the server for a topic id that matches quizTitle and the tapped URL, so quizTitle must
     * be set before this call. A non-null body opens TopicsFragment with that id. A null body,
     * which Retrofit also gives for non-2xx responses, offers to open the link outside the app. A
     * failed call shows the error page. The progress bar stays visible until one of these
     * outcomes.
     */
    private void callquizApi(String quizUrl) {
        mQuizQuesBarLayout.setVisibility(View.VISIBLE);
        if (mQuizQuesApplication.isNetworkAvailable()) {

            Call<QuizResponse> quizApi = new RetrofitRestClient().urlInfoRetrofit(Configuration.BASE_URL).getQuizResponse
                    ("merck-manuals/v1/topicidbyname", Configuration.VERSION, Configuration.LOCALE,
                            quizTitle, "MSD", quizUrl);


            // enqueue runs the request in the background, and on Android Retrofit delivers these
            // callbacks on the main thread, so the views can be changed directly here.
            quizApi.enqueue(new Callback<QuizResponse>() {
                @Override
                public void onResponse(Call<QuizResponse> call, Response<QuizResponse> response) {

                    QuizResponse quizResponse = response.body();
                    if (mQuizQuesBarLayout != null) {
                        if (mQuizQuesBarLayout.getVisibility() == View.VISIBLE) {
                            mQuizQuesBarLayout.setVisibility(View.GONE);
                        }
                    }
                    if (quizResponse != null) {
                        quizTopicId = quizResponse.getTopicId();
                        TopicsFragment topicsFragment = new TopicsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("topicId", quizTopicId);
                        try {
                            // commit only schedules the transaction, so setting the arguments on
                            // the next line still happens before TopicsFragment is created. The
                            // "resourceQuizFragment" back stack entry lets back return to this
                            // quiz.
                            getActivity().getFragmentManager().beginTransaction().
                                    add(R.id.container_fragment, topicsFragment, "TopicFragment").
                                    addToBackStack("resourceQuizFragment").commit();
                            topicsFragment.setArguments(bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (getActivity() != null) { // proceed outside App, unless the user left this screen
                        // setCancelable(false) stops back presses and outside taps from closing
                        // the dialog; only its two buttons close it.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // The external browser gets the tapped link.
                        final String finalUrl = quizUrl;
                        builder.setCancelable(false).setMessage(R.string.proceed_outside_app)
                                .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_VIEW lets the system choose an app to open the tapped
                                // URL.
                                Intent i = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(finalUrl));
                                startActivity(i);
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }

                @Override
                public void onFailure(Call<QuizResponse> call, Throwable t) {

                    if (mQuizQuesBarLayout != null) {
                        if (mQuizQuesBarLayout.getVisibility() == View.VISIBLE) {
                            mQuizQuesBarLayout.setVisibility(View.GONE);
                        }
                    }
                    // The error page keeps only the second button. Its new listener pops back and
                    // hides the page, replacing the fragment's own onClick for that button.
                    mQuizQuesErrorPage.setVisibility(View.VISIBLE);

                    mQuizQuesErrTextView.setText(R.string.weCantProcessRequest);
                    mQuizQuesButton1.setVisibility(View.GONE);
                    mQuizQuesButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (getFragmentManager().getBackStackEntryCount() > 0) {
                                getFragmentManager().popBackStack();
                            }
                            mQuizQuesErrorPage.setVisibility(View.GONE);
                        }
                    });
                }
            });
        } else {
            // Without a network, both error buttons get new listeners: the first opens Wi-Fi
            // settings through ConsumerApplication, and the second hides the bar and error page
            // and pops back.
            if (mQuizQuesBarLayout != null) {
                if (mQuizQuesBarLayout.getVisibility() == View.VISIBLE) {
                    mQuizQuesBarLayout.setVisibility(View.GONE);
                }
            }
            mQuizQuesErrorPage.setVisibility(View.VISIBLE);
            mQuizQuesErrTextView.setText(R.string.not_connected);
            mQuizQuesButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConsumerApplication.openWifiSettings(getActivity());
                }
            });
            mQuizQuesButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mQuizQuesBarLayout != null) {
                        if (mQuizQuesBarLayout.getVisibility() == View.VISIBLE) {
                            mQuizQuesBarLayout.setVisibility(View.GONE);
                        }
                    }
                    mQuizQuesErrorPage.setVisibility(View.GONE);
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    }
                }
            });
        }
    }

    /**
     * Views are matched by identity against the fields set in onCreateView; the error buttons
     * reach this method only until callquizApi replaces their listeners.
     */
    @Override
    public void onClick(View v) {
        if (mQuizQuesButton1 == v) {
            openWifiSettings();
        } else if (mQuizQuesButton2 == v) {
            // The dismiss button leaves this screen when the back stack has an entry, and it hides
            // the error page either way.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
            mQuizQuesErrorPage.setVisibility(View.GONE);
        } else if (mQuizQuesFavoriteImg == v) {

            try {
                // Both quick-access favorite slots are read so that a slot naming this page can be
                // cleared when the favorite is removed.
                Favorite1Items favorite1 = (Favorite1Items) mQuizQuesStore.getObject("Favorite1", Favorite1Items.class);
                Favorite1Items favorite2 = (Favorite1Items) mQuizQuesStore.getObject("Favorite2", Favorite1Items.class);
                // The in-memory lists hold this page at this point in both cases: appended in
                // onCreateView, or re-appended after a removal. Writing them first is what saves a
                // pending entry. When the page is already a favorite, this write leaves the store
                // unchanged before the removal below.
                mQuizQuesStore.putListString(this.mQuizresourceCategoryName_fav, this.mQuizQuesResourceCategoryList);
                mQuizQuesStore.putListString(this.mQuizResourceTopicName_fav, this.mQuizQuesResourceTopicList);
                mQuizQuesStore.putListString(this.mQuizResourceTopicUrl_fav, this.mQuizQuesResourceUrlList);
                // The pending entry is now saved, so the icon turns active and the next tap takes
                // the removal path.
                if (this.mQuizQuesAdded) {
                    this.mQuizQuesFavoriteImg.setImageResource(R.drawable.favoriteactive);
                    this.mQuizQuesAdded = false;
                } else if (this.mQuizQuesResourceTopicList.contains(this.mQuizQuesTitle)) {
                    // indexOf gives the first match. Example: topics ["A","C","B"] with title "C"
                    // give index 1, and the entries at index 1 are removed from all three lists
                    // and saved, leaving ["A","B"].
                    int favindx = this.mQuizQuesResourceTopicList.indexOf(this.mQuizQuesTitle);
                    if (favindx != -1) {
                        if (favorite1.getName() != null && favorite1.getName().equals(mQuizQuesResourceTopicList.get(favindx))) {
                            mQuizQuesStore.putObject("Favorite1", null);
                        }
                        if (favorite2.getName() != null && favorite2.getName().equals(mQuizQuesResourceTopicList.get(favindx))) {
                            mQuizQuesStore.putObject("Favorite2", null);
                        }
                        this.mQuizQuesResourceCategoryList.remove(favindx);
                        this.mQuizQuesResourceTopicList.remove(favindx);
                        this.mQuizQuesResourceUrlList.remove(favindx);
                        mQuizQuesStore.putListString(this.mQuizresourceCategoryName_fav, this.mQuizQuesResourceCategoryList);
                        mQuizQuesStore.putListString(this.mQuizResourceTopicName_fav, this.mQuizQuesResourceTopicList);
                        mQuizQuesStore.putListString(this.mQuizResourceTopicUrl_fav, this.mQuizQuesResourceUrlList);
                        if (mQuizQuesShortcutTopicList != null && !mQuizQuesShortcutTopicList.isEmpty()) {
                            int shortCutindx = mQuizQuesShortcutTopicList.indexOf(mQuizQuesTitle);
                            if (shortCutindx != -1) {
                                // The first pinnedCount shortcuts count as pinned, so removing one
                                // inside that range lowers the count. Example: pinnedCount 3 with
                                // the shortcut at index 1 gives 2; at index 4 it stays 3.
                                int pinnedCount = mQuizQuesStore.getInt("pinnedCount");
                                if (shortCutindx < pinnedCount) {
                                    mQuizQuesStore.setInt("pinnedCount", pinnedCount - 1);
                                }
                                this.mQuizQuesShortcutTopicList.remove(shortCutindx);
                                this.mQuizQuesShortcutUrlList.remove(shortCutindx);
                                this.mQuizQuesShortcutSectionList.remove(shortCutindx);
                                this.mQuizQuesShortcutChapterList.remove(shortCutindx);
                                mQuizQuesStore.putListString("medicalTopicUrl_shortcuts", this.mQuizQuesShortcutUrlList);
                                mQuizQuesStore.putListString("medicalTopicName_shortcuts", this.mQuizQuesShortcutTopicList);
                                mQuizQuesStore.putListString("medicalSectionName_shortcuts", this.mQuizQuesShortcutSectionList);
                                mQuizQuesStore.putListString("medicalChapterName_shortcuts", this.mQuizQuesShortcutChapterList);
                            }
                        }
                    }
                    // After removal the page is re-appended in memory only and marked pending, so
                    // the next tap saves it again.
                    this.mQuizQuesFavoriteImg.setImageResource(R.drawable.bm_favorite_inactive);
                    this.mQuizQuesAdded = true;
                    this.mQuizQuesResourceTopicList.add(this.mQuizQuesTitle);
                    this.mQuizQuesResourceUrlList.add(this.mQuizQuesURL);
                    this.mQuizQuesResourceCategoryList.add(this.mQuizQuesParentTitle);
                }
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        } else if (mQuizQuesNextImg == v) {
            // If the about icon was used and no link was followed since, next reopens About with
            // the same marker in its arguments. Otherwise next moves forward in WebView history
            // when it can.
            if ("AboutHomeFragment".equals(this.mQuizQuesNextFragment)) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", this.mQuizQuesNextFragment);
                AboutHomeFragment about = new AboutHomeFragment();
                about.setArguments(bundle);
                getFragmentManager().beginTransaction().
                        add(R.id.container_fragment, about, "AboutHomeFragment").
                        addToBackStack("homeFragment1").
                        commit();
                this.mQuizQuesNextImg.setVisibility(View.VISIBLE);
            } else {
                if (this.mQuizQuesContent.canGoForward()) {
                    this.mQuizQuesContent.goForward();
                }
            }
        } else if (mQuizQuesPreviousImg == v) {
            // Previous steps back in WebView history. At the start of that history it hands the
            // press to the activity, which leaves the quiz.
            if (this.mQuizQuesContent.canGoBack()) {
                this.mQuizQuesContent.goBack();
            } else {
                getActivity().onBackPressed();
            }
        } else if (mQuizQuesAboutimg == v) {
            // The bundle takes the marker's value before it is updated, so About receives ""
            // unless About was already opened with no link tapped since.
            Bundle bundle = new Bundle();
            bundle.putString("nextFragment", this.mQuizQuesNextFragment);
            this.mQuizQuesNextFragment = "AboutHomeFragment";
            AboutHomeFragment about = new AboutHomeFragment();
            about.setArguments(bundle);
            getFragmentManager().beginTransaction().
                    add(R.id.container_fragment, about, "AboutHomeFragment").
                    addToBackStack("homeFragment1").
                    commit();
            this.mQuizQuesNextImg.setVisibility(View.VISIBLE);
        }
    }

}
