/*
 * Setup runs in two steps. initView reads groupId, builds the list and attaches both observers.
 * initData then asks for the group's info, whose members fill the adapter. A tap confirms and
 * calls moveGroupMaster, and that result's observer either shows the error or posts the events and
 * closes the screen.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixralio.base.common.BaseTitleBarActivity
import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.GroupDetailInfo
import com.welsalor.cpchatpro.java.event.MoveMaster
import com.welsalor.cpchatpro.java.event.RefreshGroupMember
import com.welsalor.cpchatpro.java.event.RefreshMyGroupList
import com.welsalor.cpchatpro.kotlin.adapter.MoveMasterSelAdapter
import com.welsalor.cpchatpro.kotlin.ext.firstUpper
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.viewmodel.GroupViewModel
import org.greenrobot.eventbus.EventBus

/**
 * Transfer of group ownership: lists the members other than the owner ("groupId" extra); tapping
 * one asks for confirmation and sends moveGroupMaster. On success MoveMaster is posted, so the
 * group screens drop the old owner's rights, and the page closes.
 */
class MoveMasterActivity : BaseTitleBarActivity() {
    private lateinit var groupViewModel: GroupViewModel
    private lateinit var memberAdapter: MoveMasterSelAdapter
    /**
     * Empty when the intent has no "groupId" extra; the requests are still sent with it.
     */
    private var groupId = ""

    override fun setRes() {
        setRes(R.layout.activity_move_master)
    }

    override fun initView() {
        titlebar_title.text = "转让群主"
        groupId = intent.getStringExtra("groupId") ?: ""
        memberAdapter = MoveMasterSelAdapter(R.layout.item_contact, mutableListOf())
        findViewById<RecyclerView>(R.id.rv_move_master).apply {
            layoutManager = LinearLayoutManager(this@MoveMasterActivity)
            adapter = memberAdapter
        }
        // The dialog captures the tapped member, so the id sent is the one named in the prompt.
        memberAdapter.setOnItemClickListener { adapter, _, position ->
            val member = adapter.getItem(position) as GroupDetailInfo.DataBean.GroupMemberViewListBean
            XPopup.Builder(this).asCustom(
                CommonSecSureDialog(this, "转让群主", object : CommonSecSureDialog.ClickListener {
                    override fun sure() {
                        groupViewModel.moveGroupMaster(groupId, member.userId)
                    }

                    override fun cancel() {
                    }
                }, "确定将群主转让给「${member.nickname}」吗？转让后你将成为普通成员。", "取消", "转让")
            ).show()
        }
        // The click listener set above reads groupViewModel only when sure() runs on a later tap,
        // and by then the view model is assigned.
        groupViewModel = ViewModelProvider(this).get(GroupViewModel::class.java)
        groupViewModel.groupDetail.observe(this, Observer {
            if (it.code == 2000 && it.data != null) {
                // The owner (role 10) cannot be picked as the new owner; the adapter heads each letter.
                val members = it.data.groupMemberViewList.orEmpty().filter { m -> m.groupRole != 10 }
                // Each member's index is set from firstUpper of its nickname, and the list is then
                // sorted by that index. sortedBy is stable, so members with the same index keep
                // the server's order.
                members.forEach { m -> m.index = m.nickname.firstUpper() }
                val sorted = members.sortedBy { m -> m.index }
                // Both calls get the same sorted list.
                memberAdapter.setNewData(sorted)
                memberAdapter.updateListView(sorted)
            } else {
                toast(it.message)
            }
        })
        groupViewModel.moveGroupMaster.observe(this, Observer {
            if (it.code == 2000) {
                toast("转让成功")
                // RefreshMyGroupList and RefreshGroupMember ask the group list and member list to
                // reload. All three events are posted before finish().
                EventBus.getDefault().post(MoveMaster())
                EventBus.getDefault().post(RefreshMyGroupList())
                EventBus.getDefault().post(RefreshGroupMember())
                finish()
            } else {
                toast(it.message)
            }
        })
    }

    /**
     * Runs after initView, so groupViewModel exists and groupId has already been read from the
     * intent.
     */
    override fun initData() {
        groupViewModel.getGroupInfo(groupId)
    }
}
