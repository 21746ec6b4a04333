package com.mivonia.consumerFrench.ui.about;

import android.app.Fragment;

/**
 * Shell: its screen is written by a later step.
 */
public class EditorialBoardFragment extends Fragment {

}
