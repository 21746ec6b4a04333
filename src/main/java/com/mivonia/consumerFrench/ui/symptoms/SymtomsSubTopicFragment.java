package com.mivonia.consumerFrench.ui.symptoms;

import android.app.Fragment;

/**
 * Shell: its screen is written by a later step.
 */
public class SymtomsSubTopicFragment extends Fragment {

    private static SymtomsSubTopicFragment symTopicFragm;
    public android.webkit.WebView mSymptomsSubwebView;
    public String nextTableFragment;

    public static SymtomsSubTopicFragment getSymTopicFragm() {
        return symTopicFragm;
    }

    public void setValues(String topicId) {
    }

    public void createBreadCrumb() {
    }

    public void internalBackpress() {
    }
}
