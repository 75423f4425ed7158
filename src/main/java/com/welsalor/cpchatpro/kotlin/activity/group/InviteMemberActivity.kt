/*
 * Screen for choosing contacts to invite into an existing group. initView reads the ids of current
 * members and hooks observers to the contact and invite LiveData. It also builds two lists: the
 * full contact list and a search-result list. initData then asks for the contacts, and the contact
 * observer fills, marks and sorts them. Tapping a row flips its isSel flag, updates selUserId and
 * adds or removes an avatar chip in the top strip. Search results hold the same ContactList
 * objects as the main list, so a flag set through either list shows in both. btn_add sends the
 * joined ids, and on success the screen posts refresh events and closes.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixralio.base.common.BaseActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.RefreshGroupMember
import com.welsalor.cpchatpro.java.event.RefreshMyGroupList
import com.welsalor.cpchatpro.java.utils.WordsTransUtils.PinyinComparator
import com.welsalor.cpchatpro.java.utils.string.StringUtils
import com.welsalor.cpchatpro.kotlin.adapter.SelContactWithGroupAdapter
import com.welsalor.cpchatpro.kotlin.adapter.SelContactWithGroupSeaAdapter
import com.welsalor.cpchatpro.kotlin.bean.ContactList
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import com.welsalor.cpchatpro.kotlin.viewmodel.GroupViewModel
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_invite_member.*
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.Collections
import java.util.Objects

class InviteMemberActivity : BaseActivity() {
    /**
     * Orders contacts by their index letter before display; fetched once in initView.
     */
    private var mPinyinComparator: PinyinComparator? = null
    /**
     * Backing list handed to the main adapter's constructor, so clearing and refilling it changes
     * what that adapter holds.
     */
    private val contacts: MutableList<ContactList> = ArrayList()
    private var selContactWithGroupAdapter: SelContactWithGroupAdapter? = null
    /**
     * Its items are the same objects found in the main adapter's data, because the search copies
     * references, not rows.
     */
    private var selContactsSeaResAdapter: SelContactWithGroupSeaAdapter? = null
    /**
     * Ids of the picked users, as strings, in tap order; an id is only added when its row goes
     * from isSel 0 to 1, so it holds no duplicates.
     */
    private var selUserId: MutableList<String> = ArrayList()
    /**
     * The upper bound on picks; the default of 100 is replaced by the stored "group_limit" value
     * in initView.
     */
    private var limitNum: Int = 100
    private lateinit var userViewModel: UserViewModel
    private lateinit var groupViewModel: GroupViewModel
    /**
     * Ids of users already in the group; their rows get isSel 2, which neither click handler
     * reacts to, so they cannot be picked.
     */
    private var hasUserIds: MutableList<Int> = ArrayList()

    override fun setRes() {
        setRes(R.layout.activity_invite_member)
    }

    override fun initView() {
        mImmersionBar.titleBarMarginTop(parent_header).init()
        // The "!!" throws if the caller started this screen without the "hasUserIds" extra.
        hasUserIds = intent.getIntegerArrayListExtra("hasUserIds")!!
        mPinyinComparator = PinyinComparator.getInstance()
        limitNum = getLocInt("group_limit", 100)
        // The counter reads picked/limit, for example "0/100" on first display.
        member_num.text = "${selUserId.size}/${limitNum}"
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // Loading is hidden on every response, whether or not it succeeded; code 2000 is treated
        // as success.
        userViewModel.contact.observe(this, Observer { contact ->
            LoadingUtils.hideLoading()
            contact.run {
                if (contact.code == 2000) {
                    if (contact.friendCount>0){
                        // Clearing first means a repeated emission rebuilds the list instead of
                        // appending duplicates.
                        contacts.clear()
                        member_num.text = "${selUserId.size}/${limitNum}"
                        for (list: ContactList in contact.userFriendList.list) {
                            if (hasUserIds.contains(list.userId)) {
                                // isSel values used here: 0 = not picked, 1 = picked, 2 = already
                                // a member.
                                list.isSel = 2
                            }
                            // The index is the upper-cased letter StringUtils.getLetter gives for
                            // the remark name; both the sort and the side letter bar key on it.
                            val letter = StringUtils.getLetter(list.remarkName)
                            list.index = letter.toUpperCase()
                            contacts.add(list)
                        }

                        // Sorting before handing the list to the adapter keeps rows with the same
                        // letter together, which the letter bar's first-match scroll relies on.
                        Collections.sort(contacts, mPinyinComparator)

                        // The observer is registered before the adapter is built at the lines
                        // below, hence the null check.
                        if (selContactWithGroupAdapter != null) {
                            selContactWithGroupAdapter!!.updateListView(contacts)
                        }

                    }else{
                        // With no friends, the list is emptied, the adapter is given no data and
                        // an empty-contact view is shown.
                        contacts.clear()
                        selContactWithGroupAdapter?.data?.clear()
                        selContactWithGroupAdapter?.setNewData(null)
                        // Only the label is reset to 0 here; selUserId itself is left as it was.
                        member_num.text = "${0}/${limitNum}"
                        selContactWithGroupAdapter?.notifyDataSetChanged()
                        selContactWithGroupAdapter?.setEmptyView(LayoutInflater.from(this@InviteMemberActivity)
                            .inflate(R.layout.empty_contact, null))
                    }
                } else {
                    // Any non-2000 code just shows the server's message and leaves the list
                    // unchanged.
                    toast(contact.message)
                }
            }
        })

        groupViewModel = ViewModelProvider(this).get(GroupViewModel::class.java)
        // On success, RefreshMyGroupList and RefreshGroupMember are posted so other screens can
        // reload, then this screen closes; otherwise the message is toasted.
        groupViewModel.groupInvite.observe(this, Observer { data ->
            data.run {
                if (data.code == 2000) {
                    EventBus.getDefault().post(RefreshMyGroupList())
                    showToastMsg("邀请成功")
                    EventBus.getDefault().post(RefreshGroupMember())
                    finish()
                } else {
                    toast(data.message)
                }
            }
        })

        val viewManager20 = LinearLayoutManager(this)
        rv_create_group.layoutManager = viewManager20
        rv_create_group.setHasFixedSize(true)
        // The adapter works on the contacts list itself, so changes made in the observer reach it
        // through updateListView.
        selContactWithGroupAdapter = SelContactWithGroupAdapter(R.layout.item_contact, contacts)
        rv_create_group.adapter = selContactWithGroupAdapter
        selContactWithGroupAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        selContactWithGroupAdapter?.disableLoadMoreIfNotFullPage(rv_create_group)
        // Main list tap: a row with isSel 0 is picked and one with isSel 1 is unpicked; rows with
        // isSel 2 fall through both branches and nothing happens.
        selContactWithGroupAdapter?.setOnItemClickListener { adapter, _, position ->
            val list = adapter.getItem(position) as ContactList
            //如果未选中则添加
            if (list.isSel == 0) {
                //添加之前先判断
                if (selUserId.size >= limitNum) {
                    // With limit 100 and 100 already picked, the tap only shows this toast; no
                    // flag, id or chip changes.
                    showToastMsg("已选人数已达上限")
                    return@setOnItemClickListener
                }
                //首先更改数据源
                list.isSel = 1
                selUserId.add(list.userId.toString())
                //从上面动态添加一个布局
                val infalter = LayoutInflater.from(this@InviteMemberActivity)
                val view = infalter.inflate(
                    R.layout.item_single_user,
                    addmember_selusers,
                    false
                )
                // The user id is stored in contentDescription and serves as the key to find this
                // chip and its matching rows later.
                view.contentDescription = list.userId.toString()
                val roundImageView = view.findViewById<ImageView>(R.id.member_avatar)
                Glide.with(this@InviteMemberActivity).load(list.avatar).apply(RequestOptions.circleCropTransform())
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(roundImageView)
                //设置可点击事件
                view.setOnClickListener(object : View.OnClickListener {
                    // Tapping a chip undoes the pick: it drops the chip and the id, then resets
                    // isSel on the matching row in each adapter.
                    override fun onClick(v: View) {
                        addmember_selusers.removeView(view)
                        selUserId.remove(v.contentDescription.toString())
                        // return@run ends the scan at the first row whose id matches, so only one
                        // row per adapter is reset.
                        selContactWithGroupAdapter?.run {
                            data.forEach {
                                if (it.userId.toString() == v.contentDescription.toString()) {
                                    it.isSel = 0
                                    selContactWithGroupAdapter?.notifyDataSetChanged()
                                    return@run
                                }
                            }
                        }
                        selContactsSeaResAdapter?.run {
                            data.forEach {
                                if (it.userId.toString() == v.contentDescription.toString()) {
                                    it.isSel = 0
                                    selContactsSeaResAdapter?.notifyDataSetChanged()
                                    return@run
                                }
                            }
                        }

                        member_num.text = "${selUserId.size}/${limitNum}"
                        // Button style follows the count: grey with white text and a hidden chip
                        // strip at zero, yellow with dark text and a visible strip otherwise.
                        if (selUserId.size == 0) {
                            btn_add.setTextColor(Color.parseColor("#FFFFFF"))
                            btn_add.setColorNormal(Color.parseColor("#F1F1F1"))
                            addmember_selusers_parent.hide()
                        } else {
                            btn_add.setTextColor(Color.parseColor("#1F1F1F"))
                            btn_add.setColorNormal(Color.parseColor("#FFFC00"))
                            addmember_selusers_parent.show()
                        }
                    }
                })
                addmember_selusers.addView(view)
                // Posting defers the scroll until after the new chip is laid out, so the strip
                // scrolls right to show the newest avatar.
                addmember_selusers_parent.post {
                    addmember_selusers_parent.fullScroll(ScrollView.FOCUS_RIGHT)
                }

                //更新界面
                selContactWithGroupAdapter?.notifyDataSetChanged()

                member_num.text = "${selUserId.size}/${limitNum}"
                if (selUserId.size == 0) {
                    btn_add.setTextColor(Color.parseColor("#FFFFFF"))
                    btn_add.setColorNormal(Color.parseColor("#F1F1F1"))
                    addmember_selusers_parent.hide()
                } else {
                    btn_add.setTextColor(Color.parseColor("#1F1F1F"))
                    btn_add.setColorNormal(Color.parseColor("#FFFC00"))
                    addmember_selusers_parent.show()
                }
            } else if (list.isSel == 1) {
                //如果已选中则移除
                list.isSel = 0
                // Removal matches by string id, the same form that was added, so the entry added
                // on pick is the one removed.
                selUserId.remove(list.userId.toString())
                selContactWithGroupAdapter?.run {
                    data.forEach {
                        if (it.userId.toString() == list.userId.toString()) {
                            it.isSel = 0
                            selContactWithGroupAdapter?.notifyDataSetChanged()
                            return@run
                        }
                    }
                }
                selContactsSeaResAdapter?.run {
                    data.forEach {
                        if (it.userId.toString() == list.userId.toString()) {
                            it.isSel = 0
                            selContactsSeaResAdapter?.notifyDataSetChanged()
                            return@run
                        }
                    }
                }
                addmember_selusers.run {
                    // The child count is read once; the loop breaks right after the removal, so
                    // the shifted indexes are never used.
                    val childCount: Int = addmember_selusers.childCount
                    for (i in 0 until childCount) {
                        val childAt = addmember_selusers.getChildAt(i)
                        if (childAt.contentDescription.toString() == list.userId.toString()) {
                            addmember_selusers.removeViewAt(i)
                            break
                        }
                    }
                }

                // A second refresh after the chip is removed; the counter and button then use the
                // count after removal.
                selContactWithGroupAdapter?.notifyDataSetChanged()
                member_num.text = "${selUserId.size}/${limitNum}"
                if (selUserId.size == 0) {
                    btn_add.setTextColor(Color.parseColor("#FFFFFF"))
                    btn_add.setColorNormal(Color.parseColor("#F1F1F1"))
                    addmember_selusers_parent.hide()
                } else {
                    btn_add.setTextColor(Color.parseColor("#1F1F1F"))
                    btn_add.setColorNormal(Color.parseColor("#FFFC00"))
                    addmember_selusers_parent.show()
                }
            }
        }
        // The letter bar scrolls the main list to the first contact whose index equals the tapped
        // letter; if no contact has that letter, nothing happens.
        member_slide_bar.setOnSelectIndexItemListener { index ->
            val size: Int = contacts.size
            for (i in 0 until size) {
                if (contacts[i].index.equals(index)) {
                    val manager: LinearLayoutManager =
                        Objects.requireNonNull(rv_create_group.layoutManager) as LinearLayoutManager
                    // Offset 0 places the matching row at the top edge of the list.
                    manager.scrollToPositionWithOffset(i, 0)
                    break
                }
            }
        }
        rv_contact_sea.layoutManager = LinearLayoutManager(this)
        rv_contact_sea.setHasFixedSize(true)
        //搜索结果的适配器
        selContactsSeaResAdapter = SelContactWithGroupSeaAdapter(R.layout.item_contact, null)
        rv_contact_sea.adapter = selContactsSeaResAdapter
        selContactsSeaResAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        selContactsSeaResAdapter?.disableLoadMoreIfNotFullPage(rv_contact_sea)
        // Search result tap: same toggle as the main list, plus it mirrors the new flag onto the
        // main list row, then clears the query.
        selContactsSeaResAdapter?.setOnItemClickListener { adapter, _, position ->
            val list = adapter.getItem(position) as ContactList
            //如果未选中则添加
            if (list.isSel == 0) {
                //添加之前先判断
                if (selUserId.size >= limitNum) {
                    // The same cap as in the main list, checked before any state changes.
                    showToastMsg("已选人数已达上限")
                    return@setOnItemClickListener
                }
                //首先更改数据源
                list.isSel = 1
                selUserId.add(list.userId.toString())
                //从上面动态添加一个布局
                val infalter = LayoutInflater.from(this@InviteMemberActivity)
                val view = infalter.inflate(
                    R.layout.item_single_user,
                    addmember_selusers,
                    false
                )
                // Same id key as the main list chips, so a chip's click handler can find rows in
                // either adapter.
                view.contentDescription = list.userId.toString()
                val roundImageView = view.findViewById<ImageView>(R.id.member_avatar)
                Glide.with(this@InviteMemberActivity).load(list.avatar).apply(RequestOptions.circleCropTransform())
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(roundImageView)
                //设置可点击事件
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        addmember_selusers.removeView(view)
                        selUserId.remove(v.contentDescription.toString())
                        selContactWithGroupAdapter?.run {
                            data.forEach {
                                if (it.userId.toString() == v.contentDescription.toString()) {
                                    it.isSel = 0
                                    selContactWithGroupAdapter?.notifyDataSetChanged()
                                    return@run
                                }
                            }
                        }
                        selContactsSeaResAdapter?.run {
                            data.forEach {
                                if (it.userId.toString() == v.contentDescription.toString()) {
                                    it.isSel = 0
                                    selContactsSeaResAdapter?.notifyDataSetChanged()
                                    return@run
                                }
                            }
                        }

                        member_num.text = "${selUserId.size}/${limitNum}"
                        if (selUserId.size == 0) {
                            btn_add.setTextColor(Color.parseColor("#FFFFFF"))
                            btn_add.setColorNormal(Color.parseColor("#F1F1F1"))
                            addmember_selusers_parent.hide()
                        } else {
                            btn_add.setTextColor(Color.parseColor("#1F1F1F"))
                            btn_add.setColorNormal(Color.parseColor("#FFFC00"))
                            addmember_selusers_parent.show()
                        }
                    }
                })
                addmember_selusers.addView(view)
                addmember_selusers_parent.post {
                    addmember_selusers_parent.fullScroll(ScrollView.FOCUS_RIGHT)
                }

                //更新界面
                selContactsSeaResAdapter?.notifyDataSetChanged()

                member_num.text = "${selUserId.size}/${limitNum}"
                if (selUserId.size == 0) {
                    btn_add.setTextColor(Color.parseColor("#FFFFFF"))
                    btn_add.setColorNormal(Color.parseColor("#F1F1F1"))
                    addmember_selusers_parent.hide()
                } else {
                    btn_add.setTextColor(Color.parseColor("#1F1F1F"))
                    btn_add.setColorNormal(Color.parseColor("#FFFC00"))
                    addmember_selusers_parent.show()
                }

                // Sets the picked flag on the main list row with this id and refreshes it, so the
                // main list shows the pick once the search list is hidden.
                selContactWithGroupAdapter?.run {
                    data.forEach {
                        if (it.userId.toString() == list.userId.toString()) {
                            it.isSel = 1
                            selContactWithGroupAdapter?.notifyDataSetChanged()
                            return@run
                        }
                    }
                }

            } else if (list.isSel == 1) {
                //如果已选中则移除
                list.isSel = 0
                // Unpicking from search removes the id and resets the flag in both adapters,
                // mirroring the main list branch.
                selUserId.remove(list.userId.toString())
                selContactWithGroupAdapter?.run {
                    data.forEach {
                        if (it.userId.toString() == list.userId.toString()) {
                            it.isSel = 0
                            selContactWithGroupAdapter?.notifyDataSetChanged()
                            return@run
                        }
                    }
                }
                selContactsSeaResAdapter?.run {
                    data.forEach {
                        if (it.userId.toString() == list.userId.toString()) {
                            it.isSel = 0
                            selContactsSeaResAdapter?.notifyDataSetChanged()
                            return@run
                        }
                    }
                }

                // Finds the chip by its stored id and removes only the first match.
                addmember_selusers.run {
                    val childCount: Int = addmember_selusers.childCount
                    for (i in 0 until childCount) {
                        val childAt = addmember_selusers.getChildAt(i)
                        if (childAt.contentDescription.toString() == list.userId.toString()) {
                            addmember_selusers.removeViewAt(i)
                            break
                        }
                    }
                }

                selContactsSeaResAdapter?.notifyDataSetChanged()
                // The counter is updated; in this branch the chip strip's visibility is not
                // changed.
                member_num.text = "${selUserId.size}/${limitNum}"
                if (selUserId.size == 0) {
                    btn_add.setTextColor(Color.parseColor("#FFFFFF"))
                    btn_add.setColorNormal(Color.parseColor("#F1F1F1"))
                } else {
                    btn_add.setTextColor(Color.parseColor("#1F1F1F"))
                    btn_add.setColorNormal(Color.parseColor("#FFFC00"))
                }
            }
            //清空搜索
            sear_edit.setText("")
            rv_contact_sea.visibility = View.GONE
        }
        sear_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // The trimmed text only decides whether to search; the match itself is given the
            // untrimmed text.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val searchContent = s.toString().trim()
                if (searchContent.isNotEmpty()) {
                    //查看是否有匹配的联系人
                    val searchResUsers = mutableListOf<ContactList>()
                    // Searches the main adapter's current data, so results reflect the latest
                    // loaded and sorted contacts.
                    selContactWithGroupAdapter?.run {
                        for (user in data) {
                            // A row is a hit when StringUtils.containNoStict reports a match
                            // between its remark name and the typed text; the object itself is
                            // added, not a copy.
                            if (StringUtils.containNoStict(user.remarkName, s.toString())) {
                                searchResUsers.add(user)
                            }
                        }
                    }

                    if (searchResUsers.size > 0) {
                        // setNewData replaces the previous results, so each keystroke shows only
                        // the matches for the current text.
                        selContactsSeaResAdapter?.setNewData(searchResUsers)
                    } else {
                        // No hits: the search list is emptied, an empty-result view is shown and
                        // load-more is ended so no further page is requested.
                        selContactsSeaResAdapter?.setNewData(null)
                        val emptyView =
                            View.inflate(this@InviteMemberActivity, R.layout.empty_select_contact, null)
                        selContactsSeaResAdapter?.setEmptyView(emptyView)
                        selContactsSeaResAdapter?.loadMoreEnd()
                    }
                    //显示联系人
                    rv_contact_sea.visibility = View.VISIBLE
                } else {
                    // Empty or whitespace-only text hides the result list and shows the full list
                    // again.
                    rv_contact_sea.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Routes taps on the back and add buttons to onClick below.
        setOnClickListener(R.id.btn_back, R.id.btn_add)
    }

    /**
     * userViewModel is lateinit and set in initView, so initView must have run before this; the
     * loading shown here is hidden by the contact observer.
     */
    override fun initData() {
        LoadingUtils.showLoading()
        // The response arrives through userViewModel.contact, handled by the observer registered
        // in initView.
        userViewModel.getContactNew(1)
    }

    override fun onClick(v: View) {
        // The base class gets the click first, then the two buttons are handled here.
        super.onClick(v)
        when (v.id) {
            R.id.btn_back -> {
                finish()
            }
            R.id.btn_add -> {
                // With nothing picked, no request is sent.
                if (selUserId.size==0)return
                // The ids are joined with commas and the last comma is cut off, for example
                // ["12","34"] becomes "12,34"; selUserId is not empty here, so the substring end
                // is never below 0.
                val sb = StringBuilder()
                for (s in selUserId) {
                    sb.append(s).append(",")
                }
                // The "groupId" extra must be present or "!!" throws; the result arrives through
                // the groupInvite observer.
                groupViewModel.inviteMember(intent.getStringExtra("groupId")!!,sb.toString().substring(0, sb.toString().length - 1))
            }
        }
    }
}
