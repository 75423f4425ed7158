/*
 * Downloads a picture over HTTP on its own thread, reads a QR code from a temporary copy and, on a
 * non-empty result, stores it on the consumer's activity and calls the consumer's dialog to show
 * its QR scan option. run sets up a Looper, posts the job to it, and the job itself ends the loop.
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
import kotlin.jvm.internal.Ref

class ManageDialogThreadFour(
        private val consumer: ManageDialogConsumerFour,
        private val picUrl: Ref   .ObjectRef<String>
) : Thread() {
    override fun run() {
        // Must come before Handler(): the no-argument constructor binds to the current thread's
        // Looper and throws if there is none.
        Looper.prepare()
        Handler().post(Runnable {
            try {
                MyLog.print("download msgEnityPicAdd picUrl22:" + picUrl.element)
                //new一个URL对象
                val url = URL(picUrl.element)
                //打开链接
                val conn: HttpURLConnection = url.openConnection() as HttpURLConnection
                //连接超时时间为6秒
                conn.setConnectTimeout(6000)
                //通过输入流获取图片数据
                val code: Int = conn.getResponseCode()
                if (code == HttpURLConnection.HTTP_OK) {
                    var inputStream: InputStream = conn.getInputStream()
                    //下面对获取到的输入流进行读取操作
                    val time = System.currentTimeMillis()
                    // The name uses the current millis, e.g. 12345 gives <external
                    // storage>/downpic12345.png.
                    val fileName: String = Environment.getExternalStorageDirectory().toString() + "/downpic" + time + ".png"
                    val file: File = File(fileName)
                    FileUtil.readAsFile(inputStream, file)
                    // Parsing starts only after readAsFile has written the file, and the next line
                    // deletes it once parsing returns.
                    consumer.activity.result = CodeUtils.parseQRCode(Environment.getExternalStorageDirectory().toString() + "/downpic" + time + ".png")
                    FileUtil.deleteSingleFile(Environment.getExternalStorageDirectory().toString() + "/downpic" + time + ".png")
                    MyLog.print("二维码识别结果11:" + consumer.activity.result)
                    if (consumer.activity.result != null && consumer.activity.result != "") {
                        consumer.bottomSelectDialog.showQrCodeScan()
                    }
                } else {
                    // A non-200 status lands in the catch below, so nothing is shown.
                    throw RuntimeException("请求url失败")
                }
            } catch (e: Exception) {
                // 下载或识别失败时忽略
            } finally {
                // quitSafely still delivers messages already due before the loop stops.
                Looper.myLooper()?.quitSafely()
            }
        })
        // loop() blocks until the task above quits the looper, then the thread ends.
        Looper.loop()
    }


}
