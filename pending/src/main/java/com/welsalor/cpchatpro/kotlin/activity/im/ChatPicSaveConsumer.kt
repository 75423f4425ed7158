/*
 * Saves the image at picUrl to the root of external storage once the storage permission result
 * arrives as a Boolean. An http or https URL is downloaded on a new thread. That thread prepares a
 * Looper, posts one task to it, and the task's finally quits the Looper so the thread ends. Any
 * other value is taken as a local path and copied on the calling thread. Both branches name the
 * file downpic plus the current millis, broadcast it to the media scanner, and show a toast.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.welsalor.cpchatpro.java.utils.file.FileUtil
import io.reactivex.functions.Consumer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class ChatPicSaveConsumer(private val activity: ChatPicPreviewFromChatActivity, private val picUrl: String) : Consumer<Boolean> {
    override fun accept(t: Boolean?) {
        if (t!!){
            // Any string starting with http, https included, takes the network branch; everything
            // else is treated as a file path.
            if(picUrl.startsWith("http")){
                object : Thread() {
                    override fun run() {
                        Looper.prepare()
                        Handler().post(object : Runnable {
                            override fun run() {
                                try {
                                    val url = URL(picUrl)
                                    val conn =
                                        url.openConnection() as HttpURLConnection
                                    //设置超时间为6秒
                                    conn.connectTimeout = 6 * 1000
                                    //判断请求Url是否成功
                                    if (conn.responseCode != 200) {
                                        // The empty catch below catches this, so a non-200 reply
                                        // saves nothing and shows no toast, while finally still
                                        // quits the Looper.
                                        throw RuntimeException("请求url失败")
                                    }
                                    val inStream = conn.inputStream
                                    // current is read once and used for both Files, so with
                                    // current = 1234 both point at <external
                                    // storage>/downpic1234.jpg.
                                    val current = System.currentTimeMillis()
                                    FileUtil.readAsFile(
                                        inStream,
                                        File(
                                            Environment.getExternalStorageDirectory()
                                                .toString() + "/downpic" + current + ".jpg"
                                        )
                                    )
                                    val f =
                                        File(
                                            Environment.getExternalStorageDirectory()
                                                .toString() + "/" + "downpic" + current + ".jpg"
                                        )
                                    // A scan broadcast with the file Uri asks the system to index
                                    // the new file so gallery apps list it.
                                    val intent = Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                                    )
                                    intent.data = Uri.fromFile(f)
                                    activity.sendBroadcast(intent)
                                    // This code runs on the worker thread, so the toast is posted
                                    // to the main thread.
                                    activity.runOnUiThread { activity.showToastMsg("已保存至相册") }
                                } catch (e: Exception) {
                                } finally {
                                    // quit drops any other queued messages and makes Looper.loop()
                                    // return.
                                    Looper.myLooper()?.quit()
                                }
                            }
                        })
                        // loop() returns once the posted task quits the Looper, ending this thread.
                        Looper.loop()
                    }
                }.start()
            }else{
                // Local files are copied on whatever thread delivers the permission result, with
                // no worker thread.
                val current = System.currentTimeMillis()
                FileUtil.copyFile(
                    picUrl.replace("file://", ""),
                    Environment.getExternalStorageDirectory()
                        .toString() + "/downpic" + current + ".jpg"
                )
                val f =
                    File(
                        Environment.getExternalStorageDirectory()
                            .toString() + "/" + "downpic" + current + ".jpg"
                    )
                val intent = Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                )
                intent.data = Uri.fromFile(f)
                activity.sendBroadcast(intent)
                activity.showToastMsg("已保存至相册")
            }
        }else{
            activity.showToastMsg("请在设置中开启存储权限")
        }
    }
}
