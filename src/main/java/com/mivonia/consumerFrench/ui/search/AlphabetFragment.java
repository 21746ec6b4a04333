package com.mivonia.consumerFrench.ui.search;

import android.app.Fragment;

/**
 * Shell: its screen is written by a later step.
 */
public class AlphabetFragment extends Fragment {

}
