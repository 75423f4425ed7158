package com.welsalor.cpchatpro.kotlin.fragment

import com.tencent.imsdk.v2.V2TIMManager

/**获取会话列表数据*/
internal class ConversationListRunnable(val fragment: MsgFragment) : Runnable {
    override fun run() {
        // Asks the SDK for the conversation list from offset 0 with a count of 10, enough for the
        // callback's invite rule.
        V2TIMManager.getConversationManager().getConversationList(0, 10,ConversationListCallback(this))
    }
}
