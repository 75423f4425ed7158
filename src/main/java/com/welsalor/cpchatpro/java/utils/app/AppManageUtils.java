/*
 * Asks the PackageManager whether a package name is installed and turns the not-found exception
 * into false.
 */
package com.welsalor.cpchatpro.java.utils.app;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Questions about other apps on the phone.
 */
public class AppManageUtils {

    /** True when the app with this package name is installed. */
    public static boolean isApkInstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            // Flags 0 asks for basic package information only; the call succeeding is what proves
            // the package is installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
