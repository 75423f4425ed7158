package com.welsalor.cpchatpro.java.utils.tim;

/**
 * @desc 开发者私钥,第三方推送配置信息
 */
public class PrivateConstants {
    /**
     * Each vendor block holds a long business ID followed by that vendor's String credentials.
     */
    public static final long    XM_PUSH_BUZID            = 0;//请填入小米账号的 BUSID，整型
    public static final String  XM_PUSH_APPID            = "YOUR_XM_PUSH_APPID";//请填入小米推送 AppID，String 类型
    public static final String  XM_PUSH_APPKEY           = "YOUR_XM_PUSH_APPKEY";//请填入小米的 AppKey，String 类型

    public static final long   HW_PUSH_BUZID             = 0;//请填入华为账号的 BUSID，整型
    public static final String HW_PUSH_APPID             = "";//请填入华为推送的 AppID，String 类型

    /**
     * OPPO alone also takes an app secret besides its ID and key.
     */
    public static final long   OPPO_PUSH_BUZID           = 0;//请填入 OPPO 账号的 BUSID，整型
    public static final String OPPO_PUSH_APPID           = "";//请填入 OPPO 推送的 AppID，String 类型
    public static final String OPPO_PUSH_APPKEY          = "";//请填入 OPPO 推送的 AppKey，String 类型
    public static final String OPPO_PUSH_APPSECRET       = "";//请填入 OPPO 推送的 AppSecert，String 类型

    public static final long   VIVO_PUSH_BUZID           = 0;//请填入 VIVO 账号的 BUSID，整型
    public static final String VIVO_PUSH_APPID           = "";//请填入 VIVO 推送的 AppID，String 类型
    public static final String VIVO_PUSH_APPKEY          = "";//请填入 VIVO 推送的 AppKey，String 类型

    public static final long   MZ_PUSH_BUZID             = 0;//请填入魅族账号的 BUSID，整型
    public static final String MZ_PUSH_APPID             = "";//请填入魅族推送 AppID，String 类型
    public static final String MZ_PUSH_APPKEY            = "";//请填入魅族推送的 AppKey，String 类型

    /**
     * FCM has only a business ID here, with no app ID or key.
     */
    public static final long   GOOGLE_FCM_PUSH_BUZID     = 0;//请填入 Google 推送账号的 BUSID，整型

    /**
     * Crash-reporting ID, separate from the push blocks above.
     */
    public static final String BUGLY_APPID               = ""; //请填入 Bugly 注册的 AppID，String 类型

}
