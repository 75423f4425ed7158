/*
 * Shows a local-only tip in the one-to-one chat with the user in detail, saying your message was
 * sent but the other side refused it. ChatDetailObserver posts it 500 ms after a share or forward
 * when the relationship value is 2.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import com.welsalor.cpchatpro.java.bean.ChatDetail
import com.welsalor.cpchatpro.java.event.RefreshChatRec
import com.welsalor.cpchatpro.java.helper.LocalTipMessage
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

internal class RefusedTipRunnable(var detail : ChatDetail, var isTarget : Ref.IntRef) :
    Runnable {
    override fun run() {
        //自己发送的作为本地消息显示,不经过网络提交
        val gson = Gson()
        val tipMessage = LocalTipMessage()
        tipMessage.version = TUIKitConstants.version
        tipMessage.text = "您的消息已经发出,但被对方拒收"
        val msgInfo = MessageInfoUtil.buildCustomMessage(gson.toJson(tipMessage))
        // If building the custom message fails, nothing is inserted, added to the chat or
        // refreshed.
        if (msgInfo != null && msgInfo.timMessage != null) {
            // Stored locally only and never sent. The conversation key is oc_ plus the peer's id,
            // and the sender is oc_ plus the stored user_id, which is 0 when missing.
            V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(msgInfo.timMessage,
                "oc_" + detail.data.userId,
                "oc_" + getLocInt("user_id",0),
                object : V2TIMValueCallback<V2TIMMessage> {
                    override fun onSuccess(message : V2TIMMessage?) {
                        MyLog.print("insertC2CMessageToLocalStorage LocalTipMessage send onSuccess")
                        // The flag was set before this runnable was posted, so it reflects which
                        // chat was open at that time.
                        if (isTarget.element == 1) {
                            val chatManager = C2CChatManagerKit.getInstance()

                            if (chatManager.getmCurrentProvider() != null) {
                                chatManager.getmCurrentProvider().addMessageInfo(msgInfo, false)
                            }
                        }
                    }

                    // Both outcomes add the tip to the open chat, so a failed insert still shows
                    // it there for now.
                    override fun onError(code : Int, desc : String?) {
                        MyLog.print("insertC2CMessageToLocalStorage LocalTipMessage send failed:$code  errMsg:$desc")
                        if (isTarget.element == 1) {
                            val chatManager = C2CChatManagerKit.getInstance()

                            if (chatManager.getmCurrentProvider() != null) {
                                chatManager.getmCurrentProvider().addMessageInfo(msgInfo, false)
                            }
                        }
                    }
                })
            // This is posted without waiting for the insert callback, so listeners can refresh
            // before the tip is stored.
            EventBus.getDefault().post(RefreshChatRec())
        }
    }

}
