// Stand-in for SwipeRevealLayout (not served): two children, the first a menu behind, the second the row on top; dragging the row sideways reveals the menu (dragEdge layout attribute "left"/"right", default right).
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class SwipeRevealLayout extends ViewGroup {
    /**
     * Only the left and right edges exist here; the library can also drag from the top or bottom
     * edge.
     */
    public static final int DRAG_EDGE_LEFT = 1;
    public static final int DRAG_EDGE_RIGHT = 1 << 1;

    /** Told when the row has come to rest open or closed. */
    interface OnStateChangeListener {
        /**
         * Package-private and told only when the row comes to rest; the library's public
         * SwipeListener also reports each slide offset.
         */
        void onStateChanged(SwipeRevealLayout layout, boolean opened);
    }

    private View mainView;
    private View secondaryView;
    private final ViewDragHelper dragHelper;
    private int dragEdge = DRAG_EDGE_RIGHT;
    private boolean lockDrag;
    private boolean opened;
    private OnStateChangeListener stateListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int attr = context.getResources().getIdentifier("dragEdge", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            dragEdge = a.getInt(0, DRAG_EDGE_RIGHT);
            a.recycle();
        }
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return !lockDrag && child == mainView;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                int range = secondaryWidth();
                if (dragEdge == DRAG_EDGE_LEFT) {
                    return Math.max(getPaddingLeft(), Math.min(left, getPaddingLeft() + range));
                }
                return Math.min(getPaddingLeft(), Math.max(left, getPaddingLeft() - range));
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return secondaryWidth();
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                int moved = Math.abs(mainView.getLeft() - getPaddingLeft());
                boolean towardsOpen = dragEdge == DRAG_EDGE_LEFT ? xvel > 0 : xvel < 0;
                // The fling cut-off is a fixed 800 pixels per second here; the library takes a
                // configurable minimum fling velocity in dp.
                boolean open = Math.abs(xvel) > 800 ? towardsOpen : moved > secondaryWidth() / 2;
                settle(open, true);
            }
        });
    }

    private int secondaryWidth() {
        if (secondaryView == null) return 0;
        return secondaryView.getWidth() > 0 ? secondaryView.getWidth() : secondaryView.getMeasuredWidth();
    }

    private int openLeft() {
        return dragEdge == DRAG_EDGE_LEFT ? getPaddingLeft() + secondaryWidth() : getPaddingLeft() - secondaryWidth();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        if (getChildCount() >= 2) {
            secondaryView = getChildAt(0);
            mainView = getChildAt(1);
        } else if (getChildCount() == 1) {
            mainView = getChildAt(0);
            secondaryView = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findChildren();
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        int w = resolveSize(width, widthMeasureSpec);
        int h = resolveSize(height, heightMeasureSpec);
        // The row fills the layout; the menu keeps its own width at the row's height.
        int innerW = w - getPaddingLeft() - getPaddingRight();
        int innerH = h - getPaddingTop() - getPaddingBottom();
        if (mainView != null) {
            mainView.measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.EXACTLY));
        }
        if (secondaryView != null) {
            secondaryView.measure(MeasureSpec.makeMeasureSpec(Math.min(secondaryView.getMeasuredWidth(), innerW),
                    MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        findChildren();
        int top = getPaddingTop();
        if (secondaryView != null) {
            int sw = secondaryView.getMeasuredWidth();
            int left = dragEdge == DRAG_EDGE_LEFT ? getPaddingLeft() : r - l - getPaddingRight() - sw;
            // The menu always stays fixed under the row here; the library's same_level mode, where
            // menu and row slide together, has no counterpart.
            secondaryView.layout(left, top, left + sw, top + secondaryView.getMeasuredHeight());
        }
        if (mainView != null) {
            int left = opened ? openLeft() : getPaddingLeft();
            mainView.layout(left, top, left + mainView.getMeasuredWidth(), top + mainView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag) return super.onInterceptTouchEvent(ev);
        dragHelper.processTouchEvent(ev);
        return dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockDrag) return super.onTouchEvent(event);
        dragHelper.processTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            // The parent is stopped from intercepting as soon as a drag starts; the library first
            // waits for a configurable minimum drag distance.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void settle(boolean open, boolean animation) {
        boolean changed = opened != open;
        opened = open;
        if (mainView == null) return;
        int target = open ? openLeft() : getPaddingLeft();
        if (animation && isLaidOut() && dragHelper.smoothSlideViewTo(mainView, target, mainView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dragHelper.abort();
            mainView.offsetLeftAndRight(target - mainView.getLeft());
            requestLayout();
        }
        if (changed && stateListener != null) stateListener.onStateChanged(this, open);
    }

    public void open(boolean animation) {
        settle(true, animation);
    }

    public void close(boolean animation) {
        settle(false, animation);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    void setOnStateChangeListener(OnStateChangeListener listener) {
        stateListener = listener;
    }
}
