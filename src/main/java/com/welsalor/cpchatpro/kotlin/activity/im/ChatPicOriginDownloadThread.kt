/*
 * Downloads the activity's originPicUrl off the main thread, saves it under the external storage
 * root, asks the media scanner to index it and reports the outcome with a toast run on the UI
 * thread. ChatPicSaveConsumer starts it and reaches the activity through its callback. The thread
 * prepares its own Looper, posts one task and loops until that task's finally block quits, so it
 * ends after a single attempt.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper

import com.welsalor.cpchatpro.java.utils.file.FileUtil

import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class ChatPicOriginDownloadThread(private val owner: ChatPicSaveConsumer) : Thread() {
    override fun run() {
        // A Looper is prepared so the Handler has a queue on this thread; loop() below then runs
        // until the posted task quits it.
        Looper.prepare()
        val handler: Handler = Handler()
        handler.post(Runnable {
            try {
                val url = URL(owner.callback.activity.originPicUrl)
                val urlConnection = url.openConnection() as HttpURLConnection
                // The 6000 ms limit applies to connecting only; no read timeout is set here.
                urlConnection.connectTimeout = 6000
                // Non-200 responses throw and are reported by the catch with a failure toast.
                if (urlConnection.responseCode != 200) throw RuntimeException("请求url失败")
                val inputStream: InputStream = urlConnection.inputStream
                // The millisecond timestamp makes each save's name distinct; the same path
                // expression is built twice below, so both must stay identical for the scanner to
                // see the written file.
                val timeStamp = System.currentTimeMillis()
                FileUtil.readAsFile(
                    inputStream,
                    File(
                        Environment.getExternalStorageDirectory()
                            .toString() + "/downvideo" + timeStamp + ".mp4"
                    )
                )
                val file = File(
                    Environment.getExternalStorageDirectory()
                        .toString() + "/downvideo" + timeStamp + ".mp4"
                )

                // The scan broadcast lets gallery apps list the new file without waiting for a
                // rescan.
                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                intent.data = Uri.fromFile(file)
                owner.callback.activity.sendBroadcast(intent)
                owner.callback.activity.runOnUiThread { owner.callback.activity.showToastMsg("已保存至相册") }
            } catch (e: Exception) {
                // Any exception from the URL, connection, non-200 check or file write ends up
                // here.
                owner.callback.activity.runOnUiThread { owner.callback.activity.showToastMsg("保存失败") }
            } finally {
                Looper.myLooper()?.quit()
            }
        })
        Looper.loop()
    }
}
