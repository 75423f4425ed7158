/*
 * Handles a server response paired with a chat-kind flag. For code 2000 it clears either the group
 * history or the one-to-one history for the id carried in the result. It then inserts a local
 * recall tip into the same kind of storage and shows it in the open chat. A first element of "1"
 * selects the group path, and any other value selects the C2C path. Group ids get an "ocg_" prefix
 * and user ids an "oc_" prefix before reaching the SDK. Any other code, or a null pair or result,
 * shows the result message as a toast.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import com.welsalor.cpchatpro.java.event.ClearChatRec
import com.welsalor.cpchatpro.java.event.RefreshChatRec
import com.welsalor.cpchatpro.java.helper.LocalTipMessage
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.toast
import kotlin.Pair
import org.greenrobot.eventbus.EventBus

/**
 * In the observed Pair, the first element picks the chat kind, and the second carries the code,
 * the message and the bare target id in its data field.
 */
class ClearHistoryObserver<T>(val activity: ChatActivity) : Observer<Pair<String, HttpWithData<String>>?> {
    override fun onChanged(data: Pair<String, HttpWithData<String>>?) {
        // A null pair or a null second element gives a null subject and lands in the else branch.
        when (data?.second?.code) {
            2000 -> {
                // Reaching code 2000 proves data is non-null, so data.first needs no safe call.
                // For example, first "1" with data "42" clears "ocg_42".
                if (data.first=="1") {
                    // The cleared id comes from the server data, while the tip below is stored
                    // under the activity's chat id. These are two separate sources.
                    V2TIMManager.getMessageManager().clearGroupHistoryMessage(
                        "ocg_" + data.second!!.data,
                        object: V2TIMCallback {
                            override fun onSuccess() {
                                // Both events are posted before the tip is built, and only on a
                                // successful clear.
                                EventBus.getDefault().post(RefreshChatRec())
                                EventBus.getDefault().post(ClearChatRec())
                                //在插入一条 代表撤回所有消息
                                val gson = Gson()
                                val message = LocalTipMessage()
                                message.setVersion(TUIKitConstants.version)
                                message.setText("你撤回了所有消息")
                                val info = MessageInfoUtil.buildCustomMessage(gson.toJson(message))
                                // No tip is inserted and the second refresh is skipped if either
                                // message is null. Any "ocg_" is stripped before the prefix is
                                // added again, so "ocg_7" and "7" both become "ocg_7".
                                if (info != null && info!!.getTimMessage() != null) {
                                    // The group tip goes into group storage under a single
                                    // "ocg_"-prefixed id.
                                    V2TIMManager.getMessageManager()
                                        .insertGroupMessageToLocalStorage(
                                            info!!.getTimMessage(),
                                            "ocg_" + activity.mChatInfo!!.id.replace("ocg_",""),
                                            "oc_" + getLocInt("user_id", 0),
                                            object : V2TIMValueCallback<V2TIMMessage?> {
                                                override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                                                    // Either outcome of the insert adds the tip to the
                                                    // current group provider, if one is open.
                                                    if (GroupChatManagerKit.getInstance().getmCurrentProvider() != null) {
                                                        GroupChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
                                                        GroupChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
                                                    }
                                                }

                                                override fun onError(code: Int, desc: String) {
                                                    if (GroupChatManagerKit.getInstance().getmCurrentProvider() != null) {
                                                        GroupChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
                                                        GroupChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
                                                    }
                                                }
                                            })
                                    // This is posted once the insert starts, without waiting for
                                    // either insert callback.
                                    EventBus.getDefault().post(RefreshChatRec())
                                }
                            }

                            // A failed group clear is ignored, with no events, tip or toast.
                            override fun onError(code: Int, desc: String) {
                            }
                        })
                }else {
                    // Any first value other than "1" lands here. For example, "0" with data "42"
                    // clears the C2C history of "oc_42".
                    V2TIMManager.getMessageManager().clearC2CHistoryMessage(
                        "oc_" + data.second!!.data,
                        object: V2TIMCallback {
                            override fun onSuccess() {
                                EventBus.getDefault().post(RefreshChatRec())
                                EventBus.getDefault().post(ClearChatRec())
                                //在插入一条 代表撤回所有消息
                                val gson = Gson()
                                val message = LocalTipMessage()
                                message.setVersion(TUIKitConstants.version)
                                message.setText("你撤回了所有消息")
                                val info = MessageInfoUtil.buildCustomMessage(gson.toJson(message))
                                // The guard is the same as on the group path. The peer id has
                                // "oc_" stripped and added again, so "oc_9" and "9" both give
                                // "oc_9". The sender is "oc_" plus the user_id, read with 0 passed
                                // as the default.
                                if (info != null && info!!.getTimMessage() != null) {
                                    V2TIMManager.getMessageManager()
                                        .insertC2CMessageToLocalStorage(
                                            info!!.getTimMessage(),
                                            "oc_" + activity.mChatInfo!!.id.replace("oc_",""),
                                            "oc_" + getLocInt("user_id", 0),
                                            object : V2TIMValueCallback<V2TIMMessage?> {
                                                // Both outcomes of the insert add the tip to the
                                                // current C2C provider, not the group provider, if
                                                // one is open.
                                                override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                                                    if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
                                                        C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
                                                        C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
                                                    }
                                                }

                                                override fun onError(code: Int, desc: String) {
                                                    if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
                                                        C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
                                                        C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
                                                    }
                                                }
                                            })
                                    // As on the group path, this refresh does not wait for the
                                    // insert's callback.
                                    EventBus.getDefault().post(RefreshChatRec())
                                }
                            }

                            // A failed C2C clear is dropped silently.
                            override fun onError(code: Int, desc: String) {
                            }
                        })
                }

            }
            else -> {
                // The toast text is the server result's message. A null pair or result passes
                // null.
                toast(data?.second?.message)
            }
        }
    }

}
