// Stand-in for BaseRecyclerViewAdapterHelper 2.x (listener.OnItemClickListener), written from the app's calls.
package com.chad.library.adapter.base.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Touch listener for RecyclerView.addOnItemTouchListener: a tap on a data row calls
 * onSimpleItemClick, a long press calls onItemLongClick, both with the row's data index
 * (header row subtracted). Touches are observed, never consumed.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector == null || recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    dispatch(event, false);
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent event) {
                    dispatch(event, true);
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Here every tap or long press on a data row goes to onSimpleItemClick or onItemLongClick,
     * even one on a child view registered with addOnClickListener; the library's
     * SimpleClickListener sends taps on such enabled child views to its child-click callbacks
     * instead of the item click.
     */
    private void dispatch(MotionEvent event, boolean longPress) {
        RecyclerView rv = recyclerView;
        if (rv == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        View child = rv.findChildViewUnder(event.getX(), event.getY());
        if (child == null) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
        int position = holder.getAdapterPosition() - adapter.getHeaderLayoutCount();
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION
                || position < 0 || position >= adapter.getData().size()) {
            return;
        }
        if (longPress) {
            onItemLongClick(adapter, child, position);
        } else {
            onSimpleItemClick(adapter, child, position);
        }
    }
}
