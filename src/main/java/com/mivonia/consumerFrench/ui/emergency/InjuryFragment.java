package com.mivonia.consumerFrench.ui.emergency;

import android.app.Fragment;

/**
 * Shell: its screen is written by a later step.
 */
public class InjuryFragment extends Fragment {

    private static InjuryFragment injuryFragm;
    public android.webkit.WebView mInjuryWebView;

    public static InjuryFragment getInjuryFragm() {
        return injuryFragm;
    }

    public void setValues(String topicId, String title) {
    }

    public void internalBackpress() {
    }
}
