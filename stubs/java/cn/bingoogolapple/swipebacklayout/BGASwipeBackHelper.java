// Stand-in for BGASwipeBackLayout's helper (not served): no swipe gesture; back finishes the activity.
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;

public class BGASwipeBackHelper {
    public interface Delegate {
        boolean isSupportSwipeBack();

        void onSwipeBackLayoutSlide(float slideOffset);

        void onSwipeBackLayoutCancel();

        void onSwipeBackLayoutExecuted();
    }

    private final Activity activity;

    public BGASwipeBackHelper(Activity activity, Delegate delegate) {
        this.activity = activity;
    }

    public BGASwipeBackHelper setSwipeBackEnable(boolean enable) { return this; }

    public BGASwipeBackHelper setIsOnlyTrackingLeftEdge(boolean only) { return this; }

    public BGASwipeBackHelper setIsWeChatStyle(boolean weChatStyle) { return this; }

    public BGASwipeBackHelper setShadowResId(int resId) { return this; }

    public BGASwipeBackHelper setIsNeedShowShadow(boolean show) { return this; }

    public BGASwipeBackHelper setIsShadowAlphaGradient(boolean gradient) { return this; }

    public BGASwipeBackHelper setSwipeBackThreshold(float threshold) { return this; }

    public BGASwipeBackHelper setIsNavigationBarOverlap(boolean overlap) { return this; }

    /**
     * This stub always returns false because it tracks no gesture; the library reports whether a
     * swipe is under way.
     */
    public boolean isSliding() { return false; }

    public void backward() { activity.finish(); }

    public void swipeBackward() { activity.finish(); }
}
