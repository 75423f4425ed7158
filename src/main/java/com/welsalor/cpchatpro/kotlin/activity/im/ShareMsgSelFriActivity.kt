/*
 * Shows a picker for choosing contacts to share or forward a message to. initView works out a mode
 * from the intent extras and registers observers on the view model's contact and chatDetail data
 * before any request is made. It then builds a contact list with a sort header and a separate
 * search list. initData shows the loader and requests page 1. Load-more listeners raise
 * contactPage for the pages after that. Typing in the search box filters allTagUsers by remark
 * name into the search list.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gjiazhe.wavesidebar.WaveSideBar
import com.ixralio.base.common.BaseActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.adapter.SelContactAdapter
import com.welsalor.cpchatpro.java.bean.SelTagUser
import com.welsalor.cpchatpro.java.utils.WordsTransUtils.PinyinComparatorWithSel
import com.welsalor.cpchatpro.java.utils.string.StringUtils
import com.welsalor.cpchatpro.kotlin.adapter.SelContactsSeaResAdapter
import com.welsalor.cpchatpro.kotlin.ext.dp2Px
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_sharemsg_selfri.*
import java.util.Objects

class ShareMsgSelFriActivity: BaseActivity() {

    /**
     * Holds every contact that search filters over, and is also the list first handed to the
     * search adapter.
     */
    val allTagUsers = mutableListOf<SelTagUser>()
    val tagUsers = mutableListOf<SelTagUser>()
    /**
     * Holds the ids of selected contacts. Search compares them with userId.toString() to mark
     * matching results as selected.
     */
    val tagUserIds = mutableListOf<String>()
    private var contact_filter: RelativeLayout? = null
    lateinit var contactAdapter :SelContactAdapter
    /**
     * Backs contactAdapter, and is the list the side bar scans to find a letter's position.
     */
    val contacts = mutableListOf<SelTagUser>()

    private var sort_title: TextView? = null

    lateinit var userInfoViewModel: UserViewModel
    lateinit var sort_type: TextView
    private lateinit var sort_btn: RelativeLayout
    var selContactsSeaResAdapter: SelContactsSeaResAdapter?=null

    var reply: String = ""

    var selUserId: String = ""
    var selAvatar: String = ""
    var selName: String = ""
    /**
     * Sent with every page request. It is also copied into the adapter at construction, since an
     * Int is passed by value.
     */
    var orderType = 2
    /**
     * Starts at 1 for the first request. The load-more listeners increment it before asking for
     * the next page.
     */
    var contactPage = 1
    var mPinyinComparator: PinyinComparatorWithSel? = null

    override fun setRes() {
        setRes(R.layout.activity_sharemsg_selfri)
    }

    override fun initView() {
        mImmersionBar.statusBarColor(android.R.color.white)
            .titleBarMarginTop(addmember_container).init()

        // Sets the mode: 0 when share-to avatar and name are present, otherwise 2 when all three
        // share-from extras are present, else 1. If both sets of extras are present, the share-to
        // check wins.
        var type = 1
        if (intent.getStringExtra("shareToAvatar") != null && intent.getStringExtra("shareToName") != null){
            type = 0
            //发送至
        }else  if (intent.getStringExtra("shareFromId") != null && intent.getStringExtra("shareFromAvatar") != null && intent.getStringExtra("shareFromName") != null){
            //转发
            type = 2
        }
        // The observers are registered before initData requests the first page, so that result
        // reaches ShareMsgSelFriActivityInitView1.
        userInfoViewModel = ViewModelProviders.of(this)[UserViewModel::class.java]
        userInfoViewModel.contact.observe(this, ShareMsgSelFriActivityInitView1(this))
        // The observer receives the mode as it is now; it is fixed for the life of the activity.
        userInfoViewModel.chatDetail.observe(this, ChatDetailObserver(this,type))
        mPinyinComparator = PinyinComparatorWithSel.getInstance()

        val context = this
        // The header is inflated with no parent, and its sort views are kept in fields for later
        // use.
        val inflate = View.inflate(context, R.layout.item_sharemsgselfri_header, null)


        contact_filter = inflate.findViewById(R.id.contact_filter)
        sort_title = inflate.findViewById(R.id.sort_title)

        sort_type = inflate.findViewById(R.id.sort_type)
        sort_btn = inflate.findViewById(R.id.sort_btn)
        sort_btn.setOnClickListener(SortClickListener(this))

        rv_contact.layoutManager = LinearLayoutManager(context)
        rv_contact.setHasFixedSize(true)


        contactAdapter =
            SelContactAdapter(
                R.layout.item_contact,
                contacts,
                type, orderType
            )
        contactAdapter.addHeaderView(inflate)
        // Keeps the sort header visible even when the adapter shows its empty view.
        contactAdapter.setHeaderAndEmpty(true)
        rv_contact.adapter = contactAdapter
        contactAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // Stops the adapter from asking for more pages while the first page does not fill the
        // screen.
        contactAdapter.disableLoadMoreIfNotFullPage(rv_contact)

        contactAdapter.setOnItemClickListener(ContactItemClickListener(this,type))
        blacklist_slide_bar.setOnSelectIndexItemListener(object :
            WaveSideBar.OnSelectIndexItemListener {
            override fun onSelectIndexItem(index: String) {
                try {
                    // Scans the contacts in order and stops at the first whose index equals the
                    // tapped letter. A letter with no match leaves the list where it is, and any
                    // exception during the scroll is ignored.
                    for (i in contacts.indices) {
                        if (contacts[i].index.equals(index)) {
                            (Objects.requireNonNull(rv_contact.layoutManager) as LinearLayoutManager).scrollToPositionWithOffset(
                                i,
                                - 48F.dp2Px()
                            )//设置了addHeaderView才能这样用，不然会有偏差
                            break
                        }
                    }
                } catch (e: java.lang.Exception) {
                }

            }
        })

        //搜索
        rv_contact_sea.layoutManager = LinearLayoutManager(context)
        rv_contact_sea.setHasFixedSize(true)
        selContactsSeaResAdapter =
            SelContactsSeaResAdapter(
                R.layout.item_contact,
                allTagUsers,
                    type
            )
        rv_contact_sea.adapter = selContactsSeaResAdapter
        selContactsSeaResAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        selContactsSeaResAdapter?.disableLoadMoreIfNotFullPage(rv_contact_sea)

        selContactsSeaResAdapter?.setOnItemClickListener(SeaItemClickListener(this,type))

        sear_edit.addTextChangedListener(object :TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val string = s.toString()
                // A blank query such as "  " hides the results. A non-blank query is matched
                // untrimmed, so " a" keeps its leading space.
                if (string.trim().isNotEmpty()){
                    val contactsResult = mutableListOf<SelTagUser>()
                    allTagUsers.forEach {
                        if (StringUtils.containNoStict(
                                it.remarkName,
                                s.toString()
                            )
                        ) {
                            // Builds a fresh object that copies only the id, avatar, remark name
                            // and creation time. Setting isSel therefore never changes the entries
                            // in allTagUsers.
                            val selTagUser = SelTagUser()
                            selTagUser.userId =  it.userId
                            selTagUser.avatar = it.avatar
                            selTagUser.remarkName = it.remarkName
                            selTagUser.createdAt = it.createdAt
                            // A result counts as selected only if its userId, as a string, is
                            // already in tagUserIds.
                            if (tagUserIds.contains(it.userId.toString())){
                                selTagUser.isSel = 1
                            }
                            contactsResult.add(selTagUser)
                        }
                    }
                    if (contactsResult.size > 0) {
                        selContactsSeaResAdapter?.setNewData(contactsResult)
                    } else{
                        // When nothing matches, the data is cleared, a "no contacts" empty view is
                        // shown, and load-more is marked as ended.
                        selContactsSeaResAdapter?.setNewData(null)

                        selContactsSeaResAdapter?.setEmptyView(
                            View.inflate(
                                this@ShareMsgSelFriActivity,
                                R.layout.empty_select_contact,null
                            )
                        )
                        selContactsSeaResAdapter?.loadMoreEnd()
                    }
                    // The search list is shown for any non-blank query, including one with no
                    // results, so the empty view can appear.
                    rv_contact_sea.visibility = View.VISIBLE
                }else {
                    rv_contact_sea.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }


        })

        addmember_cancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The finish button is wired here but hidden below in modes 0 and 2, so it only works in
        // mode 1.
        addmember_finish.setOnClickListener(ShareMsgSelFriClickListener(this))

        if (type == 0||type == 2){
            addmember_finish.visibility = View.GONE

        }

    }

    override fun initData() {

        // The loader is shown before page 1 is requested. showDialog and hideDialog are public so
        // the listeners and observers can drive the same loader.
        showDialog()

        userInfoViewModel.getContactNewByPage(orderType,contactPage)
    }

    fun showDialog() {
        LoadingUtils.showLoading()
    }

    fun hideDialog() {
        LoadingUtils.hideLoading()
    }
}
