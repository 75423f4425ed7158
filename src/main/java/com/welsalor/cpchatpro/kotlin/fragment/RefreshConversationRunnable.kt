/*
 * After a deletion, fetches the conversation list again and switches the message fragment's views
 * between the empty placeholder and the list. PopMenuActionListener posts this runnable with a
 * delay, and the runnable reaches the fragment through that listener's fragment field. The result
 * callback picks which containers are visible and sets the adapter's mIsInvite flag from how many
 * conversations came back.
 */
package com.welsalor.cpchatpro.kotlin.fragment

import android.view.View
import android.widget.LinearLayout

import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout
import com.welsalor.cpchatpro.R

/**
 * Holds the listener only to reach its fragment.
 */
internal class RefreshConversationRunnable(val listener: PopMenuActionListener) : Runnable{
    /**
     * The request starts at offset 0 with a count of 10, and the result arrives later through the
     * callback.
     */
    override fun run() {
        //根据删除后剩余的会话刷新页面
        V2TIMManager.getConversationManager().getConversationList(0,10, object:
            V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(t: V2TIMConversationResult) {
                // The callback may arrive after the fragment's view is destroyed, so returning
                // here keeps the requireView calls below from throwing.
                if (listener.fragment.view == null) return
                // A null or empty list shows the empty placeholder and the search bar, and hides
                // both the list and the no-network view.
                if(t.conversationList == null || t.conversationList.size == 0){
                    listener.fragment.requireView().findViewById<LinearLayout>(R.id.conversation_nonet).visibility = View.GONE
                    listener.fragment.requireView().findViewById<ConversationLayout>(R.id.conversation_layout).visibility = View.GONE
                    listener.fragment.requireView().findViewById<LinearLayout>(R.id.msg_search).visibility = View.VISIBLE
                    listener.fragment.requireView().findViewById<LinearLayout>(R.id.conversation_empty).visibility =
                        View.VISIBLE
                    if (listener.fragment.requireView().findViewById<ConversationLayout>(R.id.conversation_layout)!=null &&
                        listener.fragment.requireView().findViewById<ConversationLayout>(R.id.conversation_layout).conversationList!=null &&
                        listener.fragment.requireView().findViewById<ConversationLayout>(R.id.conversation_layout).conversationList.adapter!=null) {
                        listener.fragment.requireView()
                            .findViewById<ConversationLayout>(R.id.conversation_layout).conversationList.adapter?.mIsInvite = false
                    }
                }else{
                    listener.fragment.requireView().findViewById<LinearLayout>(R.id.conversation_nonet).visibility = View.GONE
                    listener.fragment.requireView().findViewById<LinearLayout>(R.id.msg_search).visibility = View.GONE
                    listener.fragment.requireView().findViewById<LinearLayout>(R.id.conversation_empty).visibility = View.GONE
                    if (listener.fragment.requireView().findViewById<ConversationLayout>(R.id.conversation_layout)!=null &&
                        listener.fragment.requireView().findViewById<ConversationLayout>(R.id.conversation_layout).conversationList!=null &&
                        listener.fragment.requireView().findViewById<ConversationLayout>(R.id.conversation_layout).conversationList.adapter!=null) {
                        // mIsInvite is true only for 1 to 9 conversations, so 3 gives true, while
                        // a full page of 10 gives false.
                        if (1 > t.conversationList.size || 9 < t.conversationList.size) {
                            listener.fragment.requireView()
                                .findViewById<ConversationLayout>(R.id.conversation_layout).conversationList.adapter?.mIsInvite = false
                        } else {
                            listener.fragment.requireView()
                                .findViewById<ConversationLayout>(R.id.conversation_layout).conversationList.adapter?.mIsInvite =
                                true
                        }
                    }
                    listener.fragment.requireView().findViewById<ConversationLayout>(R.id.conversation_layout).visibility = View.VISIBLE
                }
            }
            // On error the views stay as they were before the fetch.
            override fun onError(code: Int, desc: String) {

            }
        } )
    }
}
