/*
 * Background thread that downloads the picture named in picUrl, saves it to a timestamped .png in
 * external storage, decodes a QR code from that file and deletes it. A non-empty result is written
 * to the consumer's activity and triggers the consumer dialog's QR scan option. The whole job runs
 * as a task posted to a Looper created on this thread.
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

class ManageDialogThreadOne(
        private val consumer: ManageDialogConsumerOne,
        private val picUrl: Ref   .ObjectRef<String>
) : Thread() {
    override fun run() {
        // Creates this thread's Looper, which Handler() below needs and binds to.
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
                // getResponseCode made the connection, so the 6000 ms timeout set just before it
                // applied, and only status 200 proceeds.
                if (code == HttpURLConnection.HTTP_OK) {
                    var inputStream: InputStream = conn.getInputStream()
                    //下面对获取到的输入流进行读取操作
                    val time = System.currentTimeMillis()
                    // For example, currentTimeMillis 12345 gives <external
                    // storage>/downpic12345.png, and the same expression is rebuilt for the parse
                    // and delete calls.
                    val fileName: String = Environment.getExternalStorageDirectory().toString() + "/downpic" + time + ".png"
                    val file: File = File(fileName)
                    FileUtil.readAsFile(inputStream, file)
                    consumer.activity.result = CodeUtils.parseQRCode(Environment.getExternalStorageDirectory().toString() + "/downpic" + time + ".png")
                    FileUtil.deleteSingleFile(Environment.getExternalStorageDirectory().toString() + "/downpic" + time + ".png")
                    MyLog.print("二维码识别结果11:" + consumer.activity.result)
                    if (consumer.activity.result != null && consumer.activity.result != "") {
                        consumer.bottomSelectDialog.showQrCodeScan()
                    }
                } else {
                    throw RuntimeException("请求url失败")
                }
            } catch (e: Exception) {
                // 下载或识别失败时忽略
            } finally {
                // quit() drops any messages still queued, which ends loop() in run whether the
                // download succeeded or threw.
                Looper.myLooper()?.quit()
            }
        })
        // The posted task quits this thread's Looper when it finishes, so loop() returns and the
        // thread ends.
        Looper.loop()
    }


}
