package com.mivonia.consumerFrench.ui.favorites;

import android.app.Fragment;

/**
 * Shell: its screen is written by a later step.
 */
public class FavoriteMedicalWebViewFragment extends Fragment {

}
