/*
 * Shows a local HTML page, named by a path in the fragment arguments, in a WebView, and puts the
 * fragment's own title in the host activity's toolbar while it is visible. onAttach runs before
 * onCreateView, so it captures the toolbar TextView and its current text first. onCreateView and
 * onResume then write this fragment's title into that view, and onDetach writes a section title
 * back when the fragment leaves. Every link the page tries to open is kept out of the WebView;
 * links containing "http" get a confirmation dialog that can hand the URL to another app.
 */
package com.mivonia.consumerFrench.ui.about;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.io.File;

public class ContributorsWebView extends Fragment {
    /**
     * Toolbar title view owned by the host activity, found in onAttach; null if that lookup
     * failed.
     */
    private TextView mContributorsTextView;
    /**
     * The parent title is the toolbar text at attach time and decides the fallback in onDetach;
     * the other title comes from the "parent" argument and is shown while this screen is active.
     */
    private String mContributorsParentTitle = "", mContributorsTitle = "";
    /**
     * Preferences store read in onDetach under the "Home" key; assigned only in onCreateView.
     */
    private StorageUtil mStore;
    /**
     * Progress overlay shown from page start until page finish, and hidden again on detach.
     */
    private RelativeLayout mContributorsBarLayout;

    /**
     * Inflates the layout, configures the WebView, starts loading the page file from the arguments
     * and wires up the client callbacks and the back arrow.
     */
    @SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contributorsView = inflater.inflate(R.layout.fragment_contributors_webview, container, false);
        mContributorsBarLayout = contributorsView.findViewById(R.id.pBarLayout);
        WebView webview = contributorsView
                .findViewById(R.id.wvFcwWebVw);
        // Scale 1 lets the page start fully zoomed out; together with overview mode and wide
        // viewport below, wide content is fitted to the screen width.
        webview.setInitialScale(1);
        // JavaScript, DOM storage and window.open without a user gesture are enabled because the
        // page is a local file; built-in pinch zoom stays on while the on-screen zoom buttons are
        // hidden.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setSupportZoom(true);
        // A plain WebChromeClient with no overrides.
        WebChromeClient webChromeClient = new WebChromeClient();
        webview.setWebChromeClient(webChromeClient);
        mStore = StorageUtil.getInstance(this.getActivity()
                .getApplicationContext());

        // Before KitKat, SINGLE_COLUMN reflows content to the view width; later versions use
        // overview mode and wide viewport for the same effect. Each setter runs only if the value
        // is not already set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (!webview.getSettings().getLayoutAlgorithm()
                    .equals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)) {
                webview.getSettings().setLayoutAlgorithm(
                        WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
        } else {
            if (!webview.getSettings().getLoadWithOverviewMode()) {
                webview.getSettings().setLoadWithOverviewMode(true);
            }
            if (!webview.getSettings().getUseWideViewPort()) {
                webview.getSettings().setUseWideViewPort(true);
            }
        }
        // getArguments() is not null-checked, so callers must always pass a Bundle.
        Bundle bundle = getArguments();
        String url = bundle.getString("commonUrl");
        // If the key is absent this is null, and the toolbar text is then set to null.
        mContributorsTitle = bundle.getString("parent");
        ImageView mContributorsPrevious = contributorsView
                .findViewById(R.id.mIvBmbPrevious);

        // Software rendering for the WebView on Honeycomb and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Depends on onAttach having already found the toolbar view; if that failed, this line
        // throws.
        mContributorsTextView.setText(mContributorsTitle);
        // With no path, nothing is loaded and the WebView stays blank.
        if (url != null) {
            try {
                webview.loadUrl("file://" + new File(url).getAbsolutePath());
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
        // Page events drive the progress overlay, and link clicks are handled here rather than by
        // the WebView.
        webview.setWebViewClient(new WebViewClient() {
            // Shows the overlay for each page load, including the first.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mContributorsBarLayout.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // "https" already contains "http", so any URL with "http" anywhere in it opens the
                // dialog; "mailto:" or "file:" links match nothing and are ignored.
                if (url.contains("https") || url.contains("http")) {
                    createDialog(url);
                }
                // Returning true on every path stops the WebView from navigating, so the loaded
                // page always stays on screen.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The null check also covers a callback that arrives after the fields are cleared;
                // the overlay is hidden only when it is visible.
                if (mContributorsBarLayout != null
                        && mContributorsBarLayout.getVisibility() == View.VISIBLE) {
                    mContributorsBarLayout.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });
        // The back arrow always forwards to the activity's back handling, with no back-stack
        // check.
        mContributorsPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            }
        });
        return contributorsView;
    }

    /**
     * Non-cancelable dialog asking before leaving the app; a back press or outside tap cannot
     * dismiss it, so only its two buttons can.
     */
    private void createDialog(final String url) {
        new AlertDialog.Builder(this.getActivity())
                .setCancelable(false)
                .setMessage(R.string.proceed_outside_app)
                .setNegativeButton(R.string.noThanks,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.proceed,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                // ACTION_VIEW with the parsed URL lets the system pick an app for
                                // it, such as a browser.
                                Intent intent = new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(url));
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Captures the host's toolbar title view and its current text before onCreateView runs; a
     * failed lookup is logged and leaves the fields unset.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mContributorsTextView = getActivity().findViewById(R.id.toolbartext);
            mContributorsParentTitle = mContributorsTextView.getText().toString();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Restores a toolbar title when the fragment leaves, based on the stored "Home" section name.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Both branches map the same "Home" values (compared case-insensitively) to the same
            // resources; they differ only in the fallback. Example: Home "news" gives the news
            // commentary title in either branch. Home "Other" with parent "Topics" shows "Topics",
            // but with an empty parent it shows the fixed title string.
            if (!mContributorsParentTitle.equalsIgnoreCase("") && !mContributorsParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mContributorsTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mContributorsTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mContributorsTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mContributorsTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mContributorsTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mContributorsTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mContributorsTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mContributorsTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mContributorsTextView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    mContributorsTextView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    mContributorsTextView.setText(R.string.emergencies);
                } else {
                    mContributorsTextView.setText(mContributorsParentTitle);
                }
            } else {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    mContributorsTextView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    mContributorsTextView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    mContributorsTextView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    mContributorsTextView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    mContributorsTextView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    mContributorsTextView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    mContributorsTextView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    mContributorsTextView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    mContributorsTextView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    mContributorsTextView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    mContributorsTextView.setText(R.string.emergencies);
                } else {
                    mContributorsTextView.setText(getString(R.string.about_merck_manuals));
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Hides the overlay even if a page load never finished.
        if (mContributorsBarLayout != null
                && mContributorsBarLayout.getVisibility() == View.VISIBLE) {
            mContributorsBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reapplies this screen's title each time it resumes, for example after returning from another
     * fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            mContributorsTextView.setText(mContributorsTitle);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }
}
