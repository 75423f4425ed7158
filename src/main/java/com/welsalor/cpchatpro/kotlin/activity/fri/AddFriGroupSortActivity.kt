/*
 * Lets the user pick contacts to add alongside an existing selection, starting from four parallel
 * lists passed in the intent: user ids, avatars, names and online times. initView wires up the
 * view model observer, the main contact list, a search result list, a letter sidebar and a strip
 * of chips for new picks; initData then starts the contact load. The observer sorts friends by an
 * uppercased letter index and locks those already selected. Each tap keeps the four lists, both
 * adapters' sel flags, the chip strip, the counter and the button colour in step. Confirming posts
 * a RefreshGroupSortMember event carrying the lists, then finishes.
 */
package com.welsalor.cpchatpro.kotlin.activity.fri

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gjiazhe.wavesidebar.WaveSideBar
import com.ixralio.base.common.BaseActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.RefreshGroupSortMember
import com.welsalor.cpchatpro.java.utils.WordsTransUtils.PinyinComparator
import com.welsalor.cpchatpro.java.utils.click.ClickUtil
import com.welsalor.cpchatpro.java.utils.string.StringUtils
import com.welsalor.cpchatpro.java.ui.scrollview.MaxHorScrollerView
import com.welsalor.cpchatpro.kotlin.adapter.SelContactWithGroupAdapter
import com.welsalor.cpchatpro.kotlin.adapter.SelContactWithGroupSeaAdapter
import com.welsalor.cpchatpro.kotlin.bean.ContactList
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.superbutton.SuperButton
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import org.greenrobot.eventbus.EventBus
import java.util.Collections
import java.util.Locale
import java.util.Objects

/**
 * 选择群成员activity
 */
class AddFriGroupSortActivity : BaseActivity() {
    /**
     * Assigned only in initView and used by initData, so initView has to run before initData or
     * the lateinit access throws.
     */
    private lateinit var userViewModel: UserViewModel
    private val contacts: MutableList<ContactList> = mutableListOf()
    /**
     * selUserId, selUserAvatar, selUserName and selOnlineTime are parallel: index i in each
     * describes the same user. Every add appends to all four and every removal goes through
     * removeSelUser, which keeps their lengths equal.
     */
    var selUserId: MutableList<String> = mutableListOf()
    var selUserAvatar: MutableList<String> = mutableListOf()
    var selUserName: MutableList<String> = mutableListOf()
    var selOnlineTime: MutableList<String> = mutableListOf()
    /**
     * Both adapters are nullable and only called with ?., so a call made before initView creates
     * them does nothing.
     */
    var selContactWithGroupAdapter: SelContactWithGroupAdapter? = null
    var selContactsSeaResAdapter: SelContactWithGroupSeaAdapter? = null
    private var mPinyinComparator: PinyinComparator? = null

    /**
     * Set to 1 on the first tap that adds or removes a pick and never reset to 0, so selecting and
     * then deselecting the same person still counts as a change for btn_add.
     */
    var isChange = 0
    override fun setRes() {
        setRes(R.layout.activity_selfri_groupsort)
    }

    /**
     * Falls back to 200 here and again in initView if the stored "groupsort_limit" value is
     * missing.
     */
    var limitNum = 200
    override fun initView() {
        mImmersionBar.titleBarMarginTop(findViewById<LinearLayout>(R.id.parent_header)).init()
        mPinyinComparator = PinyinComparator.getInstance()
        //获取群成员最大人数
        limitNum = getLocInt("groupsort_limit", 200)
        // The launching intent must carry all four string list extras; a missing one makes !!
        // throw. The incoming lists replace the empty defaults, so users who were already selected
        // count toward limitNum.
        selUserId = intent.getStringArrayListExtra("selUserIds")!!
        selUserAvatar = intent.getStringArrayListExtra("selUserAvatars")!!
        selUserName = intent.getStringArrayListExtra("selUserNames")!!
        selOnlineTime = intent.getStringArrayListExtra("selOnlineTimes")!!
        // The counter reads selected over limit; for example, 3 incoming ids with the default
        // limit give "3/200".
        findViewById<TextView>(R.id.member_num).text = "${selUserId.size}/$limitNum"
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // Each result hides the loading indicator first, so the spinner from initData goes away on
        // both success and failure.
        userViewModel.contact.observe(this, { contact ->
            LoadingUtils.hideLoading()
            // Only code 2000 is handled as success; any other code only shows the response
            // message.
            if (contact.code == 2000) {
                if (contact.friendCount > 0) {
                    contacts.clear()
                    findViewById<TextView>(R.id.member_num).text = "${selUserId.size}/$limitNum"
                    // For each friend, the index is the first letter from StringUtils.getLetter on
                    // remarkName, uppercased. A friend whose id is already in selUserId gets sel
                    // 2, which the click listeners treat as locked.
                    for (item in contact.userFriendList.list) {
                        var pinyin = StringUtils.getLetter(item.remarkName)
                        pinyin = pinyin.uppercase(Locale.getDefault())

                        item.index = pinyin
                        if (selUserId.contains(item.userId.toString())) {
                            item.sel = 2
                        }
                        contacts.add(item)
                    }
                    // Sorting with PinyinComparator keeps entries with the same index next to each
                    // other, which the sidebar's first-match scroll depends on.
                    Collections.sort(contacts, mPinyinComparator)
                    selContactWithGroupAdapter?.updateListView(contacts)
                } else {
                    // With zero friends, the list is emptied, an empty view is shown and the
                    // counter is forced to "0/0", whatever selection was passed in.
                    contacts.clear()
                    selContactWithGroupAdapter?.data?.clear()
                    selContactWithGroupAdapter?.setNewData(null)
                    findViewById<TextView>(R.id.member_num).text = "0/0"
                    selContactWithGroupAdapter?.notifyDataSetChanged()
                    selContactWithGroupAdapter?.setEmptyView(
                        LayoutInflater.from(this@AddFriGroupSortActivity).inflate(
                            R.layout.empty_contact, null
                        )
                    )
                }
            } else {
                toast(contact.message)
            }
        })
        findViewById<RecyclerView>(R.id.rv_create_group).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_create_group).setHasFixedSize(true)
        // The adapter is built around the contacts list; later refreshes go through
        // updateListView.
        selContactWithGroupAdapter = SelContactWithGroupAdapter(R.layout.item_contact, contacts)
        findViewById<RecyclerView>(R.id.rv_create_group).adapter = selContactWithGroupAdapter
        selContactWithGroupAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        selContactWithGroupAdapter?.disableLoadMoreIfNotFullPage(findViewById(R.id.rv_create_group))
        // Tapping a row moves sel between 0 (not picked) and 1 (picked). A sel 2 row is ignored
        // before isChange is touched.
        selContactWithGroupAdapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                val contact = adapter.getItem(position) as ContactList

                //sel 0:未被选中 1:添加

                //sel 2：为本来群成员
                if (contact.sel == 2) {
                    return@OnItemClickListener
                }
                isChange = 1
                // The limit check counts every entry in selUserId, including locked ones. For
                // example, 198 incoming ids plus 2 new picks make 200, so a third pick is refused
                // at the default limit.
                if (contact.sel == 0) {
                    //判断已选人数是否已达上限
                    if (selUserId.size >= limitNum) {
                        //提示已达上限人数(群最大成员数)
                        showToastMsg("已选人数已达上限")
                        return@OnItemClickListener
                    }
                    contact.sel = 1
                    selUserId.add(contact.userId.toString())
                    selUserAvatar.add(contact.avatar)
                    selUserName.add(contact.remarkName)
                    selOnlineTime.add(contact.createdAt)
                    // The chip is inflated against the strip so it gets that parent's layout
                    // params, but it is attached only later by addView.
                    val view = LayoutInflater.from(this@AddFriGroupSortActivity).inflate(
                        R.layout.item_single_user, findViewById(R.id.addmember_selusers), false
                    )
                    // The userId string in contentDescription is the key used to find this chip
                    // again, in the chip's own click handler and in the deselect loops.
                    view.contentDescription = contact.userId.toString()
                    val memberAvatar = view.findViewById<ImageView>(R.id.member_avatar)
                    Glide.with(this@AddFriGroupSortActivity)
                        .load(contact.avatar)
                        .apply(RequestOptions.circleCropTransform())
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(memberAvatar)
                    // Tapping a chip undoes its pick: it removes the chip and the parallel
                    // entries, clears sel on the matching rows in both adapters, then refreshes
                    // the counter, strip and button.
                    view.setOnClickListener {
                        findViewById<LinearLayout>(R.id.addmember_selusers).removeView(view)
                        // Removes by the userId stored in contentDescription, so the id list stays
                        // keyed by the same string used when the chip was created.
                        // The avatar, name and time lists are pruned at the same index as the id,
                        // so they stay parallel to selUserId.
                        removeSelUser(it.contentDescription.toString())
                        //去掉勾
                        selContactWithGroupAdapter?.data?.firstOrNull { t -> t.userId.toString() == it.contentDescription.toString() }
                            ?.let { t ->
                                //没有被选中
                                t.sel = 0
                                selContactWithGroupAdapter?.notifyDataSetChanged()
                            }

                        selContactsSeaResAdapter?.data?.firstOrNull { t -> t.userId.toString() == it.contentDescription.toString() }
                            ?.let { t ->
                                //没有被选中
                                t.sel = 0

                                selContactsSeaResAdapter?.notifyDataSetChanged()
                            }
                        //改变已选人数
                        findViewById<TextView>(R.id.member_num).text = "${selUserId.size}/$limitNum"
                        // The chip strip is shown only while at least one id is selected; the same
                        // check also follows the locked ids.
                        if (selUserId.size > 0) {
                            findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).show()
                        } else {
                            findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).hide()
                        }

                        // The confirm button takes one colour when nothing is selected and the
                        // other otherwise.
                        if (selUserId.size == 0) {
                            findViewById<SuperButton>(R.id.btn_add).setColorNormal(
                                Color.parseColor(
                                    "#B6FBD3"
                                )
                            )
                        } else {
                            findViewById<SuperButton>(R.id.btn_add).setColorNormal(
                                Color.parseColor(
                                    "#0AC257"
                                )
                            )
                        }
                    }
                    // The scroll is posted so it runs after the new chip has been laid out;
                    // scrolling right away would not yet reach the new chip.
                    findViewById<LinearLayout>(R.id.addmember_selusers).addView(view)
                    //添加后滚动到最右侧
                    findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).post(object :
                        Runnable {
                        override fun run() {
                            findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).fullScroll(
                                View.FOCUS_RIGHT
                            )
                        }
                    })
                } else {
                    // Only sel 1 reaches this branch, since sel 0 is handled above and sel 2 has
                    // already returned.
                    contact.sel = 0
                    removeSelUser(contact.userId.toString())
                    selContactWithGroupAdapter?.data?.firstOrNull { t ->
                        t.userId.toString() == contact.userId.toString()
                    }?.let { t ->
                        //没有被选中
                        t.sel = 0
                        selContactWithGroupAdapter?.notifyDataSetChanged()
                    }

                    selContactsSeaResAdapter?.data?.firstOrNull { t ->
                        t.userId.toString() == contact.userId.toString()
                    }?.let { t ->
                        //没有被选中
                        t.sel = 0
                        selContactsSeaResAdapter?.notifyDataSetChanged()
                    }
                    // The child count is read once and the loop breaks right after removeViewAt,
                    // so the indices that shift after the removal are never visited.
                    val childCount = findViewById<LinearLayout>(R.id.addmember_selusers).childCount
                    // Removes the chip whose contentDescription equals this contact's userId, the
                    // same tag set when the chip was added.
                    for (i in 0 until childCount) {
                        val childAt = findViewById<LinearLayout>(R.id.addmember_selusers).getChildAt(i)
                        if (childAt.contentDescription.toString() == contact.userId.toString()
                        ) {
                            findViewById<LinearLayout>(R.id.addmember_selusers).removeViewAt(i)
                            break
                        }
                    }
                }
                // This shared tail runs after both add and remove, so the counter, strip
                // visibility and button colour always reflect the new size of selUserId.
                selContactWithGroupAdapter?.notifyDataSetChanged()
                findViewById<TextView>(R.id.member_num).text = "${selUserId.size}/$limitNum"
                if (selUserId.size > 0) {
                    findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).show()
                } else {
                    findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).hide()
                }
                if (selUserId.size == 0) {
                    findViewById<SuperButton>(R.id.btn_add).setColorNormal(Color.parseColor("#B6FBD3"))
                } else {
                    findViewById<SuperButton>(R.id.btn_add).setColorNormal(Color.parseColor("#0AC257"))
                }
            }
        // Tapping a sidebar letter scrolls the main list to the first contact with that index and
        // puts it at the top edge. If no contact has that index, nothing happens.
        findViewById<WaveSideBar>(R.id.member_slide_bar).setOnSelectIndexItemListener(object : WaveSideBar.OnSelectIndexItemListener {
            override fun onSelectIndexItem(index: String?) {
                for (i in 0 until contacts.size) {
                    if (contacts[i].index == index) {
                        (Objects.requireNonNull(findViewById<RecyclerView>(R.id.rv_create_group).layoutManager) as LinearLayoutManager).scrollToPositionWithOffset(
                            i,
                            0
                        )
                        break
                    }
                }
            }
        })

        // The search list starts with no data and is filled by the text watcher.
        findViewById<RecyclerView>(R.id.rv_contact_sea).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_contact_sea).setHasFixedSize(true)
        selContactsSeaResAdapter = SelContactWithGroupSeaAdapter(R.layout.item_contact, null)
        findViewById<RecyclerView>(R.id.rv_contact_sea).adapter = selContactsSeaResAdapter
        selContactsSeaResAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        selContactsSeaResAdapter?.disableLoadMoreIfNotFullPage(findViewById(R.id.rv_contact_sea))
        // Mirrors the main-list handler for rows in the search results. It also mirrors the new
        // sel state onto the matching main-list row, and it clears the search afterwards.
        selContactsSeaResAdapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                val contact = adapter.getItem(position) as ContactList

                //sel 0:未被选中 1:添加

                //sel 2：为本来群成员
                if (contact.sel == 2) {
                    return@OnItemClickListener
                }
                isChange = 1
                if (contact.sel == 0) {
                    //判断已选人数是否已达上限
                    if (selUserId.size >= limitNum) {
                        //提示已达上限人数(群最大成员数)
                        showToastMsg("已选人数已达上限")
                        return@OnItemClickListener
                    }
                    contact.sel = 1
                    selUserId.add(contact.userId.toString())
                    selUserAvatar.add(contact.avatar)
                    selUserName.add(contact.remarkName)
                    selOnlineTime.add(contact.createdAt)
                    val view = LayoutInflater.from(this@AddFriGroupSortActivity).inflate(
                        R.layout.item_single_user, findViewById(R.id.addmember_selusers), false
                    )
                    view.contentDescription = contact.userId.toString()
                    val memberAvatar = view.findViewById<ImageView>(R.id.member_avatar)
                    Glide.with(this@AddFriGroupSortActivity)
                        .load(contact.avatar)
                        .apply(RequestOptions.circleCropTransform())
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(memberAvatar)
                    view.setOnClickListener {
                        findViewById<LinearLayout>(R.id.addmember_selusers).removeView(view)
                        removeSelUser(it.contentDescription.toString())
                        //去掉勾
                        selContactWithGroupAdapter?.data?.firstOrNull { t -> t.userId.toString() == it.contentDescription.toString() }
                            ?.let { t ->
                                //没有被选中
                                t.sel = 0
                                selContactWithGroupAdapter?.notifyDataSetChanged()
                            }

                        selContactsSeaResAdapter?.data?.firstOrNull { t -> t.userId.toString() == it.contentDescription.toString() }
                            ?.let { t ->
                                //没有被选中
                                t.sel = 0

                                selContactsSeaResAdapter?.notifyDataSetChanged()
                            }
                        //改变已选人数
                        findViewById<TextView>(R.id.member_num).text = "${selUserId.size}/$limitNum"
                        if (selUserId.size > 0) {
                            findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).show()
                        } else {
                            findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).hide()
                        }

                        if (selUserId.size == 0) {
                            findViewById<SuperButton>(R.id.btn_add).setColorNormal(
                                Color.parseColor(
                                    "#B6FBD3"
                                )
                            )
                        } else {
                            findViewById<SuperButton>(R.id.btn_add).setColorNormal(
                                Color.parseColor(
                                    "#0AC257"
                                )
                            )
                        }
                    }
                    findViewById<LinearLayout>(R.id.addmember_selusers).addView(view)
                    //添加后滚动到最右侧
                    findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).post(object :
                        Runnable {
                        override fun run() {
                            findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).fullScroll(
                                View.FOCUS_RIGHT
                            )
                        }
                    })
                    // Search results come from the main adapter's data, but the matching row there
                    // is looked up by userId and set to 1 explicitly, so the main list shows the
                    // pick as well.
                    selContactWithGroupAdapter?.data?.firstOrNull { t ->
                        t.userId.toString() == contact.userId.toString()
                    }?.let { t ->
                        //被选中
                        t.sel = 1
                        selContactWithGroupAdapter?.notifyDataSetChanged()
                    }
                } else if (contact.sel == 1) {
                    contact.sel = 0
                    removeSelUser(contact.userId.toString())
                    selContactWithGroupAdapter?.data?.firstOrNull { t ->
                        t.userId.toString() == contact.userId.toString()
                    }?.let { t ->
                        //没有被选中
                        t.sel = 0
                        selContactWithGroupAdapter?.notifyDataSetChanged()
                    }

                    selContactsSeaResAdapter?.data?.firstOrNull { t ->
                        t.userId.toString() == contact.userId.toString()
                    }?.let { t ->
                        //没有被选中
                        t.sel = 0
                        selContactsSeaResAdapter?.notifyDataSetChanged()
                    }
                    val childCount = findViewById<LinearLayout>(R.id.addmember_selusers).childCount
                    for (i in 0 until childCount) {
                        val childAt = findViewById<LinearLayout>(R.id.addmember_selusers).getChildAt(i)
                        if (childAt.contentDescription.toString() == contact.userId.toString()
                        ) {
                            findViewById<LinearLayout>(R.id.addmember_selusers).removeViewAt(i)
                            break
                        }
                    }
                }
                selContactsSeaResAdapter?.notifyDataSetChanged()
                findViewById<TextView>(R.id.member_num).text = "${selUserId.size}/$limitNum"
                if (selUserId.size > 0) {
                    findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).show()
                } else {
                    findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).hide()
                }
                if (selUserId.size == 0) {
                    findViewById<SuperButton>(R.id.btn_add).setColorNormal(Color.parseColor("#B6FBD3"))
                } else {
                    findViewById<SuperButton>(R.id.btn_add).setColorNormal(Color.parseColor("#0AC257"))
                }
                // Clearing the text fires onTextChanged with empty input, which already hides the
                // search list; the next line hides it directly as well.
                findViewById<EditText>(R.id.sear_edit).setText("")
                findViewById<RecyclerView>(R.id.rv_contact_sea).visibility = View.GONE
            }
        // Rebuilds the search results on every text change from the main adapter's current data.
        findViewById<EditText>(R.id.sear_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val input = s.toString()
                // Input that is empty or only whitespace hides the search list instead of
                // filtering.
                if (input.trim().isNotEmpty()) {
                    val mListSource: MutableList<ContactList> = mutableListOf()
                    // Matching uses StringUtils.containNoStict on remarkName with the untrimmed
                    // input. For example, " a" is not blank, so it filters with the leading space
                    // kept.
                    selContactWithGroupAdapter?.data?.forEach {
                        if (StringUtils.containNoStict(
                                it.remarkName,
                                s.toString()
                            )
                        ) {
                            mListSource.add(it)
                        }
                    }
                    if (mListSource.size > 0) {
                        selContactsSeaResAdapter?.setNewData(mListSource)
                    } else {
                        // When nothing matches, the data is cleared, an empty view is attached,
                        // and loadMoreEnd stops any further load-more for this list.
                        selContactsSeaResAdapter?.setNewData(null)
                        val view = View.inflate(this@AddFriGroupSortActivity, R.layout.empty_select_contact, null)
                        selContactsSeaResAdapter?.setEmptyView(view)
                        selContactsSeaResAdapter?.loadMoreEnd()
                    }
                    findViewById<RecyclerView>(R.id.rv_contact_sea).visibility = View.VISIBLE
                } else {
                    findViewById<RecyclerView>(R.id.rv_contact_sea).visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // Routes taps on back and confirm to onClick below.
        setOnClickListener(R.id.btn_back, R.id.btn_add)
    }

    /**
     * Shows the loading indicator before the request; the contact observer registered in initView
     * hides it again.
     */
    override fun initData() {
        LoadingUtils.showLoading()
        userViewModel.getContactNew(1)
    }

    /**
     * Looks up the first position of the id and removes that position from all four lists, keeping
     * them parallel. An id that is not present is a no-op.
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
     * Confirm acts only after a single-click check, only if some pick was added or removed, and
     * only if the selection is not empty. Otherwise the tap does nothing.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_add -> if (ClickUtil.singleClick(v)) {
                if (isChange == 1) {
                    if (selUserId.size > 0) {
                        // The event carries the four parallel lists as they stand, including the
                        // ids that arrived in the intent.
                        val event = RefreshGroupSortMember()
                        event.selUserIds = selUserId
                        event.selUserAvatars = selUserAvatar
                        event.selUserNames = selUserName
                        event.selOnlineTimes = selOnlineTime
                        EventBus.getDefault().post(event)
                        finish()
                    }
                }
            }
            // Back finishes without posting an event, so no selection is sent back.
            R.id.btn_back -> finish()
        }
    }
}
