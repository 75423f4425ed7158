/*
 * Runs one chat screen and keeps it in step with other chat screens stacked above or below it.
 * Setup is ordered. First, initView registers with EventBus and attaches the view model observers.
 * Then initData or onNewIntent calls chat(), which rebuilds the ChatFragment with commitNow so
 * setupChatLayout can reach its layout, and then asks for group info or the friend relation. The
 * observers fill relationShip and the group fields that later taps and handlers read. The
 * companion's frontChat weak reference records the chat screen resumed last. Most handlers return
 * unless they run on that screen, and the static SendTransMsg handler uses it to pick its send
 * callbacks.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import java.lang.ref.WeakReference

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.event.ClickChatAvatar
import com.tencent.qcloud.tim.uikit.event.ClickClearBtn
import com.tencent.qcloud.tim.uikit.event.GotoPhotoDetail
import com.tencent.qcloud.tim.uikit.event.SendImMsg
import com.tencent.qcloud.tim.uikit.event.ShowMsgNotSupportTip
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.GroupDetailInfo
import com.welsalor.cpchatpro.java.common.BaseWithChatBarActivity
import com.welsalor.cpchatpro.java.event.ClearChatRec
import com.welsalor.cpchatpro.java.event.FinishChatWithGroup
import com.welsalor.cpchatpro.java.event.RefrehGroupInfo
import com.welsalor.cpchatpro.java.event.RefreshChatInput
import com.welsalor.cpchatpro.java.event.RefreshChatRel
import com.welsalor.cpchatpro.java.event.SendAddFriMsg
import com.welsalor.cpchatpro.java.event.SendProfileMsg
import com.welsalor.cpchatpro.java.event.SendQuickReplyMsg
import com.welsalor.cpchatpro.java.event.SendTransMsg
import com.welsalor.cpchatpro.java.fragment.ChatFragment
import com.welsalor.cpchatpro.java.helper.LocalTipMessage
import com.welsalor.cpchatpro.java.helper.NotFriMessage
import com.welsalor.cpchatpro.java.helper.UserProfileMessage
import com.welsalor.cpchatpro.java.utils.ConfigParams
import com.welsalor.cpchatpro.java.utils.system.ScreenCaptureUtil
import com.welsalor.cpchatpro.kotlin.activity.group.GroupDetailActivity
import com.welsalor.cpchatpro.kotlin.activity.subacc.SubAccDetailActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.viewmodel.GroupViewModel
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.jvm.internal.Ref

/**
 * The chat screen of the ChatInfo extra "chatInfo": one-to-one ("oc_" + user id), group ("ocg_" +
 * group id) or public account ("ocs_" + account id). The ChatFragment holds the kit's ChatLayout
 * (message list, input, "+" actions); this screen fills the title bar, follows the group's state
 * and the friend relation, and does what the other screens ask of the open chat through EventBus.
 */
class ChatActivity : BaseWithChatBarActivity() {

    override fun setRes() {
        res = R.layout.activity_chat
    }

    /**
     * Set by chat() from the intent. onResume and the ClearChatRec handler compare it by identity
     * with the kit manager's current ChatInfo.
     */
    var mChatInfo: ChatInfo? = null
    /**
     * Replaced on every chat() call, so a new intent gets a new fragment.
     */
    var mChatFragment: ChatFragment? = null

    // The open chat's IM id, e.g. "oc_123"; other screens compare it to know whether a message is for this chat.
    var targetId: String = ""

    // Group state from v1/group/getGroupInfo (GroupInfoObserver)
    var groupInfo: GroupDetailInfo.DataBean? = null
    /**
     * openChatDetail hands groupAvatar, isMaster and isManager to GroupDetailActivity. Until the
     * group info fills them, they hold these defaults.
     */
    var groupAvatar: String? = ""
    var memberProtect: Int? = 0
    var isMaster = 0
    var isManager = 0

    // Friend relation of a one-to-one chat: 1 friend, 0 none, 2 refused, 3 blocked by me
    var relationShip = 1

    /**
     * onDestroy detaches its listener, and the null-safe call covers the case where it was never
     * set.
     */
    var screenCaptureUtil: ScreenCaptureUtil? = null

    lateinit var groupViewModel: GroupViewModel
    lateinit var userViewModel: UserViewModel

    override fun initView() {
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this@ChatActivity)) {
            EventBus.getDefault().register(this@ChatActivity)
        }
        groupViewModel = ViewModelProvider(this@ChatActivity).get(GroupViewModel::class.java)
        userViewModel = ViewModelProvider(this@ChatActivity).get(UserViewModel::class.java)
        // The observers are attached here, before chat() sends the first group-info or relation
        // request.
        groupViewModel.groupDetail.observe(this, GroupInfoObserver<Any>(this))
        groupViewModel.clearGroupJustifyMsg.observe(this, ClearChatResultObserver<Any>(this))
        groupViewModel.clearGroupMsg.observe(this, ClearGroupHistoryObserver<Any>(this))
        userViewModel.clearBothMsg.observe(this, ClearHistoryObserver<Any>(this))
        // Only a successful answer updates relationShip. On failure the previous value stays,
        // which is 1 (friend) at first, so sends add no local tip.
        userViewModel.chatFriInfo.observe(this, Observer { detail ->
            if (detail.code == 2000 && detail.data != null) {
                relationShip = detail.data.relationShip
            }
        })
        userViewModel.sendFriReq.observe(this, Observer { data ->
            if (data.code == 2000) {
                "好友申请已发送".toast()
            } else {
                data.message.toast()
            }
        })

        findViewById<LinearLayout>(R.id.tv_bar_back).setOnClickListener {
            finish()
        }
        // The more button opens the detail page that matches the chat's kind.
        chat_more.setOnClickListener {
            openChatDetail()
        }
    }

    override fun initData() {
        chat(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the new chat. chat() then rebuilds the fragment
        // for it on this same screen.
        setIntent(intent)
        chat(intent)
    }

    override fun onResume() {
        super.onResume()
        // The screen is recorded as frontChat first, so every handler gated by isFrontChat acts on
        // this screen from now on.
        frontChat = WeakReference(this)
        // Another chat screen opened on top takes the kit's open chat; coming back takes it again.
        val info = mChatInfo ?: return
        val manager = if (isGroupChat()) GroupChatManagerKit.getInstance() else C2CChatManagerKit.getInstance()
        // The comparison is by identity: the layout gets this chat's info back only when the
        // manager holds a different ChatInfo object.
        if (manager.currentChatInfo !== info) {
            mChatFragment?.getmChatLayout()?.setChatInfo(info)
        }
    }

    private fun chat(intent: Intent) {
        // A missing extra or an empty id closes the screen at once.
        val info = intent.getSerializableExtra("chatInfo") as ChatInfo?
        if (info == null || info.id.isNullOrEmpty()) {
            finish()
            return
        }
        mChatInfo = info
        // targetId keeps the prefix, for example "ocg_42". Requests strip it, so getGroupInfo
        // receives "42".
        targetId = info.id
        tv_bar_title.text = info.chatName
        val bundle = Bundle()
        bundle.putSerializable("chatInfo", info)
        mChatFragment = ChatFragment()
        mChatFragment!!.arguments = bundle
        // Committed at once so the chat layout exists for the setup below.
        supportFragmentManager.beginTransaction().replace(R.id.content, mChatFragment!!).commitNow()
        setupChatLayout()

        // The kind is judged in this order: group first, then the "ocs_" prefix, and anything else
        // counts as one-to-one.
        when {
            isGroupChat() -> {
                chat_more.visibility = View.GONE
                // For a group the more button is hidden here, and the request carries the id
                // without "ocg_".
                groupViewModel.getGroupInfo(targetId.replace("ocg_", ""))
            }
            targetId.startsWith("ocs_") -> {
                // A public account: its page is behind "more".
                chat_more.visibility = View.VISIBLE
            }
            else -> {
                chat_more.visibility = View.VISIBLE
                // This relation is what the SendImMsg handler reads to choose its local tip.
                userViewModel.getChatRelationShip(targetId.replace("oc_", ""))
                // Taking a screenshot of a one-to-one chat tells the other user (ScreenShotListenerStarter).
                RxPermissions(this)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(ScreenShotListenerStarter(this))
            }
        }
    }

    /**
     * Requests meant for "the open chat" (cards, forwards, quick replies) are done once, by the chat
     * screen the user saw last, even when several chat screens are stacked.
     */
    private fun isFrontChat(): Boolean {
        // The check is by identity on the weak reference. It is false when no chat screen has
        // resumed yet or when the recorded one was collected.
        return frontChat?.get() === this
    }

    fun isGroupChat(): Boolean {
        // Either the ChatInfo's group type or the "ocg_" prefix is enough to mark a group.
        return mChatInfo?.type == V2TIMConversation.V2TIM_GROUP || targetId.startsWith("ocg_")
    }

    private fun setupChatLayout() {
        // Returns early when the fragment has no chat layout, and then none of the listeners below
        // are set.
        val chatLayout = mChatFragment?.getmChatLayout() ?: return

        // Tapping an avatar opens the user's home page.
        chatLayout.messageLayout.setOnItemClickListener(object : MessageLayout.OnItemLongClickListener {
            override fun onMessageLongClick(view: View?, position: Int, messageInfo: MessageInfo?) {
            }

            // Retry sends the same message again with retry set to true. Long clicks on a message
            // or an avatar do nothing here.
            override fun onMessageRetry(view: View?, position: Int, messageInfo: MessageInfo?) {
                if (messageInfo != null) {
                    chatLayout.sendMessage(messageInfo, true)
                }
            }

            override fun onUserIconClick(view: View?, position: Int, messageInfo: MessageInfo?) {
                openUserHome(messageInfo)
            }

            override fun onUserIconLongClick(view: View?, position: Int, messageInfo: MessageInfo?) {
            }
        })
        chatLayout.messageLayout.setPopActionClickListener(object : MessageLayout.OnPopActionClickListener {
            override fun onCopyClick(position: Int, msg: MessageInfo?) {
                // Copies msg.extra as plain text. A message without extra copies nothing and shows
                // no toast.
                if (msg?.extra != null) {
                    val clipboard = getSystemService(CLIPBOARD_SERVICE) as android.content.ClipboardManager
                    clipboard.setPrimaryClip(android.content.ClipData.newPlainText("message", msg.extra.toString()))
                    "已复制".toast()
                }
            }

            // Send, delete and revoke pass the message to the kit's own ChatLayout. A null message
            // is ignored.
            override fun onSendMessageClick(msg: MessageInfo?, retry: Boolean) {
                if (msg != null) {
                    chatLayout.sendMessage(msg, retry)
                }
            }

            override fun onDeleteMessageClick(position: Int, msg: MessageInfo?) {
                if (msg != null) {
                    chatLayout.deleteMessage(position, msg)
                }
            }

            override fun onForwardMessageClick(position: Int, msg: MessageInfo?) {
                if (msg == null) return
                // ShareMsgActivity forwards what this shared list holds (see SendTransMsg below).
                val list: MutableList<MessageInfo> = ArrayList()
                list.add(msg)
                // The shared list is replaced rather than appended to, so only this one message is
                // forwarded.
                ConfigParams.messageInfos = list
                startActivity(Intent(this@ChatActivity, ShareMsgActivity::class.java))
                overridePendingTransition(R.anim.slide_in_up, R.anim.anim_hold)
            }

            override fun onRevokeMessageClick(position: Int, msg: MessageInfo?) {
                if (msg != null) {
                    chatLayout.revokeMessage(position, msg)
                }
            }
            // Multi-select and quote do nothing on this screen.
            override fun onMultiSelectMessageClick(position: Int, msg: MessageInfo?) {}
            override fun onReferenceMessageClick(position: Int, msg: MessageInfo?) {}
        })

        // "+" → 清屏: a one-to-one chat recalls both sides' messages (VIP), a group clears the group (admins).
        if (!targetId.startsWith("ocs_")) {
            // Public-account chats get no clear action.
            mChatFragment?.addClearScreenAction()
        }
    }

    /**
     * A group only calls justifyClearGroupMsg with the bare group id, and the answer reaches
     * ClearChatResultObserver. A one-to-one chat asks the user first. It then sends
     * postClearBothMsg with the id without "oc_" and "0" as the second argument.
     */
    private fun clearScreen() {
        if (isGroupChat()) {
            groupViewModel.justifyClearGroupMsg(targetId.replace("ocg_", ""))
            return
        }
        XPopup.Builder(this)
            .asCustom(
                CommonSecSureDialog(
                    this, "双向撤回", object : CommonSecSureDialog.ClickListener {
                        override fun sure() {
                            userViewModel.postClearBothMsg(targetId.replace("oc_", ""), "0")
                        }

                        override fun cancel() {}
                    },
                    "同时删除你和对方的所有聊天记录，不可恢复", "取消", "确认",
                    Color.parseColor("#ff1f1f1f"), Color.parseColor("#ff5c5c5c"),
                    Color.parseColor("#1F1F1F"), Color.parseColor("#1E6FFF")
                )
            )
            .show()
    }

    private fun openUserHome(messageInfo: MessageInfo?) {
        // A null message or sender opens nothing.
        val from = messageInfo?.fromUser ?: return
        // Service accounts have no home page.
        if (from == "oc_admin" || from.startsWith("ocs_")) return
        // The user id goes out without its prefix, so "oc_123" becomes "123". remarkSource is
        // always 0 from this screen.
        startActivity(
            Intent(this@ChatActivity, UserHomeActivity::class.java)
                .putExtra("targetId", from.replace("oc_", ""))
                .putExtra("remarkSource", 0)
        )
    }

    /**
     * Each kind opens its own detail screen with the id's prefix stripped. The public account also
     * receives the full targetId.
     */
    private fun openChatDetail() {
        when {
            isGroupChat() -> {
                startActivity(
                    Intent(this, GroupDetailActivity::class.java)
                        .putExtra("targetId", targetId.replace("ocg_", ""))
                        .putExtra("isMaster", isMaster)
                        .putExtra("isManager", isManager)
                        .putExtra("groupAvatar", groupAvatar)
                        .putExtra("groupName", groupInfo?.groupName ?: mChatInfo?.chatName)
                        .putExtra("memberInfo", groupInfo?.memberInfo)
                )
            }
            targetId.startsWith("ocs_") -> {
                // A non-numeric account id falls back to 0, so "ocs_abc" gives accId 0.
                val accId = targetId.replace("ocs_", "").toIntOrNull() ?: 0
                startActivity(
                    Intent(this, SubAccDetailActivity::class.java)
                        .putExtra("accId", accId)
                        .putExtra("targetId", targetId)
                )
            }
            else -> {
                startActivity(
                    Intent(this, ChatDetailActivity::class.java)
                        .putExtra("targetId", targetId.replace("oc_", ""))
                )
            }
        }
    }

    /** Sends message to the open chat. */
    private fun sendToChat(message: V2TIMMessage, callback: V2TIMSendCallback<V2TIMMessage>) {
        // Whether the message goes to a group or one-to-one is decided by isGroupChat at send
        // time.
        sendTo(message, targetId, isGroupChat(), callback)
    }

    /** Puts a local tip (only on this device) into the open one-to-one chat. */
    private fun insertLocalTip(json: String, callback: (MessageInfo) -> com.tencent.imsdk.v2.V2TIMValueCallback<V2TIMMessage>) {
        // If the JSON builds no message, or one without an IM message, nothing is inserted and the
        // callback factory is never called.
        val info = MessageInfoUtil.buildCustomMessage(json) ?: return
        if (info.timMessage == null) return
        // The tip is stored locally as sent from the logged-in user to targetId, so the other side
        // never receives it. The sender is "oc_" plus the stored user_id, or 0 when that is unset.
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(
            info.timMessage, targetId, "oc_" + getLocInt("user_id", 0), callback(info)
        )
    }

    // ---- what the kit and the other screens ask of the open chat ----

    /** A message went out from the input bar: tell the user when the friend relation keeps it from arriving. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(sendImMsg: SendImMsg) {
        // Only one-to-one chats with an "oc_" id get tips. Group and public-account sends return
        // at once.
        if (isGroupChat() || targetId.startsWith("ocs_") || !targetId.startsWith("oc_")) return
        // A message addressed to another user is ignored, so each stacked chat screen handles only
        // its own sends.
        if (sendImMsg.msg?.timMessage?.userID != targetId) return
        val gson = Gson()
        // Relations 3 and 2 add a text tip and 0 adds the not-friend card. A 1 or any other value
        // adds nothing. For example, after the other user refuses (2), every send adds a "被对方拒收"
        // tip.
        when (relationShip) {
            3 -> {
                val tip = LocalTipMessage()
                tip.version = TUIKitConstants.version
                tip.text = "由于你拉黑了对方，消息无法发出"
                insertLocalTip(gson.toJson(tip)) { ChatActivityEvent3Sub1(it) }
            }
            2 -> {
                val tip = LocalTipMessage()
                tip.version = TUIKitConstants.version
                tip.text = "您的消息已经发出,但被对方拒收"
                insertLocalTip(gson.toJson(tip)) { ChatActivityEvent4Sub1(it) }
            }
            0 -> {
                val tip = NotFriMessage()
                tip.version = TUIKitConstants.version
                insertLocalTip(gson.toJson(tip)) { ChatActivityEvent5Sub1(it) }
            }
        }
    }

    /** Sends a contact card (and the typed note) to the open chat. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(sendProfileMsg: SendProfileMsg) {
        // Only the front chat acts, so a card is not sent once per stacked chat screen.
        if (!isFrontChat()) return
        if (mChatInfo == null) return
        val card = UserProfileMessage()
        card.version = TUIKitConstants.version
        card.userId = sendProfileMsg.userId
        card.avatar = sendProfileMsg.avatar
        card.name = sendProfileMsg.name
        // If the card message cannot be built, nothing is sent, not even the note.
        val infoProfile = MessageInfoUtil.buildCustomMessage(Gson().toJson(card)) ?: return
        sendToChat(infoProfile.timMessage, ChatActivityEvent1(infoProfile))
        // The note goes out as a separate text message after the card, and only when it is
        // non-empty.
        if (!sendProfileMsg.content.isNullOrEmpty()) {
            val note = MessageInfoUtil.buildTextMessage(sendProfileMsg.content)
            sendToChat(note.timMessage, ChatActivityEvent2(note))
        }
    }

    /** A stranger's chat card asked to add the other user as a friend. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(sendAddFriMsg: SendAddFriMsg) {
        if (!isFrontChat()) return
        // A non-numeric id, such as "ocg_5" or "ocs_3" (neither contains "oc_"), returns without a
        // request.
        val friendId = targetId.replace("oc_", "").toIntOrNull() ?: return
        // The second argument is always 0, and a missing note is sent as an empty string.
        userViewModel.sendFriReq(friendId, 0, sendAddFriMsg.content ?: "")
    }

    /** A quick reply to edit before sending goes into the input field. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshChatInput: RefreshChatInput) {
        if (!isFrontChat()) return
        val input = mChatFragment?.getmChatLayout()?.inputLayout?.inputText ?: return
        // A null content empties the field. The cursor then moves to the end, so after "好的" the
        // selection is at 2.
        input.setText(refreshChatInput.content ?: "")
        input.setSelection(input.text.length)
        input.requestFocus()
    }

    /** A quick reply (or a location) was sent to this chat: show the newest message. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(sendQuickReplyMsg: SendQuickReplyMsg) {
        if (!isFrontChat()) return
        mChatFragment?.getmChatLayout()?.messageLayout?.scrollToEnd()
    }

    /** The chat's history was cleared: empty the list (the "recalled" tip is added after). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(clearChatRec: ClearChatRec) {
        // Only a manager whose current ChatInfo is this very object is cleared, so a stacked
        // screen for another chat keeps its list.
        val manager = if (isGroupChat()) GroupChatManagerKit.getInstance() else C2CChatManagerKit.getInstance()
        if (manager.currentChatInfo === mChatInfo) {
            manager.getmCurrentProvider()?.clear()
        }
    }

    /** The friend relation changed (added, accepted, blocked): ask again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshChatRel: RefreshChatRel) {
        // Only one-to-one "oc_" chats ask for the relation again.
        if (!isGroupChat() && targetId.startsWith("oc_")) {
            userViewModel.getChatRelationShip(targetId.replace("oc_", ""))
        }
    }

    /** The group's name or avatar was edited. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refrehGroupInfo: RefrehGroupInfo) {
        if (isGroupChat()) {
            groupViewModel.getGroupInfo(targetId.replace("ocg_", ""))
        }
    }

    /** The group was left or dissolved. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(finishChatWithGroup: FinishChatWithGroup) {
        val groupId = finishChatWithGroup.groupId ?: return
        // The event's id may come with or without the prefix. Both "42" and "ocg_42" close the
        // chat "ocg_42".
        if (targetId == groupId || targetId == "ocg_$groupId") {
            finish()
        }
    }

    /** A picture or video in the chat was tapped: open the viewer on it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(gotoPhotoDetail: GotoPhotoDetail) {
        if (!isFrontChat()) return
        val intent = Intent(this, ChatPicPreviewFromChatActivity::class.java)
            .putExtra("isOrigin", gotoPhotoDetail.isOrigin)
            .putExtra("msgId", gotoPhotoDetail.msgId)
            .putExtra("msgTime", gotoPhotoDetail.msgTime)
            .putExtra("picUrl", gotoPhotoDetail.picUrl)
        // The viewer receives the full prefixed id: a group's "ocg_" id as groupId, or a user's
        // "oc_" id as msgUserId.
        if (isGroupChat()) {
            intent.putExtra("groupId", targetId)
        } else {
            intent.putExtra("msgUserId", targetId)
        }
        startActivity(intent)
    }

    /** The "+" panel's 清屏 was tapped. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(clickClearBtn: ClickClearBtn) {
        // Only the front chat reacts, so one tap opens at most one clear flow.
        if (!isFrontChat()) return
        clearScreen()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(clickChatAvatar: ClickChatAvatar) {
        if (!isFrontChat()) return
        openUserHome(clickChatAvatar.info)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(showMsgNotSupportTip: ShowMsgNotSupportTip) {
        if (!isFrontChat()) return
        "暂不支持查看此类消息".toast()
    }

    override fun onDestroy() {
        super.onDestroy()
        // frontChat is cleared only if it still points here, so a newer front chat stays recorded.
        if (isFrontChat()) {
            frontChat = null
        }
        // Stops watching for screenshots.
        screenCaptureUtil?.setScreenShotListener(null)
        if (EventBus.getDefault().isRegistered(this@ChatActivity)) {
            EventBus.getDefault().unregister(this@ChatActivity)
        }
    }

    companion object {
        // The chat screen resumed last
        private var frontChat: WeakReference<ChatActivity>? = null

        /**
         * A group message is sent with a null receiver and the group id, and a one-to-one message
         * the other way round. Each goes at default priority, not limited to online users, and
         * with no offline push info.
         */
        private fun sendTo(message: V2TIMMessage, id: String, group: Boolean, callback: V2TIMSendCallback<V2TIMMessage>) {
            V2TIMManager.getMessageManager().sendMessage(
                message, if (group) null else id, if (group) id else null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, callback
            )
        }

        /**
         * Forwards the messages picked for forwarding (ConfigParams.messageInfos) and the typed note
         * to each chosen chat, once, whether a chat screen is open or not (AppContext registers this
         * receiver); those for the open chat show up there.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun Event(sendTransMsg: SendTransMsg) {
            // A missing target list sends nothing. A missing message list still lets the note go
            // out.
            val ids = sendTransMsg.userIds ?: return
            val messages = ConfigParams.messageInfos ?: ArrayList()
            for (id in ids) {
                // A target counts as a group if the event says so or its id starts with "ocg_".
                val group = sendTransMsg.isGroup || id.startsWith("ocg_")
                // here is true only when the target is the chat screen resumed last. It decides
                // which callback each send gets.
                val here = id == frontChat?.get()?.targetId
                for (msg in messages) {
                    // A message that cannot be rebuilt for forwarding is skipped, and the rest are
                    // still sent.
                    val forward = MessageInfoUtil.buildForwardMessage(msg.timMessage) ?: continue
                    val timMessage = forward.timMessage
                    // Each quiet send gets its own new Ref.BooleanRef.
                    sendTo(timMessage, id, group, if (here) ChatActivityEvent13Success1(timMessage) else ForwardQuietSendCallback(Ref.BooleanRef(), timMessage))
                }
                if (!sendTransMsg.content.isNullOrEmpty()) {
                    val note = V2TIMManager.getMessageManager().createTextMessage(sendTransMsg.content)
                    // The note's callback depends on both flags: the open one-to-one chat, the
                    // open group chat, or a quiet send to a chat that is not in front.
                    val callback = when {
                        here && !group -> ChatActivityEvent14Success1(note)
                        here -> ChatActivityEvent13Success1(note)
                        else -> ForwardQuietSendCallback(Ref.BooleanRef(), note)
                    }
                    sendTo(note, id, group, callback)
                }
            }
        }
    }
}
