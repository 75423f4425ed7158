/*
 * Finishes a group history clear by reacting to the IM SDK's result. On success it posts refresh
 * and clear events, then builds a local tip message, stores it in the group's local history and
 * shows it in the open group chat. The group id comes from the observer's activity, so mChatInfo
 * must still be set when this runs, or the !! throws. The sender is "oc_" plus the stored user_id.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import com.welsalor.cpchatpro.java.event.ClearChatRec
import com.welsalor.cpchatpro.java.event.RefreshChatRec
import com.welsalor.cpchatpro.java.helper.LocalTipMessage
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import org.greenrobot.eventbus.EventBus

/**
 * The observer is kept only so the callback can reach its activity's chat info when it builds the
 * insert.
 */
class ClearGroupHistoryCallback(val observer: ClearGroupHistoryObserver<*>) : V2TIMCallback {
    override fun onSuccess() {
        EventBus.getDefault().post(RefreshChatRec())
        EventBus.getDefault().post(ClearChatRec())
        //在插入一条 代表撤回所有消息
        val gson = Gson()
        // The tip is serialized to JSON with Gson and wrapped as a custom message, stamped with
        // the TUIKit version.
        val message = LocalTipMessage()
        message.version = TUIKitConstants.version
        message.text = "你撤回了所有消息"
        val info = MessageInfoUtil.buildCustomMessage(gson.toJson(message))
        // If the custom message or its SDK message is null, nothing is inserted and the second
        // refresh is not posted.
        if (info != null && info!!.getTimMessage() != null) {
            V2TIMManager.getMessageManager()
                .insertGroupMessageToLocalStorage(
                    info!!.getTimMessage(),
                    java.lang.String.valueOf(observer.activity.mChatInfo!!.id),
                    "oc_" + getLocInt("user_id", 0),
                    object : V2TIMValueCallback<V2TIMMessage?> {
                        override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                            // The tip is added to the current group provider, if one exists, on
                            // this success path and in the failure callback below.
                            if (GroupChatManagerKit.getInstance().getmCurrentProvider() != null) {
                                GroupChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
                                GroupChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
                            }
                        }

                        // A failed local insert still shows the tip in the open chat, even though
                        // it was not stored.
                        override fun onError(code: Int, desc: String) {
                            if (GroupChatManagerKit.getInstance().getmCurrentProvider() != null) {
                                GroupChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
                                GroupChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
                            }
                        }
                    })
            // This is posted as soon as the insert starts, without waiting for its callback.
            EventBus.getDefault().post(RefreshChatRec())
        }
    }

    /**
     * A failed clear is ignored: no events are posted, no tip is added and no toast is shown.
     */
    override fun onError(code: Int, desc: String) {
    }
}
