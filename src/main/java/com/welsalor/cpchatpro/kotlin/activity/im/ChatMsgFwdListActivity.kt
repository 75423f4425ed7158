/*
 * Lets the user pick a recent conversation and forward a prepared item to it. initData fetches
 * conversations from the IM SDK's conversation manager and fills converAdapter. initView wires the
 * list so a tap reads the ShareTextFwdback from the launching intent, asks for confirmation in a
 * CommonSecSureDialog that shows the item's text, and then calls its send with the tapped
 * conversation. The screen closes only when the send callback reports success; after a failure it
 * stays open and shows a toast with the SDK code.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseTitleBarActivity
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.adapter.RecentConverAdapter
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog

/**
 * 发送给朋友: the recent chats; picking one (and confirming) sends the "msgFwdBack" extra
 * (a ShareTextFwdback) there and closes.
 */
class ChatMsgFwdListActivity : BaseTitleBarActivity() {

    /**
     * Created with no data and filled by initData, so the empty view set in initView shows until
     * the fetch succeeds.
     */
    private val converAdapter = RecentConverAdapter(R.layout.item_recent_conver, null)

    override fun setRes() {
        setRes(R.layout.activity_chatmsg_fwdlist)
    }

    override fun initView() {
        titlebar_title.text = "选择一个聊天"
        val rv = findViewById<RecyclerView>(R.id.rv_fwd_conver)
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv.adapter = converAdapter
        converAdapter.setEmptyView(View.inflate(this, R.layout.empty_select_conversation, null))
        converAdapter.setOnItemClickListener { adapter, _, position ->
            val conversation = adapter.getItem(position) as V2TIMConversation
            // Without the msgFwdBack extra the tap is ignored: no dialog opens and nothing is
            // sent.
            val fwd = intent.getSerializableExtra("msgFwdBack") as ShareTextFwdback? ?: return@setOnItemClickListener
            XPopup.Builder(this)
                .asCustom(CommonSecSureDialog(this, "发送给 " + conversation.showName, object : CommonSecSureDialog.ClickListener {
                    override fun sure() {
                        fwd.send(conversation, object : V2TIMSendCallback<V2TIMMessage> {
                            override fun onSuccess(message: V2TIMMessage?) {
                                showToastMsg("已发送")
                                // The screen finishes only here, so after an error the user can
                                // pick the same chat or another one again.
                                finish()
                            }

                            override fun onError(code: Int, desc: String?) {
                                showToastMsg("发送失败 code:$code $desc")
                            }

                            override fun onProgress(progress: Int) {}
                        })
                    }

                    override fun cancel() {}
                }, fwd.text ?: ""))
                .show()
        }
    }

    override fun initData() {
        V2TIMManager.getConversationManager()
            .getConversationList(0, 100, object : V2TIMValueCallback<V2TIMConversationResult> {
                // Group conversations have a null userID, so contains yields null, which is not
                // true, and they stay in the list; a null conversationList passes null to
                // setNewData.
                override fun onSuccess(result: V2TIMConversationResult) {
                    // Public accounts ("ocs_") take no messages.
                    converAdapter.setNewData(result.conversationList?.filter { it.userID?.contains("ocs_") != true })
                }

                override fun onError(code: Int, desc: String?) {
                    showToastMsg("获取会话失败 code:$code $desc")
                }
            })
    }
}
