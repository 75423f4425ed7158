/*
 * Thread that downloads the video at picUrl to external storage as downvideo plus the current
 * millis with .mp4. It then broadcasts the file to the media scanner and shows a toast on the main
 * thread. run prepares a Looper, posts one task to it and loops. The task's finally quits the
 * Looper, so the thread finishes whether the save worked or not.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.welsalor.cpchatpro.java.utils.file.FileUtil
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class VideoSaveThread(private val activity: ChatPicPreviewFromChatActivity, private val picUrl: String) :Thread(){
    override fun run() {
        // A Looper is prepared so the Handler below has a queue; the toast goes to the main thread.
        Looper.prepare()
        Handler().post(object :Runnable{
            override fun run() {
                try {
                    val url = URL(picUrl)
                    val conn =
                        url.openConnection() as HttpURLConnection
                    //设置超时间为6秒
                    conn.connectTimeout = 6 * 1000
                    //判断请求Url是否成功
                    if (conn.responseCode != 200) {
                        // The empty catch below catches this, so a non-200 reply saves nothing and
                        // shows no toast.
                        throw RuntimeException("请求url失败")
                    }
                    val inStream = conn.inputStream
                    // current = 1234 names both Files <external storage>/downvideo1234.mp4, so the
                    // scanned file is the one written.
                    val current = System.currentTimeMillis()
                    FileUtil.readAsFile(
                        inStream,
                        File(
                            Environment.getExternalStorageDirectory()
                                .toString() + "/downvideo" + current + ".mp4"
                        )
                    )
                    val f =
                        File(
                            Environment.getExternalStorageDirectory()
                                .toString() + "/" + "downvideo" + current + ".mp4"
                        )
                    val intent = Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                    )
                    intent.data = Uri.fromFile(f)
                    activity.sendBroadcast(intent)
                    activity.runOnUiThread { activity.showToastMsg("已保存至相册") }
                } catch (e: Exception) {
                } finally {
                    // quit makes Looper.loop() return, which ends run.
                    Looper.myLooper()?.quit()
                }

            }
        })
        // Runs until the posted task quits the Looper.
        Looper.loop()
    }
}
