/*
 * Send callback that holds the raw V2TIMMessage and converts it to a MessageInfo only once the
 * send finishes. Each outcome converts, then adds and refreshes the result in the open chat. The
 * C2C provider is checked first, and the group provider is used only when no C2C provider exists.
 * No status is written here, so whatever state the conversion yields is what is shown.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil

class ChatActivityEvent13Success1(private val v2TIMMessage: V2TIMMessage) :
    V2TIMSendCallback<V2TIMMessage> {
    override fun onSuccess(message: V2TIMMessage?) {
        // Converts the message given to the constructor, not the callback's message argument. The
        // conversion runs even when no provider is open, and its result is then dropped.
        val message1 = MessageInfoUtil.TIMMessage2MessageInfo(v2TIMMessage)
        if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
            C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(message1, false)
            C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(message1)
        } else if (GroupChatManagerKit.getInstance().getmCurrentProvider() != null) {
            GroupChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(message1, false)
            GroupChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(message1)
        }
    }

    override fun onError(code: Int, desc: String?) {
        // Failure takes the same path as success, so the message is shown either way. A fresh
        // MessageInfo is built on each call rather than reused.
        val messageInfo = MessageInfoUtil.TIMMessage2MessageInfo(v2TIMMessage)
        if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
            C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(messageInfo, false)
            C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(messageInfo)
        } else if (GroupChatManagerKit.getInstance().getmCurrentProvider() != null) {
            GroupChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(messageInfo, false)
            GroupChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(messageInfo)
        }
    }

    override fun onProgress(progress: Int) {}
}
