/*
 * Saves the picture shown in the chat preview to shared storage when the view is clicked. The
 * click first asks for write-storage permission through RxPermissions, and a denial only shows a
 * toast. An originPicUrl starting with "http" is downloaded on a new thread that runs its own
 * looper. Any other value is treated as a local path and copied in place. Both paths write
 * "downpic<millis>.jpg" under the external storage root, broadcast a media scan for it and toast
 * success.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import com.tbruyelle.rxpermissions2.RxPermissions
import com.welsalor.cpchatpro.java.utils.file.FileUtil
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Holds the preview activity; originPicUrl is read from it at click time, so the listener always
 * saves the URL current when the tap happens.
 */
class DownloadPicClickListener(private val activity: ChatPicPreviewFromChatActivity) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // The subscriber gets one Boolean per request, and true means write access was granted.
        RxPermissions(activity)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { permission ->
                if (!permission) {
                    activity.showToastMsg("请在设置中开启存储权限")
                } else {
                    // Only the "http" prefix is tested, so https addresses also download; every
                    // other value goes to the local copy branch.
                    if (activity.originPicUrl.startsWith("http")) {
                        object : Thread() {
                            override fun run() {
                                // Handler() binds to the looper of the current thread, so
                                // prepare() must run first. The posted block then runs on this
                                // background thread, not the main thread; its toasts go to the
                                // main thread.
                                Looper.prepare()
                                Handler().post {
                                    try {
                                        val url = URL(activity.originPicUrl)
                                        val conn = url.openConnection() as HttpURLConnection
                                        // Only the connect timeout is set; reading responseCode on
                                        // the next line is what opens the connection.
                                        conn.connectTimeout = 6000
                                        // Any status other than 200 throws into the catch below,
                                        // which shows a failure toast.
                                        if (conn.responseCode == 200) {
                                            val inputStream = conn.inputStream
                                            // One timestamp is read and reused, so the written and
                                            // the scanned file share a name, e.g. millis 12345
                                            // gives downpic12345.jpg.
                                            val timeMillis = System.currentTimeMillis()
                                            FileUtil.readAsFile(
                                                inputStream,
                                                File(
                                                    Environment.getExternalStorageDirectory()
                                                        .toString() + "/downpic" + timeMillis + ".jpg"
                                                )
                                            )
                                            val file = File(
                                                Environment.getExternalStorageDirectory()
                                                    .toString() + "/downpic" + timeMillis + ".jpg"
                                            )
                                            // The media scan request lets the gallery index the
                                            // newly written file.
                                            val intent =
                                                Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                            val uri = Uri.fromFile(file)
                                            intent.data = uri
                                            activity.sendBroadcast(intent)
                                            // The posted block runs on the worker looper, so the
                                            // toast is moved to the UI thread.
                                            activity.runOnUiThread { activity.showToastMsg("已保存至相册") }
                                        } else {
                                            throw RuntimeException("请求url失败")
                                        }
                                    } catch (e: Exception) {
                                        activity.runOnUiThread { activity.showToastMsg("保存失败") }
                                    } finally {
                                        // Quitting in finally lets Looper.loop() return after
                                        // success or failure, so the worker thread ends after this
                                        // one download.
                                        Looper.myLooper()?.quit()
                                    }
                                }
                                Looper.loop()
                            }
                        }.start()
                    } else {
                        val timeMillis = System.currentTimeMillis()
                        FileUtil.copyFile(
                            activity.originPicUrl.replace(
                                "file://",
                                ""
                            ),
                            Environment.getExternalStorageDirectory()
                                .toString() + "/downpic" + timeMillis + ".jpg"
                        )
                        val file = File(
                            Environment.getExternalStorageDirectory()
                                .toString() + "/downpic" + timeMillis + ".jpg"
                        )
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        val uri = Uri.fromFile(file)
                        intent.data = uri
                        activity.sendBroadcast(intent)
                        activity.showToastMsg("已保存至相册")
                    }
                }
            }
    }

}
