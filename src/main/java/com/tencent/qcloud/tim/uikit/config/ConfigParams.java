/*
 * Public, non-final static fields that any code can read or overwrite; unreadUserIds starts empty,
 * while v2TIMMessage and referenceMsg start null.
 */
package com.tencent.qcloud.tim.uikit.config;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置参数类
 */
public class ConfigParams {

    public static List<String> unreadUserIds = new ArrayList<>();

    public static  V2TIMMessage v2TIMMessage;

    public static V2TIMMessage referenceMsg = null;

    public static int isPlayVoice = 0;

    public static String callUserId = "";
}
