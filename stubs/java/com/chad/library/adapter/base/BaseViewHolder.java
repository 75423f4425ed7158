// Stand-in for BaseRecyclerViewAdapterHelper 2.x (BaseViewHolder), written from the app's calls.
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** Row holder: cached view lookup, text helpers and child click registration. */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    /** Set by the adapter when it creates the holder; child clicks are reported to it. */
    BaseQuickAdapter adapter;
    boolean itemClickWired;
    boolean itemLongClickWired;

    private View.OnClickListener childClick;
    private View.OnLongClickListener childLongClick;

    public BaseViewHolder(View view) {
        super(view);
    }

    /** Finds a view of the row by id (cached); null when the row has no such view. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    /** Sets the text from a string resource id. */
    public BaseViewHolder setText(int viewId, int strId) {
        TextView view = getView(viewId);
        view.setText(strId);
        return this;
    }

    /** Clicks on these child views go to the adapter's OnItemChildClickListener. */
    public BaseViewHolder addOnClickListener(int... viewIds) {
        if (childClick == null) {
            childClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter != null) {
                        adapter.dispatchChildClick(BaseViewHolder.this, v);
                    }
                }
            };
        }
        for (int id : viewIds) {
            View view = getView(id);
            if (view != null) {
                view.setClickable(true);
                view.setOnClickListener(childClick);
            }
        }
        return this;
    }

    /** Long clicks on these child views go to the adapter's OnItemChildLongClickListener. */
    public BaseViewHolder addOnLongClickListener(int... viewIds) {
        if (childLongClick == null) {
            childLongClick = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return adapter != null && adapter.dispatchChildLongClick(BaseViewHolder.this, v);
                }
            };
        }
        for (int id : viewIds) {
            View view = getView(id);
            if (view != null) {
                view.setLongClickable(true);
                view.setOnLongClickListener(childLongClick);
            }
        }
        return this;
    }
}
