/*
 * Runs a contact picker for building a group. It loads the friend list through UserViewModel,
 * sorts it by letter, and lets the user tick members in the full list or in a search result list,
 * then passes the chosen ids to SetGroupInfoActivity. The field selUserId is the one record of
 * what is picked, and every tap updates it along with the sel flag on the ContactList rows, a
 * strip of avatar views whose contentDescription holds each userId, the "n/limit" counter and the
 * colors of btn_add. Search results are built from the same ContactList objects that back the main
 * list, so a sel change made through one is seen by both. The page listens on EventBus for
 * FinishCreateGroupPage between initView and onDestroy.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.content.Intent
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
import com.welsalor.cpchatpro.java.event.FinishCreateGroupPage
import com.welsalor.cpchatpro.java.ui.scrollview.MaxHorScrollerView
import com.welsalor.cpchatpro.java.utils.WordsTransUtils.PinyinComparator
import com.welsalor.cpchatpro.java.utils.click.ClickUtil
import com.welsalor.cpchatpro.java.utils.string.StringUtils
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
import java.util.Collections
import java.util.Locale
import java.util.Objects
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 描述:创群
 */
class CreateGroupNewActivity : BaseActivity() {
    /**
     * Assigned in initView and used to sort contacts, so it must be set before the first contact
     * result arrives.
     */
    private lateinit var mPinyinComparator: PinyinComparator
    /**
     * Backs the main list: this same list instance is handed to SelContactWithGroupAdapter, and
     * the contact observer clears and refills it in place.
     */
    private val contacts: MutableList<ContactList> = ArrayList()
    private var selContactWithGroupAdapter: SelContactWithGroupAdapter? = null
    /**
     * Adapter for the search result list; it starts with no data and gets a new list on each
     * non-blank search text.
     */
    private var selContactsSeaResAdapter: SelContactWithGroupSeaAdapter? = null
    private lateinit var userViewModel: UserViewModel
    /**
     * User ids picked so far, as strings, in pick order; its size drives the counter, the limit
     * check, the strip visibility and the button colors, and a copy of it is sent on when btn_add
     * is pressed.
     */
    private var selUserId: MutableList<String> = ArrayList()

    override fun setRes() {
        setRes(R.layout.activity_creategroup_new)
    }

    //关闭当前页
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(finishCreateGroupPage: FinishCreateGroupPage) {
        // Closes this page when a FinishCreateGroupPage is posted; ThreadMode.MAIN delivers it on
        // the main thread, and it only arrives while the page is registered.
        finish()
    }

    /**
     * Largest number of members that may be picked; it is 100 until initView replaces it with the
     * value from getLocInt.
     */
    private var limitNum = 100
    override fun initView() {
        // The isRegistered check keeps a second call from registering twice; onDestroy removes the
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mImmersionBar.titleBarMarginTop(findViewById<LinearLayout>(R.id.parent_header)).init()
        mPinyinComparator = PinyinComparator.getInstance()

        //最大群聊数
        limitNum = getLocInt("group_limit", 100)
        // Shows the picked count against the limit, e.g. 0 picked with a limit of 100 reads
        // "0/100".
        val memberNumView = findViewById<TextView>(R.id.member_num)
        memberNumView.text = "${selUserId.size}/$limitNum"

        // The observer is attached before the main adapter is built. That order works because data
        // only comes after initData starts the request, and the null checks on the adapter cover
        // an earlier delivery.
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java).apply {
            contact.observe(this@CreateGroupNewActivity, {
                // The loading shown in initData is hidden on every result, whether it succeeded or
                // not.
                LoadingUtils.hideLoading()
                // Only code 2000 is handled as a result; any other code shows its message as a
                // toast and leaves the list as it was.
                if (it.code == 2000) {
                    val count = it.friendCount
                    // A positive friendCount rebuilds the list; zero or a negative count goes to
                    // the empty branch.
                    if (count > 0) {
                        contacts.clear()
                        findViewById<TextView>(R.id.member_num).text =
                            "${selUserId.size}/$limitNum"
                        val list: MutableList<ContactList> = it.userFriendList.list
                        for (l in list) {
                            // Each row gets an index from the first letter of its remarkName,
                            // upper-cased with the default locale, which the side bar later
                            // matches against the chosen letter.
                            val letter: String = StringUtils.getLetter(l.remarkName)
                            l.index = letter.uppercase(Locale.getDefault())
                            contacts.add(l)
                        }
                        // Sorting in place keeps the list the adapter already holds in step before
                        // it is told to refresh.
                        Collections.sort(contacts, mPinyinComparator)
                        // On the first result the adapter has already been built in initView,
                        // since initData runs the request afterwards.
                        if (selContactWithGroupAdapter != null) {
                            selContactWithGroupAdapter!!.updateListView(contacts)
                        }
                    } else {
                        //无好友时显示空视图
                        contacts.clear()
                        // The empty branch clears both contacts and the adapter data, sets the
                        // counter to "0/0" and shows the empty_contact layout.
                        selContactWithGroupAdapter?.data?.clear()
                        selContactWithGroupAdapter?.setNewData(null)
                        findViewById<TextView>(R.id.member_num).text = "0/0"
                        selContactWithGroupAdapter?.notifyDataSetChanged()
                        selContactWithGroupAdapter?.setEmptyView(
                            LayoutInflater.from(this@CreateGroupNewActivity)
                                .inflate(R.layout.empty_contact, null)
                        )

                    }
                } else {
                    it.message.toast()
                }
            })
        }

        // Main list setup: a vertical LinearLayoutManager, fixed size, an alpha entrance
        // animation, and load-more turned off when the list does not fill the page.
        findViewById<RecyclerView>(R.id.rv_create_group).apply {
            layoutManager = LinearLayoutManager(this@CreateGroupNewActivity)
        }
        findViewById<RecyclerView>(R.id.rv_create_group).setHasFixedSize(true)
        selContactWithGroupAdapter = SelContactWithGroupAdapter(R.layout.item_contact, contacts)
        findViewById<RecyclerView>(R.id.rv_create_group).adapter = selContactWithGroupAdapter
        selContactWithGroupAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        selContactWithGroupAdapter?.disableLoadMoreIfNotFullPage(
            findViewById<RecyclerView>(
                R.id.rv_create_group
            )
        )

        // Tapping a row toggles that contact. A row with sel 0 is picked if room is left, and any
        // other sel value unpicks it. After either branch the counter, the strip and the button
        // are refreshed.
        selContactWithGroupAdapter?.setOnItemClickListener { adapter, view, position ->
            val rowBean = adapter.getItem(position) as ContactList
            rowBean.let {
                if (it.sel == 0) {
                    //最大群聊数
                    if (selUserId.size >= limitNum) {
                        // At the limit, e.g. 100 picked with a limit of 100, the tap only shows a
                        // toast; return@let also skips the refresh at the end of this block.
                        showToastMsg("已选人数已达上限")
                        return@let
                    }
                    it.sel = 1
                    // The id is stored as a string so it can be compared with the
                    // contentDescription of the avatar views.
                    selUserId.add(it.userId.toString())
                    //动态将用户头像添加自定义linearLayout里面
                    val avatarView =
                        LayoutInflater.from(this@CreateGroupNewActivity)
                            .inflate(
                                R.layout.item_single_user,
                                findViewById<LinearLayout>(R.id.addmember_selusers),
                                false
                            )

                    // contentDescription carries the userId. The removal code finds an avatar by
                    // this text, so it must match the string added to selUserId.
                    avatarView.contentDescription = it.userId.toString()
                    val iv_avatar = avatarView.findViewById<ImageView>(R.id.member_avatar)
                    // Loads the avatar cropped to a circle, with both memory and disk caching in
                    // use.
                    Glide.with(this@CreateGroupNewActivity)
                        .load(it.avatar)
                        .apply(RequestOptions.circleCropTransform())
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv_avatar)
                    // Tapping an avatar in the strip unpicks that contact. Inside this listener,
                    // it is the clicked view, not the contact, so the id comes from its
                    // contentDescription. Both adapters are searched so the row shows unticked
                    // wherever it appears. The counter, strip and button are refreshed here
                    // because this path never reaches the end of the row handler.
                    avatarView.setOnClickListener {
                        findViewById<LinearLayout>(R.id.addmember_selusers).removeView(avatarView)
                        // remove drops the first equal string. The sel check before a pick stops
                        // the same row from being added twice through this list.
                        selUserId.remove(it.contentDescription.toString())
                        //缺省的
                        selContactWithGroupAdapter?.let { adapter ->
                            for (datum in adapter.data) {
                                if (datum.userId.toString() == it.contentDescription.toString()) {
                                    datum.sel = 0
                                    selContactWithGroupAdapter?.notifyDataSetChanged()
                                    break
                                }
                            }
                        }

                        //搜索结果的
                        selContactsSeaResAdapter?.let { adapter ->
                            for (datum in adapter.data) {
                                if (datum.userId.toString() == it.contentDescription.toString()) {
                                    datum.sel = 0
                                    selContactsSeaResAdapter?.notifyDataSetChanged()
                                    break
                                }
                            }
                        }
                        findViewById<TextView>(R.id.member_num).text =
                            "${selUserId.size}/$limitNum"
                        if (selUserId.size > 0) {
                            findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).show()
                        } else {
                            findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).hide()
                        }
                        // With zero picked, btn_add shows its idle text and fill colors; with one
                        // or more it switches both.
                        if (selUserId.size == 0) {
                            findViewById<SuperButton>(R.id.btn_add).setTextColor(
                                Color.parseColor("#FFFFFF"))
                            findViewById<SuperButton>(R.id.btn_add).setColorNormal(Color.parseColor("#F1F1F1"))
                        } else {
                            findViewById<SuperButton>(R.id.btn_add).setTextColor(
                                Color.parseColor("#1F1F1F"))
                            findViewById<SuperButton>(R.id.btn_add).setColorNormal(Color.parseColor("#FFFC00"))
                        }
                    }

                    // The avatar was inflated against the strip with attachToRoot false, so it
                    // gets the strip's layout params and is added only here.
                    findViewById<LinearLayout>(R.id.addmember_selusers).addView(avatarView)
                    // The scroll is posted so it runs after layout, bringing the new avatar into
                    // view at the right end of the strip.
                    findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).post {
                        findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).fullScroll(
                            View.FOCUS_RIGHT
                        )
                    }
                } else {
                    // Unpicking sets sel to 0 on this row and on the matching row in each adapter,
                    // removes the id from selUserId and removes the avatar with the same
                    // contentDescription from the strip.
                    it.sel = 0
                    selUserId.remove(it.userId.toString())
                    //缺省的
                    selContactWithGroupAdapter?.let { adapter ->
                        for (datum in adapter.data) {
                            if (datum.userId.toString() == it.userId.toString()) {
                                datum.sel = 0
                                selContactWithGroupAdapter?.notifyDataSetChanged()
                                break
                            }
                        }
                    }
                    //搜索结果的
                    selContactsSeaResAdapter?.let { adapter ->
                        for (datum in adapter.data) {
                            if (datum.userId.toString() == it.userId.toString()) {
                                datum.sel = 0
                                selContactsSeaResAdapter?.notifyDataSetChanged()
                                break
                            }
                        }
                    }

                    // Walks the strip and removes the first child whose contentDescription equals
                    // this userId; the break stops the loop right after removeViewAt, before the
                    // indexes shift.
                    val view = findViewById<LinearLayout>(R.id.addmember_selusers)
                    val childCount = view.childCount
                    if (childCount >= 0) {
                        // 循环找到要删除的view
                        for (i in 0 until childCount) {
                            val childAt =
                                findViewById<LinearLayout>(R.id.addmember_selusers)
                                    .getChildAt(
                                        i
                                    )
                            if (childAt.contentDescription.toString() ==
                                it.userId.toString()
                            ) {
                                // 删除当前view
                                findViewById<LinearLayout>(R.id.addmember_selusers).removeViewAt(i)
                                break
                            }
                        }
                    }
                }
                // Shared refresh after a pick or unpick, e.g. 3 picked of 100 shows "3/100", a
                // visible strip and the active button colors.
                selContactWithGroupAdapter?.notifyDataSetChanged()
                findViewById<TextView>(R.id.member_num).text = "${selUserId.size}/$limitNum"
                if (selUserId.size > 0) {
                    findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).show()
                } else {
                    findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).hide()
                }
                if (selUserId.size == 0) {
                    findViewById<SuperButton>(R.id.btn_add).setTextColor(Color.parseColor("#FFFFFF"))
                    findViewById<SuperButton>(R.id.btn_add).setColorNormal(Color.parseColor("#F1F1F1"))
                } else {
                    findViewById<SuperButton>(R.id.btn_add).setTextColor(Color.parseColor("#1F1F1F"))
                    findViewById<SuperButton>(R.id.btn_add).setColorNormal(Color.parseColor("#FFFC00"))
                }
            }
        }
        // The side bar scrolls the main list so the first contact whose index equals the chosen
        // letter sits at the top. Because contacts is sorted, that row is the start of that
        // letter's group. If no contact has that letter, nothing moves.
        findViewById<WaveSideBar>(R.id.member_slide_bar).setOnSelectIndexItemListener { it ->
            for (i in contacts.indices) {
                if (contacts[i].index == it) {
                    (Objects.requireNonNull<RecyclerView.LayoutManager?>(
                        findViewById<RecyclerView>(R.id.rv_create_group).layoutManager
                    ) as LinearLayoutManager)
                        .scrollToPositionWithOffset(i, 0)
                    break
                }
            }
        }

        //显示结果adapter
        findViewById<RecyclerView>(R.id.rv_contact_sea).apply {
            // Search list setup mirrors the main list.
            layoutManager = LinearLayoutManager(this@CreateGroupNewActivity)
        }
        findViewById<RecyclerView>(R.id.rv_contact_sea).setHasFixedSize(true)
        selContactsSeaResAdapter = SelContactWithGroupSeaAdapter(R.layout.item_contact, null)
        findViewById<RecyclerView>(R.id.rv_contact_sea).adapter = selContactsSeaResAdapter
        selContactsSeaResAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        selContactsSeaResAdapter
            ?.disableLoadMoreIfNotFullPage(findViewById<RecyclerView>(R.id.rv_contact_sea))
        // Search row taps follow the same pick and unpick steps as the main list, with two
        // differences: a pick also marks the matching row in the main list, and after a pick or
        // unpick the search text is cleared and the search list is hidden.
        selContactsSeaResAdapter?.setOnItemClickListener { adapter, view, position ->
            val rowBean = adapter.getItem(position) as ContactList
            rowBean.let {
                // Only sel values 0 and 1 change the selection here; any other value falls through
                // to the refresh with nothing else changed.
                if (it.sel == 0) {
                    // At the limit, return@let also skips the clearing below, so the search list
                    // stays open with its text.
                    if (selUserId.size >= limitNum) {
                        showToastMsg("已选人数已达上限")
                        return@let
                    }
                    it.sel = 1

                    selUserId.add(it.userId.toString())
                    //动态将用户头像添加自定义linearLayout里面
                    val avatarView =
                        LayoutInflater.from(this@CreateGroupNewActivity)
                            .inflate(
                                R.layout.item_single_user,
                                findViewById<LinearLayout>(R.id.addmember_selusers),
                                false
                            )

                    avatarView.contentDescription = it.userId.toString()
                    val iv_avatar = avatarView.findViewById<ImageView>(R.id.member_avatar)
                    Glide.with(this@CreateGroupNewActivity)
                        .load(it.avatar)
                        .apply(RequestOptions.circleCropTransform())
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(iv_avatar)
                    // Same avatar removal as in the main list handler, keeping both adapters, the
                    // counter, the strip and the button in step.
                    avatarView.setOnClickListener {
                        findViewById<LinearLayout>(R.id.addmember_selusers).removeView(avatarView)
                        selUserId.remove(it.contentDescription.toString())
                        //缺省的
                        selContactWithGroupAdapter?.let { adapter ->
                            for (datum in adapter.data) {
                                if (datum.userId.toString() == it.contentDescription.toString()) {
                                    datum.sel = 0
                                    selContactWithGroupAdapter?.notifyDataSetChanged()
                                    break
                                }
                            }
                        }

                        //搜索结果的
                        selContactsSeaResAdapter?.let { adapter ->
                            for (datum in adapter.data) {
                                if (datum.userId.toString() == it.contentDescription.toString()) {
                                    datum.sel = 0
                                    selContactsSeaResAdapter?.notifyDataSetChanged()
                                    break
                                }
                            }
                        }

                        findViewById<TextView>(R.id.member_num).text =
                            "${selUserId.size}/$limitNum"
                        if (selUserId.size > 0) {
                            findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).show()
                        } else {
                            findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).hide()
                        }
                        if (selUserId.size == 0) {
                            findViewById<SuperButton>(R.id.btn_add).setTextColor(
                                Color.parseColor("#FFFFFF"))
                            findViewById<SuperButton>(R.id.btn_add).setColorNormal(Color.parseColor("#F1F1F1"))
                        } else {
                            findViewById<SuperButton>(R.id.btn_add).setTextColor(
                                Color.parseColor("#1F1F1F"))
                            findViewById<SuperButton>(R.id.btn_add).setColorNormal(Color.parseColor("#FFFC00"))
                        }
                    }

                    findViewById<LinearLayout>(R.id.addmember_selusers).addView(avatarView)
                    findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).post {
                        findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).fullScroll(
                            View.FOCUS_RIGHT
                        )
                    }

                    // Search rows come from the main adapter's data, so this loop often finds the
                    // same object already set to 1; it still marks a main row that is a separate
                    // object with the same userId.
                    selContactWithGroupAdapter?.let { adapter ->
                        for (datum in adapter.data) {
                            if (datum.userId.toString() == it.userId.toString()) {
                                datum.sel = 1
                                selContactWithGroupAdapter?.notifyDataSetChanged()
                                break
                            }
                        }
                    }
                } else if (it.sel == 1) {
                    it.sel = 0
                    selUserId.remove(it.userId.toString())
                    //缺省的
                    selContactWithGroupAdapter?.let { adapter ->
                        for (datum in adapter.data) {
                            if (datum.userId.toString() == it.userId.toString()) {
                                datum.sel = 0
                                selContactWithGroupAdapter?.notifyDataSetChanged()
                                break
                            }
                        }
                    }
                    //搜索结果的
                    selContactsSeaResAdapter?.let { adapter ->
                        for (datum in adapter.data) {
                            if (datum.userId.toString() == it.userId.toString()) {
                                datum.sel = 0
                                selContactsSeaResAdapter?.notifyDataSetChanged()
                                break
                            }
                        }
                    }

                    val view = findViewById<LinearLayout>(R.id.addmember_selusers)
                    val childCount = view.childCount
                    if (childCount >= 0) {
                        // 循环找到要删除的view
                        for (i in 0 until childCount) {
                            val childAt =
                                findViewById<LinearLayout>(R.id.addmember_selusers).getChildAt(i)
                            if (childAt.contentDescription.toString() ==
                                it.userId.toString()
                            ) {
                                // 删除当前view
                                findViewById<LinearLayout>(R.id.addmember_selusers).removeViewAt(i)
                                break
                            }
                        }
                    }
                }
                // Refresh after a search tap, matching the one at the end of the main list
                // handler.
                selContactsSeaResAdapter?.notifyDataSetChanged()
                findViewById<TextView>(R.id.member_num).text = "${selUserId.size}/$limitNum"
                if (selUserId.size > 0) {
                    findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).show()
                } else {
                    findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).hide()
                }
                if (selUserId.size == 0) {
                    findViewById<SuperButton>(R.id.btn_add).setTextColor(Color.parseColor("#FFFFFF"))
                    findViewById<SuperButton>(R.id.btn_add).setColorNormal(Color.parseColor("#F1F1F1"))

                } else {
                    findViewById<SuperButton>(R.id.btn_add).setTextColor(Color.parseColor("#1F1F1F"))
                    findViewById<SuperButton>(R.id.btn_add).setColorNormal(Color.parseColor("#FFFC00"))

                }
                //gone掉搜索结果
                findViewById<EditText>(R.id.sear_edit).setText("")
                // Setting the text to "" fires onTextChanged, which already hides the list; this
                // line hides it again directly.
                findViewById<RecyclerView>(R.id.rv_contact_sea).visibility = View.GONE
            }
        }
        //设置查询
        findViewById<EditText>(R.id.sear_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Filtering runs on every text change. A text that is blank after trim hides the
            // search list. Otherwise, each main row whose remarkName passes
            // StringUtils.containNoStict against the full, untrimmed text is added by reference to
            // a new list.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val ss = s.toString()
                if (ss.trim().isNotEmpty()) {
                    val contactsList = ArrayList<ContactList>()
                    //搜索
                    if (selContactWithGroupAdapter != null) {
                        var temp: String
                        for (datum in selContactWithGroupAdapter!!.data) {
                            temp = datum.remarkName
                            if (StringUtils.containNoStict(temp, s.toString())) {
                                contactsList.add(datum)
                            }
                        }
                    }
                    //设置数据
                    if (contactsList.size > 0) {
                        // A non-empty match list replaces the search data. Otherwise the data is
                        // set to null, the empty_select_contact layout is shown and loadMoreEnd is
                        // called. In both cases the search list becomes visible.
                        if (selContactsSeaResAdapter != null) {
                            selContactsSeaResAdapter!!.setNewData(contactsList)
                        }
                    } else {
                        if (selContactsSeaResAdapter != null) {
                            selContactsSeaResAdapter!!.setNewData(null)
                        }
                        val emptyView =
                            View.inflate(
                                this@CreateGroupNewActivity,
                                R.layout.empty_select_contact,
                                null
                            )
                        if (selContactsSeaResAdapter != null) {
                            selContactsSeaResAdapter!!.setEmptyView(emptyView)
                        }
                        if (selContactsSeaResAdapter != null) {
                            selContactsSeaResAdapter!!.loadMoreEnd()
                        }
                    }
                    //显示新的搜索结果
                    findViewById<RecyclerView>(R.id.rv_contact_sea).visibility = View.VISIBLE
                } else {
                    findViewById<RecyclerView>(R.id.rv_contact_sea).visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // Routes taps on back and btn_add to onClick below.
        setOnClickListener(R.id.back, R.id.btn_add)
    }

    override fun initData() {
        // userViewModel is lateinit and assigned in initView, so initView must run before this.
        // The result comes back through the contact observer, which hides this loading.
        LoadingUtils.showLoading()
        userViewModel.getContactNew(1)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.back -> {
                finish()
            }
            R.id.btn_add -> {
                // The next screen opens only when ClickUtil.singleClick(v) returns true and at
                // least one contact is picked; with none picked the tap does nothing.
                if (ClickUtil.singleClick(v)) {
                    if (selUserId.size > 0) {
                        // A new ArrayList copy of selUserId is passed under the "selUserId" extra,
                        // so later taps on this page do not touch the list that was sent.
                        startActivity(
                            Intent(
                                this,
                                SetGroupInfoActivity::class.java
                            ).putStringArrayListExtra(
                                "selUserId",
                                ArrayList(selUserId)
                            )
                        )
                    }

                }
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the EventBus registration made in initView, so FinishCreateGroupPage is not
        // delivered to a destroyed page.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
