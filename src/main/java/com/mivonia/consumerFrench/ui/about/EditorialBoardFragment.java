package com.mivonia.consumerFrench.ui.about;

import com.mivonia.consumerFrench.R;

/**
 * Editorial board page of the About screen.
 */
public class EditorialBoardFragment extends AboutPageFragment {

    public EditorialBoardFragment() {
        super(R.string.about_editorial_board, R.string.about_editorial_board_text);
    }
}
