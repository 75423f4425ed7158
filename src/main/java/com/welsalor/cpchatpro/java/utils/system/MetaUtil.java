/*
 * Reads a string meta-data entry declared on the application element of the manifest, using the
 * package manager and the shared application context.
 */
package com.welsalor.cpchatpro.java.utils.system;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.welsalor.cpchatpro.kotlin.common.AppContext;

/**
 * manifest文件meta-data内容获取工具类
 */
public class MetaUtil {
    /**
     * 读取 application 中 meta-data 中的值
     */
    public static String getValue(String key) {
        ApplicationInfo appInfo;
        try {
            // AppContext.mContext must already be set before any call.
            appInfo = AppContext.mContext.getPackageManager()
                    .getApplicationInfo(AppContext.mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        // Returns null when the key is absent or its value is not a string.
        return appInfo.metaData.getString(key);
    }
}
