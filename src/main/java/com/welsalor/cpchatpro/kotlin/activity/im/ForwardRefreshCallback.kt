/*
 * Like the chat refresh callback, this pushes ConfigParams.messageInfos into the open chat when
 * the shared flag is set. It adds the list to the one-to-one provider, or to the group provider
 * when there is no one-to-one provider, then updates it. It also logs the success data and any
 * error.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.welsalor.cpchatpro.java.utils.ConfigParams
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import kotlin.jvm.internal.Ref

class ForwardRefreshCallback(private val selfConversation: Ref.BooleanRef) : IUIKitCallBack {
    override fun onSuccess(data: Any) {
        MyLog.print("forwardMessage onSuccess:$data")
        // The flag is read at callback time; when false, only the log line runs.
        if (selfConversation!!.element) {
            if (C2CChatManagerKit.getInstance().mCurrentProvider != null) {
                // The add happens before the update so the refresh covers every entry just added.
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
     * Only logs; the list is left unchanged on failure.
     */
    override fun onError(module: String, errCode: Int, errMsg: String) {
        MyLog.print("forwardMessage onError:$errCode   errMsg:$errMsg")
    }
}
