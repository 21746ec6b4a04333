package com.mivonia.consumerFrench.ui.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asked to start dragging a row (e.g. when its handle is touched).
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
