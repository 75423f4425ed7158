package com.welsalor.cpchatpro.kotlin.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.core.app.NotificationManagerCompat
import com.ixralio.base.NetUtils
import com.ixralio.base.common.BaseFragment
import com.lxj.xpopup.XPopup
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.CustomRefreshMsgUnread
import com.welsalor.cpchatpro.java.event.RefreshChatRec
import com.welsalor.cpchatpro.java.event.RefreshChatRecWithDelay
import com.welsalor.cpchatpro.java.event.RefreshTabUnread
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.activity.im.ChatActivity
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.log
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomMainFucDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable

/**
 * The message tab: the conversation list of the chat UI kit, with empty / no-network / notification
 * hints above it; a tap opens the chat, a long press offers pin and delete.
 */
class MsgFragment : BaseFragment() {
    val TAG = "MsgFragment"

    // Set once the first conversation query has answered (ConversationListCallback)
    var isGetCon = false

    private lateinit var mConversationLayout: ConversationLayout

    // Keeps the message tab's badge in step with the conversations' unread counts
    private val unreadListener = object : V2TIMConversationListener() {
        override fun onNewConversation(conversationList: MutableList<V2TIMConversation>?) {
            refreshUnread()
        }

        override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {
            refreshUnread()
        }
    }

    override fun setRes() {
        setRes(R.layout.fragment_msg)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshChatRec: RefreshChatRec) {
        // Chat records changed elsewhere (cleared, friend deleted, ...): recheck the empty state
        // once the kit has updated its list.
        view?.postDelayed(Event.ConversationRefreshWithInvite(this), 800)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshChatRecWithDelay: RefreshChatRecWithDelay) {
        view?.postDelayed(Event.ConversationRefreshWithInvite(this), 800)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshTabUnread: RefreshTabUnread) {
        refreshUnread()
    }

    override fun initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        V2TIMManager.getConversationManager().addConversationListener(unreadListener)
        mConversationLayout = requireView().findViewById(R.id.conversation_layout)
        mConversationLayout.initDefault()
        mConversationLayout.conversationList.setOnItemClickListener { _, _, conversationInfo ->
            startChat(conversationInfo)
        }
        mConversationLayout.conversationList.setOnItemLongClickListener { view, position, conversationInfo ->
            showItemPopMenu(view, position, conversationInfo)
        }
        // The search bar (above the empty state, or the list's own): local search of friends, chat records, groups and members
        val search = View.OnClickListener {
            startActivity(Intent(activity, com.welsalor.cpchatpro.kotlin.activity.sea.SearchUserActivity::class.java).putExtra("seaType", 2))
        }
        requireView().findViewById<View>(R.id.msg_search).setOnClickListener(search)
        mConversationLayout.setOnSearchClickListener(search)
        // "+": add friend, scan, create group
        requireView().findViewById<View>(R.id.msg_add).setOnClickListener {
            XPopup.Builder(requireActivity()).asCustom(BottomMainFucDialog(requireActivity())).show()
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Give the kit time to load its list before the empty state is decided.
        requireView().postDelayed(ConversationListRunnable(this), 500)
        refreshUnread()
    }

    override fun lazyLoad() {
        showNotifcation()
        if (!NetUtils.isNetworkAvailable(requireContext())) {
            requireView().findViewById<LinearLayout>(R.id.conversation_nonet).show()
        } else if (isGetCon) {
            requireView().postDelayed(Event.ConversationRefresh(this), 300)
        }
    }

    /** Shows the hint bar asking to turn notifications on while they are off for the app. */
    fun showNotifcation() {
        val root = view ?: return
        val tip = root.findViewById<LinearLayout>(R.id.msg_notify_tip)
        if (NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()) {
            tip.hide()
        } else {
            tip.show()
        }
    }

    /**
     * Stores the unread total under KV msg_unread and hands it to MainActivity's tab badge; muted
     * chats (MainActivity's freeUserIdList) are left out.
     */
    private fun refreshUnread() {
        V2TIMManager.getConversationManager().getConversationList(0, 1000,
            object : V2TIMValueCallback<V2TIMConversationResult> {
                override fun onSuccess(v2TIMConversationResult: V2TIMConversationResult) {
                    val muted = (activity as? MainActivity)?.freeUserIdList ?: emptyList<String>()
                    var total = 0
                    v2TIMConversationResult.conversationList?.forEach {
                        if (it.userID !in muted && it.groupID !in muted) total += it.unreadCount
                    }
                    MMKV.defaultMMKV().encode("msg_unread", total)
                    val unread = CustomRefreshMsgUnread()
                    unread.msgUnread = total
                    activity?.runOnUiThread { EventBus.getDefault().postSticky(unread) }
                }

                override fun onError(code: Int, desc: String) {
                }
            })
    }

    private fun startChat(conversationInfo: ConversationInfo) {
        if (conversationInfo.id == "oc_admin") return startActivity(Intent(activity, com.welsalor.cpchatpro.kotlin.activity.im.OfficalNoticeActivity::class.java)) // the official notices
        if (conversationInfo.id.startsWith("ocs_")) return startActivity(Intent(activity, com.welsalor.cpchatpro.kotlin.activity.subacc.ChatArticleListActivity::class.java).putExtra("accId", conversationInfo.id.removePrefix("ocs_").toInt()).putExtra("pubName", conversationInfo.title)) // a public account's articles
        val chatInfo = ChatInfo()
        chatInfo.type = if (conversationInfo.isGroup) V2TIMConversation.V2TIM_GROUP else V2TIMConversation.V2TIM_C2C
        chatInfo.id = conversationInfo.id
        chatInfo.chatName = conversationInfo.title
        val intent = Intent(activity, ChatActivity::class.java)
        intent.putExtra("chatInfo", chatInfo as Serializable)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun showItemPopMenu(view: View, position: Int, conversationInfo: ConversationInfo) {
        val popupMenu = PopupMenu(requireContext(), view)
        popupMenu.menu.add(0, 0, 0, if (conversationInfo.isTop) "取消置顶" else "置顶聊天")
        popupMenu.menu.add(0, 1, 1, "删除聊天")
        popupMenu.setOnMenuItemClickListener { item ->
            if (item.itemId == 0) {
                mConversationLayout.setConversationTop(conversationInfo, PopMenuCallback())
            } else {
                PopMenuActionListener(this).onActionClick(position, conversationInfo)
            }
            true
        }
        popupMenu.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        V2TIMManager.getConversationManager().removeConversationListener(unreadListener)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}

    /**
     * Runnables that refresh the message fragment's visibility from the current conversation list.
     * Both hold a reference to the fragment until their callback has run.
     */
    class Event{
        /**
         * Variant used when invite mode must be recomputed. Its visibility rules match
         * ConversationRefresh, and the invite range is written as 0 < size < 10.
         */
        class ConversationRefreshWithInvite(private val fragment: com.welsalor.cpchatpro.kotlin.fragment.MsgFragment) : Runnable{
            override fun run() {
                // Cursor 0 starts at the beginning of the conversation list, and 10 is the number
                // of items asked for, enough for the invite rule below. The result decides which
                // of the empty, search and conversation views are shown.
                V2TIMManager.getConversationManager().getConversationList(
                    0,
                    10,
                    object: V2TIMValueCallback<V2TIMConversationResult> {
                        // Nothing is changed once the fragment's view is gone.
                        override fun onSuccess(v2TIMConversationResult: V2TIMConversationResult) {
                            if (fragment.view == null) return
                            // A null list is treated like an empty one. The else branch below
                            // applies the same empty-state visibility and invite reset.
                            if (v2TIMConversationResult.conversationList != null) {
                                // Empty state: the no-network panel and the conversation layout
                                // are hidden, while the search bar and the empty placeholder are
                                // shown.
                                if (v2TIMConversationResult.conversationList.size == 0) {
                                    fragment.requireView()
                                        .findViewById<LinearLayout>(R.id.conversation_nonet).visibility =
                                        View.GONE
                                    fragment.requireView()
                                        .findViewById<ConversationLayout>(R.id.conversation_layout).visibility =
                                        View.GONE
                                    fragment.requireView()
                                        .findViewById<LinearLayout>(R.id.msg_search).visibility =
                                        View.VISIBLE
                                    fragment.requireView()
                                        .findViewById<LinearLayout>(R.id.conversation_empty).visibility =
                                        View.VISIBLE
                                    // Invite mode is changed only when the layout, its list and
                                    // the list's adapter all exist. In the empty state it is
                                    // always reset to false.
                                    if (fragment.requireView()
                                            .findViewById<ConversationLayout>(R.id.conversation_layout) != null &&
                                        fragment.requireView()
                                            .findViewById<ConversationLayout>(R.id.conversation_layout).conversationList != null &&
                                        fragment.requireView()
                                            .findViewById<ConversationLayout>(R.id.conversation_layout).conversationList.adapter != null
                                    ) {
                                        fragment.requireView()
                                            .findViewById<ConversationLayout>(R.id.conversation_layout).conversationList.adapter?.setmIsInvite(
                                            false)
                                    }
                                } else {
                                    // Non-empty state: the search bar, the empty placeholder and
                                    // the no-network panel are all hidden. The conversation layout
                                    // is shown only after invite mode is set.
                                    fragment.requireView()
                                        .findViewById<LinearLayout>(R.id.conversation_nonet).visibility =
                                        View.GONE
                                    fragment.requireView()
                                        .findViewById<LinearLayout>(R.id.msg_search).visibility =
                                        View.GONE
                                    fragment.requireView()
                                        .findViewById<LinearLayout>(R.id.conversation_empty).visibility =
                                        View.GONE
                                    if (fragment.requireView()
                                            .findViewById<ConversationLayout>(R.id.conversation_layout) != null &&
                                        fragment.requireView()
                                            .findViewById<ConversationLayout>(R.id.conversation_layout).conversationList != null &&
                                        fragment.requireView()
                                            .findViewById<ConversationLayout>(R.id.conversation_layout).conversationList.adapter != null
                                    ) {
                                        // Invite mode is on only for 1 to 9 conversations: a size
                                        // of 3 sets it true, while 10 or more sets it false. Size
                                        // 0 never reaches here because the empty case is handled
                                        // above.
                                        if (v2TIMConversationResult.conversationList.size > 0 && v2TIMConversationResult.conversationList.size < 10) {
                                            fragment.requireView()
                                                .findViewById<ConversationLayout>(R.id.conversation_layout).conversationList.adapter?.setmIsInvite(
                                                true)
                                        } else {
                                            fragment.requireView()
                                                .findViewById<ConversationLayout>(R.id.conversation_layout).conversationList.adapter?.setmIsInvite(
                                                false)
                                        }
                                    }
                                    // The layout becomes visible after the adapter flag is set, so
                                    // the first visible frame already reflects the chosen invite
                                    // mode.
                                    fragment.requireView()
                                        .findViewById<ConversationLayout>(R.id.conversation_layout).visibility =
                                        View.VISIBLE
                                }
                            } else {
                                fragment.requireView()
                                    .findViewById<LinearLayout>(R.id.conversation_nonet).visibility =
                                    View.GONE
                                fragment.requireView()
                                    .findViewById<ConversationLayout>(R.id.conversation_layout).visibility =
                                    View.GONE
                                fragment.requireView()
                                    .findViewById<LinearLayout>(R.id.msg_search).visibility =
                                    View.VISIBLE
                                fragment.requireView()
                                    .findViewById<LinearLayout>(R.id.conversation_empty).visibility =
                                    View.VISIBLE
                                // With no list returned, invite mode is cleared the same way as in
                                // the empty case.
                                if (fragment.requireView()
                                        .findViewById<ConversationLayout>(R.id.conversation_layout) != null &&
                                    fragment.requireView()
                                        .findViewById<ConversationLayout>(R.id.conversation_layout).conversationList != null &&
                                    fragment.requireView()
                                        .findViewById<ConversationLayout>(R.id.conversation_layout).conversationList.adapter != null
                                ) {
                                    fragment.requireView()
                                        .findViewById<ConversationLayout>(R.id.conversation_layout).conversationList.adapter?.setmIsInvite(
                                        false)
                                }
                            }
                        }

                        // On an error, no view is changed, so the fragment keeps whatever state it
                        // showed before.
                        override fun onError(code: Int, desc: String) {

                        }
                    })
            }

        }
        /**
         * Same behaviour as ConversationRefreshWithInvite, with the invite range written as
         * inclusive bounds of 1 and 9.
         */
        class ConversationRefresh(private val fragment: com.welsalor.cpchatpro.kotlin.fragment.MsgFragment) : Runnable{
            override fun run() {
                // Cursor 0 starts at the beginning of the conversation list, and 10 is the number
                // of items asked for, enough for the invite rule below. The result decides which
                // of the empty, search and conversation views are shown.
                V2TIMManager.getConversationManager().getConversationList(
                    0,
                    10,
                    object: V2TIMValueCallback<V2TIMConversationResult> {
                        // Nothing is changed once the fragment's view is gone.
                        override fun onSuccess(v2TIMConversationResult: V2TIMConversationResult) {
                            if (fragment.view == null) return
                            // A null list is treated like an empty one. The else branch below
                            // applies the same empty-state visibility and invite reset.
                            if (v2TIMConversationResult.conversationList != null) {
                                // Empty state: the no-network panel and the conversation layout
                                // are hidden, while the search bar and the empty placeholder are
                                // shown.
                                if (v2TIMConversationResult.conversationList.size == 0) {
                                    fragment.requireView()
                                        .findViewById<LinearLayout>(R.id.conversation_nonet).visibility =
                                        View.GONE
                                    fragment.requireView()
                                        .findViewById<ConversationLayout>(R.id.conversation_layout).visibility =
                                        View.GONE
                                    fragment.requireView()
                                        .findViewById<LinearLayout>(R.id.msg_search).visibility =
                                        View.VISIBLE
                                    fragment.requireView()
                                        .findViewById<LinearLayout>(R.id.conversation_empty).visibility =
                                        View.VISIBLE
                                    if (fragment.requireView()
                                            .findViewById<ConversationLayout>(R.id.conversation_layout) != null &&
                                        fragment.requireView()
                                            .findViewById<ConversationLayout>(R.id.conversation_layout).conversationList != null &&
                                        fragment.requireView()
                                            .findViewById<ConversationLayout>(R.id.conversation_layout).conversationList.adapter != null
                                    ) {
                                        fragment.requireView()
                                            .findViewById<ConversationLayout>(R.id.conversation_layout).conversationList.adapter?.setmIsInvite(
                                            false)
                                    }
                                } else {
                                    // Non-empty state: the search bar, the empty placeholder and
                                    // the no-network panel are all hidden. The conversation layout
                                    // is shown only after invite mode is set.
                                    fragment.requireView()
                                        .findViewById<LinearLayout>(R.id.conversation_nonet).visibility =
                                        View.GONE
                                    fragment.requireView()
                                        .findViewById<LinearLayout>(R.id.msg_search).visibility =
                                        View.GONE
                                    fragment.requireView()
                                        .findViewById<LinearLayout>(R.id.conversation_empty).visibility =
                                        View.GONE
                                    if (fragment.requireView()
                                            .findViewById<ConversationLayout>(R.id.conversation_layout) != null &&
                                        fragment.requireView()
                                            .findViewById<ConversationLayout>(R.id.conversation_layout).conversationList != null &&
                                        fragment.requireView()
                                            .findViewById<ConversationLayout>(R.id.conversation_layout).conversationList.adapter != null
                                    ) {

                                        // Same range as the invite variant, written as inclusive
                                        // bounds: 1 through 9 turns invite mode on, and anything
                                        // larger turns it off.
                                        if (1 <= v2TIMConversationResult.conversationList.size && 9 >= v2TIMConversationResult.conversationList.size) {
                                            fragment.requireView()
                                                .findViewById<ConversationLayout>(R.id.conversation_layout).conversationList.adapter?.setmIsInvite(
                                                true)
                                        } else {
                                            fragment.requireView()
                                                .findViewById<ConversationLayout>(R.id.conversation_layout).conversationList.adapter?.setmIsInvite(
                                                false)
                                        }
                                    }
                                    // The layout becomes visible after the adapter flag is set, so
                                    // the first visible frame already reflects the chosen invite
                                    // mode.
                                    fragment.requireView()
                                        .findViewById<ConversationLayout>(R.id.conversation_layout).visibility =
                                        View.VISIBLE
                                }
                            } else {
                                fragment.requireView()
                                    .findViewById<LinearLayout>(R.id.conversation_nonet).visibility =
                                    View.GONE
                                fragment.requireView()
                                    .findViewById<ConversationLayout>(R.id.conversation_layout).visibility =
                                    View.GONE
                                fragment.requireView()
                                    .findViewById<LinearLayout>(R.id.msg_search).visibility =
                                    View.VISIBLE
                                fragment.requireView()
                                    .findViewById<LinearLayout>(R.id.conversation_empty).visibility =
                                    View.VISIBLE
                                // With no list returned, invite mode is cleared the same way as in
                                // the empty case.
                                if (fragment.requireView()
                                        .findViewById<ConversationLayout>(R.id.conversation_layout) != null &&
                                    fragment.requireView()
                                        .findViewById<ConversationLayout>(R.id.conversation_layout).conversationList != null &&
                                    fragment.requireView()
                                        .findViewById<ConversationLayout>(R.id.conversation_layout).conversationList.adapter != null
                                ) {
                                    fragment.requireView()
                                        .findViewById<ConversationLayout>(R.id.conversation_layout).conversationList.adapter?.setmIsInvite(
                                        false)
                                }
                            }
                        }

                        // On an error, no view is changed, so the fragment keeps whatever state it
                        // showed before.
                        override fun onError(code: Int, desc: String) {

                        }
                    })
            }
        }
    }

    /**
     * Callback for the pin-to-top action in the pop menu. A success is only logged, while a
     * failure is both logged and shown to the user.
     */
    class PopMenuCallback : IUIKitCallBack {
        override fun onSuccess(data: Any) {
            log("设置置顶成功")
        }

        /**
         * The long toast shows the module, the error code and the description exactly as the UIKit
         * reports them.
         */
        override fun onError(module: String, errCode: Int, errMsg: String) {
            log("设置置顶失败:$errCode  $errMsg")
            ToastUtil.toastLongMessage("$module, Error code = $errCode, desc = $errMsg")
        }
    }
