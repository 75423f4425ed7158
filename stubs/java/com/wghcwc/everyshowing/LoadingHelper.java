// Stand-in for the "everyshowing" loading library (not served): a loading overlay on the current activity.
package com.wghcwc.everyshowing;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wghcwc.activitylifecycle2.ActivityStack;

public class LoadingHelper {
    private static FrameLayout overlay;

    public static void showWith(String text, boolean cancelable) {
        dismissImmediately();
        Activity activity = ActivityStack.INSTANCE.currentActivity();
        if (activity == null) return;
        overlay = new FrameLayout(activity);
        overlay.setClickable(true);
        if (cancelable) overlay.setOnClickListener(v -> dismissImmediately());
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(40, 40, 40, 40);
        box.setBackgroundColor(0xCC000000);
        box.addView(new ProgressBar(activity));
        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        box.addView(label);
        overlay.addView(box, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay, new FrameLayout.LayoutParams(-1, -1));
    }

    public static void dismissImmediately() {
        if (overlay != null && overlay.getParent() != null) ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
    }
}
