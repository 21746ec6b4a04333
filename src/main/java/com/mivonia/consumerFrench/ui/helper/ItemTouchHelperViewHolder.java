package com.mivonia.consumerFrench.ui.helper;

/**
 * A view holder told when its row is picked up for a drag or swipe and when it is let go.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
