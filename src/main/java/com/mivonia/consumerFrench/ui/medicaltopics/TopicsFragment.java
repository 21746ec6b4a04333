package com.mivonia.consumerFrench.ui.medicaltopics;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;

import com.mivonia.consumerFrench.R;
import com.mivonia.consumerFrench.model.Chapters;
import com.mivonia.consumerFrench.ui.home.HomeActivity;

import java.util.List;

/**
 * A medical topic's page <topicId>.html from the installed content. It opens by topicId, or by
 * topicName alone (the id is then looked up), at an anchor when PrePinnedAnchor or
 * searchSubTopicAnchor is given. The toolbar title is a breadcrumb back to the section and the
 * chapter, and the end drawer holds the chapter and topic tabs of the topic shown.
 */
public class TopicsFragment extends TopicPageFragment {

    /** The topic page on top, for the end drawer's tabs; null when none is shown. */
    private static TopicsFragment topicFragm;
    /** The chapter list and positions that ChaptersFragment hands over when it opens a topic. */
    private static List<Chapters> mChapters;
    private static int mChapterParentPosition;
    private static int mChapterChildPosition = -1;

    public WebView mTopicswebView;
    private String mTopicsName;
    private String mTopicsId;
    private String mTopicsAnchor;
    private TopicPages.Place mTopicsPlace;

    public TopicsFragment() {
        super("topicFragment");
    }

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
        View view = createPage(inflater, container);
        mTopicswebView = mPageWebView;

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
        mPageTitleView.setText(topicName);
        showPage(topicId, mTopicsAnchor, "medical", topicName);
        mTopicsAnchor = null;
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
        mPageTitleView.setText(mTopicsName);
        mPageTitleView.setOnClickListener(new View.OnClickListener() {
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

    @Override
    protected boolean toggleFavorite() {
        return TopicPages.toggleFavorite(mPageStore, "medical", mTopicsName, mTopicsId,
                mTopicsPlace != null ? mTopicsPlace.sectionTitle : "",
                mTopicsPlace != null ? mTopicsPlace.chapterTitle : "");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (topicFragm == this) {
            topicFragm = null;
        }
    }
}
