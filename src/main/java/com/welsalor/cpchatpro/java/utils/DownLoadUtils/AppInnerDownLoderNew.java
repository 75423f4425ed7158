/*
 * Drives app-update downloads through the system DownloadManager. canDownloadState checks whether
 * the download provider package is disabled. showDownloadSetting sends the user to its settings
 * page when it is. downLoadApk queues the apk and reports each outcome with a toast and a return
 * value, so callers are expected to check the state before downloading.
 */
package com.welsalor.cpchatpro.java.utils.DownLoadUtils;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

/**
 * Downloads a new app version through the system DownloadManager.
 */
public class AppInnerDownLoderNew {
    /**
     * Package name of the system download provider, used both for the state check and for the
     * settings page.
     */
    private static final String DOWNLOAD_MANAGER_PACKAGE = "com.android.providers.downloads";

    /** False when the system download manager is disabled (then the user must enable it first). */
    public static boolean canDownloadState(Context context) {
        try {
            // Throws for a package name the device does not have, which the catch below turns into
            // true.
            int state = context.getPackageManager().getApplicationEnabledSetting(DOWNLOAD_MANAGER_PACKAGE);
            // The DEFAULT and ENABLED states both count as usable; only the three disabled states
            // return false.
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (Exception e) {
            // The package is unknown on this device: let the download try anyway.
            return true;
        }
    }

    /** Opens the download manager's settings page so the user can enable it. */
    public static void showDownloadSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI opens the details page of that one app.
        intent.setData(Uri.parse("package:" + DOWNLOAD_MANAGER_PACKAGE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When the details page cannot be opened, this falls back to the general list of apps.
            context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Queues the apk at url for download into the public Download folder as
     * "cpchat_<versionName>.apk", with a notification; returns the download id, or -1 if the
     * download could not be queued.
     */
    public static long downLoadApk(Context context, String url, String versionName) {
        // An empty or null URL is refused with a toast before any system service is touched.
        if (url == null || url.isEmpty()) {
            Toast.makeText(context, "下载地址无效", Toast.LENGTH_SHORT).show();
            return -1;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            Toast.makeText(context, "下载服务不可用", Toast.LENGTH_SHORT).show();
            return -1;
        }
        // Example: versionName "2.1.0" gives "cpchat_2.1.0.apk", and a null versionName gives
        // "cpchat_.apk".
        String fileName = "cpchat_" + (versionName == null ? "" : versionName) + ".apk";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle("对哇新版本 " + (versionName == null ? "" : versionName));
        request.setDescription("正在下载新版本");
        request.setMimeType("application/vnd.android.package-archive");
        // The notification stays visible while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        long id;
        try {
            // Inside the try because setting a public folder as destination can throw when
            // external storage is unavailable; the request is then never queued.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            id = manager.enqueue(request);
        } catch (RuntimeException e) {
            // No external storage, or the download provider refused the request.
            Toast.makeText(context, "下载失败，请检查存储权限", Toast.LENGTH_SHORT).show();
            return -1;
        }
        Toast.makeText(context, "开始下载新版本", Toast.LENGTH_SHORT).show();
        // The id lets a caller match the later completion broadcast or query this download.
        return id;
    }
}
