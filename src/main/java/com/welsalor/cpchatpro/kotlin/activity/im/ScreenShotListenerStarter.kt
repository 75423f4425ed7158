/*
 * Starts screenshot and screen-recording detection for a chat screen once accept is called. It
 * builds a ScreenCaptureUtil, stores it on the activity, attaches a listener and then registers
 * it. A capture event sends a custom tip message to the chat partner and then removes that message
 * from local storage. A capture failure caused by a SecurityException asks again for storage
 * permissions.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.Manifest
import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import com.welsalor.cpchatpro.java.helper.LocalTipMessage
import com.welsalor.cpchatpro.java.utils.system.ScreenCaptureUtil
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import io.reactivex.functions.Consumer

internal class ScreenShotListenerStarter(
    val activity: ChatActivity
) : Consumer<Boolean> {
    /**
     * The Boolean argument is not read; the listener is set up whatever value is passed.
     */
    override fun accept(b: Boolean?) {
        // Replaces any util already stored on the activity, so the activity keeps only the newest
        // instance.
        activity.screenCaptureUtil = ScreenCaptureUtil(activity)
        // The listener is attached before register() runs below, so events arriving after
        // registration have a handler.
        activity.screenCaptureUtil?.setScreenShotListener(object :
            ScreenCaptureUtil.ScreenShotListener {
            override fun onFaild(e: Exception?) {
                MyLog.print("截屏通知onFaild:$e")
                // Hops to the UI thread before building RxPermissions and requesting permissions.
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        // Only a SecurityException triggers the permission request; other failures
                        // are only logged.
                        if (e is SecurityException) {
                            val rxPermissions = RxPermissions(activity)
                            rxPermissions!!.request(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            )
                                .subscribe(object : Consumer<Boolean> {
                                    // The grant result is ignored; nothing here restarts detection
                                    // after a grant.
                                    override fun accept(aBoolean: Boolean) {
                                    }
                                })
                        }
                    }
                })
            }

            override fun onScreenShotComplete(data: String?, dateTaken: Long) {
                MyLog.print("截屏了聊天")
                // The tip is a LocalTipMessage serialized to JSON and wrapped as a custom message,
                // carrying the UIKit version and the text "the other party took a screenshot of
                // the chat".
                val gson = Gson()
                val message = LocalTipMessage()
                message.version = TUIKitConstants.version
                message.text = "对方截屏了聊天"
                val info = MessageInfoUtil.buildCustomMessage(gson.toJson(message))
                // Nothing is sent if the custom message or its underlying SDK message could not be
                // built.
                if (info != null && info.timMessage != null)
                    // This is a one-to-one send: the group ID is null, priority is 0, it is not
                    // limited to online users, and it has no offline push info.
                    V2TIMManager.getMessageManager().sendMessage(
                        info.timMessage,
                        "oc_" + activity.mChatInfo!!.id.replace("oc_", ""),
                        null,
                        0,
                        false,
                        null,
                        object : V2TIMSendCallback<V2TIMMessage> {
                            override fun onProgress(i: Int) {}
                            override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                                MyLog.print("insertC2CMessageToLocalStorage LocalTipMessage send onSuccess")
                                // After a successful send, the sender's local copy is deleted so
                                // the tip does not appear on this side; the deletion result is
                                // ignored.
                                V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(
                                    v2TIMMessage,
                                    object : V2TIMCallback {
                                        override fun onSuccess() {}
                                        override fun onError(code: Int, desc: String?) {}
                                    })
                            }

                            override fun onError(code: Int, errMsg: String?) {
                                // On failure the locally built message is deleted instead, since
                                // no returned message exists.
                                V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(
                                    info.timMessage,
                                    object : V2TIMCallback {
                                        override fun onSuccess() {}
                                        override fun onError(code: Int, desc: String?) {}
                                    })
                                MyLog.print("insertC2CMessageToLocalStorage LocalTipMessage send failed:$code  errMsg:$errMsg")
                            }
                        })
            }

            // Identical to the screenshot path except that the tip text says the other party
            // recorded the screen.
            override fun onScreenShotCompleteVideo(data: String?, dateTaken: Long) {
                MyLog.print("进行了录屏操作")
                val gson = Gson()
                val message = LocalTipMessage()
                message.version = TUIKitConstants.version
                message.text = "对方进行了录屏操作"
                val info = MessageInfoUtil.buildCustomMessage(gson.toJson(message))
                // Skips the send when the custom message could not be built.
                if (info != null && info.timMessage != null)
                    V2TIMManager.getMessageManager().sendMessage(
                        info.timMessage,
                        "oc_" + activity.mChatInfo!!.id.replace("oc_",""),
                        null,
                        0,
                        false,
                        null,
                        object : V2TIMSendCallback<V2TIMMessage> {
                            override fun onProgress(i: Int) {}
                            override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                                MyLog.print("insertC2CMessageToLocalStorage LocalTipMessage send onSuccess")
                                // Removes the sent copy locally, so the tip is only visible to the
                                // receiver.
                                V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(
                                    v2TIMMessage,
                                    object : V2TIMCallback {
                                        override fun onSuccess() {}
                                        override fun onError(code: Int, desc: String?) {}
                                    })
                            }

                            override fun onError(code: Int, errMsg: String?) {
                                // Deletes the unsent local message before logging the failure.
                                V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(
                                    info.timMessage,
                                    object : V2TIMCallback {
                                        override fun onSuccess() {}
                                        override fun onError(code: Int, desc: String?) {}
                                    })
                                MyLog.print("insertC2CMessageToLocalStorage LocalTipMessage send failed:$code  errMsg:$errMsg")
                            }
                        })
            }
        })
        // Registration comes last, after the listener is set.
        activity.screenCaptureUtil?.register();
        MyLog.print("开始监听截屏:" + activity.screenCaptureUtil.toString())
    }
}
