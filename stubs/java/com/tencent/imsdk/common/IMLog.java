// Stand-in for the IM SDK's IMLog class, an in-process message store written from the app's calls.
package com.tencent.imsdk.common;

import android.util.Log;

/** Log helper; the app's DemoLog extends it and hides these statics with prefixed tags. */
public class IMLog {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
