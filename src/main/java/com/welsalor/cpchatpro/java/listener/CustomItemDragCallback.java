/*
 * Controls drag reordering in a draggable list so that the item at position allIndex can neither
 * be dragged nor receive a drop. addItem and removeItem shift that tracked position as items are
 * added or removed.
 */
package com.welsalor.cpchatpro.java.listener;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;

public class CustomItemDragCallback extends ItemDragAndSwipeCallback {
    private int allIndex = 0;

    public CustomItemDragCallback(BaseItemDraggableAdapter adapter, int allIndex) {
        super(adapter);
        this.allIndex = allIndex;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        // With allIndex 3, dragging position 1 onto position 3 returns false. If allIndex equals
        // 9, the same move returns true, because the 9 check ignores positions.
        return (source.getLayoutPosition() != allIndex && target.getLayoutPosition() != allIndex) || allIndex == 9;
    }

    public void addItem(int count) {
        allIndex += count;
    }

    public void removeItem(int count) {
        allIndex -= count;
    }

}
