package com.mivonia.consumerFrench.ui.medicaltopics;

import android.app.Fragment;

/**
 * Shell: its screen is written by a later step.
 */
public class TopicsFragment extends Fragment {

    private static TopicsFragment topicFragm;
    public android.webkit.WebView mTopicswebView;

    public static void setmChapters(java.util.List<com.mivonia.consumerFrench.model.Chapters> chapters) {
    }

    public static void setmChapterParentPosition(int position) {
    }

    public static void setmChapterChildPosition(int position) {
    }

    public static TopicsFragment getTopicFragm() {
        return topicFragm;
    }

    public void setValues(String topicName, String topicId) {
    }

    public void createBreadCrumb() {
    }

    public void internalBackpress() {
    }
}
