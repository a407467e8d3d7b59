// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): the members this app calls.
package com.chad.library.adapter.base.listener;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

/**
 * Swipe events of a BaseItemDraggableAdapter; pos is the row's data position.
 */
public interface OnItemSwipeListener {
    void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos);

    void clearView(RecyclerView.ViewHolder viewHolder, int pos);

    /** Called while the item is still in the data list; it is removed right after. */
    void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                           boolean isCurrentlyActive);
}
