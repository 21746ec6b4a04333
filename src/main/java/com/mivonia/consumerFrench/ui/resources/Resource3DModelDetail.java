/*
 * Shows one resource page in a WebView and lets the user mark it as a favourite. onAttach captures
 * the activity's toolbar title view and text first, so onCreateView and onResume can show the
 * item's name there and onDetach can restore the earlier title. Before anything else reads the
 * item, readArguments (overridden by the subclass) fills the url, name, category and online flag.
 * getPageUrl then turns the url into an address the WebView can load, or an error page is shown
 * when an online item has no network. Favourites live in three parallel StorageUtil lists, and
 * removing one also clears matching home slots and shortcuts.
 */
package com.mivonia.consumerFrench.ui.resources;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.model.Favorite1Items;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.io.File;
import java.util.List;

/**
 * One 3D model's page (arguments "3DModelResponse": its url, a path under the content folder or a
 * web address; "3DModel_name"), online only, with its favourite (category "3D Models"). The lab
 * test page (ResourceLabTestDetailFragment) is the same screen with its own arguments.
 */
public class Resource3DModelDetail extends Fragment implements View.OnClickListener {

    /**
     * Set by readArguments. mDetailCategory is stored beside the name and url by toggleFavorite,
     * and mDetailOnline decides whether onCreateView checks the network before loading.
     */
    protected String mDetailName = "", mDetailUrl = "", mDetailCategory = "3D Models";
    protected boolean mDetailOnline = true;
    private TextView mDetailTitleView;
    /**
     * mDetailParentTitle keeps the toolbar text from before this page so onDetach can put it back.
     * mDetailNextFragment becomes "AboutHomeFragment" once About is opened, which makes Next
     * reopen About.
     */
    private String mDetailParentTitle = "", mDetailNextFragment = "";
    private StorageUtil mStore;
    private ImageView mDetailFavorite, mDetailNext, mDetailPrevious, mDetailAbout;
    private View mDetailButton1, mDetailButton2;

    /** Reads the item from the arguments (list, favourites, home slots, search). */
    protected void readArguments(Bundle bundle) {
        // Bundle.getString gives null for a missing key, so an absent argument leaves the field
        // null rather than "".
        mDetailUrl = bundle.getString("3DModelResponse");
        mDetailName = bundle.getString("3DModel_name");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_common_webview, container, false);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        // Must run before the title, the favourite icon and the page load below, since they all
        // read the fields it sets.
        readArguments(getArguments());
        try {
            // mDetailTitleView was found in onAttach, which runs before onCreateView. The name may
            // hold HTML markup, which fromHtml renders. A failure, such as a missing toolbar view,
            // is only logged and the page still opens.
            mDetailTitleView.setText(Html.fromHtml(mDetailName));
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
        rootView.findViewById(R.id.mIvBmbShare).setVisibility(View.GONE);
        mDetailFavorite = rootView.findViewById(R.id.mIvBmbFavorite);
        mDetailNext = rootView.findViewById(R.id.mIvBmbNext);
        mDetailPrevious = rootView.findViewById(R.id.mIvBmbPrevious);
        mDetailAbout = rootView.findViewById(R.id.mIvLcAbout);
        mDetailButton1 = rootView.findViewById(R.id.button1);
        mDetailButton2 = rootView.findViewById(R.id.button2);
        // All six views share one listener, and onClick tells them apart by identity.
        for (View view : new View[]{mDetailFavorite, mDetailNext, mDetailPrevious, mDetailAbout, mDetailButton1, mDetailButton2}) {
            view.setOnClickListener(this);
        }
        // The starting icon depends on whether the name is already in the stored favourite names,
        // the same list that toggleFavorite edits.
        mDetailFavorite.setImageResource(mStore.getListString("resourceTopicName_fav").contains(mDetailName)
                ? R.drawable.favoriteactive : R.drawable.bm_favorite_inactive);

        // The progress bar is visible from each onPageStarted until the matching onPageFinished.
        final View barLayout = rootView.findViewById(R.id.pBarLayout);
        WebView webView = rootView.findViewById(R.id.wvFcwWebVw);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                barLayout.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                barLayout.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        // Offline items (the lab test subclass sets the flag to false) always load. Online items
        // load only when the application reports a network. Otherwise the error page, whose two
        // buttons open Wi‑Fi settings or go back, is brought over the WebView.
        if (!mDetailOnline || ((ConsumerApplication) getActivity().getApplication()).isNetworkAvailable()) {
            webView.loadUrl(getPageUrl(mDetailUrl));
        } else {
            View errorPage = rootView.findViewById(R.id.mErrorPage);
            errorPage.setVisibility(View.VISIBLE);
            errorPage.bringToFront();
            ((TextView) rootView.findViewById(R.id.errtextview2)).setText(R.string.not_connected);
        }
        return rootView;
    }

    /** A web address as it is; a path (absolute, or relative to the content folder) as a file url. */
    static String getPageUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:")) {
            return url;
        }
        File page = url.startsWith("/") ? new File(url)
                : new File(new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2), url);
        return "file://" + page.getAbsolutePath();
    }

    @Override
    public void onClick(View v) {
        if (v == mDetailFavorite) {
            toggleFavorite();
        } else if (v == mDetailAbout) {
            // About is added on top under back-stack name "homeFragment1". The bundle is filled
            // before the next line runs, so the first About receives the old mDetailNextFragment,
            // which is "" the first time.
            openAbout("homeFragment1");
            mDetailNextFragment = "AboutHomeFragment";
            mDetailNext.setVisibility(View.VISIBLE);
        } else if (v == mDetailNext) {
            // Next only acts after About has been opened from this page. Otherwise the tap does
            // nothing.
            if (mDetailNextFragment.equals("AboutHomeFragment")) {
                openAbout("resourceImageDetail");
            }
        } else if (v == mDetailButton1) {
            ConsumerApplication.openWifiSettings(getActivity());
        } else if (v == mDetailPrevious || v == mDetailButton2) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Adds AboutHomeFragment over this page in container_fragment, tagged "AboutHomeFragment",
     * without replacing it, so Back pops About and returns here. It passes the current
     * mDetailNextFragment as "nextFragment".
     */
    private void openAbout(String backStackName) {
        Bundle bundle = new Bundle();
        bundle.putString("nextFragment", mDetailNextFragment);
        AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
        aboutHomeFragment.setArguments(bundle);
        getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                .addToBackStack(backStackName).commit();
    }

    /**
     * Adds the item to the resource favourites (name, url, category), or removes it from them, from
     * the home favourite slots naming it and from the shortcuts (keeping the pinned count).
     */
    private void toggleFavorite() {
        // The three lists are parallel: entry i of each belongs to the same favourite. An add or a
        // remove must therefore touch all three at the same index, or names and urls drift apart.
        List<String> categories = mStore.getListString("resourceCategoryName_fav");
        List<String> names = mStore.getListString("resourceTopicName_fav");
        List<String> urls = mStore.getListString("resourceTopicUrl_fav");
        // Lookup is by name only, so two items with the same name share one favourite entry.
        int index = names.indexOf(mDetailName);
        if (index == -1) {
            names.add(mDetailName);
            urls.add(mDetailUrl);
            categories.add(mDetailCategory);
        } else {
            names.remove(index);
            urls.remove(index);
            categories.remove(index);
            // Every home slot holding an object with this name is emptied by storing null. Slots
            // holding other names are left alone.
            for (String slot : new String[]{"Favorite1", "Favorite2", "Favorite3"}) {
                Favorite1Items item = (Favorite1Items) mStore.getObject(slot, Favorite1Items.class);
                if (item != null && mDetailName.equals(item.getName())) {
                    mStore.putObject(slot, null);
                }
            }
            // Shortcuts are four parallel lists located by the topic name list. The first
            // pinnedCount entries are the pinned ones, so removing one inside that range lowers
            // the count. Example: with pinnedCount 2, index 1 makes the count 1, while index 3
            // leaves it at 2.
            int shortcut = mStore.getListString("medicalTopicName_shortcuts").indexOf(mDetailName);
            if (shortcut != -1) {
                if (shortcut < mStore.getInt("pinnedCount")) {
                    mStore.setInt("pinnedCount", mStore.getInt("pinnedCount") - 1);
                }
                for (String key : new String[]{"medicalTopicName_shortcuts", "medicalTopicUrl_shortcuts",
                        "medicalSectionName_shortcuts", "medicalChapterName_shortcuts"}) {
                    List<String> list = mStore.getListString(key);
                    // A list too short for the index is skipped instead of throwing, so the four
                    // lists need not be the same length.
                    if (shortcut < list.size()) {
                        list.remove(shortcut);
                        mStore.putListString(key, list);
                    }
                }
            }
        }
        // All three lists are written back in both cases, after the add or the remove.
        mStore.putListString("resourceCategoryName_fav", categories);
        mStore.putListString("resourceTopicName_fav", names);
        mStore.putListString("resourceTopicUrl_fav", urls);
        // index still holds the lookup from before the change, so -1 means the item was just added
        // and the icon turns active.
        mDetailFavorite.setImageResource(index == -1 ? R.drawable.favoriteactive : R.drawable.bm_favorite_inactive);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Runs before onCreateView and finds the toolbar text in the activity's layout. If it
            // is absent, the exception is logged, and later title updates will also just log.
            mDetailTitleView = activity.findViewById(R.id.toolbartext);
            mDetailParentTitle = mDetailTitleView.getText().toString();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // On returning from a page stacked above this one, such as About, the toolbar goes
            // back to the item's name.
            mDetailTitleView.setText(Html.fromHtml(mDetailName));
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Leaving the page puts back the title captured in onAttach.
            mDetailTitleView.setText(mDetailParentTitle);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }
}
