package com.mivonia.consumerFrench.ui.medicaltopics;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.utils.StorageUtil;

/**
 * The screen that the topic, symptom and injury pages share: a topic page from the installed
 * content in a WebView, with the error page when its file is missing, a favourite star, and the
 * bottom bar's Previous, About and Next. While shown, the toolbar holds the page's title; on
 * detach the title of the screen under it comes back.
 */
public abstract class TopicPageFragment extends Fragment implements View.OnClickListener {

    protected WebView mPageWebView;
    protected TextView mPageTitleView;
    protected ImageView mPageFavorite;
    protected StorageUtil mPageStore;
    private LinearLayout mPageErrorPage;
    private ImageView mPageNext;
    private String mPageParentTitle = "";
    private String mPageNextFragment = "";
    /** The back-stack name under which Next reopens About. */
    private final String mPageNextBackStack;

    protected TopicPageFragment(String nextBackStack) {
        mPageNextBackStack = nextBackStack;
    }

    /**
     * Inflates the page and binds its views.
     */
    protected View createPage(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_common_webview, container, false);
        mPageStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        mPageTitleView = getActivity().findViewById(R.id.toolbartext);
        mPageWebView = view.findViewById(R.id.wvFcwWebVw);
        TopicPages.setUp(mPageWebView);
        mPageErrorPage = view.findViewById(R.id.mErrorPage);
        ((TextView) view.findViewById(R.id.errtextview2)).setText(R.string.page_not_on_device);
        view.findViewById(R.id.button1).setVisibility(View.GONE);
        view.findViewById(R.id.button2).setOnClickListener(this);
        view.findViewById(R.id.mIvBmbShare).setVisibility(View.GONE);
        view.findViewById(R.id.mIvBmbPrevious).setOnClickListener(this);
        view.findViewById(R.id.mIvLcAbout).setOnClickListener(this);
        mPageNext = view.findViewById(R.id.mIvBmbNext);
        mPageNext.setOnClickListener(this);
        mPageFavorite = view.findViewById(R.id.mIvBmbFavorite);
        mPageFavorite.setOnClickListener(this);
        return view;
    }

    /**
     * Loads the topic's page, at the anchor when one is given. Without its page file the error page
     * shows, and the page cannot be made a favourite.
     */
    protected void showPage(String topicId, String anchor, String favoritePrefix, String favoriteName) {
        boolean shown = TopicPages.loadPage(mPageWebView, topicId, anchor);
        mPageErrorPage.setVisibility(shown ? View.GONE : View.VISIBLE);
        mPageFavorite.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        mPageFavorite.setImageResource(TopicPages.isFavorite(mPageStore, favoritePrefix, favoriteName)
                ? R.drawable.favoriteactive : R.drawable.bm_favorite_inactive);
    }

    /**
     * Adds the page to its favourite lists, or removes it; true when it is now a favourite.
     */
    protected abstract boolean toggleFavorite();

    /**
     * Back from this page: the screen under it, or out when the page is the only one (opened alone
     * from search).
     */
    public void internalBackpress() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mPageFavorite) {
            mPageFavorite.setImageResource(toggleFavorite() ? R.drawable.favoriteactive : R.drawable.bm_favorite_inactive);
        } else if (v.getId() == R.id.mIvLcAbout) {
            // About gets the value from before this tap; Next then reopens About.
            Bundle bundle = new Bundle();
            bundle.putString("nextFragment", mPageNextFragment);
            mPageNextFragment = "AboutHomeFragment";
            AboutHomeFragment fragment = new AboutHomeFragment();
            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "AboutHomeFragment")
                    .addToBackStack("homeFragment1").commit();
            mPageNext.setVisibility(View.VISIBLE);
        } else if (v == mPageNext) {
            if (mPageNextFragment.equals("AboutHomeFragment")) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", mPageNextFragment);
                AboutHomeFragment fragment = new AboutHomeFragment();
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "AboutHomeFragment")
                        .addToBackStack(mPageNextBackStack).commit();
            }
        } else {
            // Previous, and the error page's button.
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mPageTitleView = activity.findViewById(R.id.toolbartext);
            mPageParentTitle = mPageTitleView.getText().toString();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Gives the toolbar back the title of the screen under this page.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            mPageTitleView.setText(mPageParentTitle);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }
}
