/*
 * Builds a screen for creating a friend group from a name and a chosen member list, and submits
 * both through UserViewModel. Members are held in four parallel string lists (ids, avatars, names,
 * online times), where one index is one member. These lists are first filled from the launching
 * intent and replaced whenever a RefreshGroupSortMember event arrives. They are trimmed when a row
 * is swiped and deleted, and are always rebuilt into GroupSortMemberList rows for the adapter. A
 * save needs a non-blank name and at least one member, and sends the ids comma-joined. A success
 * code posts three refresh or finish events and closes the screen.
 */
package com.welsalor.cpchatpro.kotlin.activity.fri

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.GroupSortMemberList
import com.welsalor.cpchatpro.java.event.FinishSelFriGorupSortPage
import com.welsalor.cpchatpro.java.event.RefreshFindFriGroup
import com.welsalor.cpchatpro.java.event.RefreshGroupSortList
import com.welsalor.cpchatpro.java.event.RefreshGroupSortMember
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.adapter.GroupSortMemberAdapter
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.ui.superbutton.SuperButton
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_create_groupsort.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//新建分组
class NewGroupSortActivity : BaseActivity() {
    private var pageNum = 1
    /**
     * Parallel with the three lists below: entry i of each describes the same member, so every add
     * or remove must touch all four at the same index.
     */
    var friSortMemberIds: MutableList<String> = mutableListOf()
    private var friSortMemberAvatars: MutableList<String> = mutableListOf()
    private var friSortMemberNames: MutableList<String> = mutableListOf()
    private var friSortMemberOnlineTime: MutableList<String> = mutableListOf()
    private var isChange = 0

    private lateinit var input_groupsort_name: EditText
    private lateinit var input_groupsortname_del: RelativeLayout
    private lateinit var groupsort_member_num: TextView
    private lateinit var add_groupsort_member: RelativeLayout

    lateinit var userViewModel: UserViewModel

    //列表数据适配器
    private lateinit var groupSortMemberAdapter: GroupSortMemberAdapter

    /**
     * Nothing is loaded here; all setup happens in initView.
     */
    override fun initData() {}
    /**
     * Hands the activity layout to BaseActivity's setRes(Int) overload.
     */
    override fun setRes() {
        setRes(R.layout.activity_create_groupsort)
    }


    //选择分组成员
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshGroupSortMember: RefreshGroupSortMember) {
        friSortMemberIds.clear()
        friSortMemberAvatars.clear()
        friSortMemberNames.clear()
        friSortMemberOnlineTime.clear()

        for (i in refreshGroupSortMember.selUserIds.indices) {
            friSortMemberIds.add(refreshGroupSortMember.selUserIds[i])
            friSortMemberAvatars.add(refreshGroupSortMember.selUserAvatars[i])
            friSortMemberNames.add(refreshGroupSortMember.selUserNames[i])
            friSortMemberOnlineTime.add(refreshGroupSortMember.selOnlineTimes[i])
        }

        // Rows are rebuilt from the just-refilled lists, so the adapter and the four lists hold
        // the same members in the same order.
        val data = ArrayList<GroupSortMemberList>()
        for (ii in friSortMemberIds.indices) {
            val groupSortMemberList = GroupSortMemberList()
            groupSortMemberList.userId = friSortMemberIds[ii]
            groupSortMemberList.userAvatar = friSortMemberAvatars[ii]
            groupSortMemberList.userName = friSortMemberNames[ii]
            groupSortMemberList.onlineTime = friSortMemberOnlineTime[ii]
            data.add(groupSortMemberList)
        }


        // An empty selection resets the adapter with null, leaving only the header visible because
        // header-and-empty is enabled.
        if (data.isNotEmpty()) {
            groupSortMemberAdapter.setNewData(data)
        } else {
            groupSortMemberAdapter.setNewData(null)
        }
        // The label counts adapter rows, not the id list, so it matches what is on screen; for
        // example, 3 rows give "分组成员（3）".
        if (groupSortMemberAdapter.data.isNotEmpty()) {
            groupsort_member_num.text =
                "分组成员（${groupSortMemberAdapter.data.size}）"
        } else {
            groupsort_member_num.text = "分组成员（0）"
        }

        isChange = 1
        // Strong green means the form is complete (non-blank trimmed name and at least one
        // member), and pale green means it is not. The colour is only a hint, because the click
        // handlers re-check the same condition.
        if (input_groupsort_name.text.toString().trim().isNotEmpty() && friSortMemberIds.size > 0) {
            btn_add.setColorNormal((Color.parseColor("#0AC257")))
        } else {
            btn_add.setColorNormal((Color.parseColor("#B6FBD3")))
        }
    }


    override fun initView() {
        // EventBus rejects a second registration of the same subscriber, so the check makes
        // repeated initView calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        mImmersionBar.titleBarMarginTop(parent_header).init()
        // The intent must carry all four lists under these keys with equal lengths. A missing
        // extra throws at the !!, and a shorter list throws in the loop below.
        friSortMemberIds = intent.getStringArrayListExtra("selUserId")!!
        friSortMemberAvatars = intent.getStringArrayListExtra("selUserAvatar")!!
        friSortMemberNames = intent.getStringArrayListExtra("selUserName")!!
        friSortMemberOnlineTime = intent.getStringArrayListExtra("selOnlineTime")!!

        val data = ArrayList<GroupSortMemberList>()
        for (ii in friSortMemberIds.indices) {
            val groupSortMemberList = GroupSortMemberList()
            groupSortMemberList.userId = friSortMemberIds[ii]
            groupSortMemberList.userAvatar = friSortMemberAvatars[ii]
            groupSortMemberList.userName = friSortMemberNames[ii]
            groupSortMemberList.onlineTime = friSortMemberOnlineTime[ii]
            data.add(groupSortMemberList)
        }

        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)

        //创建分组  接收数据
        userViewModel.createGroupSortInfo.observe(this) {
            // Only code 2000 counts as success. Anything else shows the server message and keeps
            // the screen open so the user can retry.
            if (it.code == 2000) {
                EventBus.getDefault().post(FinishSelFriGorupSortPage())
                EventBus.getDefault().post(RefreshGroupSortList())
                EventBus.getDefault().post(RefreshFindFriGroup())
                ("保存成功").toast()
                finish()
            } else {
                it.message.toast()
            }
        }
        // The name field, clear button, member count and add button live in a list header, not in
        // the activity layout. That is why they are looked up on mHeaderView instead of through
        // synthetic properties.
        val mHeaderView = View.inflate(this, R.layout.item_creategroupsort_header, null)
        input_groupsort_name = mHeaderView.findViewById<EditText>(R.id.input_groupsort_name)
        input_groupsortname_del =
            mHeaderView.findViewById<RelativeLayout>(R.id.input_groupsortname_del)
        groupsort_member_num = mHeaderView.findViewById<TextView>(R.id.groupsort_member_num)
        add_groupsort_member = mHeaderView.findViewById<RelativeLayout>(R.id.add_groupsort_member)
        groupsort_member_num.text = ("分组成员（${friSortMemberIds.size}）")


        // Copies the current members into fresh ArrayLists, since putStringArrayListExtra takes
        // ArrayList, and passes them so the picker can start from the existing selection. The keys
        // here are plural, unlike the singular keys this screen reads from its own intent.
        add_groupsort_member.setOnClickListener {
            val userIds: ArrayList<String> = arrayListOf()
            val userAvatars: ArrayList<String> = arrayListOf()
            val userNames: ArrayList<String> = arrayListOf()
            val userOnlineTimes: ArrayList<String> = arrayListOf()

            userIds.addAll(friSortMemberIds)
            userAvatars.addAll(friSortMemberAvatars)
            userNames.addAll(friSortMemberNames)
            userOnlineTimes.addAll(friSortMemberOnlineTime)
            startActivity(
                Intent(this, AddFriGroupSortActivity::class.java)
                    .putStringArrayListExtra("selUserIds", userIds)
                    .putStringArrayListExtra("selUserAvatars", userAvatars)
                    .putStringArrayListExtra("selUserNames", userNames)
                    .putStringArrayListExtra("selOnlineTimes", userOnlineTimes)
            )
        }


        // Shows the clear button and sets the colour from the name alone. A non-blank name with
        // zero members still turns the button strong green until another path re-colours it.
        input_groupsort_name!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().trim().isNotEmpty()) {
                    isChange = 1
                    input_groupsortname_del.show()
                    btn_add.setColorNormal((Color.parseColor("#0AC257")))
                } else {
                    btn_add.setColorNormal((Color.parseColor("#B6FBD3")))
                    input_groupsortname_del.hide()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
        //清除分组名
        input_groupsortname_del.setOnClickListener {
            input_groupsort_name.setText("")
            it.hide()
        }


        rv_addmember_list!!.layoutManager = LinearLayoutManager(this) as RecyclerView.LayoutManager?
        groupSortMemberAdapter = GroupSortMemberAdapter(R.layout.item_groupsort_member, data)
        groupSortMemberAdapter.addHeaderView(mHeaderView)
        // Keeps the header shown when there are no members, so the name field and the add button
        // stay reachable.
        groupSortMemberAdapter.setHeaderAndEmpty(true)
        rv_addmember_list!!.adapter = groupSortMemberAdapter
        groupSortMemberAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)

        groupSortMemberAdapter.disableLoadMoreIfNotFullPage(rv_addmember_list)
        groupSortMemberAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                val groupSortMemberLis =
                    groupSortMemberAdapter.getItem(position) as GroupSortMemberList
            }

        groupSortMemberAdapter.setOnItemChildClickListener { _, view, position ->
            val groupSortMemberList =
                groupSortMemberAdapter.getItem(position) as GroupSortMemberList
            when (view.id) {
                R.id.item_click -> {
                    val bundle = Bundle()
                    // userId must be a numeric string here; toInt throws on anything else.
                    bundle.putInt("user_id", (groupSortMemberList.userId).toInt())
                    this.start(UserHomeActivity::class.java, bundle)
                }
                // getViewByPosition takes the layout position, which includes the one header row.
                // That is why position + 1 is used: the first member, at data position 0, is row
                // 1. The swipe layout is closed before the row goes away.
                R.id.item_delete -> {
                    (groupSortMemberAdapter.getViewByPosition(
                        rv_addmember_list,
                        position + 1,
                        R.id.swipe_container
                    ) as SwipeRevealLayout).close(true)
                    // remove by index so members sharing an avatar, name or online time stay in sync
                    val memberIndex = friSortMemberIds.indexOf(groupSortMemberList.userId.toString())
                    if (memberIndex >= 0) {
                        friSortMemberIds.removeAt(memberIndex)
                        friSortMemberAvatars.removeAt(memberIndex)
                        friSortMemberNames.removeAt(memberIndex)
                        friSortMemberOnlineTime.removeAt(memberIndex)
                    } else {
                        friSortMemberAvatars.remove(groupSortMemberList.userAvatar)
                        friSortMemberNames.remove(groupSortMemberList.userName)
                        friSortMemberOnlineTime.remove(groupSortMemberList.onlineTime)
                    }
                    // Removes the row by its data position, not the header-shifted one.
                    groupSortMemberAdapter.remove(position)
                    groupSortMemberAdapter.notifyDataSetChanged()
                    if (groupSortMemberAdapter.data.isNotEmpty()) {
                        groupsort_member_num.text =
                            "分组成员（${groupSortMemberAdapter.data.size}）"
                    } else {
                        groupsort_member_num.text = "分组成员（0）"
                    }

                    // Re-checks form completeness after the member count drops, since removing the
                    // last member must grey the button even if the name is filled.
                    isChange = 1
                    if (input_groupsort_name.text.toString()
                            .trim().isNotEmpty() && friSortMemberIds.size > 0
                    ) {
                        btn_add.setColorNormal((Color.parseColor("#0AC257")))
                    } else {
                        btn_add.setColorNormal((Color.parseColor("#B6FBD3")))
                    }
                }
                else -> {
                }
            }
        }


        // Closes the screen immediately only when nothing was entered. Otherwise it asks whether
        // to save: "不保存" closes without saving, and "保存" attempts the same save as btn_add.
        back_btn?.setOnClickListener {
            if (input_groupsort_name.text.toString().trim().isEmpty() && friSortMemberIds.size <= 0) {
                finish()
            } else {
                XPopup.Builder(this)
                    .asCustom(CommonSecSureDialog(this, "保存本次编辑？", object : CommonSecSureDialog.ClickListener {
                        override fun cancel() {
                            finish()
                        }

                        override fun sure() {
                            // An incomplete form shows a toast and leaves the screen open. A
                            // complete one does not finish here, because the screen closes only in
                            // the createGroupSortInfo observer after a 2000 response.
                            if (input_groupsort_name.text.toString()
                                    .trim().isNotEmpty() && friSortMemberIds.size > 0
                            ) {
                                btn_add.setColorNormal((Color.parseColor("#0AC257")))

                                // Joins ids with a trailing comma, then cuts the last character.
                                // For example, ["12","34"] becomes "12,34," and then "12,34". The
                                // size check above guarantees at least one id, so the cut never
                                // runs on an empty builder.
                                val id: StringBuilder = java.lang.StringBuilder()
                                for (ii in friSortMemberIds.indices) {
                                    id.append(friSortMemberIds[ii])
                                    id.append(",")
                                }

                                userViewModel.createGroupSortInfo(
                                    input_groupsort_name.text.toString(),
                                    id.toString().substring(0, id.toString().length - 1)
                                )
                            } else {
                                ("请先完善信息").toast()
                            }
                        }
                    }, "", "不保存", "保存")).show()
            }
        }


        // Sends the trimmed-check name as typed, untrimmed, together with the joined ids. An
        // incomplete form only resets the pale colour and sends nothing.
        btn_add.setOnClickListener {
            if (input_groupsort_name.text.toString()
                    .trim().isNotEmpty() && friSortMemberIds.size > 0
            ) {
                btn_add.setColorNormal((Color.parseColor("#0AC257")))

                val id: StringBuilder = java.lang.StringBuilder()
                for (ii in friSortMemberIds.indices) {
                    id.append(friSortMemberIds[ii])
                    id.append(",")
                }

                userViewModel.createGroupSortInfo(
                    input_groupsort_name.text.toString(),
                    id.toString().substring(0, id.toString().length - 1)
                )
            } else {
                btn_add.setColorNormal((Color.parseColor("#B6FBD3")))
            }
        }

    }

    /**
     * super is not called, so the system back action never closes the screen directly. Leaving
     * happens only through finish in the branches below, with the same rules as the on-screen back
     * button.
     */
    override fun onBackPressed() {
        if (input_groupsort_name.text.toString().trim().isEmpty() && friSortMemberIds.size <= 0) {
            finish()
        } else {
            XPopup.Builder(this)
                .asCustom(CommonSecSureDialog(this, "保存本次编辑？", object : CommonSecSureDialog.ClickListener {
                    override fun cancel() {
                        finish()
                    }

                    override fun sure() {
                        if (input_groupsort_name.text.toString()
                                .trim().isNotEmpty() && friSortMemberIds.size > 0
                        ) {
                            btn_add.setColorNormal((Color.parseColor("#0AC257")))

                            val id: StringBuilder = java.lang.StringBuilder()
                            for (ii in friSortMemberIds.indices) {
                                id.append(friSortMemberIds[ii])
                                id.append(",")
                            }

                            userViewModel.createGroupSortInfo(
                                input_groupsort_name.text.toString(),
                                id.toString().substring(0, id.toString().length - 1)
                            )
                        } else {
                            ("请先完善信息").toast()
                        }
                    }
                }, "", "不保存", "保存")).show()
        }
    }


    /**
     * Unregistering stops the selection events from reaching a destroyed activity whose views are
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

}
