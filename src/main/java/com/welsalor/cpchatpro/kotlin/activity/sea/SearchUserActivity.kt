/*
 * Runs one search screen whose mode comes from the integer extra "seaType". The modes cover a
 * network user lookup, paged and unpaged contact and group-member queries against the Room cache,
 * a Tencent IM group-name search and a local chat-message search. Typing in search_input and
 * pressing the keyboard search action both reset paging and flags, push the keyword into all five
 * adapters, hide every result section and then run only the queries for the current type, each of
 * which shows its own title and list again when it finds rows. User lookups and kick or manager
 * changes arrive through UserViewModel and GroupViewModel observers registered in initView, and
 * member changes update the list in place and post EventBus refresh events. All adapters are
 * created in initView, so every search method relies on initView having run first.
 */
package com.welsalor.cpchatpro.kotlin.activity.sea

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ixralio.base.common.BaseActivity
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMGroupSearchParam
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessageSearchParam
import com.tencent.imsdk.v2.V2TIMMessageSearchResultItem
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.search.model.SearchDataBean
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.activity.SearchMoreMsgListActivity
import com.welsalor.cpchatpro.java.event.MoveMaster
import com.welsalor.cpchatpro.java.event.RefreshGroupMember
import com.welsalor.cpchatpro.java.event.RefreshMyGroupList
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.java.room.ContactsCache
import com.welsalor.cpchatpro.kotlin.activity.im.ChatMediaListActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.adapter.SearchChatRecAdapter
import com.welsalor.cpchatpro.kotlin.adapter.SearchContactAdapter
import com.welsalor.cpchatpro.kotlin.adapter.SearchGroupAdapter
import com.welsalor.cpchatpro.kotlin.adapter.SearchGroupChatAdapter
import com.welsalor.cpchatpro.kotlin.adapter.SearchMemberAdapter
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.aop.SingleClick
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil
import com.welsalor.cpchatpro.kotlin.viewmodel.GroupViewModel
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

import kotlinx.android.synthetic.main.activity_searchuser.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Extras read: isMaster, isManager, seaType and, for the media button, groupId. The seaType values
 * handled are 0 (network user lookup), 1 (paged contacts), 2 (contacts, messages, members and
 * groups together), 3 and 5 (messages, with the media shortcut), 4 (group members) and 6 (groups).
 * Any other value sets no hint and runs no query when the text changes; only the common reset and
 * the empty-text branch apply.
 */
class SearchUserActivity : BaseActivity() {
    /**
     * Its three LiveData streams are observed in initView; each emission is a Pair of a response
     * carrying code and message and the user id the action applied to.
     */
    lateinit var groupViewModel: GroupViewModel
    /**
     * Source of the user-search result; searchUser is called only from the keyboard search action
     * in type 0 and from the search_press button.
     */
    private lateinit var userViewModel: UserViewModel
    /**
     * Chooses which queries run and which views show; read once from the "seaType" extra in
     * initView.
     */
    var searchType = 0
    /**
     * Raw int flags from the extras, 0 when absent, handed to searchMemberAdapter once in
     * initView; a MoveMaster event resets the adapter's copies to 0, not these fields.
     */
    private var isMaster = 0
    private var isManager = 0
    private lateinit var searchGroupAdapter: SearchGroupAdapter
    private lateinit var searchContactAdapter: SearchContactAdapter
    /**
     * Its keyword is updated on every search and its rows open SearchMoreMsgListActivity; the data
     * it shows comes from the message search callback.
     */
    lateinit var searchChatRecAdapter: SearchChatRecAdapter
    private lateinit var searchGroupChatAdapter: SearchGroupChatAdapter
    private lateinit var searchMemberAdapter: SearchMemberAdapter
    /**
     * 1 while the last contact query found rows, 0 otherwise; reset to 1 before every new search.
     */
    private var hasContact = 1
    /**
     * Reset to 1 on every text change and search-key press; nothing else in this class writes it.
     */
    var hasConversation = 1
    /**
     * Set only by searchMember and searchMemberByLimit; unlike hasContact it is not reset when the
     * text changes.
     */
    private var hasMember = 1
    /**
     * Row offset for searchContactByPage. 0 means a fresh result that replaces the list, and any
     * larger value appends. It is reset to 0 on every text change and search-key press, so a new
     * keyword always starts from the top.
     */
    private var contactPage = 0


    override fun initData() {

    }

    override fun setRes() {
        // Passes this screen's layout resource to the base class's setRes overload.
        setRes(R.layout.activity_searchuser)
    }

    /**
     * Runs on the main thread for a MoveMaster event on the default EventBus, which reaches this
     * activity only between the register call in initView and onDestroy. It clears both the master
     * and manager flags on the member adapter, so rows it draws afterwards are handled as for an
     * ordinary member.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(moveMaster: MoveMaster) {
        searchMemberAdapter.setIsMaster(0)
        searchMemberAdapter.setIsManager(0)
    }

    override fun initView() {
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Null-tolerant reads: a missing bundle or key yields 0, meaning no master or manager
        // rights for the member rows.
        isMaster = intent.extras?.getInt("isMaster", 0) ?: 0
        isManager = intent.extras?.getInt("isManager", 0) ?: 0
        //标题栏沉浸式效果
        mImmersionBar
                .titleBarMarginTop(search_titlebar)
                .init()
        // Unlike the reads above this uses !!, so the activity must be started with an extras
        // bundle; a missing key inside it still gives 0.
        searchType = intent.extras!!.getInt("seaType", 0)

        // Only the hint, the tip text and the media shortcut depend on the type here. Type 2 keeps
        // the layout's own hint and tip, and the media button is shown only for the
        // conversation-search types 3 and 5.
        if (searchType == 0) {
            search_input.hint = "搜索用户"
            search_tip.text = "搜索用户"
            hide(search_media)
        } else if (searchType == 1) {
            search_input.hint = "搜索用户"
            search_tip.text = "搜索用户"
            hide(search_media)
        } else if (searchType == 3) {
            search_input.hint = "搜索此对话"
            search_tip.text = "快速查找聊天内容"
            show(search_media)
        } else if (searchType == 4) {
            search_input.hint = "搜索群成员"
            search_tip.text = "搜索群成员"
            hide(search_media)
        } else if (searchType == 5) {
            search_input.hint = "搜索此对话"
            search_tip.text = "快速查找聊天内容"
            show(search_media)
        } else if (searchType == 6) {
            search_input.hint = "搜索群聊"
            search_tip.text = "搜索群聊"
            hide(search_media)
        }
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // Code 2000 is the success code checked throughout this class. On success with a user it
        // opens that user's home page and closes the search. On success without a user it shows
        // the empty view, and on any other code it shows the server message as a toast.
        userViewModel.searchUser.observe(this, { searchUserInfo ->
            if (searchUserInfo.code == 2000) {
                if (searchUserInfo.data != null) {
                    search_empty.visibility = View.GONE
                    val bundle = Bundle()
                    bundle.putInt("user_id", searchUserInfo.data!!.userId)
                    bundle.putInt("from_type", searchUserInfo.data!!.fromType)
                    // For from_type 7 the typed text goes along as channelNo; it is read when the
                    // response arrives, so it is whatever the input holds at that moment.
                    if (searchUserInfo.data!!.fromType == 7) {
                        bundle.putString("channelNo", search_input.text.toString())
                    }
                    start(
                            this@SearchUserActivity,
                            UserHomeActivity::class.java,
                            bundle
                    )
                    // Sent before finish to any observer of the "searchmain_back" key; the empty
                    // string carries no data.
                    LiveEventBus.get("searchmain_back", String::class.java).post("")
                    finish()
                } else {
                    // The screen stays open so the user can change the keyword.
                    search_empty.visibility = View.VISIBLE
                }
            } else {
                toast(searchUserInfo.message)
            }
        })

        groupViewModel = ViewModelProvider(this).get(
                GroupViewModel::class.java
        )
        groupViewModel.apply {
            // it.first holds the response code and message; it.second is the removed user's id,
            // compared with each row's userId.
            kickGroupMember.observe(this@SearchUserActivity, { it ->
                if (it.first.code == 2000) {
                    // Both refresh events go out before the local row is removed, so they are
                    // posted even when the user is not in the current result list.
                    EventBus.getDefault().post(RefreshMyGroupList())
                    EventBus.getDefault().post(RefreshGroupMember())
                    showToastMsg("踢出成功")
                    if (searchMemberAdapter != null) {
                        // Only the first row whose userId matches is removed. return@observe
                        // leaves the whole observer lambda right after the removal, so the loop
                        // never goes on over the list it just shortened.
                        searchMemberAdapter.data.forEachIndexed { index, groupMemberCache ->
                            if (groupMemberCache.userId == it.second) {
                                searchMemberAdapter.remove(index)
                                searchMemberAdapter.notifyDataSetChanged()
                                return@observe
                            }
                        }
                    }
                } else {
                    toast(it.first.message)
                }
            })
            // Same Pair shape as the kick result. On success it swaps the matching row's two
            // action buttons, then posts RefreshGroupMember and shows the success toast whether or
            // not a row matched.
            setGroupManager.observe(this@SearchUserActivity, { it ->
                if (it.first.code == 2000) {
                    if (null != searchMemberAdapter.data) {
                        for ((index, groupMemberCache) in searchMemberAdapter.data.withIndex()) {
                            if (groupMemberCache.userId == it.second) {
                                // getViewByPosition only returns a view for rows that are
                                // currently laid out. The casts are nullable, so a target row
                                // scrolled off screen is skipped and no swap is done for it.
                                // The RefreshGroupMember post below still runs
                                // after the swap.
                                val removeManager =
                                        searchMemberAdapter.getViewByPosition(
                                                member_seares,
                                                index,
                                                R.id.item_removemanager
                                        ) as? RelativeLayout
                                (
                                        searchMemberAdapter.getViewByPosition(
                                                member_seares,
                                                index,
                                                R.id.item_manager
                                        ) as? RelativeLayout
                                )?.let { hide(it) }
                                // After the swap the row offers removal of the manager role
                                // instead of granting it.
                                removeManager?.let { show(it) }
                                break
                            }
                        }
                    }
                    EventBus.getDefault().post(RefreshGroupMember())
                    showToastMsg("设为管理员成功")
                } else {
                    toast(it.first.message)
                }
            })
            // The inverse of setGroupManager. The set-manager button is shown and the
            // remove-manager button hidden, with the same handling for rows that are off screen or
            // not matched, and then the refresh event and the toast follow.
            removeGroupManager.observe(
                    this@SearchUserActivity,
                    {
                        if (it.first.code == 2000) {
                            if (searchMemberAdapter.data != null) {
                                for ((index, groupMemberCache) in searchMemberAdapter.data.withIndex()) {
                                    if (groupMemberCache.userId == it.second) {
                                        val removeManager =
                                                searchMemberAdapter.getViewByPosition(
                                                        member_seares,
                                                        index,
                                                        R.id.item_removemanager
                                                ) as? RelativeLayout
                                        (
                                                searchMemberAdapter.getViewByPosition(
                                                        member_seares,
                                                        index,
                                                        R.id.item_manager
                                                ) as? RelativeLayout
                                        )?.let { show(it) }
                                        removeManager?.let { hide(it) }
                                        break
                                    }
                                }
                            }
                            EventBus.getDefault().post(RefreshGroupMember())
                            showToastMsg("移除管理员成功")
                        } else {
                            toast(it.first.message)
                        }
                    }
            )

        }

        // Each adapter is built with a null list and an empty keyword string; setKeyWord replaces
        // the keyword on every search, and disableLoadMoreIfNotFullPage runs while the list is
        // still empty.
        searchContactAdapter =
                SearchContactAdapter(R.layout.item_search_contact, null, "")
        contact_seares.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        contact_seares.adapter = searchContactAdapter
        searchContactAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        searchContactAdapter.disableLoadMoreIfNotFullPage(contact_seares)
        // Opens a one-to-one chat through the implicit action
        // "com.tencentnew.action.chat.activity", using type 1 and an id made of "oc_" plus the
        // contact's userId. The title is the remark when it is non-empty, otherwise the name.
        // Example: userId 42 with an empty remark gives id "oc_42" and the contact's name as
        // title.
        searchContactAdapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    val contactsCache = adapter.getItem(position) as ContactsCache
                    val chatInfo =
                            ChatInfo()
                    chatInfo.type = 1
                    chatInfo.id = "oc_" + contactsCache.userId
                    chatInfo.chatName = if (!TextUtils.isEmpty(contactsCache.remark))
                        contactsCache.remark
                    else contactsCache.name
                    val intent = Intent()
                    intent.action = "com.tencentnew.action.chat.activity"
                    intent.putExtra("chatInfo", chatInfo)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }

        searchGroupAdapter = SearchGroupAdapter(R.layout.item_search_contact, null, "")
        group_seares.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        group_seares.adapter = searchGroupAdapter
        searchGroupAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        searchGroupAdapter.disableLoadMoreIfNotFullPage(group_seares)
        // Group rows open a group chat through the same implicit action, using type 2, the group's
        // type and ID, and the group name as title, falling back to the ID when the name is empty.
        searchGroupAdapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    val groupInfo = adapter.getItem(position) as V2TIMGroupInfo
                    val chatInfo =
                            ChatInfo()
                    chatInfo.type = 2
                    chatInfo.groupType = groupInfo.groupType
                    chatInfo.id = groupInfo.groupID
                    chatInfo.chatName =
                            if (!TextUtils.isEmpty(groupInfo.groupName)) groupInfo.groupName else groupInfo.groupID
                    val intent = Intent()
                    intent.action = "com.tencentnew.action.chat.activity"
                    intent.putExtra("chatInfo", chatInfo)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }

        searchChatRecAdapter =
                SearchChatRecAdapter(R.layout.item_search_conversation, null, "")
        rv_chatrec.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_chatrec.adapter = searchChatRecAdapter
        searchChatRecAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        searchChatRecAdapter.disableLoadMoreIfNotFullPage(rv_chatrec)
        // Message-search rows hand the trimmed keyword and the clicked SearchDataBean to
        // SearchMoreMsgListActivity; the keyword is read at click time, not when the results were
        // loaded.
        searchChatRecAdapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    val searchDataBean =
                            adapter.getItem(position) as SearchDataBean
                    val intent =
                            Intent(
                                    applicationContext,
                                    SearchMoreMsgListActivity::class.java
                            )
                    intent.putExtra("search_key_words", search_input.text.toString().trim())
                    intent.putExtra("search_data_bean", searchDataBean)
                    //设置不需要键盘弹出
                    intent.putExtra("isNotShowInput", 1)
                    startActivity(intent)
                }
        // Member rows react only to clicks on child views, handled by
        // SearchUserItemChildClickListener built with this activity; the master and manager flags
        // from the extras are applied once here.
        searchMemberAdapter = SearchMemberAdapter(R.layout.item_search_member, null, "")
        member_seares.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        member_seares.adapter = searchMemberAdapter
        searchMemberAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        searchMemberAdapter.disableLoadMoreIfNotFullPage(member_seares)
        searchMemberAdapter.onItemChildClickListener =
                SearchUserItemChildClickListener(this)
        searchMemberAdapter.setIsMaster(isMaster)
        searchMemberAdapter.setIsManager(isManager)

        searchGroupChatAdapter =
                SearchGroupChatAdapter(R.layout.item_search_groupchat, null, "")
        rv_groupchat.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_groupchat.adapter = searchGroupChatAdapter
        searchGroupChatAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        searchGroupChatAdapter.disableLoadMoreIfNotFullPage(rv_groupchat)
        // Rows open SearchMoreMsgListActivity with the same three extras as the chat-record list.
        searchGroupChatAdapter.onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    val searchDataBean = adapter.getItem(position) as SearchDataBean
                    val intent =
                            Intent(applicationContext, SearchMoreMsgListActivity::class.java)
                    intent.putExtra("search_key_words", search_input.text.toString().trim())
                    intent.putExtra("search_data_bean", searchDataBean)
                    //设置不需要键盘弹出
                    intent.putExtra("isNotShowInput", 1)
                    startActivity(intent)
                }

        // Only onTextChanged does work; the other two callbacks are empty.
        search_input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Runs on every edit, including the clear done by button_delsea. Paging and found
            // flags are reset and every adapter gets the new keyword before any query starts. That
            // order makes a query started below work from offset 0 while the adapters already hold
            // the new keyword.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                contactPage = 0

                hasContact = 1
                hasConversation = 1
                search_empty.visibility = View.GONE
                searchContactAdapter.setKeyWord(s.toString())
                searchChatRecAdapter.setKeyWord(s.toString())
                searchGroupChatAdapter.setKeyWord(s.toString())
                searchMemberAdapter.setKeyWord(s.toString())
                searchGroupAdapter.setKeyWord(s.toString())
                // Each non-empty branch first hides the result sections, so only queries that find
                // rows show theirs again. Type 0 only shows search_net with the keyword here,
                // because its network lookup waits for the search key or the search_press button.
                if (s.toString().isNotEmpty()) {
                    search_del.visibility = View.VISIBLE
                    search_tip.visibility = View.GONE
                    when (searchType) {
                        0 -> {
                            hide(contact_seatit)
                            hide(contact_seares)
                            hide(conversation_seatit)
                            hide(rv_chatrec)
                            hide(seacontact_divider)
                            hide(seaconver_divider)
                            hide(member_seatit)
                            hide(member_seares)
                            hide(seamember_divider)
                            hide(seagroup_divider)
                            hide(seamember_divider)
                            search_keyword.text = s.toString()
                            show(search_net)
                        }
                        1 -> {
                            hide(contact_seatit)
                            hide(contact_seares)
                            hide(conversation_seatit)
                            hide(rv_chatrec)
                            hide(seacontact_divider)
                            hide(seaconver_divider)
                            hide(search_net)
                            hide(member_seatit)
                            hide(member_seares)
                            hide(seamember_divider)
                            hide(seagroup_divider)
                            hide(seamember_divider)
                            // Because contactPage was just set to 0, the rows found replace the
                            // previous keyword's list.
                            searchContactByPage(s.toString())
                        }
                        2 -> {
                            hide(contact_seatit)
                            hide(contact_seares)
                            hide(conversation_seatit)
                            hide(rv_chatrec)
                            hide(seacontact_divider)
                            hide(seaconver_divider)
                            hide(seagroup_divider)
                            hide(seamember_divider)
                            search_keyword.text = s.toString()
                            show(search_net)
                            // Four independent searches. The two Room queries return their rows
                            // directly and update the UI before this branch ends, while the
                            // message and group searches update it later from their callbacks.
                            searchContact(s.toString())
                            searchChatRec(s.toString())
                            searchMemberByLimit(s.toString())
                            searchGroup(s.toString())
                        }
                        3 -> {
                            // search_media is hidden while a keyword is present and comes back in
                            // the empty branch, but only for type 3.
                            hide(search_media)
                            hide(contact_seatit)
                            hide(contact_seares)
                            hide(conversation_seatit)
                            hide(rv_chatrec)
                            hide(seacontact_divider)
                            hide(seaconver_divider)
                            hide(seagroup_divider)
                            hide(seamember_divider)
                            hide(search_net)
                            hide(member_seatit)
                            hide(member_seares)
                            hide(seamember_divider)
                            searchChatRec(s.toString())
                        }
                        4 -> {
                            hide(contact_seatit)
                            hide(contact_seares)
                            hide(conversation_seatit)
                            hide(rv_chatrec)
                            hide(seacontact_divider)
                            hide(seaconver_divider)
                            hide(seagroup_divider)
                            hide(seamember_divider)
                            hide(search_net)
                            hide(contact_seatit)
                            hide(contact_seares)
                            hide(seacontact_divider)
                            // The member section is not hidden first; searchMember sets its
                            // visibility from the result.
                            searchMember(s.toString())
                        }
                        5 -> {
                            hide(contact_seatit)
                            hide(contact_seares)
                            hide(conversation_seatit)
                            hide(rv_chatrec)
                            hide(seacontact_divider)
                            hide(seaconver_divider)
                            hide(seagroup_divider)
                            hide(seamember_divider)
                            hide(search_net)
                            hide(contact_seatit)
                            hide(contact_seares)
                            hide(seacontact_divider)
                            // Type 5 never hides search_media, so the shortcut stays visible
                            // during its searches.
                            searchChatRec(s.toString())
                        }
                        6 -> {
                            hide(contact_seatit)
                            hide(contact_seares)
                            hide(conversation_seatit)
                            hide(rv_chatrec)
                            hide(member_seatit)
                            hide(member_seares)
                            // The group section is hidden before searchGroup, whose callback shows
                            // it again only when groups are found.
                            hide(group_seatit)
                            hide(group_seares)
                            hide(seacontact_divider)
                            hide(seaconver_divider)
                            hide(seagroup_divider)
                            hide(seamember_divider)
                            hide(search_net)
                            search_keyword.text = s.toString()
                            searchGroup(s.toString())
                        }
                    }
                } else {
                    // Empty text: all result sections are hidden and the initial tip returns. No
                    // query runs, and adapter data is left as it was, so the old rows come back
                    // with the next result that shows their section.
                    search_del.visibility = View.GONE
                    hide(contact_seatit)
                    hide(contact_seares)
                    hide(conversation_seatit)
                    hide(rv_chatrec)
                    hide(seacontact_divider)
                    hide(seaconver_divider)
                    hide(member_seatit)
                    hide(member_seares)
                    hide(seagroup_divider)
                    hide(seamember_divider)
                    hide(search_net)
                    show(search_tip)

                    group_seatit.visibility = View.GONE
                    group_seares.visibility = View.GONE

                    // Only type 3 gets the media shortcut back here; in type 5 it was never
                    // hidden.
                    if (searchType == 3) {
                        show(search_media)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Mirrors onTextChanged for the keyboard's search action, reading the text from
        // search_input. The one difference is that type 0 also starts the network user lookup
        // here. Other editor actions do nothing.
        search_input.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                contactPage = 0

                hasContact = 1
                hasConversation = 1
                search_empty.visibility = View.GONE
                searchContactAdapter.setKeyWord(search_input.text.toString())
                searchChatRecAdapter.setKeyWord(search_input.text.toString())
                searchGroupChatAdapter.setKeyWord(search_input.text.toString())
                searchMemberAdapter.setKeyWord(search_input.text.toString())
                searchGroupAdapter.setKeyWord(search_input.text.toString())
                if (search_input.text.toString().isNotEmpty()) {
                    search_del.visibility = View.VISIBLE
                    search_tip.visibility = View.GONE
                    when (searchType) {
                        0 -> {
                            hide(contact_seatit)
                            hide(contact_seares)
                            hide(conversation_seatit)
                            hide(rv_chatrec)
                            hide(seacontact_divider)
                            hide(seaconver_divider)
                            hide(member_seatit)
                            hide(member_seares)
                            hide(seamember_divider)
                            hide(seagroup_divider)
                            hide(seamember_divider)
                            search_keyword.text = search_input.text.toString()
                            show(search_net)
                            // The result is handled by the searchUser observer registered earlier
                            // in initView.
                            userViewModel.searchUser(search_input.text.toString())
                        }
                        1 -> {
                            hide(contact_seatit)
                            hide(contact_seares)
                            hide(conversation_seatit)
                            hide(rv_chatrec)
                            hide(seacontact_divider)
                            hide(seaconver_divider)
                            hide(search_net)
                            hide(member_seatit)
                            hide(member_seares)
                            hide(seamember_divider)
                            hide(seagroup_divider)
                            hide(seamember_divider)
                            searchContactByPage(search_input.text.toString())
                        }
                        2 -> {
                            hide(contact_seatit)
                            hide(contact_seares)
                            hide(conversation_seatit)
                            hide(rv_chatrec)
                            hide(seacontact_divider)
                            hide(seaconver_divider)
                            hide(seagroup_divider)
                            hide(seamember_divider)
                            search_keyword.text = search_input.text.toString()
                            show(search_net)
                            searchContact(search_input.text.toString())
                            searchChatRec(search_input.text.toString())
                            searchMemberByLimit(search_input.text.toString())
                            searchGroup(search_input.text.toString())
                        }
                        3 -> {
                            hide(search_media)
                            hide(contact_seatit)
                            hide(contact_seares)
                            hide(conversation_seatit)
                            hide(rv_chatrec)
                            hide(seacontact_divider)
                            hide(seaconver_divider)
                            hide(seagroup_divider)
                            hide(seamember_divider)
                            hide(search_net)
                            hide(member_seatit)
                            hide(member_seares)
                            hide(seamember_divider)
                            searchChatRec(search_input.text.toString())
                        }
                        4 -> {
                            hide(contact_seatit)
                            hide(contact_seares)
                            hide(conversation_seatit)
                            hide(rv_chatrec)
                            hide(seacontact_divider)
                            hide(seaconver_divider)
                            hide(seagroup_divider)
                            hide(seamember_divider)
                            hide(search_net)
                            hide(contact_seatit)
                            hide(contact_seares)
                            hide(seacontact_divider)
                            searchMember(search_input.text.toString())
                        }
                        5 -> {
                            hide(contact_seatit)
                            hide(contact_seares)
                            hide(conversation_seatit)
                            hide(rv_chatrec)
                            hide(seacontact_divider)
                            hide(seaconver_divider)
                            hide(seagroup_divider)
                            hide(seamember_divider)
                            hide(search_net)
                            hide(contact_seatit)
                            hide(contact_seares)
                            hide(seacontact_divider)
                            searchChatRec(search_input.text.toString())
                        }
                        6 -> {
                            hide(contact_seatit)
                            hide(contact_seares)
                            hide(conversation_seatit)
                            hide(rv_chatrec)
                            hide(member_seatit)
                            hide(member_seares)
                            hide(group_seatit)
                            hide(group_seares)
                            hide(seacontact_divider)
                            hide(seaconver_divider)
                            hide(seagroup_divider)
                            hide(seamember_divider)
                            hide(search_net)
                            search_keyword.text = search_input.text.toString()
                            searchGroup(search_input.text.toString())
                        }
                    }
                } else {
                    search_del.visibility = View.GONE
                    hide(contact_seatit)
                    hide(contact_seares)
                    hide(conversation_seatit)
                    hide(rv_chatrec)
                    hide(seacontact_divider)
                    hide(seaconver_divider)
                    hide(member_seatit)
                    hide(member_seares)
                    hide(seagroup_divider)
                    hide(seamember_divider)
                    hide(search_net)
                    show(search_tip)

                    group_seatit.visibility = View.GONE
                    group_seares.visibility = View.GONE
                    if (searchType == 3) {
                        show(search_media)
                    }
                }

            }
            // Returning false leaves the action unconsumed, so the IME's default handling for it
            // still runs.
            return@setOnEditorActionListener false
        }
        // The ids must match the views handled in onClick.
        setOnClickListener(R.id.search_cancle, R.id.button_delsea, R.id.search_press, R.id.search_media)
        // Focus and the soft keyboard are requested 800 ms after initView rather than at once;
        // button_delsea does the same without a delay.
        search_input.postDelayed(object : Runnable {
            override fun run() {
                search_input.requestFocus()
                keyBordUtil.showSoftInput(this@SearchUserActivity, search_input)
            }

        }, 800)
    }

    /**
     * Unpaged contact lookup used by type 2. The Room query runs on the calling thread, here the
     * main thread, and its result replaces the list. A null result and an empty list are handled
     * alike: hasContact becomes 0, the section and its divider are hidden, and the empty view
     * appears only in type 1.
     */
    private fun searchContact(seaKeyWord: String) {

        val filterByContactName =
                AppDataBase.getInstance(this).contactsCacheDao().getByFilter(seaKeyWord)

        if (filterByContactName != null) {
            if (filterByContactName.isNotEmpty()) {
                hasContact = 1
                searchContactAdapter.setNewData(filterByContactName)
                contact_seatit.visibility = View.VISIBLE
                contact_seares.visibility = View.VISIBLE
            } else {
                hasContact = 0
                searchContactAdapter.setNewData(null)
                searchContactAdapter.notifyDataSetChanged()
                contact_seatit.visibility = View.GONE
                contact_seares.visibility = View.GONE
                hide(seacontact_divider)
                if (searchType == 1) {
                    search_empty.visibility = View.VISIBLE
                }
            }
        } else {
            hasContact = 0
            searchContactAdapter.setNewData(null)
            searchContactAdapter.notifyDataSetChanged()
            contact_seatit.visibility = View.GONE
            contact_seares.visibility = View.GONE
            hide(seacontact_divider)
            if (searchType == 1) {
                search_empty.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Paged contact lookup used by type 1, driven by contactPage. Example: typing resets
     * contactPage to 0, and a first result of 20 rows replaces the list. Reaching the end raises
     * contactPage to 20, and 5 more rows are appended with loadMoreComplete. At offset 40 an empty
     * result calls loadMoreEnd, leaving 25 rows shown. An empty first page instead clears and
     * hides the section.
     */
    private fun searchContactByPage(seaKeyWord: String) {
        val filterByContactName =
                AppDataBase.getInstance(this).contactsCacheDao()
                        .getByFilterByPage(seaKeyWord, contactPage)

        if (null != filterByContactName && filterByContactName.isNotEmpty()) {
            hasContact = 1
            if (contactPage == 0) {
                searchContactAdapter.setNewData(filterByContactName)
            } else {
                searchContactAdapter.addData(filterByContactName)
            }
            // The listener is set again after every non-empty page. Its closure captures this
            // call's seaKeyWord, so later pages keep the keyword that was current when the list
            // was loaded.
            searchContactAdapter.setOnLoadMoreListener(
                    object : BaseQuickAdapter.RequestLoadMoreListener {
                        override fun onLoadMoreRequested() {
                            // contactPage is a row offset, one page is 20 rows
                            contactPage += 20
                            searchContactByPage(seaKeyWord)
                        }
                    }, contact_seares
            )
            // Ends the current load-more state after new rows are added, so the next scroll to the
            // end can request another page.
            searchContactAdapter.loadMoreComplete()
            contact_seatit.visibility = View.VISIBLE
            contact_seares.visibility = View.VISIBLE
        } else {
            hasContact = 0
            if (contactPage == 0) {
                searchContactAdapter.setNewData(null)
                searchContactAdapter.notifyDataSetChanged()
                contact_seatit.visibility = View.GONE
                contact_seares.visibility = View.GONE
                hide(seacontact_divider)
                if (searchType == 1) {
                    search_empty.visibility = View.VISIBLE
                }
            } else {
                // A later page with no rows only tells the adapter there is nothing more to load;
                // rows already shown stay and hasContact is still set to 0.
                searchContactAdapter.loadMoreEnd()
            }
        }
    }

    /**
     * Asks the Tencent IM group manager for groups whose name, not ID, matches the single keyword.
     * The callback only updates the group title and list. An empty result or an error hides them
     * without clearing the adapter's previous data, and a non-empty result replaces the data and
     * shows them.
     */
    private fun searchGroup(seaKeyWord: String) {
        val searchParam = V2TIMGroupSearchParam()
        val keyword = ArrayList<String>()
        keyword.add(seaKeyWord)
        searchParam.keywordList = keyword
        searchParam.setSearchGroupID(false)
        searchParam.setSearchGroupName(true)

        V2TIMManager.getGroupManager().searchGroups(
                searchParam,
                object : V2TIMValueCallback<List<V2TIMGroupInfo>> {
                    override fun onSuccess(v2TIMGroupInfos: List<V2TIMGroupInfo>) {
                        if (v2TIMGroupInfos.isEmpty()) {
                            group_seatit.visibility = View.GONE
                            group_seares.visibility = View.GONE
                        } else {
                            searchGroupAdapter.setNewData(v2TIMGroupInfos)
                            group_seatit.visibility = View.VISIBLE
                            group_seares.visibility = View.VISIBLE
                        }
                    }

                    override fun onError(code: Int, desc: String) {
                        group_seatit.visibility = View.GONE
                        group_seares.visibility = View.GONE
                    }
                }
        )
    }


    /**
     * Builds the same request and handles the result the same way as searchGroup.
     */
    private fun searchGroupByLimit(seaKeyWord: String) {
        val searchParam = V2TIMGroupSearchParam()
        val keyword = ArrayList<String>()
        keyword.add(seaKeyWord)
        searchParam.keywordList = keyword
        searchParam.setSearchGroupID(false)
        searchParam.setSearchGroupName(true)

        V2TIMManager.getGroupManager().searchGroups(
                searchParam,
                object : V2TIMValueCallback<List<V2TIMGroupInfo>> {
                    override fun onSuccess(v2TIMGroupInfos: List<V2TIMGroupInfo>) {
                        if (v2TIMGroupInfos.isEmpty()) {
                            group_seatit.visibility = View.GONE
                            group_seares.visibility = View.GONE
                        } else {
                            searchGroupAdapter.setNewData(v2TIMGroupInfos)
                            group_seatit.visibility = View.VISIBLE
                            group_seares.visibility = View.VISIBLE
                        }
                    }

                    override fun onError(code: Int, desc: String) {
                        group_seatit.visibility = View.GONE
                        group_seares.visibility = View.GONE
                    }
                }
        )
    }

    /**
     * Searches locally stored messages for the keyword, taking only the first page of 20 results;
     * SearchChatRecCallback receives this activity and handles the result.
     */
    private fun searchChatRec(seaKeyWord: String) {
        val seaKey = ArrayList<String>()
        seaKey.add(seaKeyWord)
        val searchParam =
                V2TIMMessageSearchParam()
        searchParam.keywordList = seaKey
        searchParam.pageSize = 20
        searchParam.pageIndex = 0
        V2TIMManager.getMessageManager().searchLocalMessages(searchParam, SearchChatRecCallback(this))
    }


    /**
     * Group-member lookup used by type 4 through groupMemberCacheDao().getByFilter. Null and empty
     * results both set hasMember to 0 and clear and hide the member section, and the empty view
     * appears only in type 4.
     */
    private fun searchMember(seaKeyWord: String) {

        val filterByMember =
                AppDataBase.getInstance(this).groupMemberCacheDao()
                        .getByFilter(seaKeyWord)

        if (filterByMember != null) {
            if (filterByMember.isNotEmpty()) {
                hasMember = 1
                searchMemberAdapter.setNewData(filterByMember)
                member_seatit.visibility = View.VISIBLE
                member_seares.visibility = View.VISIBLE
            } else {
                hasMember = 0
                searchMemberAdapter.setNewData(null)
                searchMemberAdapter.notifyDataSetChanged()
                member_seatit.visibility = View.GONE
                member_seares.visibility = View.GONE
                hide(seamember_divider)
                if (searchType == 4) {
                    search_empty.visibility = View.VISIBLE
                }
            }
        } else {
            hasMember = 0
            searchMemberAdapter.setNewData(null)
            searchMemberAdapter.notifyDataSetChanged()
            member_seatit.visibility = View.GONE
            member_seares.visibility = View.GONE
            hide(seamember_divider)
            if (searchType == 4) {
                search_empty.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Type 2 member lookup through getByFilterByLimt; otherwise it matches searchMember, including
     * the empty-view rule for type 4.
     */
    private fun searchMemberByLimit(seaKeyWord: String) {

        val filterByMember =
                AppDataBase.getInstance(this).groupMemberCacheDao()
                        .getByFilterByLimt(seaKeyWord)

        if (filterByMember != null) {
            if (filterByMember.isNotEmpty()) {
                hasMember = 1
                searchMemberAdapter.setNewData(filterByMember)
                member_seatit.visibility = View.VISIBLE
                member_seares.visibility = View.VISIBLE
            } else {
                hasMember = 0
                searchMemberAdapter.setNewData(null)
                searchMemberAdapter.notifyDataSetChanged()
                member_seatit.visibility = View.GONE
                member_seares.visibility = View.GONE
                hide(seamember_divider)
                if (searchType == 4) {
                    search_empty.visibility = View.VISIBLE
                }
            }
        } else {
            hasMember = 0
            searchMemberAdapter.setNewData(null)
            searchMemberAdapter.notifyDataSetChanged()
            member_seatit.visibility = View.GONE
            member_seares.visibility = View.GONE
            hide(seamember_divider)
            if (searchType == 4) {
                search_empty.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Handles the four ids registered in initView after the base class's own handling.
     * search_cancle closes without an animation in type 2 and with supportFinishAfterTransition
     * otherwise. search_press runs the network user lookup for the current text in any type.
     */
    @SingleClick
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.search_cancle -> {
                if (searchType == 2) {
                    finish()
                    // A zero-argument transition pair suppresses the closing animation.
                    overridePendingTransition(0, 0)
                } else {
                    supportFinishAfterTransition()
                }
            }
            R.id.button_delsea -> {
                // Setting empty text fires onTextChanged, whose empty branch hides every result
                // section and restores the tip before focus returns to the input.
                search_input.setText("")
                v.visibility = View.GONE
                search_input.requestFocus()
                keyBordUtil.showSoftInput(this, search_input)
            }
            // targetId comes from the "groupId" extra, defaulting to an empty string; conType is 1
            // only for type 5, and 0 for type 3 and any other type.
            R.id.search_media -> startActivity(
                    Intent(this, ChatMediaListActivity::class.java)
                            .putExtra(
                                    "targetId",
                                    intent.extras?.getString("groupId", "") ?: ""
                            )
                            .putExtra(
                                    "conType",
                                    if (searchType == 3) 0 else if (searchType == 5) 1 else 0
                            )
            )
            R.id.search_press -> {
                userViewModel.searchUser(search_input.text.toString())
            }
        }
    }

    /**
     * Back closes without a transition animation in types 2 and 3, while search_cancle does so
     * only for type 2.
     */
    override fun onBackPressed() {
        when (searchType) {
            2 -> {
                finish()
                overridePendingTransition(0, 0)
            }
            3 -> {
                finish()
                overridePendingTransition(0, 0)
            }
            else -> {
                supportFinishAfterTransition()
            }
        }
    }

    val mMsgsCountInConversationMap = mutableMapOf<String, V2TIMMessageSearchResultItem>()
    /**
     * Matches the guarded register in initView, so a MoveMaster event is no longer delivered after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
