/*
 * Runs the contacts tab. The UserViewModel's contact LiveData is the only source for the list.
 * getContactNew() is called on the first lazy init and on each refresh or delete event, and the
 * observer then rebuilds contacts and redraws. Badges for new-friend and greeting requests arrive
 * as RefreshUnreadFriReq events and are cleared locally when their row is opened. The fragment
 * joins the event bus at the end of initView and leaves it in onDestroyView.
 */
package com.welsalor.cpchatpro.kotlin.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixralio.base.common.BaseFragment
import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.adapter.ContactAdapter
import com.welsalor.cpchatpro.java.bean.ClearUnreadSayHi
import com.welsalor.cpchatpro.java.event.ClearUnreadFriReq
import com.welsalor.cpchatpro.java.event.DelRefreshContact
import com.welsalor.cpchatpro.java.event.RefreshContact
import com.welsalor.cpchatpro.java.event.RefreshContactName
import com.welsalor.cpchatpro.java.event.RefreshUnreadFriReq
import com.welsalor.cpchatpro.java.event.RefreshUnreadNum
import com.welsalor.cpchatpro.java.utils.WordsTransUtils.PinyinComparator
import com.welsalor.cpchatpro.java.utils.string.StringUtils
import com.welsalor.cpchatpro.kotlin.activity.fri.FriReqActivity
import com.welsalor.cpchatpro.kotlin.activity.fri.FriendGroupSortActivity
import com.welsalor.cpchatpro.kotlin.activity.fri.SayHiReqActivity
import com.welsalor.cpchatpro.kotlin.activity.group.MyGroupListActivity
import com.welsalor.cpchatpro.kotlin.activity.sea.SeaFriMainActivity
import com.welsalor.cpchatpro.kotlin.activity.subacc.MyPubAccActivity
import com.welsalor.cpchatpro.kotlin.activity.subacc.SubAccDetailActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.bean.Contact
import com.welsalor.cpchatpro.kotlin.bean.ContactList
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomContactDialog
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

import java.util.Collections
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The contacts tab: a header with the friend-request rows and the friend list from the server,
 * sorted by the first letter of each name; a row opens the friend's home page. The title bar's
 * "+" adds a friend, "..." offers the clean-up screens.
 */
class ContactFragment : BaseFragment() {

    /**
     * Set in initView before the event-bus registration, so every handler finds it ready.
     */
    lateinit var userViewModel: UserViewModel
    private lateinit var contactAdapter: ContactAdapter
    private lateinit var header: View
    /**
     * The one list the adapter is built on. The observer clears and refills it in place rather
     * than replacing it.
     */
    private val contacts: MutableList<ContactList> = ArrayList()
    /**
     * A fixed value sent with every getContactNew() call and also handed to ContactAdapter.
     */
    private val orderType = 1

    override fun setRes() {
        setRes(R.layout.fragment_contact)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshUnreadFriReq: RefreshUnreadFriReq) {
        // Updates both request badges at once from the one event.
        showUnread(header.findViewById(R.id.contact_newfri_unread), refreshUnreadFriReq.unreadNum)
        showUnread(header.findViewById(R.id.contact_sayhi_unread), refreshUnreadFriReq.sayHiUnreadNum)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(delRefreshContact: DelRefreshContact) {
        // A delete or refresh only re-requests the list. The rows change when the LiveData
        // observer receives the new response.
        userViewModel.getContactNew(orderType)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshContact: RefreshContact) {
        userViewModel.getContactNew(orderType)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshContactName: RefreshContactName) {
        // Renames locally with no server call. Every contact with the matching userId gets the new
        // name and a recomputed index letter, and a null name becomes empty.
        for (contact in contacts) {
            if (contact.userId == refreshContactName.id) {
                contact.remarkName = refreshContactName.name ?: ""
                contact.index = StringUtils.getLetter(contact.remarkName).uppercase(Locale.getDefault())
            }
        }
        // Re-sorts and redraws the whole list, because the new index can move the row.
        showContacts()
    }

    override fun initView() {
        // Scoped to this fragment, so the list state lives as long as the fragment, not the
        // activity.
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)

        val rvContact = requireView().findViewById<RecyclerView>(R.id.rv_contact)
        rvContact.layoutManager = LinearLayoutManager(_mActivity)
        contactAdapter = ContactAdapter(R.layout.item_contact_main, contacts, orderType)
        // Inflated with the RecyclerView as parent but not attached; addHeaderView attaches it as
        // the adapter's header row.
        header = LayoutInflater.from(_mActivity).inflate(R.layout.header_contact, rvContact, false)
        contactAdapter.addHeaderView(header)
        // Keeps the header visible when the list is empty, so the request rows stay reachable when
        // there are no friends.
        contactAdapter.setHeaderAndEmpty(true)
        rvContact.adapter = contactAdapter
        // BaseQuickAdapter passes a position that excludes the header, so getItem returns the
        // tapped contact. Its userId is passed on as "user_id".
        contactAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val contact = adapter.getItem(position) as ContactList
            val bundle = Bundle()
            bundle.putInt("user_id", contact.userId)
            start(requireActivity(), UserHomeActivity::class.java, bundle)
        }

        // These five views go through onClick below; the three rows after them have their own
        // listeners.
        setOnClickListener(
            header.findViewById(R.id.contact_newfri),
            header.findViewById(R.id.contact_sayhi),
            header.findViewById(R.id.contact_groupsort),
            requireView().findViewById(R.id.contact_add),
            requireView().findViewById(R.id.contact_more)
        )
        header.findViewById<View>(R.id.contact_mygroup).setOnClickListener { start(requireActivity(), MyGroupListActivity::class.java, Bundle()) }
        // 推广号: the followed accounts; 我的推广号: the user's own account (applying for one when there is none)
        header.findViewById<View>(R.id.contact_pubacc).setOnClickListener {
            startActivity(Intent(_mActivity, MyPubAccActivity::class.java))
        }
        header.findViewById<View>(R.id.contact_mypubacc).setOnClickListener {
            startActivity(Intent(_mActivity, SubAccDetailActivity::class.java))
        }

        // Every response with code 2000 replaces the whole list. Any other code keeps the old list
        // and shows the server message as a toast.
        userViewModel.contact.observe(this) { contact: Contact ->
            if (contact.code == 2000) {
                contacts.clear()
                // A null list leaves contacts empty, so the empty view and a count of zero are
                // shown.
                contact.userFriendList.list?.let { list ->
                    for (item in list) {
                        // The index is the upper-case first letter of the shown name
                        item.index = StringUtils.getLetter(item.remarkName).uppercase(Locale.getDefault())
                        contacts.add(item)
                    }
                }
                showContacts()
            } else {
                toast(contact.message)
            }
        }

        // Registered last: the event handlers use the header
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The first list request happens here on lazy init, not in initView.
        userViewModel.getContactNew(orderType)
        // MainActivity answers with RefreshUnreadFriReq, which fills the request badges
        EventBus.getDefault().post(RefreshUnreadNum())
    }

    override fun lazyLoad() {
    }

    private fun showContacts() {
        // Sorts in place before both adapter calls, so the rows and the adapter's index data see
        // the same order.
        Collections.sort(contacts, PinyinComparator.getInstance())
        contactAdapter.updateListView(contacts)
        contactAdapter.setNewData(contacts)
        // A fresh empty view is inflated for each empty result. Because header-and-empty is on, it
        // shows below the header.
        if (contacts.isEmpty()) {
            contactAdapter.setEmptyView(LayoutInflater.from(_mActivity).inflate(R.layout.empty_contact, null))
        }
        val contactNum = header.findViewById<TextView>(R.id.contact_num)
        // For example, 12 contacts show "12位联系人". The count is rewritten after every load and
        // every rename.
        contactNum.text = "${contacts.size}位联系人"
    }

    /**
     * For example, 5 shows "5" and 150 shows "99+", while 0 or a negative count hides the badge.
     */
    private fun showUnread(badge: TextView, num: Int) {
        if (num > 0) {
            badge.text = if (num > 99) "99+" else num.toString()
            badge.show()
        } else {
            badge.hide()
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.contact_newfri -> {
                // Hides the badge at once and posts ClearUnreadFriReq before opening the request
                // list.
                header.findViewById<TextView>(R.id.contact_newfri_unread).hide()
                EventBus.getDefault().post(ClearUnreadFriReq())
                start(requireActivity(), FriReqActivity::class.java, Bundle())
            }
            R.id.contact_sayhi -> {
                // Follows the same pattern for greetings, with ClearUnreadSayHi.
                header.findViewById<TextView>(R.id.contact_sayhi_unread).hide()
                EventBus.getDefault().post(ClearUnreadSayHi())
                start(requireActivity(), SayHiReqActivity::class.java, Bundle())
            }
            R.id.contact_groupsort -> start(requireActivity(), FriendGroupSortActivity::class.java, Bundle())
            R.id.contact_add -> start(requireActivity(), SeaFriMainActivity::class.java, Bundle())
            R.id.contact_more -> XPopup.Builder(_mActivity).asCustom(BottomContactDialog(requireActivity())).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters with the view, matching the registration in initView, so no handler touches
        // the header of a destroyed view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
