// Stand-in for the calling kit's shared settings (not served): the room id the app's server gave the next call.
package com.tencent.liteav.utils;

public class ConfigParams {
    public static int roomId = 0;
}
