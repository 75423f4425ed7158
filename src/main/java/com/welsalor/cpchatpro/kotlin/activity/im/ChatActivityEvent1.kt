/*
 * Send callback for a MessageInfo that is already built. It writes the send outcome onto that
 * object and hands it to whichever chat provider is open. The C2C provider is checked first, and
 * the group provider is used only when no C2C provider exists. The object is changed in place, so
 * the caller's reference sees the new status too.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

class ChatActivityEvent1(private val infoProfile: MessageInfo) : V2TIMSendCallback<V2TIMMessage> {
    override fun onSuccess(message: V2TIMMessage?) {
        // The status is set before the add so the row goes in with the success state. Unlike
        // onError, no updateMessageInfo follows.
        infoProfile.status = MessageInfo.MSG_STATUS_SEND_SUCCESS
        if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
            C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(infoProfile, false)
        } else if (GroupChatManagerKit.getInstance().getmCurrentProvider() != null) {
            GroupChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(infoProfile, false)
        }
    }

    override fun onError(code: Int, desc: String?) {
        // On failure the info is added and then updated, so a row already shown for it is
        // refreshed with the fail status. If neither provider is open, only the status field
        // changes.
        infoProfile.status = MessageInfo.MSG_STATUS_SEND_FAIL
        if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
            C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(infoProfile, false)
            C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(infoProfile)
        } else if (GroupChatManagerKit.getInstance().getmCurrentProvider() != null) {
            GroupChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(infoProfile, false)
            GroupChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(infoProfile)
        }
    }

    override fun onProgress(progress: Int) {}

}
