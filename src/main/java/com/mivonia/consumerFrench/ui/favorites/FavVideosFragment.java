package com.mivonia.consumerFrench.ui.favorites;

import android.app.Fragment;

/**
 * Shell: its screen is written by a later step.
 */
public class FavVideosFragment extends Fragment {

    public static void setBundle(android.os.Bundle bundle) {
    }
}
