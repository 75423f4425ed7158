package com.welsalor.cpchatpro.kotlin.activity.im

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption
import com.tencent.imsdk.v2.V2TIMValueCallback
import java.util.Collections

/**
 * One-to-one history for the picture viewer: the messages up to msgTime (this page), then up to
 * 100 after it, merged newest first as the group's ChatPicHistoryCallback does, for dealImage.
 */
class UserHistoryCallback(private val activity: ChatPicPreviewFromChatActivity) : V2TIMValueCallback<List<V2TIMMessage>> {
    override fun onSuccess(msgs: List<V2TIMMessage>?) {
        if (msgs == null || msgs.isEmpty()) {
            activity.showToastMsg("暂无内容")
            activity.finish()
            return
        }
        val option = V2TIMMessageListGetOption()
        option.count = 100
        option.userID = activity.intent.getStringExtra("msgUserId")
        option.getTimeBegin = activity.intent.getLongExtra("msgTime", 0) + 1
        option.getType = 4 // the messages after getTimeBegin, oldest first
        V2TIMManager.getMessageManager().getHistoryMessageList(option, object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(newer: List<V2TIMMessage>?) {
                if (newer.isNullOrEmpty()) {
                    activity.dealImage(msgs, false)
                    return
                }
                val all: MutableList<V2TIMMessage> = mutableListOf()
                all.addAll(msgs.reversed())
                all.addAll(newer)
                Collections.reverse(all)
                activity.dealImage(all, false)
            }

            override fun onError(code: Int, desc: String?) {
                activity.dealImage(msgs, false)
            }
        })
    }

    override fun onError(code: Int, desc: String?) {
        activity.showToastMsg("暂无内容")
        activity.finish()
    }
}
