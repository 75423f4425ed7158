/*
 * Lets the user pick friends from a sorted contact list, or from a search over it, and passes the
 * picks to NewGroupSortActivity. The view model's contact LiveData fills contacts, each with an
 * uppercase index letter, and sorts it. A letter side bar scrolls the list to the first contact
 * with that index. Each pick sets the item's isSel flag, appends to four parallel lists and adds
 * an avatar chip to a horizontal strip; tapping a chip, a selected row or a search result undoes
 * all three. The add button sends the four lists as intent extras and closes the page.
 */
package com.welsalor.cpchatpro.kotlin.activity.fri

import android.content.Intent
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
import com.chad.library.adapter.base.BaseViewHolder
import com.gjiazhe.wavesidebar.WaveSideBar
import com.ixralio.base.common.BaseActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.FinishSelFriGorupSortPage
import com.welsalor.cpchatpro.java.utils.WordsTransUtils.PinyinComparator
import com.welsalor.cpchatpro.java.utils.click.ClickUtil
import com.welsalor.cpchatpro.java.utils.string.StringUtils
import com.welsalor.cpchatpro.kotlin.adapter.SelContactWithGroupAdapter
import com.welsalor.cpchatpro.kotlin.adapter.SelContactWithGroupSeaAdapter
import com.welsalor.cpchatpro.kotlin.bean.Contact
import com.welsalor.cpchatpro.kotlin.bean.ContactList
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

import java.util.ArrayList
import java.util.Collections
import java.util.Objects

import kotlinx.android.synthetic.main.activity_selfri_groupsort.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 选择好友分组
 */
class SelFriGroupSortActivity : BaseActivity() {

    /**
     * Rebuilt from each successful contact emission and sorted by index. The side bar listener
     * scans it and uses its positions as scroll targets for rv_create_group.
     */
    private val contacts: MutableList<ContactList> = mutableListOf()
    private var selContactWithGroupAdapter: SelContactWithGroupAdapter? = null
    private var selContactsSeaResAdapter: SelContactWithGroupSeaAdapter? = null

    private lateinit var userViewModel: UserViewModel

    /**
     * selUserId, selUserAvatar, selUserName and selOnlineTime are parallel lists: the same
     * position always means the same user. Picks append to all four in selection order, and
     * removeSelUser removes the same position from all four. The add button sends them as extras
     * under their own names.
     */
    var selUserId: MutableList<String> = mutableListOf()
    var selUserAvatar: MutableList<String> = mutableListOf()
    var selUserName: MutableList<String> = mutableListOf()
    var selOnlineTime: MutableList<String> = mutableListOf()

    //已选人数上限
    private var limitNum: Int = 200

    /**
     * Main-thread EventBus handler that closes this page when a FinishSelFriGorupSortPage event is
     * posted. It is registered in initView and unregistered in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(finishSelFriGorupSortPage: FinishSelFriGorupSortPage) {
        this.finish()
    }

    /**
     * Set in initView before the contact observer is attached, so it is ready when
     * Collections.sort uses it.
     */
    private var mPinyinComparator: PinyinComparator? = null

    /**
     * Finds the user's position in selUserId and removes that position from all four parallel
     * lists, so they stay aligned. An id that is not selected returns with no change. Example:
     * with ids [a, b, c], removing b gives i = 1, and each list drops its element 1.
     */
    private fun removeSelUser(userId: String) {
        val i = selUserId.indexOf(userId)
        if (i < 0) return
        selUserId.removeAt(i)
        selUserAvatar.removeAt(i)
        selUserName.removeAt(i)
        selOnlineTime.removeAt(i)
    }

    /**
     * Tells BaseActivity which layout to inflate for this page.
     */
    override fun setRes() = setRes(R.layout.activity_selfri_groupsort)

    /**
     * Order matters here. EventBus is registered first, the limit is read before the first count
     * label, and the observer is attached before initData calls getContactNew. Both adapters exist
     * before any click or text change can reach them.
     */
    override fun initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mImmersionBar.titleBarMarginTop(parent_header).init()
        mPinyinComparator = PinyinComparator.getInstance()

        // Reads the selection cap from local storage under "groupsort_limit", with 200 as the
        // default. The label reads "selected/limit", for example "0/200" before any pick.
        limitNum = getLocInt("groupsort_limit", 200)
        member_num.text = "${selUserId.size}/${limitNum}"

        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]
        // Each contact emission first hides the loading indicator that initData showed. The t!!
        // means a null emission throws.
        userViewModel.contact.observe(this, object : Observer<Contact> {
            override fun onChanged(t: Contact?) {
                LoadingUtils.hideLoading()
                t!!.apply {
                    // Only a response code of 2000 updates the list. Any other code shows the
                    // response message as a toast and leaves the list as it is.
                    if (code == 2000) {
                        if (friendCount > 0) {
                            // Clearing first means a repeated emission replaces the list instead
                            // of appending duplicates.
                            contacts!!.clear()
                            member_num.text = "${selUserId.size}/${limitNum}"
                            //这步直接在获取好友列表的时候就将所有的数据都进行加工，避免重复
                            for (contactList in userFriendList.list) {
                                // The index is the uppercase form of
                                // StringUtils.getLetter(remarkName). The comparator sorts on it,
                                // and the side bar matches letters against it.
                                var pinyin: String = StringUtils.getLetter(contactList.remarkName)
                                var sortString: String = pinyin.toUpperCase()
                                contactList.index = sortString
                                contacts!!.add(contactList)
                            }

                            //根据a-z进行排序源数据
                            Collections.sort(contacts, mPinyinComparator)

                            // Gives the adapter the newly sorted list.
                            selContactWithGroupAdapter?.updateListView(contacts)
                        } else {
                            // With zero friends, the list, the adapter data and the count are all
                            // cleared. The label is set to "0/0" whatever the limit, and the
                            // empty_contact layout is shown.
                            contacts!!.clear()
                            selContactWithGroupAdapter?.data?.clear()
                            selContactWithGroupAdapter?.setNewData(null)
                            member_num.text = "0/0"
                            selContactWithGroupAdapter?.notifyDataSetChanged()
                            selContactWithGroupAdapter?.setEmptyView(
                                LayoutInflater.from(this@SelFriGroupSortActivity)
                                    .inflate(R.layout.empty_contact, null)
                            )
                        }
                    } else {
                        toast(t!!.message)
                    }
                }
            }
        })

        rv_create_group.layoutManager = LinearLayoutManager(this)
        //当item高度一致时，设置该选项可提高Recycler的呈现效率
        rv_create_group.setHasFixedSize(true)

        // The main adapter is built over the contacts list and uses the shared item_contact row
        // layout.
        selContactWithGroupAdapter =
            SelContactWithGroupAdapter(R.layout.item_contact, contacts!!)
        rv_create_group.adapter = selContactWithGroupAdapter
        selContactWithGroupAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // Load-more is turned off when the items do not fill the screen.
        selContactWithGroupAdapter?.disableLoadMoreIfNotFullPage(rv_create_group)
        selContactWithGroupAdapter?.onItemClickListener =
            object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View?,
                    position: Int
                ) {
                    // Tapping a row toggles its pick. An isSel of 0 selects the row, subject to
                    // the cap. Any other value deselects it.
                    val contactList = adapter.getItem(position) as ContactList
                    if (contactList.isSel == 0) {
                        // The cap is checked before any state changes. With limitNum 200 and 200
                        // already picked, the next tap only shows the toast and returns.
                        if (selUserId.size >= limitNum) {
                            showToastMsg("已选人数已达上限")
                            return
                        } else {
                            contactList.isSel = 1
                            // The user's id, avatar, remarkName and createdAt are appended
                            // together, so the four lists stay aligned.
                            selUserId.add(contactList.userId.toString())
                            selUserAvatar.add(contactList.avatar)
                            selUserName.add(contactList.remarkName)
                            selOnlineTime.add(contactList.createdAt)

                            // The chip is inflated with the strip as parent so it gets its layout
                            // params, but it is not attached. It is added later with addView.
                            var itemView = LayoutInflater.from(this@SelFriGroupSortActivity)
                                .inflate(
                                    R.layout.item_single_user,
                                    addmember_selusers, false
                                )
                            // The user id string stored in contentDescription is the key both chip
                            // removal paths use to find this chip and its user.
                            itemView.contentDescription = contactList.userId.toString()
                            val memberAvatar = itemView.findViewById<ImageView>(R.id.member_avatar)
                            // Loads the avatar into the chip, cropped to a circle, with Glide's
                            // memory cache and full disk caching allowed.
                            Glide.with(this@SelFriGroupSortActivity)
                                .load(contactList.avatar)
                                .apply(RequestOptions.circleCropTransform())
                                .skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(memberAvatar)

                            //添加移除事件
                            itemView.setOnClickListener(object : View.OnClickListener {
                                // Tapping a chip removes the chip, removes the user from the
                                // parallel lists, and clears isSel on the matching item in both
                                // adapters' data. It then refreshes the count, the strip
                                // visibility and the button color.
                                override fun onClick(v: View?) {
                                    addmember_selusers.removeView(itemView)
                                    removeSelUser(v!!.contentDescription!!.toString())

                                    //改变数据源被选中状态
                                    if (selContactWithGroupAdapter != null) {
                                        // Ids are compared as strings, and each scan stops at the
                                        // first match.
                                        for (item in selContactWithGroupAdapter!!.data) {
                                            if (item.userId.toString() == v.contentDescription.toString()) {
                                                item.isSel = 0
                                                selContactWithGroupAdapter?.notifyDataSetChanged()
                                                break
                                            }
                                        }
                                    }

                                    if (selContactsSeaResAdapter != null) {
                                        for (item in selContactsSeaResAdapter!!.data) {
                                            if (item.userId.toString() == v.contentDescription.toString()) {
                                                item.isSel = 0
                                                selContactsSeaResAdapter?.notifyDataSetChanged()
                                                break
                                            }
                                        }
                                    }

                                    // The strip is shown only while at least one user is picked.
                                    // The add button uses one fixed color when nothing is picked
                                    // and another once something is picked.
                                    member_num.text = "${selUserId.size}/${limitNum}"
                                    if (selUserId!!.size > 0) {
                                        addmember_selusers_parent.show()
                                    } else {
                                        addmember_selusers_parent.hide()
                                    }
                                    if (selUserId!!.size == 0) {
                                        btn_add.setColorNormal(Color.parseColor("#B6FBD3"))
                                    } else {
                                        btn_add.setColorNormal(Color.parseColor("#0AC257"))
                                    }
                                }
                            })
                            // The chip goes at the end of the strip, which keeps the chips in
                            // selection order.
                            addmember_selusers.addView(itemView)
                            //等布局完成后再滚动到最右侧
                            addmember_selusers_parent.post(object : Runnable {
                                override fun run() {
                                    addmember_selusers_parent.fullScroll(View.FOCUS_RIGHT)
                                }
                            })
                        }
                    } else {
                        // Deselecting from the list clears the flag, drops the user from the
                        // parallel lists and resets the matching items in both adapters.
                        contactList.isSel = 0
                        removeSelUser(contactList.userId.toString())
                        //改变数据源被选中状态
                        if (selContactWithGroupAdapter != null) {
                            for (item in selContactWithGroupAdapter!!.data) {
                                if (item.userId.toString() == contactList.userId.toString()) {
                                    item.isSel = 0
                                    selContactWithGroupAdapter?.notifyDataSetChanged()
                                    break
                                }
                            }
                        }

                        if (selContactsSeaResAdapter != null) {
                            for (item in selContactsSeaResAdapter!!.data) {
                                if (item.userId.toString() == contactList.userId.toString()) {
                                    item.isSel = 0
                                    selContactsSeaResAdapter?.notifyDataSetChanged()
                                    break
                                }
                            }
                        }
                        //遍历进行数据移除
                        for (index in 0 until addmember_selusers.childCount) {
                            var viewChild = addmember_selusers.getChildAt(index)
                            if (viewChild.contentDescription.toString() == contactList.userId.toString()) {
                                addmember_selusers.removeViewAt(index)
                                break
                            }
                            if (index == addmember_selusers.childCount) {
                                break
                            }
                        }
                    }
                    // Shared tail for both branches: refresh the list, the "selected/limit" label,
                    // the strip visibility and the button color.
                    selContactWithGroupAdapter?.notifyDataSetChanged()
                    member_num.text = "${selUserId.size}/${limitNum}"
                    if (selUserId!!.size > 0) {
                        addmember_selusers_parent.show()
                    } else {
                        addmember_selusers_parent.hide()
                    }
                    if (selUserId!!.size == 0) {
                        btn_add.setColorNormal(Color.parseColor("#B6FBD3"))
                    } else {
                        btn_add.setColorNormal(Color.parseColor("#0AC257"))
                    }
                }
            }

        //侧边字母栏选中时滚动到对应的位置
        member_slide_bar.setOnSelectIndexItemListener(object :
            WaveSideBar.OnSelectIndexItemListener {
            // Scans contacts in order for the first entry whose index equals the tapped letter,
            // then scrolls so that row sits at the top (offset 0). A letter with no contact does
            // nothing.
            override fun onSelectIndexItem(index: String?) {
                val size = contacts!!.size
                for (i in 0 until size) {
                    if (contacts!![i].index == index) {
                        (Objects.requireNonNull(rv_create_group.layoutManager) as LinearLayoutManager)
                            .scrollToPositionWithOffset(i, 0)
                        break
                    }
                }
            }
        })

        //初始化搜索结果的显示列表
        rv_contact_sea.layoutManager = LinearLayoutManager(this)
        rv_contact_sea.setHasFixedSize(true)
        // The search adapter starts with null data. The text watcher fills it.
        selContactsSeaResAdapter = SelContactWithGroupSeaAdapter(R.layout.item_contact, null)
        rv_contact_sea.adapter = selContactsSeaResAdapter
        selContactsSeaResAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        selContactsSeaResAdapter?.disableLoadMoreIfNotFullPage(rv_contact_sea)
        selContactsSeaResAdapter?.onItemClickListener =
            object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                    view: View?,
                    position: Int
                ) {
                    // Works like the main list's click handler, with two differences: a new pick
                    // is also copied as isSel = 1 onto the main adapter's item, and the search
                    // text is cleared at the end.
                    val contactList = adapter.getItem(position) as ContactList
                    if (contactList.isSel == 0) {
                        if (selUserId.size >= limitNum) {
                            showToastMsg("已选人数已达上限")
                            return
                        } else {
                            contactList.isSel = 1
                            selUserId.add(contactList.userId.toString())
                            selUserAvatar.add(contactList.avatar)
                            selUserName.add(contactList.remarkName)
                            selOnlineTime.add(contactList.createdAt)

                            var itemView = LayoutInflater.from(this@SelFriGroupSortActivity)
                                .inflate(
                                    R.layout.item_single_user,
                                    addmember_selusers, false
                                )
                            itemView.contentDescription = contactList.userId.toString()
                            val memberAvatar = itemView.findViewById<ImageView>(R.id.member_avatar)
                            Glide.with(this@SelFriGroupSortActivity)
                                .load(contactList.avatar)
                                .apply(RequestOptions.circleCropTransform())
                                .skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(memberAvatar)

                            //添加移除事件
                            itemView.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    addmember_selusers.removeView(itemView)
                                    removeSelUser(v!!.contentDescription!!.toString())

                                    //改变数据源被选中状态
                                    if (selContactWithGroupAdapter != null) {
                                        for (item in selContactWithGroupAdapter!!.data) {
                                            if (item.userId.toString() == v.contentDescription.toString()) {
                                                item.isSel = 0
                                                selContactWithGroupAdapter?.notifyDataSetChanged()
                                                break
                                            }
                                        }
                                    }

                                    if (selContactsSeaResAdapter != null) {
                                        for (item in selContactsSeaResAdapter!!.data) {
                                            if (item.userId.toString() == v.contentDescription.toString()) {
                                                item.isSel = 0
                                                selContactsSeaResAdapter?.notifyDataSetChanged()
                                                break
                                            }
                                        }
                                    }

                                    member_num.text = "${selUserId.size}/${limitNum}"
                                    if (selUserId!!.size > 0) {
                                        addmember_selusers_parent.show()
                                    } else {
                                        addmember_selusers_parent.hide()
                                    }
                                    if (selUserId!!.size == 0) {
                                        btn_add.setColorNormal(Color.parseColor("#B6FBD3"))
                                    } else {
                                        btn_add.setColorNormal(Color.parseColor("#0AC257"))
                                    }
                                }
                            })
                            addmember_selusers.addView(itemView)
                            //等布局完成后再滚动到最右侧
                            addmember_selusers_parent.post(object : Runnable {
                                override fun run() {
                                    addmember_selusers_parent.fullScroll(View.FOCUS_RIGHT)
                                }
                            })

                            //改变原数据源选项状态
                            if (selContactWithGroupAdapter != null) {
                                // Search results are the same objects taken from the main
                                // adapter's data. The loop finds that same item, so the pick shows
                                // as checked once the search list is hidden.
                                for (item in selContactWithGroupAdapter!!.data) {
                                    if (item.userId.toString() == contactList.userId.toString()) {
                                        item.isSel = 1
                                        selContactWithGroupAdapter?.notifyDataSetChanged()
                                        break
                                    }
                                }
                            }
                        }
                    } else if (contactList.isSel == 1) {
                        contactList.isSel = 0
                        removeSelUser(contactList.userId.toString())
                        //改变数据源被选中状态
                        if (selContactWithGroupAdapter != null) {
                            for (item in selContactWithGroupAdapter!!.data) {
                                if (item.userId.toString() == contactList.userId.toString()) {
                                    item.isSel = 0
                                    selContactWithGroupAdapter?.notifyDataSetChanged()
                                    break
                                }
                            }
                        }

                        if (selContactsSeaResAdapter != null) {
                            for (item in selContactsSeaResAdapter!!.data) {
                                if (item.userId.toString() == contactList.userId.toString()) {
                                    item.isSel = 0
                                    selContactsSeaResAdapter?.notifyDataSetChanged()
                                    break
                                }
                            }
                        }
                        //遍历进行数据移除
                        for (index in 0 until addmember_selusers.childCount) {
                            var viewChild = addmember_selusers.getChildAt(index)
                            if (viewChild.contentDescription.toString() == contactList.userId.toString()) {
                                addmember_selusers.removeViewAt(index)
                                break
                            }
                            if (index == addmember_selusers.childCount) {
                                break
                            }
                        }
                    }
                    // This is the same tail as the main list's, but it refreshes the search
                    // adapter instead.
                    selContactsSeaResAdapter?.notifyDataSetChanged()
                    member_num.text = "${selUserId.size}/${limitNum}"
                    if (selUserId!!.size > 0) {
                        addmember_selusers_parent.show()
                    } else {
                        addmember_selusers_parent.hide()
                    }
                    if (selUserId!!.size == 0) {
                        btn_add.setColorNormal(Color.parseColor("#B6FBD3"))
                    } else {
                        btn_add.setColorNormal(Color.parseColor("#0AC257"))
                    }
                    //点击过后应该是要清楚搜索文本
                    sear_edit.setText("")
                    rv_contact_sea.visibility = View.GONE
                }
            }

        sear_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Non-blank text builds the results from the main adapter's items whose remarkName
            // passes StringUtils.containNoStict. Because they are the same objects, isSel changes
            // are shared between the two lists. Whitespace-only text hides the results.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().trim().isNotEmpty()) {
                    var searchList = mutableListOf<ContactList>()
                    if (selContactWithGroupAdapter != null) {
                        for (item in selContactWithGroupAdapter!!.data) {
                            if (StringUtils.containNoStict(item.remarkName, s.toString())) {
                                searchList.add(item)
                            }
                        }
                    }

                    if (searchList.size > 0) {
                        selContactsSeaResAdapter?.setNewData(searchList)

                    } else {
                        // With no matches, the data is cleared, the empty_select_contact view is
                        // shown and load-more is ended.
                        selContactsSeaResAdapter?.setNewData(null)

                        var itemView = View.inflate(
                            this@SelFriGroupSortActivity,
                            R.layout.empty_select_contact,
                            null
                        )
                        selContactsSeaResAdapter?.setEmptyView(itemView)
                        selContactsSeaResAdapter?.loadMoreEnd()
                    }
                    rv_contact_sea.visibility = View.VISIBLE
                } else {
                    rv_contact_sea.visibility = View.GONE
                }
            }
        })

        // Routes back and add button taps to onClick below.
        setOnClickListener(R.id.iv_back, R.id.btn_add)
    }

    /**
     * Needs userViewModel, which initView assigns, or the lateinit access throws. The loading
     * indicator stays up until the contact observer hides it.
     */
    override fun initData() {
        //加载实时好友列表
        LoadingUtils.showLoading()
        // Asks the view model for the contact list. The result arrives through the contact
        // observer set up in initView.
        userViewModel.getContactNew(1)
    }

    /**
     * Handles the back and add buttons registered in initView.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.btn_add -> {
                //进行拦截判断
                if (ClickUtil.singleClick(v)) {
                    // Does nothing when nobody is picked. Otherwise each parallel list is copied
                    // into an ArrayList extra, NewGroupSortActivity is started and this page
                    // finishes.
                    if (selUserId!!.size > 0) {
                        startActivity(
                            Intent(this, NewGroupSortActivity::class.java)
                                .putStringArrayListExtra(
                                    "selUserId",
                                    ArrayList(selUserId)
                                )
                                .putStringArrayListExtra(
                                    "selUserAvatar",
                                    ArrayList(selUserAvatar)
                                )
                                .putStringArrayListExtra(
                                    "selUserName",
                                    ArrayList(selUserName)
                                )
                                .putStringArrayListExtra("selOnlineTime", ArrayList(selOnlineTime))
                        )
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Unregisters from EventBus, matching the registration in initView, only if still registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
