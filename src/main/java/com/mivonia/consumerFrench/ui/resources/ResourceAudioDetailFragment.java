package com.mivonia.consumerFrench.ui.resources;

import android.app.Fragment;

/**
 * Shell: its screen is written by a later step.
 */
public class ResourceAudioDetailFragment extends Fragment {

}
