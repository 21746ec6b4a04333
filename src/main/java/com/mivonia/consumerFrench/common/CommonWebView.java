package com.mivonia.consumerFrench.common;

import android.app.Fragment;

/**
 * Shell: its screen is written by a later step.
 */
public class CommonWebView extends Fragment {

    public void internalBackpress() {
    }
}
