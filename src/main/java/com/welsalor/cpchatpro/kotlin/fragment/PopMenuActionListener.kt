/*
 * Deletes the conversation chosen from the pop-up menu, posts a RefreshTabUnread event, then
 * schedules RefreshConversationRunnable 800 ms later to switch the list between its empty and
 * filled states.
 */
package com.welsalor.cpchatpro.kotlin.fragment

import android.os.Handler
import android.view.View

import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.RefreshTabUnread

import org.greenrobot.eventbus.EventBus

//实现删除会话功能
internal class PopMenuActionListener(val fragment: MsgFragment) : PopActionClickListener {
    override fun onActionClick(position: Int, data: Any?) {
        // requireView throws when the fragment has no view, so clicks must arrive while it is
        // shown.
        val fragmentView: View = fragment.requireView()
        val mConversationLayout = fragmentView.findViewById<ConversationLayout>(R.id.conversation_layout)
        // data must be a ConversationInfo or the cast throws.
        mConversationLayout.deleteConversation(position, data as ConversationInfo)
        EventBus.getDefault().post(RefreshTabUnread())
        //延迟后刷新会话列表的显示状态
        Handler().postDelayed(RefreshConversationRunnable(this), 800)
    }
}
