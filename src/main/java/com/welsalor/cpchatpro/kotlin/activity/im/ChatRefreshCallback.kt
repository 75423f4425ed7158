/*
 * When the shared flag is set at callback time, pushes the message list in
 * ConfigParams.messageInfos into the open chat. It uses the one-to-one provider if one exists and
 * otherwise the group provider, adding the list and then updating it. The flag is a
 * Ref.BooleanRef, so the caller can change it after creating the callback and the callback reads
 * the current value. Errors are ignored.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.welsalor.cpchatpro.java.utils.ConfigParams
import kotlin.jvm.internal.Ref

class ChatRefreshCallback(private val selfConversation: Ref.BooleanRef) : IUIKitCallBack {
    override fun onSuccess(data: Any?) {
        // The flag is read when the callback fires, not when it is built; if false, nothing
        // happens.
        if (selfConversation!!.element) {
            // The one-to-one provider takes priority; the group provider is only tried when it is
            // null, so at most one provider gets the list.
            if (C2CChatManagerKit.getInstance().mCurrentProvider != null) {
                // Adds before updating, so every entry already exists in the provider when
                // updateMessageList refreshes it.
                C2CChatManagerKit.getInstance().mCurrentProvider.addMessageList(
                    ConfigParams.messageInfos,
                    false
                )
                C2CChatManagerKit.getInstance().mCurrentProvider.updateMessageList(ConfigParams.messageInfos)
            } else if (GroupChatManagerKit.getInstance().mCurrentProvider != null) {
                GroupChatManagerKit.getInstance().mCurrentProvider.addMessageList(
                    ConfigParams.messageInfos,
                    false
                )
                GroupChatManagerKit.getInstance().mCurrentProvider
                    .updateMessageList(ConfigParams.messageInfos)
            }
        }
    }

    /**
     * Failures are dropped silently: no log and no list change.
     */
    override fun onError(module: String?, errCode: Int, errMsg: String?) {
    }
}
