/*
 * Downloads an http picture for ChatPicQrPermissionConsumer2, writes it to a timestamped png under
 * the external storage root, decodes a QR code from it into the owner's activity.result and then
 * deletes the file. A non-empty result opens the QR scan option of the owner's dialog. The work
 * runs as one task posted to a Looper that the thread prepares itself, and the finally block quits
 * that Looper.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.os.Environment
import android.os.Handler
import android.os.Looper

import com.king.zxing.util.CodeUtils
import com.welsalor.cpchatpro.java.utils.file.FileUtil
import com.welsalor.cpchatpro.kotlin.utils.MyLog

import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class ChatPicQrDownloadThread2(private val owner:ChatPicQrPermissionConsumer2, private val picUrl: String) : Thread() {
    override fun run() {
        Looper.prepare()
        val handler: Handler = Handler()
        handler.post(Runnable {
            try {
                MyLog.print("download msgEnityPicAdd picUrl22:$picUrl")
                val url = URL(picUrl)
                val urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.connectTimeout = 6000
                // A non-200 status throws here, so nothing is written and the empty catch below
                // absorbs it.
                if (urlConnection.responseCode != 200) throw RuntimeException("请求url失败")
                val inputStream: InputStream = urlConnection.inputStream
                val timeStamp = System.currentTimeMillis()
                // 先下载到本地临时文件，识别二维码后删除
                FileUtil.readAsFile(
                    inputStream,
                    File(
                        Environment.getExternalStorageDirectory()
                            .toString() + "/downpic" + timeStamp + ".png"
                    )
                )
                // The path is rebuilt from the same timeStamp for writing, decoding and deleting,
                // so all three expressions must match exactly.
                owner.activity.result = CodeUtils.parseQRCode(
                    Environment.getExternalStorageDirectory()
                        .toString() + "/downpic" + timeStamp + ".png"
                )
                FileUtil.deleteSingleFile(
                    Environment.getExternalStorageDirectory()
                        .toString() + "/downpic" + timeStamp + ".png"
                )
                MyLog.print("二维码识别结果11:${owner.activity.result}")
                if (owner.activity.result != null && owner.activity.result != ""){
                    // Both null and an empty string count as "no code found", and in that case no
                    // dialog option appears.
                    owner.bottomSelectDialog.showQrCodeScan()
                }
            } catch (e: Exception) {
            } finally {
                // Quitting in finally means loop() also returns after a failure, so the thread
                // never stays alive waiting.
                Looper.myLooper()?.quit()
            }
        })
        // loop() returns once the posted work quits the Looper, letting the thread end.
        Looper.loop()
    }
}
