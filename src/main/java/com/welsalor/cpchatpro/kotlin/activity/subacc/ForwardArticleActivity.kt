package com.welsalor.cpchatpro.kotlin.activity.subacc

import android.view.LayoutInflater
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixralio.base.common.BaseTitleBarActivity
import com.lxj.xpopup.XPopup
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.RefreshChatRec
import com.welsalor.cpchatpro.kotlin.bean.ContactList
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import org.greenrobot.eventbus.EventBus

/**
 * Forwards a public-account article ("paperId" extra) to a friend: the friend list comes from
 * getContactNew, and the chosen friend gets a text message with the article's link.
 */
class ForwardArticleActivity : BaseTitleBarActivity() {
    private lateinit var userViewModel: UserViewModel
    private lateinit var friAdapter: FriAdapter

    override fun setRes() {
        setRes(R.layout.activity_forward_article)
    }

    override fun initView() {
        titlebar_title.text = "转发文章"
        friAdapter = FriAdapter()
        findViewById<RecyclerView>(R.id.rv_forward_fri).apply {
            layoutManager = LinearLayoutManager(this@ForwardArticleActivity)
            adapter = friAdapter
        }
        friAdapter.setOnItemClickListener { adapter, _, position ->
            val fri = adapter.getItem(position) as ContactList
            XPopup.Builder(this).asCustom(
                CommonSecSureDialog(this, "发送给「${fri.remarkName}」", object : CommonSecSureDialog.ClickListener {
                    override fun sure() {
                        forwardTo(fri.userId)
                    }

                    override fun cancel() {
                    }
                }, "", "取消", "发送")
            ).show()
        }
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        userViewModel.contact.observe(this, Observer {
            if (it.code == 2000 && it.friendCount > 0) {
                friAdapter.setNewData(it.userFriendList.list)
            } else {
                friAdapter.setNewData(null)
                friAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_contact, null))
            }
        })
    }

    override fun initData() {
        userViewModel.getContactNew(1)
    }

    private fun forwardTo(userId: Int) {
        val paperId = intent.getIntExtra("paperId", 0)
        val message = V2TIMManager.getMessageManager()
            .createTextMessage("分享文章：https://essay.example/web/spreadEssayProd.html?essayId=$paperId")
        V2TIMManager.getMessageManager().sendMessage(message, "oc_$userId", null, 0, false, null,
            object : V2TIMSendCallback<V2TIMMessage> {
                override fun onProgress(progress: Int) {
                }

                override fun onSuccess(t: V2TIMMessage?) {
                    EventBus.getDefault().post(RefreshChatRec())
                    toast("已发送")
                    finish()
                }

                override fun onError(code: Int, desc: String?) {
                    toast("发送失败：$desc")
                }
            })
    }

    private class FriAdapter : BaseQuickAdapter<ContactList, BaseViewHolder>(R.layout.item_move_master, null) {
        override fun convert(helper: BaseViewHolder, item: ContactList) {
            Glide.with(mContext).load(item.avatar).apply(RequestOptions.circleCropTransform())
                .into(helper.getView<ImageView>(R.id.member_avatar))
            helper.setText(R.id.member_name, item.remarkName)
            helper.setText(R.id.member_role, "")
        }
    }
}
