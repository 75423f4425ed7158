// Stand-in for the TUI core screen helper (the kit is not served).
package com.tencent.qcloud.tuicore.util;

import android.content.Context;

public class ScreenUtil {

    /** The screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
