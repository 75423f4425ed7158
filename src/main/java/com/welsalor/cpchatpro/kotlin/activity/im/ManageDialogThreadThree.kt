/*
 * Background thread that fetches the picture at picUrl, writes it to a timestamped .png under
 * external storage, decodes a QR code from that file and then deletes it. When the decoded text is
 * non-empty, it is stored on the consumer's activity and the consumer's dialog shows its QR scan
 * option. The work is posted as one task to a Looper prepared on this thread.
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

class ManageDialogThreadThree(
        private val consumer: ManageDialogConsumerThree,
        private val picUrl: Ref   .ObjectRef<String>
) : Thread() {
    override fun run() {
        // Without this Looper, Handler() on the next line would throw, because the thread has
        // none.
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
                // getResponseCode triggers the connection, which is why the 6000 ms connect
                // timeout is set before it; any status other than 200 is thrown as a
                // RuntimeException and absorbed by the catch.
                if (code == HttpURLConnection.HTTP_OK) {
                    var inputStream: InputStream = conn.getInputStream()
                    //下面对获取到的输入流进行读取操作
                    val time = System.currentTimeMillis()
                    val fileName: String = Environment.getExternalStorageDirectory().toString() + "/downpic" + time + ".png"
                    val file: File = File(fileName)
                    FileUtil.readAsFile(inputStream, file)
                    // readAsFile must finish writing the file before parsing, and deletion follows
                    // once parseQRCode returns.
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
                Looper.myLooper()?.quit()
            }
        })
        // loop() blocks until the task quits the Looper, so the thread ends after the task runs.
        Looper.loop()
    }


}
