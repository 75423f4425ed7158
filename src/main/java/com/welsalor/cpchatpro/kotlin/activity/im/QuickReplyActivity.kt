/*
 * Shows the user's saved quick replies in a paged list and, when one is tapped, either sends it
 * straight into the current chat or hands its text back to the chat input.
 * UserViewModel.getQuickReplyList(page) fetches a page, and the quickReply observer set up in
 * initView fills, appends to or empties the adapter depending on page, totalPage and whether a
 * list came back. The page field is shared by that observer, the load-more listener and the two
 * EventBus refresh handlers, which reset or advance it before asking for data. The send mode in
 * sendType is read from MMKV key "quickreply_way" at start and rewritten by the bottom dialog. It
 * chooses between an immediate V2TIM send plus a SendQuickReplyMsg event and a RefreshChatInput
 * event, and both paths then close the screen.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseActivity
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.QuickReplyList
import com.welsalor.cpchatpro.java.event.QuickReplySetRefresh
import com.welsalor.cpchatpro.java.event.RefreshChatInput
import com.welsalor.cpchatpro.java.event.RefreshDelQuickReply
import com.welsalor.cpchatpro.java.event.SendQuickReplyMsg
import com.welsalor.cpchatpro.kotlin.adapter.QuickReplyAdapter
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activtiy_quick_reply.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuickReplyActivity : BaseActivity() {
    /**
     * Assigned in initView; initData and both event handlers call it, so they rely on initView
     * having run first.
     */
    lateinit var userInfoViewModel: UserViewModel
    /**
     * One-based page of the most recent request. The observer reads it to choose between replacing
     * (page 1) and appending, the load-more listener increments it, and the refresh handlers set
     * it back to 1.
     */
    var page = 1
    lateinit var quickReplyAdapter: QuickReplyAdapter
    /**
     * Set from MMKV in initView and by the send-mode dialog, which stores the tapped index
     * directly, so 0 and 1 must match the dialog's two entries.
     */
    private var sendType = 0//发送方式，0 点击发送 1手动发送

    override fun setRes() {
        setRes(R.layout.activtiy_quick_reply)
    }

    /*
 刷新快捷回复列表
  */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(quickReplySetRefresh: QuickReplySetRefresh) {//快捷回复设置 回调刷新
        // Going back to page 1 makes the observer take its page == 1 branch, so setNewData
        // replaces the whole list instead of appending fresh rows to stale ones.
        page = 1
        userInfoViewModel.getQuickReplyList(page)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshDelQuickReply: RefreshDelQuickReply) {//删除快捷回复 回调刷新
        // A deletion can shrink the list and totalPage, so the reload starts again from the first
        // page rather than refetching the current one.
        page = 1
        userInfoViewModel.getQuickReplyList(page)
    }

    override fun initView() {
        // EventBus throws if the same subscriber registers twice, so the call is guarded;
        // onDestroy unregisters to match.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Offsets the top bar below the status bar, using the ImmersionBar instance held by
        // BaseActivity.
        mImmersionBar!!
                .titleBarMarginTop(quick_reply_top).init()
        userInfoViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        // The observer uses quickReplyAdapter, which is only assigned further down. LiveData
        // delivers values only once the owner is started, so the adapter has to be set before that
        // point.
        userInfoViewModel.quickReply.observe(this, Observer { quickReplyList ->
            when (quickReplyList!!.getCode()) {
                2000 -> {
                    if (quickReplyList!!.getData() != null) {
                        // A page past the last one counts as empty. For example, totalPage 0 with
                        // page 1 gives 1 <= 0, which is false, so control goes to the empty-state
                        // branch further down.
                        if (page.toDouble() <= quickReplyList!!.getData().getTotalPage()) {
                            if (quickReplyList!!.getData().getList() != null) {
                                // The first page replaces the adapter data and shows the setting
                                // entry and bottom bar, which the empty branches hide.
                                if (page == 1) {
                                    this@QuickReplyActivity.quick_reply_setting.show()
                                    this@QuickReplyActivity.bottom_quick.show()
                                    quickReplyAdapter.setNewData(quickReplyList!!.getData().getList())
                                } else {
                                    quickReplyAdapter.addData(quickReplyList!!.getData().getList())
                                }
                                // Worked example with totalPage 3: on pages 1 and 2 the listener
                                // is set and loadMoreComplete lets the next scroll request pages 2
                                // and then 3. On page 3, 3 < 3 is false, so loadMoreEnd stops
                                // further requests.
                                if (page < quickReplyList!!.data.totalPage) {
                                    // The listener is set again on each non-final page. It
                                    // increments page before fetching, so the observer sees the
                                    // new page number when the reply arrives.
                                    quickReplyAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener{
                                        override fun onLoadMoreRequested() {
                                            page++
                                            userInfoViewModel.getQuickReplyList(page)
                                        }
                                    },rv_quick_reply)
                                    quickReplyAdapter.loadMoreComplete()
                                } else {
                                    quickReplyAdapter.loadMoreEnd()
                                }

                            } else {
                                // A success with no list switches the screen to the empty view on
                                // page 1; on later pages it only ends paging.
                                if (page == 1) {
                                    this@QuickReplyActivity.quick_reply_setting.hide()
                                    this@QuickReplyActivity.bottom_quick.hide()
                                    quickReplyAdapter.setNewData(null)
                                    // The empty view is inflated separately and its button gets
                                    // its own listener, which opens QuickReplyCreateActivity. The
                                    // quickreply_btn case in onClick closes the screen instead.
                                    val auditError = View.inflate(this@QuickReplyActivity, R.layout.empty_quick_reply, null)
                                    val textViewQuick = auditError.findViewById<TextView>(R.id.quickreply_btn)
                                    textViewQuick.setOnClickListener( object :View.OnClickListener {
                                        override fun onClick(view: View?) {
                                            startActivity(Intent(this@QuickReplyActivity, QuickReplyCreateActivity::class.java))
                                        }
                                    } )
                                    // Setting emptyView after setNewData(null) lets the adapter
                                    // show this layout while it holds no items.
                                    quickReplyAdapter.emptyView = auditError
                                } else {
                                    quickReplyAdapter.loadMoreEnd()
                                }

                            }
                        } else {
                            // Same empty handling as above, reached when the requested page is
                            // beyond totalPage.
                            if (page == 1) {
                                this@QuickReplyActivity.quick_reply_setting.hide()
                                this@QuickReplyActivity.bottom_quick.hide()
                                quickReplyAdapter.setNewData(null)
                                val auditError = View.inflate(this@QuickReplyActivity, R.layout.empty_quick_reply, null)
                                val textViewQuick = auditError.findViewById<TextView>(R.id.quickreply_btn)
                                textViewQuick.setOnClickListener(object :View.OnClickListener {
                                    override fun onClick(p0: View?) {
                                        startActivity(Intent(this@QuickReplyActivity, QuickReplyCreateActivity::class.java))
                                    }
                                })
                                quickReplyAdapter.emptyView = auditError
                            } else {
                                quickReplyAdapter.loadMoreEnd()
                            }
                        }
                    } else {
                        // Same empty handling again, reached when the response carries no data
                        // object at all.
                        if (page == 1) {
                            this@QuickReplyActivity.quick_reply_setting.hide()
                            this@QuickReplyActivity.bottom_quick.hide()
                            quickReplyAdapter.setNewData(null)
                            val auditError = View.inflate(this@QuickReplyActivity, R.layout.empty_quick_reply, null)
                            val textViewQuick = auditError.findViewById<TextView>(R.id.quickreply_btn)
                            textViewQuick.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(p0: View?) {
                                    startActivity(Intent(this@QuickReplyActivity, QuickReplyCreateActivity::class.java))
                                }
                            })
                            quickReplyAdapter.emptyView = auditError
                        } else {
                            quickReplyAdapter.loadMoreEnd()
                        }
                    }
                }
                else -> {
                    toast(quickReplyList!!.message)    //快捷回复接口
                }
            }
        })
        // This callback path sends a group message when targetId starts with "ocg_", and otherwise
        // a one-to-one message. Like onItemClick, it updates whichever chat provider is active.
        quickReplyAdapter = QuickReplyAdapter(R.layout.item_quick_reply, null, object : QuickReplyAdapter.SendCallBack {
            // Invoked by QuickReplyAdapter through SendCallBack and does the same work as
            // onItemClick below. It reads the message target from the launching Intent's targetId
            // extra.
            override fun send(item: QuickReplyList.DataBean.ListBean) {
                if (sendType == 0) {
                    // The reply's content becomes a plain text message. The same object is later
                    // turned into a MessageInfo inside both callbacks.
                    val timMessage = V2TIMManager.getMessageManager().createTextMessage(item.getContent())
                    val targetId = intent.getStringExtra("targetId")
                    val isGroup = targetId.startsWith("ocg_")
                    // V2TIM's sendMessage takes receiver and groupID as separate arguments, and
                    // only one of them is filled. They are followed by priority 0, onlineUserOnly
                    // false and no offline push info.
                    V2TIMManager.getMessageManager().sendMessage(timMessage, if (isGroup) null else targetId, if (isGroup) targetId else null,
                            0, false, null, object : V2TIMSendCallback<V2TIMMessage>{
                        // The sent message is added to whichever chat provider is open, checking
                        // the one-to-one provider before the group one. If neither is open,
                        // nothing is added.
                        override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                            val info = MessageInfoUtil.TIMMessage2MessageInfo(timMessage)
                            if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
                                C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
                                C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
                            } else if (GroupChatManagerKit.getInstance().getmCurrentProvider() != null) {
                                GroupChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
                                GroupChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
                            }
                        }

                        override fun onProgress(p0: Int) {

                        }

                        // On failure the message is added to the open provider in exactly the same
                        // way as on success.
                        override fun onError(i: Int, s: String?) {
                            val info = MessageInfoUtil.TIMMessage2MessageInfo(timMessage)
                            if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
                                C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
                                C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
                            } else if (GroupChatManagerKit.getInstance().getmCurrentProvider() != null) {
                                GroupChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
                                GroupChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
                            }
                        }

                    })
                    // Posted as soon as sendMessage returns, without waiting for either callback.
                    val sendQuickReplyMsg = SendQuickReplyMsg()
                    sendQuickReplyMsg.setContent(item.content)
                    EventBus.getDefault().post(sendQuickReplyMsg)    //发送快捷回复
                } else {
                    val refreshChatInput = RefreshChatInput()    //点击的快捷回复显示到输入框，待用户编辑发送
                    refreshChatInput.setContent(item.content)
                    EventBus.getDefault().post(refreshChatInput)
                }
                // Runs in both modes, so the picker closes as soon as a reply is chosen, before
                // any send result comes back.
                finish()
            }
        })
        // A vertical list in normal order; setHasFixedSize tells the RecyclerView that its own
        // size does not change with the adapter's contents.
        rv_quick_reply.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        rv_quick_reply.setHasFixedSize(true)
        rv_quick_reply.setAdapter(quickReplyAdapter)
        quickReplyAdapter.openLoadAnimation(1)
        // Turns load-more off while the loaded rows do not fill the RecyclerView, so a short first
        // page does not trigger a request for page 2.
        quickReplyAdapter.disableLoadMoreIfNotFullPage(rv_quick_reply)
        quickReplyAdapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // The cast assumes every row holds a ListBean, which is what the observer passes
                // to setNewData and addData.
                val listBean = adapter.getItem(position) as QuickReplyList.DataBean.ListBean
                if (sendType == 0) {
                    // Same send flow as the SendCallBack above, except that the targetId extra is
                    // read again at each use instead of once.
                    val timMessage = V2TIMManager.getMessageManager().createTextMessage(listBean.getContent())
                    // 群聊的 targetId 以 "ocg_" 开头，按群消息发送
                    if (intent.getStringExtra("targetId").startsWith("ocg_")) {
                        V2TIMManager.getMessageManager().sendMessage(timMessage, null,
                            intent.getStringExtra("targetId"), 0, false, null,
                            object : V2TIMSendCallback<V2TIMMessage> {
                                override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                                    val info = MessageInfoUtil.TIMMessage2MessageInfo(timMessage)
                                    if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
                                        C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
                                        C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
                                    } else if (GroupChatManagerKit.getInstance().getmCurrentProvider() != null) {
                                        GroupChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
                                        GroupChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
                                    }
                                }

                                override fun onProgress(p0: Int) {

                                }

                                override fun onError(i: Int, s: String?) {
                                    val info = MessageInfoUtil.TIMMessage2MessageInfo(timMessage)
                                    if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
                                        C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
                                        C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
                                    } else if (GroupChatManagerKit.getInstance().getmCurrentProvider() != null) {
                                        GroupChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
                                        GroupChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
                                    }
                                }
                            })
                    } else {
                        // One-to-one target: targetId goes in the receiver slot and groupID is
                        // null.
                        V2TIMManager.getMessageManager().sendMessage(timMessage, intent.getStringExtra("targetId"),
                            null, 0, false, null, object : V2TIMSendCallback<V2TIMMessage> {
                                override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                                    val info = MessageInfoUtil.TIMMessage2MessageInfo(timMessage)
                                    if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
                                        C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
                                        C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
                                    } else if (GroupChatManagerKit.getInstance().getmCurrentProvider() != null) {
                                        GroupChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
                                        GroupChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
                                    }
                                }

                                override fun onProgress(p0: Int) {

                                }

                                override fun onError(i: Int, s: String?) {
                                    val info = MessageInfoUtil.TIMMessage2MessageInfo(timMessage)
                                    if (C2CChatManagerKit.getInstance().getmCurrentProvider() != null) {
                                        C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
                                        C2CChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
                                    } else if (GroupChatManagerKit.getInstance().getmCurrentProvider() != null) {
                                        GroupChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
                                        GroupChatManagerKit.getInstance().getmCurrentProvider().updateMessageInfo(info)
                                    }
                                }
                            })
                    }
                    // As in the callback path, SendQuickReplyMsg goes out right after sendMessage,
                    // whatever the later outcome of the send.
                    val sendQuickReplyMsg = SendQuickReplyMsg()
                    sendQuickReplyMsg.content = listBean.content
                    EventBus.getDefault().post(sendQuickReplyMsg)    //发送快捷回复
                } else {
                    val refreshChatInput = RefreshChatInput()    //点击的快捷回复显示到输入框，待用户编辑发送
                    refreshChatInput.content = listBean.content
                    EventBus.getDefault().post(refreshChatInput)
                }
                // Closes the picker in both modes, before the send result is known.
                finish()
            }
        })
        // Restores the mode chosen last time; when nothing is stored, the default 0 means
        // tap-to-send.
        sendType = MMKV.defaultMMKV().decodeInt("quickreply_way", 0)
        // Only a stored 1 shows the manual label; any other value shows the tap-to-send label.
        if (MMKV.defaultMMKV().decodeInt("quickreply_way", 0) == 1) {
            quick_send_way!!.text = "手动发送"
        } else {
            quick_send_way!!.text = "点击发送"
        }
        // Registers these three ids with BaseActivity so that their clicks reach onClick below.
        setOnClickListener(R.id.quickreply_btn,R.id.quick_setting_btn,R.id.quick_send_btn)
    }

    override fun initData() {
        // First load; page is still 1 here, so the observer treats the result as a fresh list.
        userInfoViewModel.getQuickReplyList(page)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // Closes the picker without choosing a reply.
            R.id.quickreply_btn -> {
                finish()
            }
            R.id.quick_setting_btn -> {//编辑快捷回复
                // Nothing here reloads the list when this activity returns; the list is refreshed
                // only by the EventBus handlers above.
                startActivity(Intent(this, QuickReplySettingActivity::class.java))
            }
            R.id.quick_send_btn -> {//发送方式选择
                // Entry order matters: the dialog's select gives the tapped index, which is stored
                // as sendType, so index 0 must stay tap-to-send and index 1 manual.
                val strings: MutableList<String> = ArrayList()
                strings.add("点击发送")
                strings.add("手动发送")
                XPopup.Builder(this)
                        .hasShadowBg(true)
                        .moveUpToKeyboard(false) // 如果不加这个，弹窗会移动到软键盘上面
                        .dismissOnBackPressed(true)
                        .dismissOnTouchOutside(true)
                        .asCustom(BottomSelectDialog(this, strings, "", object : BottomSelectDialog.SelectCallBack {
                            override fun select(position: Int) {
                                // Updates both the in-memory mode and MMKV, so this screen and the
                                // next opening both use the new choice.
                                sendType = position
                                MMKV.defaultMMKV().encode("quickreply_way", sendType)
                                if (position == 0) {
                                    quick_send_way!!.text = "点击发送"
                                } else {
                                    quick_send_way!!.text = "手动发送"
                                }
                            }
                        }))
                        .show()
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the guarded register in initView; the check skips unregistering a subscriber
        // that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
