/*
 * Handles a click by saving the preview item at activity.currPosi in msgListByTotal, after asking
 * for WRITE_EXTERNAL_STORAGE through RxPermissions. Items with msgType 1 are images read from
 * chatPicThumb, and every other type is a video read from chatVideoUrl. A remote image is
 * downloaded on a thread with its own Looper. A local image or video is copied in place. Each save
 * is followed by a media scanner broadcast and a toast. A remote video is handed to a
 * DownloadPopup instead of being fetched here.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.tbruyelle.rxpermissions2.RxPermissions
import com.welsalor.cpchatpro.java.ui.popup.DownloadPopup
import com.welsalor.cpchatpro.java.utils.file.FileUtil
import io.reactivex.functions.Consumer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Keeps only the activity and reads its currPosi, msgListByTotal and showToastMsg on each click;
 * the clicked view is not used.
 */
class DealImageClickListener(private val activity: ChatPicPreviewFromChatActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // -1 means no item is current, and the next check keeps the index inside the list, so with
        // 3 items currPosi 3 also returns.
        if (activity.currPosi == -1) return
        if (activity.currPosi >= activity.msgListByTotal.size) return
        // Only msgType 1 takes the image path; any other value falls to the else branch and uses
        // chatVideoUrl.
        if (activity.msgListByTotal[activity.currPosi].msgType == 1) {
            val picUrl: String =
                    activity.msgListByTotal[activity.currPosi].chatPicThumb
            // An empty thumb URL returns before any permission request is made.
            if (picUrl == "") return
            // Inside run, this is the activity, which the video branch passes to the popup and
            // uses for the broadcast.
            activity.run {
                // A new RxPermissions is built on each click; the Boolean it emits chooses between
                // saving and the settings toast.
                RxPermissions(activity).request("android.permission.WRITE_EXTERNAL_STORAGE")
                        .subscribe(Consumer<Boolean> { aBoolean ->
                            if (aBoolean){
                                if(picUrl.startsWith("http")){
                                    // The download runs on its own thread, which gets a Looper so
                                    // that the posted block has a message queue; its toast is
                                    // shown on the main thread.
                                    object : Thread() {
                                        override fun run() {
                                            Looper.prepare()
                                            // Handler() binds to the Looper just prepared on this
                                            // thread, so the block runs here, off the main thread,
                                            // where the network call is allowed.
                                            Handler().post {
                                                try {
                                                    val url = URL(picUrl)
                                                    // openConnection does not connect yet; reading
                                                    // responseCode below sends the request.
                                                    val conn =
                                                            url.openConnection() as HttpURLConnection
                                                    //设置超时间为6秒
                                                    conn.connectTimeout = 6 * 1000
                                                    //判断请求Url是否成功
                                                    if (conn.responseCode != 200) {
                                                        // The empty catch below catches this, so a non-200
                                                        // reply saves nothing and shows no toast, while
                                                        // finally still ends the Looper.
                                                        throw RuntimeException("请求url失败")
                                                    }
                                                    val inStream = conn.inputStream
                                                    // One timestamp serves both Files, so current = 1234
                                                    // gives <external storage>/downpic1234.jpg for the
                                                    // write and the scan.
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
                                                    // The scan broadcast with the file Uri asks the
                                                    // system to index the new image so gallery apps list
                                                    // it.
                                                    val intent = Intent(
                                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
                                                    )
                                                    intent.data = Uri.fromFile(f)
                                                    activity.sendBroadcast(intent)
                                                    activity.runOnUiThread { activity.showToastMsg("已保存至相册") }
                                                } catch (e: Exception) {
                                                } finally {
                                                    // quitSafely lets messages that are already due run,
                                                    // then makes Looper.loop() return.
                                                    Looper.myLooper()?.quitSafely()
                                                }
                                            }
                                            // loop() returns once the posted block has quit the
                                            // Looper, so this thread ends after the save.
                                            Looper.loop()
                                        }
                                    }.start()
                                }else{
                                    // A local image is copied directly on the thread that
                                    // delivered the permission result.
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
                        })
            }
        } else {
            val picUrl: String =
                    activity.msgListByTotal[activity.currPosi].chatVideoUrl
            // An empty video URL returns before any permission request is made.
            if (picUrl == "") return
            activity.run {
                RxPermissions(activity).request("android.permission.WRITE_EXTERNAL_STORAGE")
                        .subscribe(Consumer<Boolean> { aBoolean ->
                            if (aBoolean){
                                // A remote video is not downloaded here; the popup gets the URL
                                // and cannot be closed by tapping outside or by pressing back.
                                if(picUrl.startsWith("http")){
                                    val builder: XPopup.Builder = XPopup.Builder(this)
                                    builder.dismissOnTouchOutside(false)
                                            .dismissOnBackPressed(false)
                                            .popupAnimation(PopupAnimation.NoAnimation)
                                            .asCustom(
                                                    DownloadPopup(
                                                            this,
                                                            picUrl
                                                    )
                                            )
                                            .show()
                                }else{
                                    // A copied video is named downvideo plus millis with .mp4, so
                                    // current = 1234 gives <external storage>/downvideo1234.mp4.
                                    val current = System.currentTimeMillis()
                                    FileUtil.copyFile(
                                            picUrl.replace("file://", ""),
                                            Environment.getExternalStorageDirectory()
                                                .toString() + "/downvideo" + current + ".mp4"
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
                                    // this is the activity supplied by run, the same object as
                                    // activity.
                                    this.sendBroadcast(intent)
                                    this.showToastMsg("已保存至相册")
                                }

                            }else{

                                // When the permission is denied, the toast asks the user to enable
                                // storage access in settings.
                                activity.showToastMsg("请在设置中开启存储权限")
                            }
                        })

            }
        }
    }

}
