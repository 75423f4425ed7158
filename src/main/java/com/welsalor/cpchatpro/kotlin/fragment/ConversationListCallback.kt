/*
 * Receives the result of the conversation list request started by ConversationListRunnable and
 * switches the owning MsgFragment's screen between an empty-state panel and the conversation
 * layout. Each callback first sets the fragment's isGetCon flag, then posts its view changes to
 * the activity's UI thread. Those changes are skipped when the fragment no longer has a view. On
 * success, a null or empty list shows the search and empty panels, while a non-empty list shows
 * the conversation layout and sets the adapter's invite flag by list size.
 */
package com.welsalor.cpchatpro.kotlin.fragment

import android.view.View
import android.widget.LinearLayout
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.ext.log

/**
 * The owner runnable is the only route to the fragment, so every view lookup goes through
 * owner.fragment.
 */
internal class ConversationListCallback(private val owner:ConversationListRunnable) : V2TIMValueCallback<V2TIMConversationResult> {
    override fun onSuccess(v2TIMConversationResult: V2TIMConversationResult) {
        // The flag is set before the UI post, so it is set even when the activity is null or the
        // posted block later returns early.
        owner.fragment.isGetCon = true
        owner.fragment.activity?.runOnUiThread {
            // The SDK answer can arrive after the fragment's view is destroyed. requireView would
            // throw in that case, so the block stops here.
            if (owner.fragment.view == null) return@runOnUiThread
            if (v2TIMConversationResult.conversationList != null) {
                // The size is logged only when a list came back. A null list takes the final else
                // branch instead.
                log(owner.fragment.TAG + " getConversationList onSuccess" + ":" + v2TIMConversationResult.conversationList.size)
                if (v2TIMConversationResult.conversationList.size == 0) {//如果聊天列表为空
                    owner.fragment.requireView().findViewById<LinearLayout>(R.id.conversation_nonet).visibility =
                        View.GONE
                    owner.fragment.requireView().findViewById<ConversationLayout>(R.id.conversation_layout).visibility =
                        View.GONE
                    owner.fragment.requireView().findViewById<LinearLayout>(R.id.msg_search).visibility = View.VISIBLE
                    owner.fragment.requireView().findViewById<LinearLayout>(R.id.conversation_empty).visibility =
                        View.VISIBLE
                    //聊天列表为空时不显示邀请函
                    if (owner.fragment.requireView().findViewById<ConversationLayout?>(R.id.conversation_layout) != null && owner.fragment.requireView().findViewById<ConversationLayout?>(
                            R.id.conversation_layout
                        )!!.getConversationList() != null && owner.fragment.requireView().findViewById<ConversationLayout?>(
                            R.id.conversation_layout
                        )!!.getConversationList().getAdapter() != null
                    ) {
                        // The preceding condition has checked the layout, its list and its
                        // adapter. The invite flag is turned off so the empty screen carries no
                        // invite.
                        owner.fragment.requireView().findViewById<ConversationLayout>(R.id.conversation_layout)
                            .getConversationList().getAdapter()?.setmIsInvite(false)
                    }
                } else {
                    owner.fragment.requireView().findViewById<LinearLayout>(R.id.msg_search).visibility = View.GONE
                    owner.fragment.requireView().findViewById<LinearLayout>(R.id.conversation_nonet).visibility =
                        View.GONE
                    owner.fragment.requireView().findViewById<LinearLayout>(R.id.conversation_empty).visibility =
                        View.GONE
                    if (owner.fragment.requireView().findViewById<ConversationLayout?>(R.id.conversation_layout) != null && owner.fragment.requireView().findViewById<ConversationLayout?>(
                            R.id.conversation_layout
                        )!!.getConversationList() != null && owner.fragment.requireView().findViewById<ConversationLayout?>(
                            R.id.conversation_layout
                        )!!.getConversationList().getAdapter() != null
                    ) {
                        //聊天对象少于10个时显示邀请函
                        if (v2TIMConversationResult.conversationList.size > 0 && v2TIMConversationResult.conversationList.size < 10) {
                            // For example, 3 conversations set the invite flag to true, while 10
                            // conversations fall to the else branch and set it to false. Ten is
                            // also the count the runnable requests.
                            owner.fragment.requireView().findViewById<ConversationLayout>(R.id.conversation_layout)
                                .getConversationList().adapter?.setmIsInvite(true)
                        } else {
                            owner.fragment.requireView().findViewById<ConversationLayout>(R.id.conversation_layout)
                                .getConversationList().adapter?.setmIsInvite(false)
                        }
                    }
                    // The layout is made visible only after the invite flag is settled, in both
                    // size cases.
                    owner.fragment.requireView().findViewById<ConversationLayout>(R.id.conversation_layout).visibility =
                        View.VISIBLE
                }
            } else {
                // A null conversationList is handled like an empty one. Both show search and the
                // empty panel, hide the layout and clear the invite flag.
                owner.fragment.requireView().findViewById<LinearLayout>(R.id.conversation_nonet).visibility =
                    View.GONE
                owner.fragment.requireView().findViewById<ConversationLayout>(R.id.conversation_layout).visibility =
                    View.GONE
                // This branch uses setVisibility with a non-null assertion, while the other
                // branches assign visibility. Both change the same view.
                owner.fragment.requireView().findViewById<LinearLayout>(R.id.msg_search)!!.setVisibility(View.VISIBLE)
                owner.fragment.requireView().findViewById<LinearLayout>(R.id.conversation_empty).visibility =
                    View.VISIBLE
                if (owner.fragment.requireView().findViewById<ConversationLayout?>(R.id.conversation_layout) != null && owner.fragment.requireView().findViewById<ConversationLayout?>(
                        R.id.conversation_layout
                    )!!.getConversationList() != null && owner.fragment.requireView().findViewById<ConversationLayout?>(
                        R.id.conversation_layout
                    )!!.getConversationList().getAdapter() != null
                ) {
                    owner.fragment.requireView().findViewById<ConversationLayout>(R.id.conversation_layout)
                        .getConversationList().getAdapter()?.setmIsInvite(false)
                }
            }
        }
    }

    /**
     * isGetCon is set here just as in onSuccess, so the flag means the request finished, whatever
     * the outcome.
     */
    override fun onError(code: Int, desc: String) {
        owner.fragment.isGetCon = true
        val tag = owner.fragment.TAG
        owner.fragment.activity?.runOnUiThread {
            // This uses the same guard as in onSuccess, so a destroyed view is never touched after
            // a failed request.
            if (owner.fragment.view == null) return@runOnUiThread
            owner.fragment.requireView().findViewById<LinearLayout>(R.id.msg_search).visibility = View.GONE
            owner.fragment.requireView().findViewById<LinearLayout>(R.id.conversation_nonet).visibility = View.GONE
            //请求失败时也隐藏无数据界面，显示会话列表
            owner.fragment.requireView().findViewById<LinearLayout>(R.id.conversation_empty).visibility = View.GONE
            owner.fragment.requireView().findViewById<ConversationLayout>(R.id.conversation_layout).visibility =
                View.VISIBLE
        }
    }
}
