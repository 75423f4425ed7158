/*
 * Lets the user pick contacts as recipients of one message sent to many. Contacts come from
 * UserViewModel and reach the screen through a ContactObserver bound to this activity. They fill a
 * sortable list with a letter side bar, plus a search list that filters the loaded contacts while
 * the query has text. Next joins the selected ids and names into strings and opens
 * MutiSendChatActivity. A RefreshMutiChatSend event on EventBus closes the screen. initData uses
 * userViewModel, so initView, which assigns it, must have run first or the lateinit access throws.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gjiazhe.wavesidebar.WaveSideBar
import com.kproduce.roundcorners.RoundTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.ixralio.base.common.BaseActivity
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.RefreshMutiChatSend
import com.welsalor.cpchatpro.java.utils.WordsTransUtils.PinyinComparator
import com.welsalor.cpchatpro.java.utils.string.StringUtils
import com.welsalor.cpchatpro.kotlin.adapter.SelContactWithGroupSeaAdapter
import com.welsalor.cpchatpro.kotlin.adapter.SelContactWithOrderAdapter
import com.welsalor.cpchatpro.kotlin.bean.ContactList
import com.welsalor.cpchatpro.kotlin.common.AppContext
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import java.util.Objects
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelFriMutiSendActivity : BaseActivity() {
    override fun setRes() = setRes(R.layout.activity_selfri_mutisend)
    /**
     * List given to the main adapter when it is created; the side-bar handler scans it for index
     * letters.
     */
    val contacts: MutableList<ContactList> = mutableListOf()
    var selContactWithGroupAdapter: SelContactWithOrderAdapter? = null
    /**
     * The search-result adapter starts with null data and is filled on each text change.
     */
    var selContactsSeaResAdapter: SelContactWithGroupSeaAdapter? = null
    lateinit var userViewModel: UserViewModel
    var mPinyinComparator: PinyinComparator? = null

    /**
     * Its size drives the counter text and decides whether Next does anything; Next joins its
     * entries with commas.
     */
    var selUserId = mutableListOf<String>()

    var selUserAvatar = mutableListOf<String>()
    /**
     * Next joins these entries with "、" into the mutiSendNames extra.
     */
    var selUserName = mutableListOf<String>()
    var selOnlineTime = mutableListOf<String>()

    /**
     * Runs on the main thread for any posted RefreshMutiChatSend and closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshMutiChatSend: RefreshMutiChatSend) {
        finish()
    }

    var limitNum = 200
    override fun initView() {
        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mImmersionBar.titleBarMarginTop(findViewById<LinearLayout>(R.id.parent_header)).init()
        mPinyinComparator = PinyinComparator.getInstance()

        // Replaces the default with the stored "mutisend_limit" value, falling back to 200 when
        // none is stored.
        limitNum = getLocInt("mutisend_limit", 200)
        val member_num_tv: TextView = findViewById(R.id.member_num)
        // At start nothing is selected, so this shows e.g. "0/200".
        member_num_tv.text = "${selUserId.size}/$limitNum"
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // Contact results reach the screen through this observer, which holds a reference to the
        // activity.
        userViewModel.contact.observe(this, ContactObserver(this))
        findViewById<RecyclerView>(R.id.rv_create_group).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_create_group).setHasFixedSize(true)
        // Property initializers run during construction, before initView, so orderType is already
        // 2 here.
        selContactWithGroupAdapter = SelContactWithOrderAdapter(R.layout.item_contact, contacts, orderType)
        findViewById<RecyclerView>(R.id.rv_create_group).adapter = selContactWithGroupAdapter
        selContactWithGroupAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // Per the adapter library, load-more is turned off when the items do not fill the visible
        // page.
        selContactWithGroupAdapter?.disableLoadMoreIfNotFullPage(findViewById(R.id.rv_create_group))
        selContactWithGroupAdapter?.setOnItemClickListener(ContactItemClickListener(this))

        // Jump the contact list to the first entry of the selected index letter
        findViewById<WaveSideBar>(R.id.member_slide_bar)
            .setOnSelectIndexItemListener(object : WaveSideBar.OnSelectIndexItemListener {
                override fun onSelectIndexItem(index: String?) {
                    // Linear scan for the first contact whose index equals the tapped letter; that
                    // row is scrolled to the top with offset 0, and with no match the list stays
                    // put.
                    val size = contacts.size
                    for (i in 0 until size) {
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
        findViewById<RecyclerView>(R.id.rv_contact_sea).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_contact_sea).setHasFixedSize(true)
        selContactsSeaResAdapter = SelContactWithGroupSeaAdapter(R.layout.item_contact, null)
        findViewById<RecyclerView>(R.id.rv_contact_sea).adapter = selContactsSeaResAdapter
        selContactsSeaResAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        selContactsSeaResAdapter?.disableLoadMoreIfNotFullPage(findViewById(R.id.rv_contact_sea))
        selContactsSeaResAdapter?.setOnItemClickListener(SeaItemClickListener(this))
        findViewById<EditText>(R.id.sear_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, i1: Int, i2: Int) {
                val checkSea: String = charSequence.toString()
                // A query of only whitespace hides the results. Any other text filters the main
                // adapter's current data by remarkName, passing the untrimmed text to
                // containNoStict.
                if (checkSea.trim().isNotEmpty()) {
                    val contactsSea: MutableList<ContactList> = mutableListOf()
                    if (selContactWithGroupAdapter != null) {
                        for (contact in selContactWithGroupAdapter!!.data) {
                            if (StringUtils.containNoStict(
                                    contact.remarkName,
                                    charSequence.toString()
                                )
                            ) contactsSea.add(contact)
                        }
                    }
                    if (contactsSea.isNotEmpty()) {
                        selContactsSeaResAdapter?.setNewData(contactsSea)
                    } else {
                        // With no match the data is cleared, an empty view is attached, and
                        // loadMoreEnd stops the load-more footer.
                        selContactsSeaResAdapter?.setNewData(null)
                        val emptyNoView =
                            View.inflate(this@SelFriMutiSendActivity, R.layout.empty_select_contact, null)
                        selContactsSeaResAdapter?.setEmptyView(emptyNoView)
                        selContactsSeaResAdapter?.loadMoreEnd()
                    }
                    // The search list is visible only while the query has non-blank text.
                    findViewById<RecyclerView>(R.id.rv_contact_sea).visibility = View.VISIBLE
                } else {
                    findViewById<RecyclerView>(R.id.rv_contact_sea).visibility = View.GONE
                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        findViewById<TextView>(R.id.all_sel_btn).setOnClickListener(AllSelClickListener(this))
        findViewById<RoundTextView>(R.id.next_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With no selection the button does nothing; both builders below end with a
                // trailing separator that is cut off later.
                if (selUserId.size > 0) {
                    val mutiSendNames = StringBuilder()
                    val tempIdsStr = StringBuilder()
                    for (name in selUserName) {
                        mutiSendNames.append(name)
                        mutiSendNames.append("、")
                    }
                    for (userId in selUserId) {
                        tempIdsStr.append(userId)
                        tempIdsStr.append(",")
                    }
                    val chatInfo = ChatInfo()
                    chatInfo.apply {
                        // Fixed type, id and title that do not depend on the selection; the
                        // recipients travel in the extras below.
                        type = 1
                        groupType = ""
                        id = "oc_125638"

                        chatName = "群发助手"
                        val chatIntent = Intent(AppContext.mContext, MutiSendChatActivity::class.java)
                        chatIntent.putExtra("chatInfo", chatInfo)
                        chatIntent.putExtra("selUserIdSize", selUserId.size)
                        // Drops the trailing comma: ids "a" and "b" build "a,b," and send "a,b".
                        chatIntent.putExtra("mutiSendUserIds", tempIdsStr.toString().substring(0, tempIdsStr.toString().length - 1))
                        // Drops the trailing "、" the same way.
                        chatIntent.putExtra("mutiSendNames", mutiSendNames.toString().substring(0, mutiSendNames.toString().length - 1))
                        startActivity(chatIntent)
                    }
                }
            }
        })
        // Routes the back and order buttons to onClick below.
        setOnClickListener(R.id.back_btn, R.id.order_btn)
    }

    override fun initData() {
        // The first request uses the current orderType and pageNum, which are 2 and 1 on a fresh
        // screen.
        LoadingUtils.showLoading()
        userViewModel.getContactNewByPage(orderType, pageNum)
    }

    /**
     * Values 1 to 3 match the popup positions 0 to 2: first letter, online time, added time. The
     * default 2 means online-time order.
     */
    var orderType = 2
    /**
     * Starts at 1; the load-more listeners in this package increment it before each further
     * request.
     */
    var pageNum = 1

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.back_btn -> finish()
            R.id.order_btn -> {
                XPopup.Builder(this)
                    .asBottomList("请选择排序方式", arrayOf("首字母", "在线时间", "添加时间"),
                        object : OnSelectListener {
                            override fun onSelect(pos: Int, text: String) {
                                // Position 0, 1 or 2 becomes orderType 1, 2 or 3. The adapter gets
                                // the same value, and the reload uses pageNum as it stands, which
                                // this handler does not change.
                                orderType = pos + 1
                                selContactWithGroupAdapter?.orderType = orderType
                                userViewModel.getContactNewByPage(orderType, pageNum)
                                // Only first-letter order shows the side bar, because its letter
                                // index only lines up with that sorting.
                                when (pos) {
                                    0 -> {
                                        findViewById<TextView>(R.id.order_title).text = "首字母"
                                        findViewById<WaveSideBar>(R.id.member_slide_bar).show()
                                    }
                                    1 -> {
                                        findViewById<TextView>(R.id.order_title).text = "在线时间"
                                        findViewById<WaveSideBar>(R.id.member_slide_bar).hide()
                                    }
                                    2 -> {
                                        findViewById<TextView>(R.id.order_title).text = "添加时间"
                                        findViewById<WaveSideBar>(R.id.member_slide_bar).hide()
                                    }
                                }
                            }
                        })
                    .show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the guarded registration in initView so the destroyed activity stops receiving
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
