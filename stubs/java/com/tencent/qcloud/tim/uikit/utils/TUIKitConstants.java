// Stand-in for the chat UI kit's constants (the kit is not served): the custom message version, the download folder
// and the highlighted-name markup of tip texts.
package com.tencent.qcloud.tim.uikit.utils;

public class TUIKitConstants {

    /** Version written into the app's custom message payloads. */
    public static final int version = 4;

    /** Folder (ending in "/") that pictures and videos are downloaded to; TUIKit.init sets it under the app's files. */
    public static String IMAGE_DOWNLOAD_DIR = System.getProperty("java.io.tmpdir") + "/imsdk/image/download/";

    /** The name as HTML text shown in the highlight colour of tip lines. */
    public static String covert2HTMLString(String original) {
        return "\"<font color=\"#5B6B92\">" + (original == null ? "" : original) + "</font>\"";
    }
}
