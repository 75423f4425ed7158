// Stand-in for PinnedSectionItemDecoration (not served): keeps a copy of the current section's header row (rows of the given view type) drawn at the top of the list, pushed up by the next one, and reports taps on it.
package com.oushangfeng.pinnedsectionitemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickListener;

public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private final int headerType;
    private final OnHeaderClickListener clickListener;
    private RecyclerView recyclerView;
    private RecyclerView.ViewHolder headerHolder;
    private int pinnedPosition = -1;
    private int offsetY;
    private final Rect headerRect = new Rect();
    private GestureDetector gestureDetector;

    private PinnedHeaderItemDecoration(Builder builder) {
        this.headerType = builder.headerType;
        this.clickListener = builder.clickListener;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        attach(parent);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            pinnedPosition = -1;
            return;
        }
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        int headerPos = -1;
        for (int p = Math.min(first, adapter.getItemCount() - 1); p >= 0; p--) {
            if (adapter.getItemViewType(p) == headerType) {
                headerPos = p;
                break;
            }
        }
        if (headerPos < 0) {
            pinnedPosition = -1;
            return;
        }
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (headerHolder == null || headerPos != pinnedPosition
                || headerHolder.itemView.getWidth() != width) {
            bindHeader(parent, adapter, headerPos, width);
        }
        View header = headerHolder.itemView;
        int height = header.getHeight();
        // The next section's header pushes the pinned one up as it arrives.
        offsetY = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos > headerPos && pos != RecyclerView.NO_POSITION && adapter.getItemViewType(pos) == headerType) {
                int top = child.getTop() - parent.getPaddingTop();
                if (top < height) offsetY = Math.min(0, top - height);
                break;
            }
        }
        int left = parent.getPaddingLeft();
        int top = parent.getPaddingTop() + offsetY;
        headerRect.set(left, top, left + width, top + height);
        c.save();
        c.clipRect(left, parent.getPaddingTop(), left + width, parent.getHeight() - parent.getPaddingBottom());
        c.translate(left, top);
        header.draw(c);
        c.restore();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void bindHeader(RecyclerView parent, RecyclerView.Adapter adapter, int position, int width) {
        if (headerHolder == null || headerHolder.getItemViewType() != headerType) {
            headerHolder = adapter.createViewHolder(parent, headerType);
        }
        adapter.bindViewHolder(headerHolder, position);
        pinnedPosition = position;
        View header = headerHolder.itemView;
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST);
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    private void attach(RecyclerView parent) {
        if (recyclerView == parent) return;
        recyclerView = parent;
        gestureDetector = new GestureDetector(parent.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                View hit = hit(e);
                if (clickListener != null) clickListener.onHeaderClick(hit, hit.getId(), pinnedPosition);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View hit = hit(e);
                if (clickListener != null) clickListener.onHeaderLongClick(hit, hit.getId(), pinnedPosition);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                View hit = hit(e);
                if (clickListener != null) clickListener.onHeaderDoubleClick(hit, hit.getId(), pinnedPosition);
                return true;
            }
        });
        parent.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            private boolean tracking;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    tracking = pinnedPosition >= 0 && headerRect.contains((int) e.getX(), (int) e.getY());
                }
                if (tracking) gestureDetector.onTouchEvent(e);
                return tracking;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                gestureDetector.onTouchEvent(e);
                int action = e.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) tracking = false;
            }
        });
    }

    /** The innermost view with an id under the touch inside the pinned header, else the header itself. */
    private View hit(MotionEvent e) {
        View header = headerHolder.itemView;
        int x = (int) e.getX() - headerRect.left;
        int y = (int) e.getY() - headerRect.top;
        View found = header;
        View current = header;
        while (current instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) current;
            View next = null;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()) {
                    next = child;
                    break;
                }
            }
            if (next == null) break;
            x -= next.getLeft();
            y -= next.getTop();
            current = next;
            if (next.getId() != View.NO_ID) found = next;
        }
        return found;
    }

    public static class Builder {
        private final int headerType;
        private OnHeaderClickListener clickListener;

        public Builder(int headerType) {
            this.headerType = headerType;
        }

        /**
         * Only the click listener can be set on this stub's Builder; the library's Builder also
         * has setDividerId, enableDivider, setClickIds and disableHeaderClick, none of which exist
         * here.
         */
        public Builder setHeaderClickListener(OnHeaderClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public PinnedHeaderItemDecoration create() {
            return new PinnedHeaderItemDecoration(this);
        }
    }
}
