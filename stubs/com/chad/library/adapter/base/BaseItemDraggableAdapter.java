// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): the members this app calls.
package com.chad.library.adapter.base;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemSwipeListener;

import java.util.List;

/**
 * Adapter whose rows can be swiped away (see callback.ItemDragAndSwipeCallback). Drag is not
 * supported.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private boolean itemSwipeEnabled;
    private OnItemSwipeListener onItemSwipeListener;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void enableSwipeItem() {
        itemSwipeEnabled = true;
    }

    public boolean isItemSwipeEnable() {
        return itemSwipeEnabled;
    }

    public void setOnItemSwipeListener(OnItemSwipeListener listener) {
        this.onItemSwipeListener = listener;
    }

    public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder) {
        if (onItemSwipeListener != null && itemSwipeEnabled) {
            onItemSwipeListener.onItemSwipeStart(viewHolder, viewHolder.getAdapterPosition());
        }
    }

    public void onItemSwipeClear(RecyclerView.ViewHolder viewHolder) {
        if (onItemSwipeListener != null && itemSwipeEnabled) {
            onItemSwipeListener.clearView(viewHolder, viewHolder.getAdapterPosition());
        }
    }

    /** Tells the listener first, then removes the item from the data list. */
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder) {
        int pos = viewHolder.getAdapterPosition();
        if (onItemSwipeListener != null && itemSwipeEnabled) {
            onItemSwipeListener.onItemSwiped(viewHolder, pos);
        }
        if (pos >= 0 && pos < mData.size()) {
            mData.remove(pos);
            if (isShowingEmptyView()) {
                // The row count stays 1: the removed item is replaced by the empty view.
                notifyDataSetChanged();
            } else {
                notifyItemRemoved(pos);
            }
        }
    }

    public void onItemSwiping(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                              boolean isCurrentlyActive) {
        if (onItemSwipeListener != null && itemSwipeEnabled) {
            onItemSwipeListener.onItemSwipeMoving(canvas, viewHolder, dX, dY, isCurrentlyActive);
        }
    }
}
