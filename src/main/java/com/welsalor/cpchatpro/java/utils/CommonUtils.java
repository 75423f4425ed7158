/*
 * Offers stateless static helpers that read screen density and width from the context's display
 * metrics, plus a check that a string holds only ASCII digits.
 */
package com.welsalor.cpchatpro.java.utils;

import android.content.Context;

/**
 * Screen size and unit conversions, and a digits-only check.
 */
public class CommonUtils {

    /** dp to px, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds instead of truncating: 10 dp at density 2.75 is
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /** px to dp, rounded to the nearest dp. */
    public static int px2dp(Context context, int pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Example: 28 px at density 2.75 is 10.18, plus 0.5 gives 10.68, which becomes 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /** The screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** True when the text is non-empty and made of ASCII digits only, e.g. "123456". */
    public static boolean isNumeric(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Only '0' to '9' pass, so "-1", "1.5", " 1" and full-width digits all return false.
            // Length is unchecked, so a digit string too long for an int or long still returns
            // true.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }
}
