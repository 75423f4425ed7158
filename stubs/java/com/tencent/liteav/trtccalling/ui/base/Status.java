// Stand-in for the calling kit's call-page status (not served): whether a call float window is showing.
package com.tencent.liteav.trtccalling.ui.base;

public class Status {
    public static boolean mIsShowFloatWindow = false;
}
