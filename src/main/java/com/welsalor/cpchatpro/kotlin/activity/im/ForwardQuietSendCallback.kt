/*
 * Send callback for a forwarded message that, on success or failure, shows the message in the open
 * one-to-one chat when the shared flag is set. It always converts the message given at
 * construction, not the one the SDK returns.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import kotlin.jvm.internal.Ref

class ForwardQuietSendCallback(
    private val selfConversation: Ref.BooleanRef,
    private val v2TIMMessage: V2TIMMessage
) : V2TIMSendCallback<V2TIMMessage> {
    override fun onProgress(progress: Int) {}
    override fun onSuccess(t: V2TIMMessage?) {
        // Only logs the element type; t is not used for display.
        if (t != null) MyLog.print("转发的留言内容 onSuccess:" + t.elemType)
        if (selfConversation!!.element) {
            // Converts the constructor's message, so display does not depend on t being non-null.
            val info = MessageInfoUtil.TIMMessage2MessageInfo(v2TIMMessage)
            // Only the one-to-one provider is used here, with no group fallback.
            C2CChatManagerKit.getInstance().mCurrentProvider.addMessageInfo(info, false)
            C2CChatManagerKit.getInstance().mCurrentProvider.updateMessageInfo(info)
        }
    }

    /**
     * A failed send is still added to the list, so the forwarded message shows up in the chat
     * either way.
     */
    override fun onError(code: Int, desc: String?) {
        MyLog.print("转发的留言内容 onError:$code   errMsg:$desc")
        if (selfConversation!!.element) {
            val info = MessageInfoUtil.TIMMessage2MessageInfo(v2TIMMessage)
            C2CChatManagerKit.getInstance().mCurrentProvider.addMessageInfo(info, false)
            C2CChatManagerKit.getInstance().mCurrentProvider.updateMessageInfo(info)
        }
    }
}
