package com.mivonia.consumerFrench.ui.helper;

/**
 * An adapter whose rows can be moved and swiped away through SimpleItemTouchHelperCallback.
 */
public interface ItemTouchHelperAdapter {

    /** A dragged row moved from one position to another; true if the adapter took the move. */
    boolean onItemMove(int fromPosition, int toPosition);

    /** A row was swiped away. */
    void onItemDismiss(int position);
}
