/*
 * Edits a friend grouping, made of a name and a member list, and saves it through UserViewModel.
 * Members are kept in four parallel lists (ids, avatars, names, online times) that mirror the
 * adapter rows. The lists are filled from getGroupSortMember for the intent's tagId, replaced
 * wholesale by a RefreshGroupSortMember event, and trimmed by swipe-delete. The isChange flag
 * decides whether the save button acts and whether leaving asks for confirmation. Saving sends the
 * name and comma-joined ids, and on success posts refresh events and finishes. EventBus
 * registration in initView is paired with unregistering in onDestroy.
 */
package com.welsalor.cpchatpro.kotlin.activity.fri

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.FriendGroupMember
import com.welsalor.cpchatpro.java.event.RefreshFindFriGroup
import com.welsalor.cpchatpro.java.event.RefreshGroupSortList
import com.welsalor.cpchatpro.java.event.RefreshGroupSortMember
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.adapter.SingleGroupSortMemberAdapter
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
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

class CreateGroupSortActivity : BaseActivity() {

    /**
     * Set to 1 by a non-blank name edit, a member replacement or a member deletion, and never set
     * back to 0. Once set, leaving always shows the save prompt, even if the text is later
     * blanked.
     */
    private var isChange = 0//1代表有修改

    override fun setRes() {
        setRes(R.layout.activity_create_groupsort)
    }

    private lateinit var userViewModel: UserViewModel

    private lateinit var input_groupsort_name: EditText

    private lateinit var input_groupsortname_del: RelativeLayout
    private lateinit var groupsort_member_num: TextView
    private lateinit var add_groupsort_member: RelativeLayout
    private lateinit var groupSortMemberAdapter: SingleGroupSortMemberAdapter

    /**
     * These four lists are parallel: index i in each describes the same member. Every add, clear
     * or remove must touch all four together, or the ids sent on save and the data handed to the
     * picker drift apart.
     */
    var friSortMemberIds:MutableList<String> = mutableListOf()
    private var friSortMemberAvatars:MutableList<String> = mutableListOf()
    private var friSortMemberNames:MutableList<String> = mutableListOf()
    private var friSortMemberOnlineTime:MutableList<String> = mutableListOf()

    private var pageNum = 1

    /**
     * Replaces the current selection with the arrays carried by the event. It rebuilds adapter
     * rows from the lists and then marks the screen as changed. The other three arrays are read at
     * each index of selUserIds, so each must be at least as long as selUserIds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(r:RefreshGroupSortMember){
        friSortMemberIds.clear()
        friSortMemberAvatars.clear()
        friSortMemberNames.clear()
        friSortMemberOnlineTime.clear()
        for (i in r.selUserIds.indices){
            friSortMemberIds.add(r.selUserIds[i])
            friSortMemberAvatars.add(r.selUserAvatars[i])
            friSortMemberNames.add(r.selUserNames[i])
            friSortMemberOnlineTime.add(r.selOnlineTimes[i])
        }
        val groupSortMemberList:MutableList<FriendGroupMember.DataBean> = mutableListOf()
        for (i in friSortMemberIds.indices){
            val bean = FriendGroupMember.DataBean()
            // toInt() throws NumberFormatException if an id string is not a plain integer.
            bean.userId = friSortMemberIds[i].toInt()
            bean.avatar = friSortMemberAvatars[i]
            bean.userName = friSortMemberNames[i]
            bean.onlineTime = friSortMemberOnlineTime[i]
            groupSortMemberList.add(bean)
        }
        // An empty selection passes null rather than an empty list, which leaves the adapter
        // showing its empty view under the header.
        if (groupSortMemberList.isNotEmpty()){
            groupSortMemberAdapter.setNewData(groupSortMemberList)
        }else{
            groupSortMemberAdapter.setNewData(null)
        }
        if (!groupSortMemberAdapter.data.isNullOrEmpty()){
            // The header label shows the adapter's row count, for example three members gives
            // "分组成员（3）".
            groupsort_member_num.text = "分组成员（${groupSortMemberAdapter.data.size}）"
        }else{
            groupsort_member_num.text = "分组成员（0）"
        }
        isChange = 1
        // This colour marks the save button as ready; "#B6FBD3" is used elsewhere for the
        // not-ready state.
        btn_add.setColorNormal(Color.parseColor("#0AC257"))
    }

    override fun initView() {
        // The guard keeps a second initView call from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }

        mImmersionBar.titleBarMarginTop(parent_header)
            .init()

        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)

        // Code 2000 is treated as success. On success, the loaded members are appended to the
        // parallel lists without clearing them, and the rows are shown with no further pages. Any
        // other code zeroes the label and toasts the server message.
        userViewModel.getGroupSortMember.observe(
            this,
            Observer<FriendGroupMember> { data ->
                if (data?.code != 2000){
                    groupsort_member_num.text = "分组成员（0）"
                    toast(data.message)
                }else{
                    // An empty grouping gets the select-member empty view, which stays visible
                    // under the header because setHeaderAndEmpty(true) is set on the adapter.
                    if (data.data.isNullOrEmpty()){
                        groupsort_member_num.text = "分组成员（0）"
                        val empty = LayoutInflater.from(this@CreateGroupSortActivity)
                            .inflate(R.layout.empty_select_member, null)
                        groupSortMemberAdapter.setEmptyView(empty)
                    }else{
                        for (item in data.data){
                            friSortMemberIds.add(item.userId.toString())
                            friSortMemberAvatars.add(item.avatar)
                            friSortMemberNames.add(item.userName)
                            friSortMemberOnlineTime.add(item.onlineTime)
                        }
                        groupsort_member_num.text = "分组成员（${data.data.size}）"
                        groupSortMemberAdapter.setNewData(data.data)
                        groupSortMemberAdapter.loadMoreEnd()
                    }
                }
            })

        // On a successful save, the list and find screens are told to refresh through two events
        // before this screen closes. A failure only shows the message, so the user stays and can
        // retry.
        userViewModel.saveGroupSortInfo.observe(
            this,
            Observer<HttpNoData> { data ->
                if (data?.code != 2000){
                    toast(data.message)
                }else{
                    EventBus.getDefault().post(RefreshGroupSortList())
                    EventBus.getDefault().post(RefreshFindFriGroup())
                    toast("保存成功")
                    finish()
                }
            })

        // The name field, clear button, member count and add-member row all live in this header
        // view, which becomes the adapter's first row.
        val grouSortHeader = View.inflate(this, R.layout.item_creategroupsort_header, null)
        input_groupsort_name = grouSortHeader.findViewById(R.id.input_groupsort_name)
        input_groupsortname_del = grouSortHeader.findViewById(R.id.input_groupsortname_del)
        groupsort_member_num = grouSortHeader.findViewById(R.id.groupsort_member_num)
        add_groupsort_member = grouSortHeader.findViewById(R.id.add_groupsort_member)
        // Copies of the current lists are passed, so the picker can preselect them without sharing
        // these lists. The new selection arrives later through the RefreshGroupSortMember handler,
        // which replaces the lists.
        add_groupsort_member.setOnClickListener {
            var selUserIds = arrayListOf<String>()
            var selUserAvatars = arrayListOf<String>()
            var selUserNames = arrayListOf<String>()
            var selOnlineTimes = arrayListOf<String>()
            selUserIds.addAll(friSortMemberIds)
            selUserAvatars.addAll(friSortMemberAvatars)
            selUserNames.addAll(friSortMemberNames)
            selOnlineTimes.addAll(friSortMemberOnlineTime)
            val intent = Intent(this@CreateGroupSortActivity, AddFriGroupSortActivity::class.java)
                .putStringArrayListExtra("selUserIds", selUserIds)
                .putStringArrayListExtra("selUserAvatars", selUserAvatars)
                .putStringArrayListExtra("selUserNames", selUserNames)
                .putStringArrayListExtra("selOnlineTimes", selOnlineTimes)
            startActivity(intent)
        }

        // The existing name is prefilled and the cursor placed at its end. The clear button is
        // shown only when the trimmed name is non-empty.
        input_groupsort_name.setText(intent.getStringExtra("tagName"))
        input_groupsort_name.setSelection(input_groupsort_name.text.toString().length)
        if (input_groupsort_name.text.toString().trim().isNotEmpty()){
            input_groupsortname_del.show()
        }else{
            input_groupsortname_del.hide()
        }
        input_groupsort_name.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                
            }

            override fun afterTextChanged(p0: Editable?) {
                
            }

            // A non-blank name marks the screen changed and enables the save look. Blank text
            // hides the clear button and dims the save button, but isChange stays 1.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if(p0.toString().trim().isNotEmpty()){
                    isChange = 1
                    input_groupsortname_del.show()
                    btn_add.setColorNormal(Color.parseColor("#0AC257"))
                }else{
                    btn_add.setColorNormal(Color.parseColor("#B6FBD3"))
                    input_groupsortname_del.hide()
                }
            }

        })

        // Clearing the text also fires onTextChanged with empty text, which dims the save button.
        input_groupsortname_del.setOnClickListener {
            input_groupsort_name.setText("")
            it.hide()
        }

        rv_addmember_list.setLayoutManager(LinearLayoutManager(this@CreateGroupSortActivity))
        // The adapter starts with no data; rows come later from the load observer, the event
        // handler or deletions.
        groupSortMemberAdapter = SingleGroupSortMemberAdapter(R.layout.item_groupsort_member,null)
        groupSortMemberAdapter.addHeaderView(grouSortHeader)
        groupSortMemberAdapter.setHeaderAndEmpty(true)
        rv_addmember_list.setAdapter(groupSortMemberAdapter)
        groupSortMemberAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // Auto load-more stays off while the list does not fill the screen; the load observer also
        // calls loadMoreEnd.
        groupSortMemberAdapter.disableLoadMoreIfNotFullPage(rv_addmember_list)

        // Tapping a row opens that member's profile, passing user_id as an Int.
        groupSortMemberAdapter.setOnItemClickListener{ adapter, view, position ->
            val item = adapter.getItem(position) as FriendGroupMember.DataBean
            val bundle1 =
                Bundle()
            bundle1.putInt("user_id", item.userId)
            start(
                this@CreateGroupSortActivity,
                UserHomeActivity::class.java,
                bundle1
            )
        }

        //点击事件
        groupSortMemberAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as FriendGroupMember.DataBean
            // item_click behaves like a row tap; item_delete removes the member from this screen's
            // lists only, and nothing is sent until save.
            when(view?.id){
                R.id.item_click -> {
                    val bundle1 = Bundle()
                    bundle1.putInt("user_id",item.userId)
                    start(
                        this@CreateGroupSortActivity,
                        UserHomeActivity::class.java,
                        bundle1
                    )
                }

                R.id.item_delete -> {
                    // position + 1: the header view occupies the first row
                    val swipeRevealLayout = adapter?.getViewByPosition(rv_addmember_list,position + 1,R.id.swipe_container) as SwipeRevealLayout
                    swipeRevealLayout.close(true)
                    // The member's index is found by id, and that same index is dropped from
                    // each list.
                    val index = friSortMemberIds.indexOf(item?.userId.toString())
                    // indexOf returns -1 when the id is absent, for example if the lists and
                    // adapter already differ; then the parallel lists are left untouched while the
                    // row is still removed.
                    if (index >= 0){
                        friSortMemberIds.removeAt(index)
                        friSortMemberAvatars.removeAt(index)
                        friSortMemberNames.removeAt(index)
                        friSortMemberOnlineTime.removeAt(index)
                    }

                    // remove takes the data position, without the header offset used for the view
                    // lookup above.
                    groupSortMemberAdapter.remove(position)
                    groupSortMemberAdapter.notifyDataSetChanged()

                    if (!groupSortMemberAdapter.data.isNullOrEmpty()){
                        groupsort_member_num.text = "分组成员（${groupSortMemberAdapter.data.size}）"
                    }else{
                        groupsort_member_num.text = "分组成员（0）"
                    }

                    isChange = 1
                    btn_add.setColorNormal(Color.parseColor("#0AC257"))
                }
            }
        }

        // Same flow as onBackPressed: with unsaved changes, a dialog offers to discard (finish) or
        // save; otherwise the screen just closes.
        back_btn.setOnClickListener {
            if (isChange == 1){
                val sureDialog = CommonSecSureDialog(this@CreateGroupSortActivity,"保存本次编辑？",object : CommonSecSureDialog.ClickListener {
                    override fun cancel() {
                        finish()
                    }

                    override fun sure() {
                        // Saving needs a non-blank name and at least one member. The ids are
                        // joined with commas and the trailing one cut off; for example ids 12 and
                        // 7 build "12,7," and send "12,7". A missing tagId extra sends 0. The
                        // dialog does not finish on its own; the saveGroupSortInfo observer
                        // finishes the screen on success.
                        if (input_groupsort_name.text.toString().trim().isNotEmpty()&&friSortMemberIds.size > 0){
                            val stringBuilder = StringBuilder()
                            for (item in friSortMemberIds){
                                stringBuilder.append(item).append(",")
                            }
                            userViewModel.saveGroupSortInfo(input_groupsort_name.text.toString(),
                                stringBuilder.toString().substring(0, stringBuilder.toString().length - 1),intent.getLongExtra("tagId",0))
                        }else{
                            toast("请先完善信息")
                        }
                    }
                }, cancelText = "不保存", sureText = "保存")
                XPopup.Builder(this@CreateGroupSortActivity)
                    .asCustom(sureDialog)
                    .show()
            }else{
                finish()
            }
        }

        btn_add.setOnClickListener {
            if (isChange == 1){
                // Validation matches the dialog's save path. When it fails, or nothing has
                // changed, the button is only dimmed and no request is made.
                if (!input_groupsort_name.text.toString().trim().isNullOrEmpty()&&friSortMemberIds.size > 0){
                    btn_add.setColorNormal(Color.parseColor("#0AC257"))
                    val stringBuilder = StringBuilder()
                    for (item in friSortMemberIds){
                        stringBuilder.append(item).append(",")
                    }
                    userViewModel.saveGroupSortInfo(input_groupsort_name.text.toString(),
                        stringBuilder.toString().substring(0, stringBuilder.toString().length - 1),intent.getLongExtra("tagId",0))
                }else{
                    btn_add.setColorNormal(Color.parseColor("#B6FBD3"))
                }
            }else{
                btn_add.setColorNormal(Color.parseColor("#B6FBD3"))
            }
        }
    }

    override fun initData() {
        // Loads the members of the grouping given by the intent's tagId, with 0 when the extra is
        // absent. The result arrives in the getGroupSortMember observer registered in initView.
        userViewModel.getGroupSortMember(intent.getLongExtra("tagId",0))
    }

    override fun onBackPressed() {
        // Intercepts the system back action with the same confirm-or-finish logic as back_btn, so
        // unsaved changes are not lost silently.
        if (isChange == 1){
            val sureDialog = CommonSecSureDialog(this@CreateGroupSortActivity,"保存本次编辑？",object : CommonSecSureDialog.ClickListener {
                override fun cancel() {
                    finish()
                }

                override fun sure() {
                    if (input_groupsort_name.text.toString().trim().isNotEmpty()&&friSortMemberIds.size > 0){
                        val stringBuilder = StringBuilder()
                        for (item in friSortMemberIds){
                            stringBuilder.append(item).append(",")
                        }
                        userViewModel.saveGroupSortInfo(input_groupsort_name.text.toString(),
                            stringBuilder.toString().substring(0, stringBuilder.toString().length - 1),intent.getLongExtra("tagId",0))
                    }else{
                        toast("请先完善信息")
                    }
                }
            }, cancelText = "不保存", sureText = "保存")
            XPopup.Builder(this@CreateGroupSortActivity)
                .asCustom(sureDialog)
                .show()
        }else{
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here matches the register call in initView, so a destroyed screen receives
        // no more RefreshGroupSortMember events.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }
}
