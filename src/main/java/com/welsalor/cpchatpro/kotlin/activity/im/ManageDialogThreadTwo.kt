/*
 * Downloads the picture in picUrl directly on this thread, with no Looper, to a timestamped .jpg
 * in external storage, then decodes a QR code from it and deletes the file, logging the
 * connection, status code and file existence along the way. A non-empty result is stored on the
 * consumer's activity and shows the consumer dialog's QR scan option. Each kind of failure is
 * logged with its own prefix.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.os.Environment
import com.king.zxing.util.CodeUtils
import com.welsalor.cpchatpro.java.utils.file.FileUtil
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import kotlin.jvm.internal.Ref

class ManageDialogThreadTwo(
        private val consumer: ManageDialogConsumerTwo,
        private val picUrl: Ref   .ObjectRef<String>
) : Thread() {
    override fun run() {
        try {
            MyLog.print("download msgEnityPicAdd picUrl22:" + picUrl.element)
            //new一个URL对象
            val url = URL(picUrl.element)
            //打开链接
            val conn: HttpURLConnection = url.openConnection() as HttpURLConnection
            MyLog.print("download msgEnityPicAdd picUrl33:" + conn)
            //连接超时时间为6秒
            conn.setConnectTimeout(6000)
            //通过输入流获取图片数据
            val code: Int = conn.getResponseCode()
            MyLog.print("download msgEnityPicAdd picUrl44:" + code)
            // The 6000 ms connect timeout takes effect because it is set before getResponseCode
            // opens the connection.
            if (code == HttpURLConnection.HTTP_OK) {
                var inputStream: InputStream = conn.getInputStream()
                //下面对获取到的输入流进行读取操作
                val time = System.currentTimeMillis()
                val fileName: String = Environment.getExternalStorageDirectory().toString() + "/downpic" + time + ".jpg"
                val file: File = File(fileName)
                FileUtil.readAsFile(inputStream, file)
                // file2 points at the same path and is used only to log whether the write produced
                // a file.
                val file2: File = File(Environment.getExternalStorageDirectory().toString() + "/downpic" + time + ".jpg")
                MyLog.print("二维码识别源地址11:" + file2.exists())
                MyLog.print("二维码识别源地址22:" + Environment.getExternalStorageDirectory().toString() + "/downpic" + time + ".jpg")
                consumer.activity.result = CodeUtils.parseQRCode(Environment.getExternalStorageDirectory().toString() + "/downpic" + time + ".jpg")
                FileUtil.deleteSingleFile(Environment.getExternalStorageDirectory().toString() + "/downpic" + time + ".jpg")
                MyLog.print("二维码识别结果11:" + consumer.activity.result)
                if (consumer.activity.result != null && consumer.activity.result != "") {
                    consumer.bottomSelectDialog.showQrCodeScan()
                }
            } else {
                // RuntimeException is not an IOException, so it reaches the final Exception
                // clause.
                throw RuntimeException("请求url失败")
            }
        } catch (e: MalformedURLException) {
            MyLog.print("MalformedURLException:" + e.toString())
        } catch (e: IOException) {
            MyLog.print("IOException:" + e.toString())
        } catch (e: Exception) {
            MyLog.print("Exception:" + e.toString())
        }
    }
}
