package com.mivonia.consumerFrench.ui.news;

import android.app.Fragment;

/**
 * Shell: its screen is written by a later step.
 */
public class NewsFragment extends Fragment {

}
