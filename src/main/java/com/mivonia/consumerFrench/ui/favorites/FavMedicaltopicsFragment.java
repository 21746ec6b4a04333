package com.mivonia.consumerFrench.ui.favorites;

import android.app.Fragment;

/**
 * Shell: its screen is written by a later step.
 */
public class FavMedicaltopicsFragment extends Fragment {

    public android.view.View mFavMedicaltopicsNext;

    public static void setBundle(android.os.Bundle bundle) {
    }
}
