/*
 * Starts the mediation ad SDK and assembles the configuration it is started with, using a static
 * flag to skip repeat initialization. init hands off to doInit, which checks sInit, builds the
 * config through buildV2Config and then calls initialize. buildV2Config gathers a user segment
 * whose id comes from MMKV, a local JSON config read from assets by getJson, the device id from
 * getAndroidId, per-network options and a privacy callback object. Failures in the helpers are
 * printed and swallowed, so a config is still built, with null or empty pieces where a read
 * failed.
 */
package com.welsalor.cpchatpro.java.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.provider.Settings;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMGdtOption;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.tencent.mmkv.MMKV;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GMAdManagerHolder {

    /**
     * Set only after initialize returns, so an exception thrown during config building or
     * initialization leaves it false and a later init call tries again.
     */
    private static boolean sInit;

    public static void init(Context context) {
        doInit(context);
    }

    private static void doInit(Context context) {
        if (!sInit) {
            // MMKV must already be initialized before this runs, since buildV2Config calls
            // MMKV.defaultMMKV() while building the argument.
            GMMediationAdSdk.initialize(context, buildV2Config(context));
            sInit = true;
        }

    }


    public static GMAdConfig buildV2Config(Context context) {
        GMConfigUserInfoForSegment userInfo = new GMConfigUserInfoForSegment();
        // A missing user_id key decodes to the default 0, so the segment user id becomes the
        // string "0" rather than an empty string.
        userInfo.setUserId(MMKV.defaultMMKV().decodeInt("user_id", 0)+"");
        userInfo.setGender("male");
        userInfo.setChannel("msdk-channel");
        userInfo.setSubChannel("msdk-sub-channel");
        userInfo.setAge(999);
        userInfo.setUserValueGroup("msdk-demo-user-value-group");
        Map<String, String> customInfos = new HashMap<>();
        customInfos.put("aaaa", "test111");
        customInfos.put("bbbb", "test222");
        userInfo.setCustomInfos(customInfos);


        JSONObject localConfig = null;
        try {
            // If the asset cannot be opened, getJson returns an empty string, which the JSONObject
            // constructor rejects with JSONException; localConfig then stays null and is passed to
            // setCustomLocalConfig as null.
            localConfig = new JSONObject(getJson("androidlocalconfig.json", context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> baseAdapterConfig = new HashMap<>();
        baseAdapterConfig.put("1111", "22222");
        baseAdapterConfig.put("22222", "33333");
        baseAdapterConfig.put("44444", "5555");
        return new GMAdConfig
                .Builder()
                .setAppId("YOUR_APP_ID")
                .setAppName("对哇")
                .setDebug(true)
                .setPublisherDid(getAndroidId(context))
                .setOpenAdnTest(false)
                .setPangleOption(new GMPangleOption.Builder()
                        .setIsPaid(false)
                        .setTitleBarTheme(0)
                        .setAllowShowNotify(true)
                        .setAllowShowPageWhenScreenLock(true)
                        .setDirectDownloadNetworkType(4, 3, 5, 2, 1)
                        .setIsUseTextureView(true)
                        .setNeedClearTaskReset()
                        .build())
                .setGdtOption(new GMGdtOption.Builder()
                        .setWxInstalled(false)
                        .setOpensdkVer(null)
                        .setSupportH265(false)
                        .setSupportSplashZoomout(false)
                        .build())
                .setPrivacyConfig(new com.bytedance.msdk.api.v2.GMPrivacyConfig() {

                    @Override
                    public String getMacAddress() {
                        // Answers with the device_token string stored in MMKV, or an empty string
                        // when that key is absent.
                        return MMKV.defaultMMKV().decodeString("device_token","");
                    }

                    @Override
                    public GMAdConstant.ADULT_STATE getAgeGroup() {
                        // Returns the adult constant on every call, independent of any stored
                        // profile data.
                        return GMAdConstant.ADULT_STATE.AGE_ADULT;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        // Returns true on every call, with no runtime permission check behind the
                        // answer.
                        return true;
                    }
                })
                .setCustomLocalConfig(localConfig)
                .build();

    }

    public static String getAndroidId(Context context) {
        String ANDROID_ID = null;
        try {
            // Any exception from the lookup is printed and swallowed, leaving the result null,
            // which buildV2Config passes to setPublisherDid unchanged.
            ANDROID_ID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ANDROID_ID;
    }

    public static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(fileName);
            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // Lines are appended without their line breaks, so "{" then "\"a\":1" then "}" becomes
            // {"a":1}; on IOException the text read so far is returned, which is empty if open
            // failed.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
