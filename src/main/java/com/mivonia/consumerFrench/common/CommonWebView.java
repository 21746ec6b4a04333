package com.mivonia.consumerFrench.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.ui.about.ContributorsWebView;

import java.io.File;

/**
 * The web page screen. It is the contributors page screen (a local page named by "commonUrl",
 * titled with "parent") with what the other callers need besides: "commonUrl" may also be an
 * http(s) address, links stay in the view while they lead to the same page set (local files or
 * the same site), Back goes through the page history first, and "isshareIconEnable" shows a share
 * icon that sends the local page.
 */
public class CommonWebView extends ContributorsWebView {

    private WebView mCommonWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle bundle = getArguments();
        final String url = bundle.getString("commonUrl");
        boolean web = url != null && (url.startsWith("http://") || url.startsWith("https://"));
        // The contributors screen loads "commonUrl" as a local file; a web address is loaded here.
        if (web) {
            bundle.remove("commonUrl");
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (web) {
            bundle.putString("commonUrl", url);
        }
        final View barLayout = view.findViewById(R.id.pBarLayout);
        final String site = web ? Uri.parse(url).getHost() : null;
        mCommonWebView = view.findViewById(R.id.wvFcwWebVw);
        mCommonWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                barLayout.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                Uri uri = Uri.parse(link);
                if ("file".equals(uri.getScheme()) || (site != null && site.equalsIgnoreCase(uri.getHost()))) {
                    return false;
                }
                createDialog(link);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                barLayout.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        if (web) {
            mCommonWebView.loadUrl(url);
        }

        View share = view.findViewById(R.id.mIvBmbShare);
        share.setVisibility(bundle.getBoolean("isshareIconEnable") && !web ? View.VISIBLE : View.GONE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_SUBJECT, bundle.getString("parent"));
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(),
                        "com.mivonia.consumerFrench.provider", new File(url)));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, bundle.getString("parent")));
            }
        });
        return view;
    }

    /**
     * Asks before handing a link outside the page set to another app.
     */
    private void createDialog(final String url) {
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
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Back, as HomeActivity hands it over: one page back in the view, else leave the screen.
     */
    public void internalBackpress() {
        if (mCommonWebView != null && mCommonWebView.canGoBack()) {
            mCommonWebView.goBack();
        } else {
            getFragmentManager().popBackStack();
        }
    }
}
