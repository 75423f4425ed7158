/*
 * Shows a group's administrators in a list topped by an "add administrator" header row, and lets
 * the user open a member's home page or remove an administrator. The group id from the intent goes
 * to GroupViewModel.getGroupInfo, and the groupDetail observer keeps only members with groupRole
 * 5. That observer fills the adapter and picks the header's click action according to the count
 * and the limit. Removal goes through removeGroupManager; its observer drops the matching row
 * locally and posts RefreshGroupMember. A RefreshGroupManager event triggers a fresh fetch, and
 * the EventBus registration made in initView is undone in onDestroy.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.ixralio.base.common.BaseTitleBarActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.GroupDetailInfo
import com.welsalor.cpchatpro.java.event.RefreshGroupManager
import com.welsalor.cpchatpro.java.event.RefreshGroupMember
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.adapter.GroupManagerAdapter
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.viewmodel.GroupViewModel
import kotlinx.android.synthetic.main.activity_group_manager.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 群管理员列表
 * 点击添加群管理员：跳转到群管理员设置页面
 *
 */
class GroupManagerActivity : BaseTitleBarActivity() {

    private lateinit var groupManagerAdapter: GroupManagerAdapter
    private lateinit var groupViewModel: GroupViewModel
    /**
     * Both header views stay null until initView inflates item_groupmanager_header, so every
     * access to them uses a safe call.
     */
    private var add_groupmanager:RelativeLayout?=null
    private var add_groupmanager_title:TextView?=null
    //群管理员上限
    private var totalNum = 5

    override fun setRes() {
        setRes(R.layout.activity_group_manager)
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, and fetches the group info again so the
     * groupDetail observer rebuilds the list and the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshGroupManager: RefreshGroupManager){
        val groupId = intent.getStringExtra("groupId")
        groupViewModel.getGroupInfo(groupId)
    }

    override fun initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        titlebar_title.text="群管理"
        // Replaces the default limit with getLocInt's result for "manager_limit", passing 5 as its
        // second argument.
        totalNum=getLocInt("manager_limit",5)
        groupViewModel = ViewModelProvider(this).get(GroupViewModel::class.java)
        groupViewModel.groupDetail.observe(this, Observer<GroupDetailInfo> {
            it.data.apply {
                if (!groupMemberViewList.isNullOrEmpty()) {
                    // 只保留管理员角色(groupRole == 5)的成员
                    val viewList =
                        groupMemberViewList.filter { viewListBean -> viewListBean.groupRole == 5 }
                    if (viewList.isNotEmpty()) {
                        // With a limit of 5, five administrators make the header only show a
                        // toast, while three make it open the setting page with those three user
                        // ids.
                        if (viewList.size >= totalNum){
                            add_groupmanager?.setOnClickListener { showToastMsg("最多只能添加${totalNum}个群管理员") }
                        }else{
                            add_groupmanager?.setOnClickListener { gotoSetManagerPage(viewList) }
                        }
                        // The title shows count over limit, for example "(3/5)"; the two empty
                        // branches below show "(0/limit)".
                        add_groupmanager_title?.text="添加群管理员 (${viewList.size}/${totalNum})"
                        groupManagerAdapter.setNewData(viewList)
                    } else {
                        add_groupmanager_title?.text="添加群管理员 (0/$totalNum)"
                        groupManagerAdapter.setNewData(null)
                        add_groupmanager?.setOnClickListener { gotoSetManagerPage(viewList) }
                    }
                } else {
                    add_groupmanager_title?.text="添加群管理员 (0/$totalNum)"
                    groupManagerAdapter.setNewData(null)
                    add_groupmanager?.setOnClickListener { gotoSetManagerPage(null) }
                }
            }
        })
        groupViewModel.removeGroupManager.observe(this, Observer {
            // Only code 2000 counts as success; it.second is the user id that was removed and is
            // matched against each row's userId.
            if (it.first.code== 2000){
                //更新数据
                if (!groupManagerAdapter.data.isNullOrEmpty()){
                    // index follows the position in adapter data so the first matching row can be
                    // removed; the loop stops after that match.
                    var index = 0
                    for (item in groupManagerAdapter.data) {
                        if ((item as GroupDetailInfo.DataBean.GroupMemberViewListBean).userId==it.second){
                            groupManagerAdapter.remove(index)
                            groupManagerAdapter.notifyDataSetChanged()
                            break
                        }
                        index++
                    }
                    add_groupmanager_title?.text="添加群管理员 (${groupManagerAdapter.data.size}/${totalNum})"
                    // Rebinds the header only when the count falls below the limit, for example
                    // from 5 to 4, so it opens the setting page again with the remaining ids.
                    if (groupManagerAdapter.data.size < totalNum) {
                        add_groupmanager?.setOnClickListener { gotoSetManagerPage(groupManagerAdapter.data) }
                    }
                }
                //通知群成员列表页更新数据
                EventBus.getDefault().post(RefreshGroupMember())
                showToastMsg("移除管理员成功")
            }else{
                toast(it.first.message)
            }

        })

        add_groupmanager_title?.text="添加群管理员 (${intent.getIntExtra("currNum", 0)}/${totalNum})"
        //添加群管理员
        val headerview = View.inflate(this, R.layout.item_groupmanager_header, null)
        add_groupmanager=headerview.findViewById(R.id.add_groupmanager)
        add_groupmanager_title=headerview.findViewById(R.id.add_groupmanager_title)
        // setHeaderAndEmpty(true) keeps the add header visible even when the administrator list is
        // empty.
        groupManagerAdapter = GroupManagerAdapter(R.layout.item_group_manager, null).apply {
            rv_manager.layoutManager = LinearLayoutManager(this@GroupManagerActivity, RecyclerView.VERTICAL, false)
            addHeaderView(headerview)
            setHeaderAndEmpty(true)
        }.also {
            rv_manager.setHasFixedSize(true)
            rv_manager.adapter = it
            it.openLoadAnimation(1)//动画
            it.disableLoadMoreIfNotFullPage(rv_manager)
            it.setOnItemChildClickListener { adapter, view, position ->
                //进入用户主页
                val groupInfo =
                    adapter.getItem(position) as GroupDetailInfo.DataBean.GroupMemberViewListBean
                val bundle = Bundle()
                bundle.putInt("user_id", groupInfo.userId)
                bundle.putString("group_id", intent.getStringExtra("groupId"))
                startActivity(Intent(this@GroupManagerActivity, UserHomeActivity::class.java).putExtras(bundle))
            }
            it.setOnItemChildClickListener { adapter, view, position ->
                val groupInfo =
                adapter.getItem(position) as GroupDetailInfo.DataBean.GroupMemberViewListBean
                when (view.id) {
                    R.id.item_click->{
                        //进入用户主页
                        val bundle = Bundle()
                        bundle.putInt("user_id", groupInfo.userId)
                        bundle.putString("group_id", intent.getStringExtra("groupId"))
                        startActivity(Intent(this@GroupManagerActivity, UserHomeActivity::class.java).putExtras(bundle))
                    }
                    R.id.item_removemanager->{
                        (adapter.getViewByPosition(rv_manager, position+1,R.id.swipe_container) as SwipeRevealLayout).close(true)
                        val groupId = intent.getStringExtra("groupId")
                        groupViewModel.removeGroupManager(groupId,groupInfo.userId)
                    }
                }
            }
        }
    }

    /**
     * Depends on groupViewModel, which is assigned in initView.
     */
    override fun initData() {
        //请求本群基本信息
        val groupId = intent.getStringExtra("groupId")
        groupViewModel.getGroupInfo(groupId)
    }

    /*设置群管理员*/
    fun gotoSetManagerPage(mutableList: List<GroupDetailInfo.DataBean.GroupMemberViewListBean>?) {
        // A null or empty list leaves arrayList empty, so the setting page still opens, just with
        // no ids.
        val arrayList= arrayListOf<Int>()
        mutableList?.let {viewList->
            if (viewList.isNotEmpty()){
                viewList.forEach { viewListBean->
                    arrayList.add( viewListBean.userId)
                }
            }
        }
        // The ids of the current administrators go out as "hasUserIds", together with the same
        // group id this page received.
        startActivity(Intent(this,SetGroupManagerActivity::class.java)
            .putIntegerArrayListExtra("hasUserIds",arrayList)
            .putExtra("groupId",intent.getStringExtra("groupId")))
    }

    override fun onDestroy() {
        super.onDestroy()
        //取消eventbus绑定
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
