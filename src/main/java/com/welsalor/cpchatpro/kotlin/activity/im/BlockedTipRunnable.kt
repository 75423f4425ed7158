/*
 * Shows a local-only tip in the one-to-one chat with the user in detail, saying the message could
 * not go out because you blocked them. ChatDetailObserver posts it with a 500 ms delay when the
 * relationship value is 3, passing the isTarget flag it worked out beforehand.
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

internal class BlockedTipRunnable(var detail : ChatDetail, var isTarget : Ref.IntRef) :
    Runnable {
    override fun run() {
        //自己发送的作为本地消息显示,不经过网络提交
        val gson = Gson()
        val tipMessage = LocalTipMessage()
        tipMessage.version = TUIKitConstants.version
        tipMessage.text = "由于你拉黑了对方，消息无法发出"
        val msgInfo = MessageInfoUtil.buildCustomMessage(gson.toJson(tipMessage))
        // If the custom message could not be built, nothing is stored, shown or refreshed.
        if (msgInfo != null && msgInfo.timMessage != null) {
            // Only writes to local storage. The peer's id is the conversation key and the
            // logged-in user is the sender, both with the oc_ prefix; a missing stored user_id
            // becomes 0.
            V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(msgInfo.timMessage,
                "oc_" + detail.data.userId,
                "oc_" + getLocInt("user_id",0),
                object : V2TIMValueCallback<V2TIMMessage> {
                    override fun onSuccess(message : V2TIMMessage?) {
                        MyLog.print("insertC2CMessageToLocalStorage LocalTipMessage send onSuccess")
                        // The tip is added live only when the open chat screen belongs to this
                        // same user.
                        if (isTarget.element == 1) {
                            val chatManager = C2CChatManagerKit.getInstance()

                            if (chatManager.getmCurrentProvider() != null) {
                                chatManager.getmCurrentProvider().addMessageInfo(msgInfo, false)
                            }
                        }
                    }

                    // A failed insert still adds the tip to the open chat, so it appears there
                    // even though it was not stored.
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
            // This is posted as soon as the insert starts, not from the callbacks, so a refresh
            // can run before the insert finishes.
            EventBus.getDefault().post(RefreshChatRec())
        }
    }

}
