/*
 * Builds a share-target picker with two lists: recent IM conversations, and a search over locally
 * cached contacts. initView sets up both adapters, their click helpers, the search box, the mode
 * toggle, EventBus registration and the view-model observer. initData fills contactsCacheList from
 * the Room database and asks the Tencent IM SDK for up to 100 conversations to show in the recent
 * list. selConverList and selConverAvatarList are shared by both lists: the search marks rows
 * whose IDs they contain, and leaving multi-select clears them. The screen closes through
 * finishCustom or when a FinishShareMsgPage event arrives, and both paths here use the
 * hold/slide-down transition.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixralio.base.common.BaseActivity
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.SelTagUser
import com.welsalor.cpchatpro.java.event.FinishShareMsgPage
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.java.utils.string.StringUtils
import com.welsalor.cpchatpro.kotlin.adapter.RecentConverAdapter
import com.welsalor.cpchatpro.kotlin.adapter.SelContactsSeaResAdapter
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

import kotlinx.android.synthetic.main.activity_sharemsg.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShareMsgActivity : BaseActivity() {
    /**
     * Nullable and assigned in initView; every use goes through a safe call, so calls made before
     * initView do nothing.
     */
    var recentConverAdapter: RecentConverAdapter? = null
    /**
     * Assigned in initView from the inflated list header; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rl_sel_contact: RelativeLayout
    var selContactsSeaResAdapter: SelContactsSeaResAdapter? = null
    lateinit var userInfoViewModel: UserViewModel

    /**
     * IDs of selected targets, held as strings; compared against userId.toString() to set isSel =
     * 1, and cleared together with selConverAvatarList when multi-select is turned off.
     */
    val selConverList: MutableList<String> = ArrayList()
    val selConverAvatarList: MutableList<String> = ArrayList()

    /**
     * Filled by initData from the Room contacts cache and used only as the source for search
     * filtering; search results are copies, so the cache entries keep their own isSel.
     */
    private var contactsCacheList: MutableList<SelTagUser> = ArrayList()

    var reply = ""

    override fun setRes() {
        setRes(R.layout.activity_sharemsg)
    }

    fun showDialog() {
        LoadingUtils.showLoading()
    }

    fun hideDialog() {
        LoadingUtils.hideLoading()
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, and only while the activity is
     * registered, which is between initView and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(rinishShareMsgPage: FinishShareMsgPage) {
        // The result code is set before finish so it is delivered to the calling activity;
        // finishCustom sets no result.
        setResult(1002)
        super.finish()

        // Called after finish so the screen underneath stays put while this one slides down.
        overridePendingTransition(
            R.anim.anim_hold,
            R.anim.slide_out_down
        )
    }


    override fun initView() {
        // The guard is needed because EventBus.register throws if this subscriber is already
        // registered.
        if (!EventBus.getDefault().isRegistered(this@ShareMsgActivity)) {
            EventBus.getDefault().register(this@ShareMsgActivity)
        }
        // Gives a white status bar and pushes sharemsg_container below it.
        mImmersionBar
            .statusBarColor(android.R.color.white)
            .titleBarMarginTop(sharemsg_container).init()

        // Scoped to this activity, so the observer gets chatDetail updates only while the activity
        // is alive.
        userInfoViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // ShareMsgObserver is tied to this activity's lifecycle, so it stops receiving updates
        // once the activity is destroyed.
        userInfoViewModel.chatDetail
            .observe(this, ShareMsgObserver(this))

        //联系人
        val header: View =
            View.inflate(this, R.layout.item_sharemsg_header, null)

        // This header row opens ShareMsgSelFriActivity (see the listener further down).
        rl_sel_contact = header.findViewById(R.id.rl_sel_contact)

        //conversation-----------------------------------------------------------------------------------------------------------
        rv_recent_conver.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_recent_conver.setHasFixedSize(true)

        recentConverAdapter =
            RecentConverAdapter(
                R.layout.item_recent_conver,
                null
            )
        // setHeaderAndEmpty(true) keeps the header shown alongside the empty view, so the contacts
        // row stays reachable when no conversations load or the load fails.
        recentConverAdapter?.addHeaderView(header)
        recentConverAdapter?.setHeaderAndEmpty(true)
        rv_recent_conver.adapter = recentConverAdapter
        recentConverAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        recentConverAdapter?.disableLoadMoreIfNotFullPage(rv_recent_conver)
        // Row clicks are handled by ConversationItemClickListener, which is given this activity.
        recentConverAdapter?.setOnItemClickListener(ConversationItemClickListener(this))

        //contact-----------------------------------------------------------------------------------------------------------

        rv_contact_sea.layoutManager = LinearLayoutManager(this)
        rv_contact_sea.setHasFixedSize(true)
        selContactsSeaResAdapter =
            SelContactsSeaResAdapter(
                R.layout.item_contact,
                contactsCacheList,
                0
            )
        rv_contact_sea.adapter = selContactsSeaResAdapter
        selContactsSeaResAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        selContactsSeaResAdapter?.disableLoadMoreIfNotFullPage(rv_contact_sea)
        selContactsSeaResAdapter?.setOnItemClickListener(ContactItemClickListener(this))


        sear_edit.addTextChangedListener(
            object : TextWatcher {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Whitespace-only input counts as empty. For example, "  " hides
                    // rv_contact_sea instead of matching every contact.
                    val key = s.toString()
                    if (key.trim().isNotEmpty()) {
                        val list: MutableList<SelTagUser> = ArrayList()
                        // Matches on remark name through StringUtils.containNoStict and passes the
                        // untrimmed text, so leading or trailing spaces in the query are part of
                        // the match.
                        for (ctc in contactsCacheList) {
                            if (StringUtils.containNoStict(
                                    ctc.getRemarkName(),
                                    s.toString()
                                )
                            ) {
                                // A new SelTagUser is built for each match, so setting isSel here
                                // never changes the cached entry.
                                val selTagUser = SelTagUser()
                                selTagUser.userId = ctc.userId
                                selTagUser.avatar = ctc.avatar
                                selTagUser.remarkName = ctc.remarkName
                                selTagUser.createdAt = ctc.createdAt
                                // Selection is recomputed on every keystroke. For example, if "42"
                                // is in selConverList, the contact with userId 42 appears with
                                // isSel = 1.
                                if (selConverList.contains(
                                        ctc.getUserId().toString()
                                    )
                                ) {
                                    selTagUser.isSel = 1
                                }

                                list.add(selTagUser)
                            }
                        }

                        // Matches replace the adapter data. With no matches, the data is cleared
                        // and the empty_select_contact view is shown instead.
                        if (list.size > 0) {
                            selContactsSeaResAdapter?.setNewData(list)
                        } else {
                            selContactsSeaResAdapter?.setNewData(null)
                            val selectEmptyView: View =
                                View.inflate(this@ShareMsgActivity, R.layout.empty_select_contact, null)
                            selContactsSeaResAdapter?.setEmptyView(selectEmptyView)
                            selContactsSeaResAdapter?.loadMoreEnd()
                        }
                        // The list is made visible in both branches, so the empty view is seen
                        // when nothing matches.
                        rv_contact_sea.visibility = View.VISIBLE
                    } else {
                        rv_contact_sea.visibility = View.GONE
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {}
            })

        // Finishing the selection is handled by FinishClickListener, which is given this activity.
        addmember_finish.setOnClickListener(FinishClickListener(this))

        addmember_seltype_parent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val type: String = addmember_seltype.text.toString()
                // The label text itself is the mode flag. When it reads "多选", both adapters move
                // to selState 1 and the finish button replaces the toggle; otherwise they go back
                // to 0.
                if (type == "多选") {
                    addmember_seltype.text = "单选"


                    // notifyDataSetChanged makes already-bound rows rebind with the new selState.
                    selContactsSeaResAdapter?.selState = 1
                    selContactsSeaResAdapter?.notifyDataSetChanged()

                    recentConverAdapter?.selState = 1
                    recentConverAdapter?.notifyDataSetChanged()



                    addmember_seltype_parent.visibility = View.GONE
                    addmember_finish.visibility = View.VISIBLE
                } else {
                    addmember_seltype.text = "多选"


                    selContactsSeaResAdapter?.selState = 0
                    selContactsSeaResAdapter?.notifyDataSetChanged()

                    recentConverAdapter?.selState = 0
                    recentConverAdapter?.notifyDataSetChanged()


                    // Leaving multi-select drops every selection, removes the chips in
                    // addmember_selusers and resets the finish button to "完成(0)", so the next
                    // session starts from zero.
                    selConverList.clear()
                    selConverAvatarList.clear()
                    addmember_selusers.removeAllViews()

                    sear_icon.visibility = View.VISIBLE
                    addmember_finish.setBackgroundResource(R.drawable.bg_loginbtn)
                    addmember_finish.text = "完成(0)"

                    addmember_finish.visibility = View.GONE
                    addmember_seltype_parent.visibility = View.VISIBLE
                }

            }
        })

        // && binds tighter than ||, so the toggle is hidden when either both shareTo extras are
        // present or all three shareFrom extras are present.
        if (getIntent().getStringExtra("shareToAvatar") != null && getIntent().getStringExtra("shareToName") != null ||
            getIntent().getStringExtra("shareFromId") != null && getIntent().getStringExtra("shareFromAvatar") != null && getIntent().getStringExtra(
                "shareFromName"
            ) != null
        ) {
            addmember_seltype_parent.visibility = View.GONE
        }

        // Passes all share extras on as they are: missing string extras go through as null, and
        // pubId as 0.
        rl_sel_contact.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(
                    Intent(
                        this@ShareMsgActivity,
                        ShareMsgSelFriActivity::class.java
                    )
                        .putExtra("shareToAvatar", getIntent().getStringExtra("shareToAvatar"))
                        .putExtra("shareToName", getIntent().getStringExtra("shareToName"))
                        .putExtra("shareFromId", getIntent().getStringExtra("shareFromId"))
                        .putExtra("shareFromAvatar", getIntent().getStringExtra("shareFromAvatar"))
                        .putExtra("shareFromName", getIntent().getStringExtra("shareFromName"))

                        .putExtra("pubId", getIntent().getIntExtra("pubId", 0))
                        .putExtra("pubAvatar", getIntent().getStringExtra("pubAvatar"))
                        .putExtra("pubName", getIntent().getStringExtra("pubName"))

                )
            }
        })

        addmember_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finishCustom()
            }
        })

    }


    /**
     * Back goes through finishCustom, so it closes with the same slide-down transition and without
     * setting a result.
     */
    override fun onBackPressed() {
        finishCustom()
    }

    fun finishCustom() {
        super.finish()

        overridePendingTransition(
            R.anim.anim_hold,
            R.anim.slide_out_down
        )
    }

    /**
     * Each cached contact is turned into a SelTagUser, with the cached name used as remarkName and
     * isSel set from selConverList.
     */
    override fun initData() {
        val db = AppDataBase.getInstance(this@ShareMsgActivity)
        for (contactsCache in db.contactsCacheDao().all) {
            val selTagUser = SelTagUser()
            selTagUser.userId = contactsCache.userId
            selTagUser.avatar = contactsCache.avatar
            selTagUser.remarkName = contactsCache.name
            selTagUser.createdAt = ""


            if (selConverList.contains(
                    contactsCache.userId.toString()
                )
            ) {
                selTagUser.isSel = 1
            }

            contactsCacheList.add(selTagUser)
        }


        //conversation
        V2TIMManager.getConversationManager()
            .getConversationList(0, 100, object : V2TIMValueCallback<V2TIMConversationResult> {
                override fun onSuccess(conversationResult: V2TIMConversationResult) {
                    MyLog.print("ShareMsgActivity onSuccess:$conversationResult")
                    val conversationList: List<V2TIMConversation>? = conversationResult.conversationList
                    if (conversationList != null) {
                        if (conversationList.size > 0) {
                            val list: MutableList<V2TIMConversation> = java.util.ArrayList()
                            for (conversation in conversationList) {
                                // Conversations whose user ID contains "ocs_" are skipped in both
                                // modes. Group conversations have a null userID and pass this
                                // check.
                                if (conversation.userID != null) {


                                    var userId = conversation.userID

                                    if (userId.contains("ocs_")) {
                                        continue
                                    }

                                }


                                // Without all three shareFrom extras, group conversations (null
                                // userID) and every user conversation except "oc_admin" are kept.
                                // With them, only user conversations other than "oc_admin" are
                                // kept, so group conversations are dropped.
                                if (!(getIntent().getStringExtra("shareFromId") != null && getIntent().getStringExtra("shareFromAvatar") != null && getIntent().getStringExtra(
                                        "shareFromName"
                                    ) != null
                                            )
                                ) {

                                    if (conversation.userID != null) {
                                        if (!conversation.userID.equals("oc_admin")) {
                                            list.add(conversation)
                                        }
                                    } else {
                                        list.add(conversation)
                                    }
                                } else {
                                    if (conversation.userID != null && !conversation.userID.equals("oc_admin")) {
                                        list.add(conversation)
                                    }
                                }
                            }

                            // The adapter gets the filtered list, even when filtering removed
                            // every entry.
                            if (conversationList.size > 0) {
                                recentConverAdapter?.setNewData(list)
                            } else {
                                val selectEmptyView: View =
                                    View.inflate(this@ShareMsgActivity, R.layout.empty_select_conversation, null)
                                recentConverAdapter?.setEmptyView(selectEmptyView)
                                recentConverAdapter?.loadMoreEnd()
                            }
                        } else {
                            // The SDK returned an empty list, so the empty_select_conversation
                            // view is shown under the header.
                            val selectEmptyView: View =
                                View.inflate(this@ShareMsgActivity, R.layout.empty_select_conversation, null)
                            recentConverAdapter?.setEmptyView(selectEmptyView)
                            recentConverAdapter?.loadMoreEnd()
                        }
                    } else {
                        // A null conversation list is handled the same as an empty one.
                        val selectEmptyView: View =
                            View.inflate(this@ShareMsgActivity, R.layout.empty_select_conversation, null)
                        recentConverAdapter?.setEmptyView(selectEmptyView)
                        recentConverAdapter?.loadMoreEnd()
                    }
                }

                // On failure the list shows the empty view, and a toast reports the SDK error code
                // and description.
                override fun onError(code: Int, desc: String) {
                    MyLog.print("ShareMsgActivity onError:" + code + "  desc:" + desc)

                    val selectEmptyView: View =
                        View.inflate(this@ShareMsgActivity, R.layout.empty_select_conversation, null)
                    recentConverAdapter?.setEmptyView(selectEmptyView)
                    recentConverAdapter?.loadMoreEnd()

                    showToastMsg("loadConversation getConversationList error, code = " + code + ", desc = " + desc)
                }
            })
    }


    /**
     * Unregisters to pair with the registration in initView, so the event bus keeps no reference
     * to the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (EventBus.getDefault().isRegistered(this@ShareMsgActivity)) {
            EventBus.getDefault().unregister(this@ShareMsgActivity)
        }
    }

}
