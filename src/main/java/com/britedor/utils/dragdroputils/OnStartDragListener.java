package com.britedor.utils.dragdroputils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when the user starts dragging a row by its handle.
 */
public interface OnStartDragListener {

    /**
     * Called when a drag should start for the given row, e.g. through ItemTouchHelper.startDrag.
     *
     * @param viewHolder the row to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
