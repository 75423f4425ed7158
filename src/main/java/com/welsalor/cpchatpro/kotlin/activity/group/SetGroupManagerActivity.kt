/*
 * Lets the user pick group members to make group managers, up to a quota, and submits them in one
 * request. initView wires the GroupViewModel observers, a sorted member list, a search list
 * filtered from it, a letter side bar and a horizontal strip of avatar chips. initData then asks
 * the view model for the group details using the intent's groupId, so it must run after initView
 * has assigned groupViewModel. Both lists and the chip strip share state: selUserId holds the
 * chosen userIds as strings, each bean's isSel is 0 (free), 1 (chosen here) or 2 (not clickable),
 * and each chip's contentDescription carries its userId. Pressing btn_add sends the joined ids; on
 * success it posts RefreshGroupManager and closes the screen.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gjiazhe.wavesidebar.WaveSideBar
import com.ixralio.base.common.BaseActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.GroupDetailInfo
import com.welsalor.cpchatpro.java.event.RefreshGroupManager
import com.welsalor.cpchatpro.java.utils.WordsTransUtils.PinyinComparatorWithMember
import com.welsalor.cpchatpro.java.utils.click.ClickUtil
import com.welsalor.cpchatpro.java.utils.string.StringUtils
import com.welsalor.cpchatpro.kotlin.adapter.SelGroupManagerAdapter
import com.welsalor.cpchatpro.kotlin.adapter.SelGroupManagerSeaAdapter
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.viewmodel.GroupViewModel
import kotlinx.android.synthetic.main.activity_setgroup_manager.*
import java.util.Collections
import java.util.Objects
import org.greenrobot.eventbus.EventBus

class SetGroupManagerActivity : BaseActivity() {

    override fun setRes() {
        setRes(R.layout.activity_setgroup_manager)
    }

    /**
     * Assigned in initView before any sort, so the observer that sorts contacts must not fire
     * earlier.
     */
    private lateinit var mPinyinComparator: PinyinComparatorWithMember
    var selContactWithGroupAdapter: SelGroupManagerAdapter? = null
    var selContactsSeaResAdapter: SelGroupManagerSeaAdapter? = null
    /**
     * UserIds chosen in this screen, as strings and in click order; its size is checked against
     * limitNum before each new pick and is joined into the request body.
     */
    var selUserId: MutableList<String> = ArrayList()
    /**
     * How many more managers may still be picked; recomputed in initView from the stored limit
     * minus the existing managers.
     */
    var limitNum: Int = 5
    /**
     * Members shown in the main list, sorted by PinyinComparatorWithMember; the side bar scans
     * this list, so its order must match the adapter's.
     */
    private val contacts: MutableList<GroupDetailInfo.DataBean.GroupMemberViewListBean> = ArrayList()
    /**
     * UserIds passed in the "hasUserIds" extra; these members are shown with isSel = 2 so they
     * can't be picked again, and a non-empty list changes which limit toast is shown.
     */
    private var hasSelUserIds: MutableList<Int> = ArrayList()

    override fun initView() {
        mImmersionBar.titleBarMarginTop(parent_header).init()
        mPinyinComparator = PinyinComparatorWithMember.getInstance()
        member_num.text = "${selUserId.size}/$limitNum"
        val integerArrayListExtra = intent.getIntegerArrayListExtra("hasUserIds")
        if (integerArrayListExtra != null && integerArrayListExtra.isNotEmpty()){
            hasSelUserIds.addAll(intent.getIntegerArrayListExtra("hasUserIds"))
        }
        // Example: a stored "manager_limit" of 5 with 3 ids in hasUserIds leaves 2 picks; 7 ids
        // would give -2, which the check below clamps to 0 so no pick is possible.
        limitNum = getLocInt("manager_limit", 5) - hasSelUserIds.size
        if (limitNum < 0){
            limitNum = 0
        }
        groupViewModel = ViewModelProvider(this).get(GroupViewModel::class.java)
        groupViewModel.groupDetail.observe(this, Observer {
            // Only a response code of 2000 is handled as data; any other code just shows the
            // response message and leaves the list as it was.
            if (it.code == 2000){
                if (null != it.data){
                    var groupMemberViewList = it.data.groupMemberViewList
                    if (null != groupMemberViewList && groupMemberViewList.isNotEmpty()){
                        // The list is rebuilt from scratch on each response, so a repeated
                        // response doesn't duplicate members.
                        contacts.clear()
                        member_num.text = "${selUserId.size}/$limitNum"
                        it.data.groupMemberViewList.forEach { member ->
                            if (member.groupRole != 10){
                                // The upper-cased first letter becomes the bean's index, which the
                                // comparator sorts on and the side bar matches against.
                                val letter: String = StringUtils.getLetter(member.nickname)
                                member.index = letter.toUpperCase()
                                // A member already in hasUserIds, or one with groupRole 5, gets
                                // isSel = 2 and is shown but ignored by both click handlers; no
                                // other branch here sets isSel.
                                if (!hasSelUserIds.contains(member.userId)){
                                    if (member.groupRole == 5){
                                        member.isSel = 2
                                    }
                                }else{
                                    member.isSel = 2
                                }
                                contacts.add(member)
                            }

                        }
                        //根据a-z进行排序
                        Collections.sort(contacts, mPinyinComparator)
                        // Sorting happens before the adapter update so that list positions match
                        // the indices the side bar looks up.
                        selContactWithGroupAdapter?.updateListView(contacts)
                    }else{
                        // An empty member list and a missing data object are handled the same way:
                        // clear every store, show "0/0" and put up the empty_contact view.
                        contacts.clear()
                        selContactWithGroupAdapter?.data?.clear()
                        selContactWithGroupAdapter?.setNewData(null)
                        member_num.text = "0/0"
                        selContactWithGroupAdapter?.notifyDataSetChanged()
                        selContactWithGroupAdapter?.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_contact,null))
                    }

                }else{
                    contacts.clear()
                    selContactWithGroupAdapter?.data?.clear()
                    selContactWithGroupAdapter?.setNewData(null)
                    member_num.text = "0/0"
                    selContactWithGroupAdapter?.notifyDataSetChanged()
                    selContactWithGroupAdapter?.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_contact,null))
                }
            }else{
                toast(it.message)
            }
        })
        groupViewModel.setGroupMutiManager.observe(this, Observer {
            if (it.code == 2000){
                toast("添加管理员成功")
                EventBus.getDefault().post(RefreshGroupManager())
                finish()
            }else{
                toast(it.message)
            }
        })
        rv_create_group.layoutManager = LinearLayoutManager(this)
        rv_create_group.setHasFixedSize(true)
        selContactWithGroupAdapter =
            SelGroupManagerAdapter(R.layout.item_contact, contacts)
        rv_create_group.adapter = selContactWithGroupAdapter
        selContactWithGroupAdapter?.openLoadAnimation(1)
        selContactWithGroupAdapter?.disableLoadMoreIfNotFullPage(rv_create_group)
        // Click handler for the main list. isSel 2 does nothing, 0 selects if under the quota
        // (adding a chip), and any other value deselects (removing the chip); the count and button
        // state are refreshed afterwards in every case.
        selContactWithGroupAdapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val bean = adapter.getItem(position) as GroupDetailInfo.DataBean.GroupMemberViewListBean
                if (bean.isSel!=2){
                    if (bean.isSel==0){
                        if (selUserId.size < limitNum){
                            bean.isSel = 1
                            selUserId.add(bean.userId.toString())
                            // Each selection adds an avatar chip to the strip; its
                            // contentDescription is the only link back to the member, used both by
                            // the chip's own click and by the removal loops below.
                            val memberItem: View = LayoutInflater.from(this).inflate(R.layout.item_single_user, addmember_selusers,false)
                            memberItem.contentDescription = bean.userId.toString()
                            val ivAvatar = memberItem.findViewById<ImageView>(R.id.member_avatar)
                            Glide.with(this)
                                .load(bean.avatar)
                                .apply(RequestOptions.circleCropTransform())
                                .skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(ivAvatar)

                            // Tapping a chip deselects its member: removes the chip and the id,
                            // resets isSel to 0 in whichever adapter holds that userId, and
                            // refreshes the count, strip visibility and button colour.
                            memberItem.setOnClickListener(object :View.OnClickListener{
                                override fun onClick(p0: View) {
                                    addmember_selusers.removeView(memberItem)
                                    selUserId.remove(p0.contentDescription.toString())
                                    selContactWithGroupAdapter?.let {
                                        for ( beanBd in it.data){
                                            if (beanBd.userId.toString() == p0.contentDescription.toString()){
                                                beanBd.isSel = 0
                                                selContactWithGroupAdapter?.notifyDataSetChanged()
                                                break
                                            }
                                        }
                                    }
                                    selContactsSeaResAdapter?.let {
                                        for ( beanBd in it.data){
                                            if (beanBd.userId.toString() == p0.contentDescription.toString()){
                                                beanBd.isSel = 0
                                                selContactsSeaResAdapter?.notifyDataSetChanged()
                                                break
                                            }
                                        }
                                    }
                                    member_num.text = "${selUserId.size}/$limitNum"
                                    if (selUserId.size > 0){
                                        addmember_selusers_parent.show()
                                    }else{
                                        addmember_selusers_parent.hide()
                                    }
                                    if (selUserId.size == 0){
                                        btn_add.setColorNormal(Color.parseColor("#B6FBD3"))
                                    }else{
                                        btn_add.setColorNormal(Color.parseColor("#0AC257"))
                                    }


                                }

                            })
                            addmember_selusers.addView(memberItem)
                            // Posted so the scroll runs after the new chip has been laid out,
                            // keeping the newest pick in view.
                            addmember_selusers_parent.post(Runnable {
                                addmember_selusers_parent.fullScroll(View.FOCUS_RIGHT)
                            })
                        }else{
                            // At the quota the click is dropped; with existing managers a general
                            // limit message is shown, otherwise the message names limitNum.
                            if (hasSelUserIds.size>0){
                                showToastMsg("已选人数已达上限")
                            }else{
                                showToastMsg("最多只能添加${limitNum}个群管理员")
                            }
                            // Returning here skips the refresh at the end, since nothing changed.
                            return@OnItemClickListener
                        }

                    }else{
                        // This branch is reached only for isSel values other than 0 and 2, in
                        // practice the 1 set when the member was picked.
                        bean.isSel = 0
                        selUserId.remove(bean.userId.toString())
                        selContactWithGroupAdapter?.let {
                            for ( beanBd in it.data){
                                if (beanBd.userId.toString() == bean.userId.toString()){
                                    beanBd.isSel = 0
                                    selContactWithGroupAdapter?.notifyDataSetChanged()
                                    break
                                }
                            }
                        }
                        selContactsSeaResAdapter?.let {
                            for ( beanBd in it.data){
                                if (beanBd.userId.toString() == bean.userId.toString()){
                                    beanBd.isSel = 0
                                    selContactsSeaResAdapter?.notifyDataSetChanged()
                                    break
                                }
                            }
                        }
                        // The chip is found by comparing each child's contentDescription to the
                        // userId; only the first match is removed.
                        val childCount = addmember_selusers.childCount
                        for (i in 0 until childCount){
                            val childAt = addmember_selusers.getChildAt(i)
                            if (childAt.contentDescription.toString() == bean.userId.toString()){
                                addmember_selusers.removeViewAt(i)
                                break
                            }
                        }
                    }
                }

                // Runs after every click that didn't hit the quota, including clicks on locked
                // members, so the count and button always reflect selUserId.
                selContactWithGroupAdapter?.notifyDataSetChanged()
                member_num.text = "${selUserId.size}/$limitNum"
                if (selUserId.size > 0){
                    addmember_selusers_parent.show()
                }else{
                    addmember_selusers_parent.hide()
                }

                // The add button's colour tracks whether anything is selected; the submit check in
                // onClick is what actually blocks an empty request.
                if (selUserId.size == 0){
                    btn_add.setColorNormal(Color.parseColor("#B6FBD3"))
                }else{
                    btn_add.setColorNormal(Color.parseColor("#0AC257"))
                }
            }
        // Picking a letter scrolls to the first contact whose index equals it; because contacts is
        // sorted, that is the top of the letter's group, and a letter with no members leaves the
        // list still.
        member_slide_bar.setOnSelectIndexItemListener(object : WaveSideBar.OnSelectIndexItemListener {
            override fun onSelectIndexItem(index: String?) {
                for (i in contacts.indices) {
                    if (contacts[i].index == index) {
                        (Objects.requireNonNull(rv_create_group.layoutManager) as LinearLayoutManager)
                            .scrollToPositionWithOffset(i, 0)
                        break
                    }
                }
            }
        })
        rv_contact_sea.layoutManager = LinearLayoutManager(this)
        rv_contact_sea.setHasFixedSize(true)
        // Starts with no data; its lists are filled by the search watcher below with the same bean
        // objects held by the main adapter.
        selContactsSeaResAdapter =
            SelGroupManagerSeaAdapter(R.layout.item_contact, null)
        rv_contact_sea.adapter = selContactsSeaResAdapter
        selContactsSeaResAdapter?.openLoadAnimation(1)
        selContactsSeaResAdapter?.disableLoadMoreIfNotFullPage(rv_contact_sea)
        // Mirrors the main-list handler for search results, but also marks the matching main-list
        // bean after a pick and, once done, clears the query and hides the search list.
        selContactsSeaResAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as GroupDetailInfo.DataBean.GroupMemberViewListBean
            if (bean.isSel != 2){
                if (bean.isSel==0){
                    if (selUserId.size < limitNum){
                        bean.isSel = 1
                        selUserId.add(bean.userId.toString())
                        val memberItem: View = LayoutInflater.from(this).inflate(R.layout.item_single_user, addmember_selusers,false)
                        memberItem.contentDescription = bean.userId.toString()
                        val ivAvatar = memberItem.findViewById<ImageView>(R.id.member_avatar)
                        Glide.with(this)
                            .load(bean.avatar)
                            .apply(RequestOptions.circleCropTransform())
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivAvatar)

                        memberItem.setOnClickListener(object :View.OnClickListener{
                            override fun onClick(p0: View) {
                                addmember_selusers.removeView(memberItem)
                                selUserId.remove(p0.contentDescription.toString())
                                selContactWithGroupAdapter?.let {
                                    for ( beanBd in it.data){
                                        if (beanBd.userId.toString() == p0.contentDescription.toString()){
                                            beanBd.isSel = 0
                                            selContactWithGroupAdapter?.notifyDataSetChanged()
                                            break
                                        }
                                    }
                                }
                                selContactsSeaResAdapter?.let {
                                    for ( beanBd in it.data){
                                        if (beanBd.userId.toString() == p0.contentDescription.toString()){
                                            beanBd.isSel = 0
                                            selContactsSeaResAdapter?.notifyDataSetChanged()
                                            break
                                        }
                                    }
                                }
                                member_num.text = "${selUserId.size}/$limitNum"
                                if (selUserId.size > 0){
                                    addmember_selusers_parent.show()
                                }else{
                                    addmember_selusers_parent.hide()
                                }
                                if (selUserId.size == 0){
                                    btn_add.setColorNormal(Color.parseColor("#B6FBD3"))
                                }else{
                                    btn_add.setColorNormal(Color.parseColor("#0AC257"))
                                }
                            }

                        })
                        addmember_selusers.addView(memberItem)
                        addmember_selusers_parent.post(Runnable {
                            addmember_selusers_parent.fullScroll(View.FOCUS_RIGHT)
                        })
                        // The search list holds the same bean objects as the main adapter, so this
                        // loop sets the same flag again; its notify is what redraws the main list.
                        selContactWithGroupAdapter?.let {
                            for ( beanBd in it.data){
                                if (beanBd.userId.toString() == bean.userId.toString()){
                                    beanBd.isSel = 1
                                    selContactWithGroupAdapter?.notifyDataSetChanged()
                                    break
                                }
                            }
                        }
                    }else{
                        if (hasSelUserIds.size>0){
                            showToastMsg("已选人数已达上限")
                        }else{
                            showToastMsg("最多只能添加${limitNum}个群管理员")
                        }
                        return@OnItemClickListener
                    }

                }else if (bean.isSel==1){
                    bean.isSel = 0
                    selUserId.remove(bean.userId.toString())
                    selContactWithGroupAdapter?.let {
                        for ( beanBd in it.data){
                            if (beanBd.userId.toString() == bean.userId.toString()){
                                beanBd.isSel = 0
                                selContactWithGroupAdapter?.notifyDataSetChanged()
                                break
                            }
                        }
                    }
                    selContactsSeaResAdapter?.let {
                        for ( beanBd in it.data){
                            if (beanBd.userId.toString() == bean.userId.toString()){
                                beanBd.isSel = 0
                                selContactsSeaResAdapter?.notifyDataSetChanged()
                                break
                            }
                        }
                    }
                    val childCount = addmember_selusers.childCount
                    for (i in 0 until childCount){
                        val childAt = addmember_selusers.getChildAt(i)
                        if (childAt.contentDescription.toString() == bean.userId.toString()){
                            addmember_selusers.removeViewAt(i)
                            break
                        }
                    }
                }
            }
            selContactsSeaResAdapter?.notifyDataSetChanged()
            member_num.text = "${selUserId.size}/$limitNum"
            if (selUserId.size > 0){
                addmember_selusers_parent.show()
            }else{
                addmember_selusers_parent.hide()
            }
            if (selUserId.size == 0){
                btn_add.setColorNormal(Color.parseColor("#B6FBD3"))
            }else{
                btn_add.setColorNormal(Color.parseColor("#0AC257"))
            }
            // Clearing the text also fires onTextChanged with an empty query, which hides the
            // search list as well.
            sear_edit.setText("")
            rv_contact_sea.visibility = View.GONE
        }
//在这个接口里来实现数据的筛选显示
        sear_edit.addTextChangedListener(object : TextWatcher {
            // Each change filters the main adapter's current data by nickname through
            // StringUtils.containNoStict. A blank or whitespace-only query hides the results; a
            // query with no match shows the empty_select_contact view instead.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                val s: String = charSequence.toString()
                if (s.trim().isNotEmpty()) {
                    // A fresh list is built each time, so results never carry over from an earlier
                    // query.
                    val lists: MutableList<GroupDetailInfo.DataBean.GroupMemberViewListBean> = ArrayList()
                    selContactWithGroupAdapter?.let {
                        for (item in it.data) {
                            if (StringUtils.containNoStict(item.nickname, charSequence.toString())) {
                                lists.add(item)
                            }
                        }
                    }
                    if (lists.size > 0) {
                        selContactsSeaResAdapter?.setNewData(lists)
                    } else {
                        selContactsSeaResAdapter?.setNewData(null)
                        val view: View = View.inflate(this@SetGroupManagerActivity, R.layout.empty_select_contact, null)
                        selContactsSeaResAdapter?.setEmptyView(view)
                        selContactsSeaResAdapter?.loadMoreEnd()
                    }
                    rv_contact_sea.visibility = View.VISIBLE
                } else {
                    rv_contact_sea.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable?) {}

        })
        // Routes the back and add buttons to onClick below.
        setOnClickListener(R.id.iv_back, R.id.btn_add)
    }

    /**
     * Assigned in initView; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var groupViewModel: GroupViewModel
    override fun initData() {
        // The result comes back through the groupDetail observer set up in initView.
        groupViewModel.getGroupInfo(intent.getStringExtra("groupId"))
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v?.id){
            R.id.iv_back->{
                finish()
            }
            R.id.btn_add->{
                // The click is ignored when nothing is chosen, and ClickUtil.singleClick gates
                // repeated taps.
                if (ClickUtil.singleClick(v) && selUserId.size > 0){
                    val builder = StringBuilder()
                    for (s in selUserId) {
                        builder.append(s)
                        builder.append(",")
                    }
                    // The ids are joined with commas and the trailing comma is dropped:
                    // ["12","34"] builds "12,34," and is sent as "12,34". The size check above
                    // keeps the builder non-empty, so the substring end is never negative.
                    groupViewModel.setGroupMutiManager(intent.getStringExtra("groupId"),builder.toString().substring(0,builder.toString().length-1))
                }
            }
        }
    }


}
