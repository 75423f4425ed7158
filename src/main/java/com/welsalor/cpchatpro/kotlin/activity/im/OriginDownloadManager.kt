/*
 * Keeps one shared instance in the companion object. saveImage does its I/O on a new thread and
 * returns at once, then switches to the activity's UI thread to request the media scan and report
 * the outcome. Any exception, a status other than 200, or a false result from FileUtil.copyFile
 * leads to the failure toast.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.content.Intent
import android.net.Uri
import android.os.Environment
import com.welsalor.cpchatpro.java.utils.file.FileUtil
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Saves a chat picture into the phone's album: an http(s) address is downloaded, a local path (or
 * file:// uri) is copied, to "<external storage>/downpic<millis>.jpg"; the media scanner is told
 * and the user gets "已保存至相册" (or "保存失败").
 */
class OriginDownloadManager private constructor() {

    fun saveImage(activity: ChatPicPreviewFromChatActivity, path: String?) {
        // A null or empty path is rejected on the calling thread, before any thread is started.
        if (path.isNullOrEmpty()) {
            activity.showToastMsg("获取失败")
            return
        }
        Thread {
            // The millisecond timestamp in the file name keeps saves made at different moments
            // from overwriting each other.
            val file = File(
                Environment.getExternalStorageDirectory().toString() + "/downpic" + System.currentTimeMillis() + ".jpg"
            )
            val saved = try {
                // Only the prefix is checked, so both http and https addresses are downloaded and
                // anything else is treated as a local path.
                if (path.startsWith("http")) {
                    val conn = URL(path).openConnection() as HttpURLConnection
                    conn.connectTimeout = 6000
                    if (conn.responseCode != 200) throw RuntimeException("请求url失败")
                    FileUtil.readAsFile(conn.inputStream, file)
                    true
                } else {
                    FileUtil.copyFile(path.replace("file://", ""), file.path)
                }
            } catch (e: Exception) {
                false
            }
            activity.runOnUiThread {
                if (saved) {
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    intent.data = Uri.fromFile(file)
                    activity.sendBroadcast(intent)
                    activity.showToastMsg("已保存至相册")
                } else {
                    activity.showToastMsg("保存失败")
                }
            }
        }.start()
    }

    companion object {
        private val instance = OriginDownloadManager()

        fun getInstance(): OriginDownloadManager = instance
    }
}
