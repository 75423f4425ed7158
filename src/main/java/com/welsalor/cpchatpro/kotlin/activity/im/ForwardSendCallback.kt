/*
 * Send callback for a forwarded message that converts the message given at construction into
 * display form and shows it in the open chat on both success and failure. This only happens when
 * the shared flag is true when the callback runs. It picks the one-to-one provider if present,
 * otherwise the group provider. With neither present, the converted info is discarded.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import kotlin.jvm.internal.Ref

class ForwardSendCallback(
    private val selfConversation: Ref.BooleanRef,
    private val v2TIMMessage: V2TIMMessage
) : V2TIMSendCallback<V2TIMMessage> {
    override fun onProgress(progress: Int) {}
    override fun onSuccess(t: V2TIMMessage?) {
        // Logs the returned message's element type only; display uses the constructor's message.
        if (t != null) MyLog.print("转发的留言内容 onSuccess:" + t.elemType)
        if (selfConversation!!.element) {
            // The conversion happens once, before the provider check, and is used by whichever
            // branch runs.
            val info = MessageInfoUtil.TIMMessage2MessageInfo(v2TIMMessage)
            // The one-to-one provider wins when both exist; the group provider is only a fallback.
            if (C2CChatManagerKit.getInstance().mCurrentProvider != null) {
                // Adds the message before updating it, so updateMessageInfo finds the entry it
                // refreshes.
                C2CChatManagerKit.getInstance().mCurrentProvider.addMessageInfo(info, false)
                C2CChatManagerKit.getInstance().mCurrentProvider.updateMessageInfo(info)
            } else if (GroupChatManagerKit.getInstance().mCurrentProvider != null) {
                GroupChatManagerKit.getInstance().mCurrentProvider.addMessageInfo(info, false)
                GroupChatManagerKit.getInstance().mCurrentProvider.updateMessageInfo(info)
            }
        }
    }

    /**
     * On failure the same add-then-update runs, so the forwarded message is still listed in the
     * chat.
     */
    override fun onError(code: Int, desc: String?) {
        MyLog.print("转发的留言内容 onError:$code   errMsg:$desc")
        if (selfConversation!!.element) {
            val info = MessageInfoUtil.TIMMessage2MessageInfo(v2TIMMessage)
            // The same provider choice as on success: one-to-one first, then group, otherwise
            // nothing.
            if (C2CChatManagerKit.getInstance().mCurrentProvider != null) {
                C2CChatManagerKit.getInstance().mCurrentProvider.addMessageInfo(info, false)
                C2CChatManagerKit.getInstance().mCurrentProvider.updateMessageInfo(info)
            } else if (GroupChatManagerKit.getInstance().mCurrentProvider != null) {
                GroupChatManagerKit.getInstance().mCurrentProvider.addMessageInfo(info, false)
                GroupChatManagerKit.getInstance().mCurrentProvider.updateMessageInfo(info)
            }
        }
    }

}
