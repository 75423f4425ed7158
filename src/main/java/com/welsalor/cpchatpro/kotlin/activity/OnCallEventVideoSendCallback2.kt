/*
 * Handles the send result of a video call event message. On success it records the message ID in
 * the video call unread cache and marks the item as sent; on error it marks the item as failed.
 * Both paths push the item to the current C2C chat provider, if there is one.
 */
package com.welsalor.cpchatpro.kotlin.activity

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.java.room.VideoCallUnreadCache
import com.welsalor.cpchatpro.kotlin.common.AppContext

class OnCallEventVideoSendCallback2(private val infoVideo: MessageInfo) :
    V2TIMSendCallback<V2TIMMessage> {
    override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
        val list = ArrayList<VideoCallUnreadCache>()
        val videoCallUnreadCache = VideoCallUnreadCache()
        // A null message or a null ID becomes an empty string, which is then kept out of the
        // cache.
        videoCallUnreadCache.msgId = v2TIMMessage?.msgID ?: ""
        if (videoCallUnreadCache.msgId != "") {
            list.add(videoCallUnreadCache)
            AppDataBase.getInstance(AppContext.mContext).videoCallUnreadCacheDao().insertAll(list)
        }
        // The status is set before the provider calls, so the item is added and refreshed with its
        // final state.
        infoVideo.status = MessageInfo.MSG_STATUS_SEND_SUCCESS
        // With no open chat provider, only the MessageInfo object changes.
        if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
            C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(infoVideo, false)
            C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(infoVideo)
        }
    }

    override fun onError(i: Int, s: String?) {
        infoVideo.status = MessageInfo.MSG_STATUS_SEND_FAIL
        if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
            C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(infoVideo, false)
            C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(infoVideo)
        }
    }

    /**
     * Upload progress is not tracked.
     */
    override fun onProgress(p0: Int) {
    }
}
