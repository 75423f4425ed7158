/*
 * Converts dp values to pixels for a given context.
 */
package com.welsalor.cpchatpro.java.utils.system;

import android.content.Context;

/**
 * 单位工具类
 */
public class ScreenUtil {

    //旧版 dp 转 px
    public static int dpToPxByOld(Context context,int dp) {
        // Rounds density times dp, e.g. 1.5 × 3 = 4.5 gives 5.
        return Math.round(context.getResources().getDisplayMetrics().density * dp);
    }
}
