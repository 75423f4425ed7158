/*
 * Carries out the option chosen in the bottom selection dialog for one previewed chat item. Option
 * 0 forwards the item's message by storing it in shared ConfigParams lists and then opening
 * ShareMsgActivity. Options 1 and 2 depend on msgType. For type 1, option 1 hands a non-empty QR
 * result to the activity and otherwise, like option 2, triggers the download button's click. For
 * other types both options request storage permission and save the media as
 * "downvideo<millis>.mp4", downloading http URLs on a looper thread and copying local paths
 * directly.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.RelativeLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.utils.ConfigParams
import com.welsalor.cpchatpro.java.utils.file.FileUtil
import com.welsalor.cpchatpro.java.utils.string.StringUtils
import com.welsalor.cpchatpro.kotlin.bean.ChatPicPreview
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * item is the preview entry the dialog acts on; result is the text passed to parseQrResult, and
 * when it is empty, option 1 for type 1 falls back to the download click.
 */
class ManageDialogSelectCallback(
    private val activity: ChatPicPreviewFromChatActivity,
    private val item: ChatPicPreview,
    private val result: String
) :
    BottomSelectDialog.SelectCallBack {
    /**
     * Only index values 0, 1 and 2 have an effect; any other value returns without doing anything.
     */
    override fun select(index: Int) {
        if (index == 0) {
            //转发
            val v2list = java.util.ArrayList<V2TIMMessage>()
            val list = java.util.ArrayList<MessageInfo>()
            // With no message attached, both lists stay empty, yet they still replace the previous
            // ConfigParams contents and the share screen still opens.
            if (item.msgEnityPicAdd != null) {
                v2list.add(item.msgEnityPicAdd!!)
                val msgPart = MessageInfoUtil.TIMMessage2MessageInfo(item.msgEnityPicAdd)
                list.add(msgPart)
            }

            // These static fields are assigned before startActivity so the values are already in
            // place when the share screen is created.
            ConfigParams.v2TIMMessages = v2list
            ConfigParams.messageInfos = list
            activity.startActivity(Intent(activity, ShareMsgActivity::class.java))
        } else if (index == 1) {
            // msgType 1 takes the picture path; any other type is saved as a video file.
            if (item.msgType == 1) {
                if (StringUtils.isNotEmpty(result)) {
                    //识别二维码
                    activity.parseQrResult(result, 1)
                } else {
                        // Simulates a tap on the preview's download button, so the save is done by
                        // whatever click listener is set on that view, including its own
                        // permission request.
                        activity.findViewById<RelativeLayout>(R.id.chatpic_download).performClick()
                }
            } else {
                // On denial only a toast is shown; nothing is saved until the user grants write
                // access.
                RxPermissions(activity)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { permission ->
                        if (!permission) {
                            activity.showToastMsg("请在设置中开启存储权限")
                        } else {
                            // Remote media is saved as "downvideo<millis>.mp4". Local media is
                            // copied as "downvideo<millis>.mp4" as well.
                            if (activity.originPicUrl.startsWith("http")) {
                                // The worker thread exists only for this one download; it prepares
                                // a looper, posts the work to it and loops until the work quits
                                // it.
                                object : Thread() {
                                    override fun run() {
                                        // prepare() must precede Handler(), so the posted download
                                        // runs on this new thread; its toast goes to the main thread.
                                        Looper.prepare()
                                        Handler().post {
                                            try {
                                                val url = URL(activity.originPicUrl)
                                                val conn = url.openConnection() as HttpURLConnection
                                                // responseCode on the next line opens the
                                                // connection; only a 200 reply is saved, and any
                                                // other code throws.
                                                conn.connectTimeout = 6000
                                                if (conn.responseCode == 200) {
                                                    val inputStream = conn.inputStream
                                                    // The single timestamp keeps the written and scanned
                                                    // names equal, e.g. millis 12345 gives
                                                    // downvideo12345.mp4.
                                                    val timeMillis = System.currentTimeMillis()
                                                    FileUtil.readAsFile(
                                                        inputStream, File(
                                                            Environment.getExternalStorageDirectory()
                                                                .toString() + "/downvideo" + timeMillis + ".mp4"
                                                        )
                                                    )
                                                    val file = File(
                                                        Environment.getExternalStorageDirectory()
                                                            .toString() + "/downvideo" + timeMillis + ".mp4"
                                                    )
                                                    // The scan broadcast lets the gallery list the new
                                                    // video.
                                                    val intent =
                                                        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                                    val uri = Uri.fromFile(file)
                                                    intent.data = uri
                                                    activity.sendBroadcast(intent)
                                                    // The toast is moved to the UI thread because this
                                                    // block runs on the worker looper.
                                                    activity.runOnUiThread { activity.showToastMsg("已保存至相册") }
                                                } else {
                                                    throw RuntimeException("请求url失败")
                                                }
                                            } catch (e: Exception) {
                                            }
                                            // Placed after the try/catch, so the looper quits
                                            // whether the download succeeded or threw, letting
                                            // loop() return and the thread finish.
                                            Looper.myLooper()?.quit()
                                        }
                                        // loop() keeps this thread alive to run the posted block,
                                        // which quits the looper when it is done.
                                        Looper.loop()
                                    }
                                }.start()
                            } else {
                                // The local copy runs directly in the subscriber, with no worker
                                // thread.
                                val timeMillis = System.currentTimeMillis()
                                FileUtil.copyFile(
                                    activity.originPicUrl.replace("file://", ""),
                                    Environment.getExternalStorageDirectory()
                                        .toString() + "/downvideo" + timeMillis + ".mp4"
                                )
                                val file = File(
                                    Environment.getExternalStorageDirectory()
                                        .toString() + "/downvideo" + timeMillis + ".mp4"
                                )
                                val intent =
                                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                val uri = Uri.fromFile(file)
                                intent.data = uri
                                activity.sendBroadcast(intent)
                                activity.showToastMsg("已保存至相册")
                            }
                        }
                    }
            }
        }else if (index == 2) {
            // Option 2 skips the QR check, so type 1 always goes to the download button.
            if (item.msgType == 1) {
                activity.findViewById<RelativeLayout>(R.id.chatpic_download).performClick()
            } else {
                // For other types this repeats option 1's save path with the same permission,
                // naming and scan steps.
                RxPermissions(activity)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { permission ->
                        if (!permission) {
                            activity.showToastMsg("请在设置中开启存储权限")
                        } else {
                            if (activity.originPicUrl.startsWith("http")) {
                                object : Thread() {
                                    override fun run() {
                                        Looper.prepare()
                                        Handler().post {
                                            try {
                                                val url = URL(activity.originPicUrl)
                                                val conn = url.openConnection() as HttpURLConnection
                                                conn.connectTimeout = 6000
                                                // As in option 1, only a 200 reply is written; other
                                                // codes throw into the catch below.
                                                if (conn.responseCode == 200) {
                                                    val inputStream = conn.inputStream
                                                    val timeMillis = System.currentTimeMillis()
                                                    FileUtil.readAsFile(
                                                        inputStream, File(
                                                            Environment.getExternalStorageDirectory()
                                                                .toString() + "/downvideo" + timeMillis + ".mp4"
                                                        )
                                                    )
                                                    val file = File(
                                                        Environment.getExternalStorageDirectory()
                                                            .toString() + "/downvideo" + timeMillis + ".mp4"
                                                    )
                                                    val intent =
                                                        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                                    val uri = Uri.fromFile(file)
                                                    intent.data = uri
                                                    activity.sendBroadcast(intent)
                                                    activity.runOnUiThread { activity.showToastMsg("已保存至相册") }
                                                } else {
                                                    throw RuntimeException("请求url失败")
                                                }
                                            } catch (e: Exception) {
                                            }
                                            // Quits after the try/catch, so the looper stops on
                                            // success and on any caught exception.
                                            Looper.myLooper()?.quit()
                                        }
                                        // This blocks the thread running the posted download
                                        // until that block quits the looper.
                                        Looper.loop()
                                    }
                                }.start()
                            } else {
                                val timeMillis = System.currentTimeMillis()
                                // The copy target uses the same video naming as the download branch.
                                FileUtil.copyFile(
                                    activity.originPicUrl.replace("file://", ""),
                                    Environment.getExternalStorageDirectory()
                                        .toString() + "/downvideo" + timeMillis + ".mp4"
                                )
                                val file = File(
                                    Environment.getExternalStorageDirectory()
                                        .toString() + "/downvideo" + timeMillis + ".mp4"
                                )
                                val intent =
                                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                val uri = Uri.fromFile(file)
                                intent.data = uri
                                activity.sendBroadcast(intent)
                                // Local copies toast directly without runOnUiThread, unlike the
                                // download branch.
                                activity.showToastMsg("已保存至相册")
                            }
                        }
                    }
            }
        }
    }

}
