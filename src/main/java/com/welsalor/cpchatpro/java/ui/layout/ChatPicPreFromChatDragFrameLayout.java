/*
 * Lets the user drag the first child of this frame downward to dismiss a chat picture preview.
 * Touches go through a ViewDragHelper that can capture only that child. A vertical pull must pass
 * small thresholds before it moves freely. While the child moves it shrinks, and the activity's
 * root background fades. On release, a drag past a quarter of the height triggers back navigation;
 * otherwise the child settles home at full scale and the bars reappear. Several callbacks cast the
 * context to ChatPicPreviewFromChatActivity, so the layout must be inflated with that activity as
 * its context.
 */
package com.welsalor.cpchatpro.java.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.java.ui.imageview.CustomSketchImageView;
import com.welsalor.cpchatpro.kotlin.activity.im.ChatPicPreviewFromChatActivity;

public class ChatPicPreFromChatDragFrameLayout extends FrameLayout {

    /**
     * Set in onFinishInflate to the first child. It stays null for an empty layout, and then
     * nothing can be captured.
     */
    private View mView;
    /**
     * Set once the pull passes 110 px. From then on both axes move freely until a snap-back
     * release clears it.
     */
    boolean needDrag = false;
    /**
     * True while the child sits more than a quarter of the height below its start. The release
     * handler reads it to choose between dismissing and snapping back.
     */
    boolean mNeedRelease = false;

    public ChatPicPreFromChatDragFrameLayout(Context context) {
        this(context, null);
    }

    public ChatPicPreFromChatDragFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatPicPreFromChatDragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private final ViewDragHelper mViewDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return mView == child;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            // Scale falls linearly with the vertical offset. For example, top 300 in a layout 1200
            // tall gives 1 - 300/1200 = 0.75.
            float scale = 1 - Math.abs(top) * 1.0f / getHeight();
            ChatPicPreviewFromChatActivity chatPicPreviewFromChatActivity = (ChatPicPreviewFromChatActivity) getContext();
            if (chatPicPreviewFromChatActivity != null && chatPicPreviewFromChatActivity.getRootView() != null) {
                // Color.argb with float components exists only from API 26, so on older versions
                // the background does not fade. The unclamped scale is used as alpha.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    try {
                        chatPicPreviewFromChatActivity.getRootView().setBackgroundColor(Color.argb(scale, 0, 0, 0));
                    } catch (Exception ignored) {
                    }
            }
            // The view is kept between half and full size. For example, top 900 of 1200 gives a
            // raw 0.25, which becomes 0.5.
            scale = Math.max(0.5f, Math.min(scale, 1.0f));
            changedView.setScaleX(scale);
            changedView.setScaleY(scale);
            // With height 1200 the threshold is 300. Upward drags never set it.
            mNeedRelease = top > getHeight() * 0.25;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            //如果不能滑动不允许操作
            final CustomSketchImageView photoView = child.findViewById(R.id.photo_view);
            // When the visible part of a zoomed image starts below the image's top edge, the pull
            // is pinned at 0 so the gesture pans the image instead.
            if (photoView != null && photoView.getZoomer() != null) {
                Rect rect = new Rect();
                photoView.getZoomer().getVisibleRect(rect);
                if (rect.top > 0) {
                    return 0;
                }
            }

            if (needDrag) return top;
            if (top < 15) { //位移过小时保持不动
                return 0;
            } else if (top > 110) { //超过阈值后开始拖动并隐藏栏
                needDrag = true;
                ChatPicPreviewFromChatActivity chatPicPreviewFromChatActivity = (ChatPicPreviewFromChatActivity) getContext();
                if (chatPicPreviewFromChatActivity != null && chatPicPreviewFromChatActivity.getRootView() != null) {
                    chatPicPreviewFromChatActivity.setBarHideOrShow(0);
                }
            }
            // From 15 up to 110 the child follows the finger vertically, but sideways movement
            // stays locked.
            return top;
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Sideways movement is held at 0 until the vertical threshold arms the drag.
            return needDrag ? left : 0;
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // Dismissing goes through onBackPressed, so the activity's own back handling closes
            // the preview.
            if (mNeedRelease) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            } else {
                needDrag = false;
                // Starts an animated return to the origin. computeScroll steps it forward each
                // frame.
                mViewDragHelper.settleCapturedViewAt(0, 0);
                // Scale resets at once rather than animating along with the position.
                releasedChild.setScaleX(1.0f);
                releasedChild.setScaleY(1.0f);
                ChatPicPreFromChatDragFrameLayout.this.invalidate();
                ChatPicPreviewFromChatActivity chatPicPreviewFromChatActivity = (ChatPicPreviewFromChatActivity) getContext();
                if (chatPicPreviewFromChatActivity != null && chatPicPreviewFromChatActivity.getRootView() != null) {
                    // Sending 1 shows the bars again, undoing the 0 sent when the drag was armed.
                    chatPicPreviewFromChatActivity.setBarHideOrShow(1);
                }
            }
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            super.onEdgeTouched(edgeFlags, pointerId);
        }

        @Override
        public boolean onEdgeLock(int edgeFlags) {
            return super.onEdgeLock(edgeFlags);
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            super.onEdgeDragStarted(edgeFlags, pointerId);
        }

        @Override
        public int getOrderedChildIndex(int index) {
            return super.getOrderedChildIndex(index);
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // A non-zero range for the captured child lets the helper start a drag even over child
            // views that consume clicks.
            return mView == child ? child.getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return mView == child ? child.getHeight() : 0;
        }
    });

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mViewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mViewDragHelper.processTouchEvent(event);
        // Returning true keeps the remaining events of the gesture coming to this layout.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling returns false when the settle finishes, which ends the invalidate loop.
        if (mViewDragHelper != null && mViewDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mView = getChildAt(0);
        }
    }
}
