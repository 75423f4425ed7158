/*
 * A Serializable holder for a text that send() later posts as a plain text message into a chosen
 * conversation. The IM SDK reports success or failure to the caller's callback.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import java.io.Serializable

/**
 * A text to pass on (the picture viewer's recognised QR code), handed to ChatMsgFwdListActivity as
 * "msgFwdBack"; send() posts it as a text message into the chat picked there.
 */
class ShareTextFwdback(val text: String?) : Serializable {

    fun send(conversation: V2TIMConversation, callback: V2TIMSendCallback<V2TIMMessage>) {
        // A null text is sent as an empty message.
        val message = V2TIMManager.getMessageManager().createTextMessage(text ?: "")
        val group = conversation.type == V2TIMConversation.V2TIM_GROUP
        // Group chats are addressed by groupID with a null receiver. Every other conversation type
        // goes to userID with a null group.
        V2TIMManager.getMessageManager().sendMessage(
            message, if (group) null else conversation.userID, if (group) conversation.groupID else null,
            V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, callback
        )
    }
}
