package com.mivonia.consumerFrench.ui.about;

import com.mivonia.consumerFrench.R;

/**
 * Terms of use page of the About screen.
 */
public class TermsFragment extends AboutPageFragment {

    public TermsFragment() {
        super(R.string.about_terms_of_use, R.string.about_terms_text);
    }
}
