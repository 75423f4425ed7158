/*
 * Handles the send result of a voice call event message. On success it records the message ID in
 * the voice call unread cache and marks the chat item as sent; on error it marks the item as
 * failed. Either way, the item is given to the current C2C chat provider when one exists.
 */
package com.welsalor.cpchatpro.kotlin.activity

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.java.room.VoiceCallUnreadCache
import com.welsalor.cpchatpro.kotlin.common.AppContext

class OnCallEventVoiceSendCallback(private val info: MessageInfo) :
    V2TIMSendCallback<V2TIMMessage> {
    override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
        val list = ArrayList<VoiceCallUnreadCache>()
        val voiceCallUnreadCache = VoiceCallUnreadCache()
        // A null message or a null ID becomes an empty string, and empty IDs are never inserted.
        voiceCallUnreadCache.msgId = v2TIMMessage?.msgID ?: ""
        if (voiceCallUnreadCache.msgId != "") {
            list.add(voiceCallUnreadCache)
            AppDataBase.getInstance(AppContext.mContext).voiceCallUnreadCacheDao().insertAll(list)
        }
        // The status is set before the provider calls, so the item is added and refreshed with its
        // final state.
        info.status = MessageInfo.MSG_STATUS_SEND_SUCCESS
        // With no open chat provider, only the MessageInfo object changes.
        if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
            C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
            C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
        }
    }

    override fun onError(i: Int, s: String?) {
        info.status = MessageInfo.MSG_STATUS_SEND_FAIL
        if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
            C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
            C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
        }
    }

    /**
     * Upload progress is not tracked.
     */
    override fun onProgress(p0: Int) {
    }
}
