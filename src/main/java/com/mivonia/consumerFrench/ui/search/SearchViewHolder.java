/*
 * Renders one search result row and routes a tap on it to the matching content screen. The
 * constructor looks up the row's views once, and bind sets the title, maps the result's type
 * string to a localized label, and attaches a click listener that reads every field from the same
 * DbData. For topics, videos, images, figures and 3D models, the listener packs fields into a
 * Bundle and starts HomeActivity, with the "SearchActivity" extra naming the kind of content.
 * Tables are shown in place instead: a WebView loads a local HTML file from the content folder
 * inside a dialog. The WebView's client asks before opening web links, loads local links only when
 * the target file exists, and scrolls to the URL's anchor after every page load.
 */
package com.mivonia.consumerFrench.ui.search;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.consumerFrench.ConsumerApplication;
import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.config.Configuration;
import com.mivonia.consumerFrench.db.DbData;
import com.mivonia.consumerFrench.services.ConnectionDetector;
import com.mivonia.consumerFrench.ui.home.HomeActivity;

import java.io.File;
import java.net.URLDecoder;

/**
 * The holder keeps the parent SearchActivity for strings, intents, dialogs and the WebView
 * context. A row reacts to taps only after bind has run, since the click listener is attached
 * there. Rebinding replaces the listener, so a recycled row opens the model it currently shows.
 */
class SearchViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout mLLSearchItem;
    private TextView mTvType;
    private TextView mTvTitle;
    private SearchActivity mActivity;

    SearchViewHolder(View itemView, SearchActivity activity) {
        super(itemView);
        this.mActivity = activity;
        mTvTitle = itemView.findViewById(R.id.mTvTitle);
        mTvType = itemView.findViewById(R.id.mTvType);

        mLLSearchItem = itemView.findViewById(R.id.mLLSearchItem);
    }

    void bind(final DbData model) {
        // Topic names may carry HTML markup, so they are rendered through Html.fromHtml rather
        // than set as plain text.
        mTvTitle.setText(Html.fromHtml(model.getTopicName()));

        // The type strings are matched exactly and are case-sensitive. A type outside these six
        // never calls setText, so mTvType keeps whatever text it already had.
        switch (model.getType()) {
            case "Medical Topics":
                mTvType.setText(mActivity.getString(R.string.medical_topics));
                break;
            case "Figures":
                mTvType.setText(mActivity.getString(R.string.figures));
                break;
            case "Images":
                mTvType.setText(mActivity.getString(R.string.images));
                break;
            case "Videos":
                mTvType.setText(mActivity.getString(R.string.videos));
                break;
            case "Tables":
                mTvType.setText(mActivity.getString(R.string.tables));
                break;
            case "3D Models":
                mTvType.setText(mActivity.getString(R.string.Res3DModel));
                break;
        }

        mLLSearchItem.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard attached to this row's window before navigating away or
                // opening the table dialog.
                ConsumerApplication.hideInputWindow(mActivity, mLLSearchItem.getWindowToken());
                // All fields are read once at click time, so every branch works from the values of
                // the model this row was bound to.
                String type = model.getType();
                String topicName = model.getTopicName();
                String topicId = model.getTopicId();
                String subtopicName = model.getSubtopicName();
                String subtopicAnchor = model.getSubtopicAnchor();
                String figuresCopyright = model.getFiguresCopyright();
                String figuresDescription = model.getFiguresDescription();
                String topicUrl = model.getTopicUrl();
                // Each navigating branch starts HomeActivity with a Bundle whose "SearchActivity"
                // value names the content kind, and the remaining keys differ per kind. The
                // receiver reads these keys by name, so renaming one here means renaming it where
                // it is read.
                if ("Medical Topics".equals(type)) {
                    Intent intent = new Intent(mActivity, HomeActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("SearchActivity", "topics");
                    bundle.putString("topicName", topicName);

                    bundle.putString("SearchSubtopic", subtopicName);
                    bundle.putString("searchSubTopicAnchor", subtopicAnchor);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                } else if ("Videos".equals(type)) {
                    Intent intent = new Intent(mActivity, HomeActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("SearchActivity", "videos");
                    bundle.putString("topicName", topicName);

                    // The video bundle puts topicName in twice: under "topicName", and as a
                    // Serializable under "videoResponse". The topic id goes under "path", and
                    // "mVideoURL" carries the literal "searchType" rather than a URL.
                    bundle.putSerializable("videoResponse", topicName);
                    bundle.putString("path", topicId);
                    bundle.putString("mVideoURL", "searchType");
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                } else if ("Images".equals(type)) {
                    Intent intent = new Intent(mActivity, HomeActivity.class);

                    Bundle bundle = new Bundle();
                    // The Images and Figures branches build identical bundles that differ only in
                    // the "Clicked" marker and the "type" value.
                    bundle.putString("Clicked", "ImagesClicked");
                    bundle.putString("SearchActivity", "figures/images");
                    bundle.putString("title", topicName);
                    bundle.putString("type", type);
                    bundle.putString("copyright", figuresCopyright);
                    bundle.putString("url", topicUrl);
                    bundle.putString("description", figuresDescription);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                } else if ("Figures".equals(type)) {
                    Intent intent = new Intent(mActivity, HomeActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("Clicked", "FiguresClicked");
                    bundle.putString("SearchActivity", "figures/images");
                    bundle.putString("title", topicName);
                    bundle.putString("type", type);
                    bundle.putString("copyright", figuresCopyright);
                    bundle.putString("url", topicUrl);
                    bundle.putString("description", figuresDescription);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                } else if (type.equals("Tables")) {
                    // A new WebView is built on every tap and handed to the dialog below as its
                    // content; nothing keeps it between taps.
                    final WebView webview_table = new WebView(mActivity);
                    // Initial scale 1, together with overview mode and a wide viewport on newer
                    // releases, opens the table zoomed out to its full width. Pinch zoom stays
                    // available while the on-screen zoom buttons are hidden.
                    webview_table.setInitialScale(1);
                    webview_table.getSettings().setJavaScriptEnabled(true);
                    webview_table.getSettings().setDomStorageEnabled(true);
                    webview_table.getSettings().setLoadsImagesAutomatically(true);
                    webview_table.getSettings().setBuiltInZoomControls(true);
                    webview_table.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    webview_table.getSettings().setDisplayZoomControls(false);
                    webview_table.getSettings().setSupportZoom(true);


                    // Before KitKat the page is fitted with the SINGLE_COLUMN layout; from KitKat
                    // on, overview mode plus wide viewport are used. Each getter check only skips
                    // a setter call that would change nothing.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                        if (!webview_table.getSettings().getLayoutAlgorithm().equals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN))
                            webview_table.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    } else {
                        if (!webview_table.getSettings().getLoadWithOverviewMode())
                            webview_table.getSettings().setLoadWithOverviewMode(true);

                        if (!webview_table.getSettings().getUseWideViewPort())
                            webview_table.getSettings().setUseWideViewPort(true);
                    }

                    // A default WebChromeClient is installed; without one, the WebView does not
                    // show JavaScript alert dialogs.
                    webview_table.setWebChromeClient(new WebChromeClient());

                    final File contentFolder = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
                    String path = new File(contentFolder.getAbsolutePath(), topicId).getAbsolutePath();

                    if (path != null) {
                        try {
                            webview_table.loadUrl("file://" + path);
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    }

                    webview_table.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {


                            super.onPageStarted(view, url, favicon);

                        }

                        // External links open in the browser after confirmation; local links load only if the file exists
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, final String finalUrl) {


                            // Every path through this method, including both catch blocks, returns
                            // true. The WebView therefore never navigates by itself, and a link
                            // changes the page only through the explicit loadUrl calls below.
                            try {

                                File contentFolder = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
                                String path = contentFolder.getAbsolutePath();

                                // This is a substring test, so https links match too, and it runs
                                // before the local-file test.
                                if (finalUrl.contains("http")) {
                                    // Connectivity is checked before asking the user; when
                                    // offline, only a toast appears and nothing is opened.
                                    ConnectionDetector connectionDetector = new ConnectionDetector(mActivity);
                                    if (connectionDetector.isConnectingToInternet()) {

                                        // The dialog cannot be cancelled by back or an outside
                                        // tap. "Proceed" hands the URL to whichever app handles
                                        // ACTION_VIEW, and "no thanks" just dismisses the dialog.
                                        new AlertDialog.Builder(mActivity)
                                                .setCancelable(false)
                                                .setMessage(R.string.you_will_be)
                                                .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                                                        mActivity.startActivity(intent);
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    } else {

                                        Toast.makeText(mActivity, "Please turn on your internet connection", Toast.LENGTH_LONG).show();
                                    }
                                } else if (finalUrl.contains("file://" + contentFolder.getAbsolutePath() + "/")) {


                                    String url = URLDecoder.decode(finalUrl.split("file://" + contentFolder.getAbsolutePath() + "/")[1], "UTF-8");
                                    try {
                                        // With a fragment, only the part before "#" is checked on
                                        // disk. The full decoded path, fragment included, is then
                                        // loaded so onPageFinished can scroll to it. If the file
                                        // is missing, the link is consumed and the current page
                                        // stays.
                                        if (url.contains("#")) {

                                            File file_url = new File(contentFolder.getAbsolutePath(), url.split("#")[0]);

                                            if (file_url.exists()) {

                                                // The path is rebuilt from the absolute folder path
                                                // and the decoded relative path, so percent-escapes
                                                // from the clicked link do not carry over.
                                                view.loadUrl("file:" + path + "/" + url);

                                                return true;
                                            }

                                            return true;

                                        } else {

                                            // Without a fragment, the whole decoded path must name
                                            // an existing file under the content folder; otherwise
                                            // the tap does nothing.
                                            File file_url = new File(contentFolder.getAbsolutePath(), url);

                                            if (file_url.exists()) {

                                                view.loadUrl("file:" + path + "/" + url);

                                                return true;
                                            }

                                            return true;
                                        }


                                    } catch (Exception e) {
                                        // A failure while checking or loading a local target is
                                        // logged, and control falls through to the final return
                                        // true.
                                        Log.w("EXCEPTION", e);
                                    }

                                } else {


                                    // URLs that match neither test are loaded in this same
                                    // WebView.
                                    view.loadUrl(finalUrl);
                                    return true;
                                }


                            } catch (Exception e) {

                                // Any failure from decoding or splitting the URL is logged, and
                                // the link is still reported as handled.
                                Log.w("EXCEPTION", e);

                            }

                            return true;
                        }

                        // Expands the section holding the anchor from the URL and scrolls to it
                        @Override
                        public void onPageFinished(WebView view, String url) {


                            // The injected script takes the fragment after "#" in the current
                            // location and, after 10 ms, acts on the element with that id. If the
                            // element sits inside a section of class FHead, GHead, HHead or EHead,
                            // the script marks that section's header expanded and shows its body.
                            // In every case it then clicks the element, turns its offset parent
                            // white and unbinds its click handlers, hides show-tab buttons, and
                            // animates scrolling to 20 px above the element. The script calls $,
                            // so it relies on jQuery being loaded by the page itself.
                            String link = "javascript:(function() { var currentHref = location.href.split('#')[1];setTimeout(function() {if (!$('#'+currentHref).parents('section.FHead').length && !$('#'+currentHref).parents('section.GHead').length && !$('#'+currentHref).parents('section.HHead').length && !$('#'+currentHref).parents('section.EHead').length) { document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');} else {if($('#'+currentHref).parents('section.FHead').length) {$('#'+currentHref).parents('section.FHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');}else if($('#'+currentHref).parents('section.EHead').length) {$('#'+currentHref).parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');}else if($('#'+currentHref).parents('section.GHead').length) {$('#'+currentHref).parents('section.GHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');} else {$('#'+currentHref).parents('section.HHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');} }$('html, body').animate({ scrollTop: $('#'+currentHref).offset().top - 20}, 'fast'); }, 10);})()";
                            view.loadUrl(link);
                            super.onPageFinished(view, url);
                        }
                    });

                    // The WebView becomes the dialog's content, and setCancelable(false) means
                    // only the Close button dismisses it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setView(webview_table);
                    builder.setCancelable(false)
                            .setNeutralButton("Close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Invalidating the options menu makes the activity rebuild its
                                    // menu once the table dialog is gone.
                                    mActivity.invalidateOptionsMenu();
                                }
                            })
                            .show();

                } else if (type.equals("3D Models")) {
                    Intent intent = new Intent(mActivity, HomeActivity.class);

                    Bundle bundle = new Bundle();
                    // The 3D model bundle carries the topic name, the type string, and the topic
                    // URL as a Serializable under "3DModelResponse".
                    bundle.putString("SearchActivity", "3D Models");
                    bundle.putString("3DModel_name", topicName);
                    bundle.putString("type", type);
                    bundle.putSerializable("3DModelResponse", model.getTopicUrl());
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }

            }
        });
    }


}
