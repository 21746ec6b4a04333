package com.mivonia.consumerFrench.ui.homeFavoriteFragment;

import android.app.Fragment;

/**
 * Shell: its screen is written by a later step.
 */
public class HomeFavoriteFragment extends Fragment {

}
