package com.mivonia.consumerFrench.ui.medicaltopics;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.model.Chapters;
import com.mivonia.consumerFrench.ui.about.AboutHomeFragment;
import com.mivonia.consumerFrench.ui.home.HomeActivity;
import com.mivonia.consumerFrench.utils.StorageUtil;

import java.util.List;

/**
 * A medical topic's page <topicId>.html from the installed content. It opens by topicId, or by
 * topicName alone (the id is then looked up), at an anchor when PrePinnedAnchor or
 * searchSubTopicAnchor is given. The toolbar title is a breadcrumb back to the section and the
 * chapter, and the end drawer holds the chapter and topic tabs of the topic shown.
 */
public class TopicsFragment extends Fragment implements View.OnClickListener {

    /** The topic page on top, for the end drawer's tabs; null when none is shown. */
    private static TopicsFragment topicFragm;
    /** The chapter list and positions that ChaptersFragment hands over when it opens a topic. */
    private static List<Chapters> mChapters;
    private static int mChapterParentPosition;
    private static int mChapterChildPosition = -1;

    public WebView mTopicswebView;
    private TextView mTopicsTextView;
    private ImageView mTopicsNext, mTopicsFavorite;
    private LinearLayout mTopicsErrorPage;
    private StorageUtil mTopicsStore;
    private String parentTitle = "";
    private String mTopicsName;
    private String mTopicsId;
    private String mTopicsAnchor;
    private TopicPages.Place mTopicsPlace;
    private String mTopicsNextFragment = "";

    public static void setmChapters(List<Chapters> chapters) {
        mChapters = chapters;
    }

    public static void setmChapterParentPosition(int position) {
        mChapterParentPosition = position;
    }

    public static void setmChapterChildPosition(int position) {
        mChapterChildPosition = position;
    }

    public static TopicsFragment getTopicFragm() {
        return topicFragm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_webview, container, false);
        mTopicsStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        mTopicsTextView = getActivity().findViewById(R.id.toolbartext);
        mTopicswebView = view.findViewById(R.id.wvFcwWebVw);
        TopicPages.setUp(mTopicswebView);
        mTopicsErrorPage = view.findViewById(R.id.mErrorPage);
        ((TextView) view.findViewById(R.id.errtextview2)).setText(R.string.page_not_on_device);
        view.findViewById(R.id.button1).setVisibility(View.GONE);
        view.findViewById(R.id.button2).setOnClickListener(this);
        view.findViewById(R.id.mIvBmbShare).setVisibility(View.GONE);
        view.findViewById(R.id.mIvBmbPrevious).setOnClickListener(this);
        view.findViewById(R.id.mIvLcAbout).setOnClickListener(this);
        mTopicsNext = view.findViewById(R.id.mIvBmbNext);
        mTopicsNext.setOnClickListener(this);
        mTopicsFavorite = view.findViewById(R.id.mIvBmbFavorite);
        mTopicsFavorite.setOnClickListener(this);

        Bundle bundle = getArguments();
        mTopicsAnchor = bundle.getString("PrePinnedAnchor");
        if (mTopicsAnchor == null || mTopicsAnchor.isEmpty()) {
            mTopicsAnchor = bundle.getString("searchSubTopicAnchor");
        }
        setValues(bundle.getString("topicName"), bundle.getString("topicId"));
        return view;
    }

    /**
     * Shows another topic in this page (also used by the chapter tab of the end drawer).
     */
    public void setValues(String topicName, String topicId) {
        mTopicsPlace = TopicPages.find(getActivity(), topicId, topicName);
        if (mTopicsPlace != null) {
            topicName = mTopicsPlace.title;
            topicId = mTopicsPlace.topicId;
        }
        mTopicsName = topicName;
        mTopicsId = topicId;
        mTopicsTextView.setText(topicName);
        boolean shown = TopicPages.loadPage(mTopicswebView, topicId, mTopicsAnchor);
        mTopicsAnchor = null;
        // Without its page file the topic shows the error page, and cannot be made a favourite.
        mTopicsErrorPage.setVisibility(shown ? View.GONE : View.VISIBLE);
        mTopicsFavorite.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        mTopicsFavorite.setImageResource(TopicPages.isFavorite(mTopicsStore, "medical", topicName)
                ? R.drawable.favoriteactive : R.drawable.bm_favorite_inactive);
        showTabs();
    }

    private void showTabs() {
        topicFragm = this;
        HomeActivity.setmCurntTabFragm("Topic");
        TopicPages.showTabs(getActivity(), mTopicsName, mTopicsId);
        TopicPages.closeTabs(getActivity());
    }

    /**
     * HomeActivity calls this whenever this page comes on top: the title shows the topic, and a
     * tap on it lists the way back (medical topics, the section, the chapter).
     */
    public void createBreadCrumb() {
        if (topicFragm != this) {
            showTabs();
        }
        mTopicsTextView.setText(mTopicsName);
        mTopicsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTopicsPlace == null
                        || getFragmentManager().findFragmentById(R.id.container_fragment) != TopicsFragment.this) {
                    return;
                }
                PopupMenu breadCrumb = new PopupMenu(getActivity(), v);
                breadCrumb.getMenu().add(0, 0, 0, R.string.medical_topics);
                breadCrumb.getMenu().add(0, 1, 1, mTopicsPlace.sectionTitle);
                breadCrumb.getMenu().add(0, 2, 2, mTopicsPlace.chapterTitle);
                breadCrumb.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        openLevel(item.getItemId());
                        return true;
                    }
                });
                breadCrumb.show();
            }
        });
    }

    /**
     * 0 opens the sections, 1 the topic's section, 2 the same with the topic's chapter expanded.
     */
    private void openLevel(int level) {
        Fragment fragment;
        if (level == 0) {
            fragment = new SectionFragment();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("chapterListResponse", mTopicsPlace.sectionId);
            bundle.putString("sectionName", mTopicsPlace.sectionTitle);
            if (level == 2) {
                bundle.putString("chapterName", mTopicsPlace.chapterTitle);
            }
            fragment = new ChaptersFragment();
            fragment.setArguments(bundle);
        }
        getFragmentManager().beginTransaction()
                .add(R.id.container_fragment, fragment, level == 0 ? "SectionFragment" : "ChapterFragment")
                .addToBackStack("sectionFragment")
                .commit();
    }

    /**
     * Back from this page: the screen under it, or out of the app's screen when the page was
     * opened alone (from search).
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
        if (v == mTopicsFavorite) {
            boolean added = TopicPages.toggleFavorite(mTopicsStore, "medical", mTopicsName, mTopicsId,
                    mTopicsPlace != null ? mTopicsPlace.sectionTitle : "",
                    mTopicsPlace != null ? mTopicsPlace.chapterTitle : "");
            mTopicsFavorite.setImageResource(added ? R.drawable.favoriteactive : R.drawable.bm_favorite_inactive);
        } else if (v.getId() == R.id.mIvLcAbout) {
            // About gets the value from before this tap; Next then reopens About.
            Bundle bundle = new Bundle();
            bundle.putString("nextFragment", mTopicsNextFragment);
            mTopicsNextFragment = "AboutHomeFragment";
            AboutHomeFragment fragment = new AboutHomeFragment();
            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "AboutHomeFragment")
                    .addToBackStack("homeFragment1").commit();
            mTopicsNext.setVisibility(View.VISIBLE);
        } else if (v == mTopicsNext) {
            if (mTopicsNextFragment.equals("AboutHomeFragment")) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", mTopicsNextFragment);
                AboutHomeFragment fragment = new AboutHomeFragment();
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "AboutHomeFragment")
                        .addToBackStack("topicFragment").commit();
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
            mTopicsTextView = activity.findViewById(R.id.toolbartext);
            parentTitle = mTopicsTextView.getText().toString();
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
        if (topicFragm == this) {
            topicFragm = null;
        }
        try {
            mTopicsTextView.setText(parentTitle);
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }
}
