package com.mivonia.consumerFrench.ui.symptoms;

import android.app.Fragment;

/**
 * Shell: its screen is written by a later step.
 */
public class SymptomsFragment extends Fragment {

}
