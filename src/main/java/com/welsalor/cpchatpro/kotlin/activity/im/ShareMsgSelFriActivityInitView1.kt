/*
 * Handles each Contact response for the friend picker: it always closes the loading dialog, and on
 * code 2000 it turns every entry in userFriendList.list into a SelTagUser. Each of these goes into
 * the activity's allTagUsers and contacts lists. Which branch runs depends on activity state. When
 * orderType is 1, the whole list is replaced and sorted. When contactPage is 1, the list is
 * replaced and paging is set up. Otherwise the page is appended. The two paged branches register
 * ContactLoadMoreListenerSecond(this) while more pages remain, so this observer keeps receiving
 * the following pages. Any other code only shows t.message as a toast.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.widget.TextView
import androidx.lifecycle.Observer
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.SelTagUser
import com.welsalor.cpchatpro.kotlin.bean.Contact
import com.welsalor.cpchatpro.kotlin.ext.firstUpper
import com.welsalor.cpchatpro.kotlin.ext.toast
import java.util.ArrayList
import java.util.Collections

class ShareMsgSelFriActivityInitView1(val activity: ShareMsgSelFriActivity) :
    Observer<Contact> {
    /**
     * hideDialog runs before the code check, so the dialog closes on failed responses too.
     */
    override fun onChanged(t: Contact) {
        activity.hideDialog()
        if (t.code == 2000) {
            val contactUserNum: TextView =
                activity.findViewById(R.id.contact_usernum)
            // The label uses the server's friendCount, not the size of the list in this response,
            // so it shows the full total even when only one page has loaded.
            contactUserNum.text =
                t.friendCount.toString() + "个联系人"

            // allTagUsers is emptied on every successful response, so it only ever holds the users
            // from this response. contacts is cleared only in the first two branches, and only
            // when the list is non-empty.
            activity.allTagUsers.clear()

            if (activity.orderType == 1) {
                // If the list is null or empty, contacts is not cleared and keeps its earlier
                // entries.
                if (t.userFriendList != null && t.userFriendList.list != null && t.userFriendList.list.size > 0) {
                    activity.contacts.clear()
                    for (users in t.userFriendList.list) {
                        // The index is written both onto the source Contact entry and onto the new
                        // SelTagUser, and both take firstUpper of remarkName.
                        users.index = firstUpper(users.remarkName)
                        var allusers = SelTagUser()
                        allusers.setUserId(users.userId)
                        allusers.setAvatar(users.avatar)
                        allusers.setRemarkName(users.remarkName)
                        allusers.setCreatedAt(users.createdAt)
                        allusers.setIndex(firstUpper(users.remarkName))
                        activity.allTagUsers.add(allusers)
                        activity.contacts.add(allusers)
                    }
                }

                // The search adapter is notified before the sort, so it sees the newly filled
                // lists.
                if (activity.selContactsSeaResAdapter != null) {
                    activity.selContactsSeaResAdapter!!.notifyDataSetChanged()
                }

                // In this branch contacts is sorted with mPinyinComparator before it is handed to
                // the adapter, and no load-more listener is set.
                Collections.sort(activity.contacts, activity.mPinyinComparator)
                activity.contactAdapter.setNewData(activity.contacts)
                activity.contactAdapter.notifyDataSetChanged()
            } else if (activity.contactPage == 1) {
                if (t.userFriendList != null && t.userFriendList.list != null && t.userFriendList.list.size > 0) {
                    activity.contacts.clear()
                    for (users in t.userFriendList.list) {
                        users.index = firstUpper(users.remarkName)
                        var allusers = SelTagUser()
                        allusers.setUserId(users.userId)
                        allusers.setAvatar(users.avatar)
                        allusers.setRemarkName(users.remarkName)
                        allusers.setCreatedAt(users.createdAt)
                        allusers.setIndex(firstUpper(users.remarkName))
                        activity.allTagUsers.add(allusers)
                        activity.contacts.add(allusers)
                    }
                }

                // The first page replaces the adapter's data instead of appending to it.
                activity.contactAdapter.setNewData(activity.contacts)
                // A null userFriendList is treated as the last page.
                if (t.userFriendList != null && activity.contactPage < t.userFriendList.totalPage) {
                    // The listener is created again on each response, with this observer passed
                    // in. For example, contactPage 1 with totalPage 3 registers it and calls
                    // loadMoreComplete, while contactPage 3 with totalPage 3 calls loadMoreEnd.
                    activity.contactAdapter.setOnLoadMoreListener(ContactLoadMoreListenerSecond(this),
                        activity.findViewById(R.id.rv_contact))
                    activity.contactAdapter.loadMoreComplete()
                } else {
                    activity.contactAdapter.loadMoreEnd()
                }
            } else {
                // shortcutList holds only this page's users, so addData appends just the new rows
                // while contacts gathers every page.
                val shortcutList: MutableList<SelTagUser> = ArrayList()
                if (t.userFriendList != null && t.userFriendList.list != null && t.userFriendList.list.size > 0) {
                    for (users in t.userFriendList.list) {
                        users.index = firstUpper(users.remarkName)
                        var allusers = SelTagUser()
                        allusers.setUserId(users.userId)
                        allusers.setAvatar(users.avatar)
                        allusers.setRemarkName(users.remarkName)
                        allusers.setCreatedAt(users.createdAt)
                        allusers.setIndex(firstUpper(users.remarkName))
                        activity.allTagUsers.add(allusers)
                        activity.contacts.add(allusers)
                        shortcutList.add(allusers)
                    }
                }
                activity.contactAdapter.addData(shortcutList)
                if (t.userFriendList != null && activity.contactPage < t.userFriendList.totalPage) {
                    activity.contactAdapter.setOnLoadMoreListener(ContactLoadMoreListenerSecond(this),
                        activity.findViewById(R.id.rv_contact))
                    activity.contactAdapter.loadMoreComplete()
                } else {
                    activity.contactAdapter.loadMoreEnd()
                }
            }
        } else {
            // Any code other than 2000 only shows the server message, and the lists and adapter
            // are left as they were.
            toast(t.message)
        }
    }
}
