/*
 * Debounces taps with shared static state: the last view id and the last tap time. Every call
 * compares against them and then overwrites them.
 */
package com.welsalor.cpchatpro.java.utils.click;

import android.view.View;

/**
 * Drops repeated taps: a click counts only if the same view was not clicked in the last 1000 ms.
 */
public class ClickUtil {
    private static final long MIN_INTERVAL_MS = 1000;
    private static int lastViewId = View.NO_ID;
    private static long lastClickTime = 0;

    /** True for the first tap on a view, false for a repeat tap on it within 1000 ms. */
    public static synchronized boolean singleClick(View view) {
        long now = android.os.SystemClock.elapsedRealtime();
        // A null view and any view without an id both use NO_ID, so taps on such views debounce
        // against each other.
        int id = view == null ? View.NO_ID : view.getId();
        // Example: taps on the same view at 0 ms and 600 ms give true then false; a third at 1100
        // ms gives true because it is compared with 0. A tap on another view in between resets the
        // pair.
        if (id == lastViewId && now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastViewId = id;
        lastClickTime = now;
        return true;
    }
}
