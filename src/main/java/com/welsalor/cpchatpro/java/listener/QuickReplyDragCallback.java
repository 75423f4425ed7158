/*
 * Drag callback that allows every reorder move in its list.
 */
package com.welsalor.cpchatpro.java.listener;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;

public class QuickReplyDragCallback extends ItemDragAndSwipeCallback {

    public QuickReplyDragCallback(BaseItemDraggableAdapter adapter) {
        super(adapter);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        // Returning true lets any item be dragged onto any position, with no blocked index.
        return true;
    }
}
