package com.mivonia.consumerFrench.ui.about;

import com.mivonia.consumerFrench.R;

/**
 * "Continue reading" page of the About screen.
 */
public class AboutDetailFragment extends AboutPageFragment {

    public AboutDetailFragment() {
        super(R.string.about_detail_title, R.string.about_detail_text);
    }
}
