package com.mivonia.consumerFrench.ui.about;

import com.mivonia.consumerFrench.R;

/**
 * FAQ page, opened from the About screen, from the drawer and from search (extras
 * SearchActivity="faq", which it does not need).
 */
public class FAQFragment extends AboutPageFragment {

    public FAQFragment() {
        super(R.string.faq, R.string.about_faq_text);
    }
}
