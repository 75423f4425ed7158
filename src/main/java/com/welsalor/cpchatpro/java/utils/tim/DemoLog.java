/*
 * Forwards log calls at five levels to the IM SDK logger, prefixing every tag so these entries
 * stand apart from other log output.
 */
package com.welsalor.cpchatpro.java.utils.tim;

import com.tencent.imsdk.common.IMLog;

/**
 * TUIKit版本日志输出,用于区分其他日志
 */
public class DemoLog extends IMLog {

    private static final String PRE = "TUIKitDemo-";

    /**
     * All five level methods pass their tag through here, so changing PRE changes every tag; e.g.
     * "Main" becomes "TUIKitDemo-Main".
     */
    private static String mixTag(String tag) {
        return PRE + tag;
    }

    public static void v(String tag, String info) {
        IMLog.v(mixTag(tag), info);
    }

    public static void d(String tag, String info) {
        IMLog.d(mixTag(tag), info);
    }

    public static void i(String tag, String info) {
        IMLog.i(mixTag(tag), info);
    }

    public static void w(String tag, String info) {
        IMLog.w(mixTag(tag), info);
    }

    public static void e(String tag, String info) {
        IMLog.e(mixTag(tag), info);
    }

}
