// Stand-in for the chat UI kit's network state holder (the kit is not served).
package com.tencent.qcloud.tim.uikit.utils;

public class NetWorkUtils {
    public static boolean sIMSDKConnected = false;
}
