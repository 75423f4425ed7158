/*
 * Handles a contact-list response for the multi-send friend picker. It hides the loading
 * indicator, then on code 2000 fills the activity's adapter, and otherwise toasts the message.
 * With orderType 1 the whole list is rebuilt into activity.contacts and sorted. Other order types
 * are paged: page 1 replaces the adapter data and later pages are appended. Friends whose userId
 * string is in activity.selUserId are flagged sel = 1, so earlier picks stay checked.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.LayoutInflater
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.utils.string.StringUtils
import com.welsalor.cpchatpro.kotlin.bean.Contact
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import java.util.Collections
import java.util.Locale

class ContactObserver (val activity: SelFriMutiSendActivity) :
    Observer<Contact> {
    override fun onChanged(contact: Contact) {
        // The indicator is hidden first so it goes away on both success and error responses.
        LoadingUtils.hideLoading()
        if (contact.code == 2000) {
            if (activity.orderType == 1) {
                // Only friendCount decides this branch; the list itself is not checked here.
                if (contact.friendCount > 0) {
                    activity.findViewById<TextView>(R.id.all_sel_btn).alpha = 1f
                    activity.contacts.clear()
                    // Resetting the adapter data before the loop keeps rows from an earlier
                    // response out of the rebuilt list.
                    activity.selContactWithGroupAdapter?.setNewData(null)
                    // The counter shows the selected count over the limit, e.g. 3 picks with
                    // limitNum 200 shows "3/200".
                    activity.findViewById<TextView>(R.id.member_num).setText("${activity.selUserId.size}/${activity.limitNum}")

                    for (i in contact.userFriendList.list) {
                        val pinyin = StringUtils.getLetter(i.remarkName)
                        // The letter from StringUtils.getLetter of the remark name is upper-cased
                        // with the default locale and stored as index before the list is sorted
                        // with mPinyinComparator.
                        val sortString = pinyin.uppercase(Locale.getDefault())

                        i.index = sortString
                        // 判断用户是否被选择过
                        if (activity.selUserId.contains(i.userId.toString())) {
                            i.sel = 1
                        }
                        activity.contacts.add(i)
                    }

                    // 根据a-z进行排序源数据
                    Collections.sort(activity.contacts, activity.mPinyinComparator)

                    // The sorted list goes to updateListView and becomes the adapter data.
                    // loadMoreEnd is then called unconditionally, so no load-more follows in this
                    // mode.
                    activity.selContactWithGroupAdapter?.updateListView(activity.contacts)
                    activity.selContactWithGroupAdapter?.setNewData(activity.contacts)
                    activity.selContactWithGroupAdapter?.loadMoreEnd()
                }else{
                    // With no friends, the select-all button is dimmed to half opacity, the list
                    // and adapter are emptied and the empty_contact layout is shown.
                    activity.findViewById<TextView>(R.id.all_sel_btn).alpha = 0.5f
                    activity.contacts.clear()
                    activity.selContactWithGroupAdapter?.data?.clear()
                    activity.selContactWithGroupAdapter?.setNewData(null)
                    activity.findViewById<TextView>(R.id.member_num).setText("0/200")
                    activity.selContactWithGroupAdapter?.notifyDataSetChanged()
                    //设置空布局显示
                    activity.selContactWithGroupAdapter?.setEmptyView(
                        LayoutInflater.from(
                            activity
                        ).inflate(R.layout.empty_contact, null)
                        )
                }
            } else {
                // Page 1 replaces whatever the adapter held; any later page goes to the append
                // branch below.
                if (activity.pageNum == 1) {
                    // A null list is treated the same as an empty one.
                    if (contact.userFriendList.list == null || contact.userFriendList.list.isEmpty()) {
                        activity.findViewById<TextView>(R.id.all_sel_btn).alpha = 0.5f
                        activity.selContactWithGroupAdapter?.setNewData(null)
                        activity.findViewById<TextView>(R.id.member_num).setText("0/200")
                        activity.selContactWithGroupAdapter?.notifyDataSetChanged()
                        //设置空布局显示
                        activity.selContactWithGroupAdapter?.setEmptyView(
                            LayoutInflater.from(
                                activity
                            ).inflate(R.layout.empty_contact, null)
                        )
                    } else {
                        activity.findViewById<TextView>(R.id.all_sel_btn).alpha = 1f
                        activity.findViewById<TextView>(R.id.member_num).setText("${activity.selUserId.size}/${activity.limitNum}")
                        for (i in contact.userFriendList.list) {
                            // 判断用户是否被选择过
                            if (activity.selUserId.contains(i.userId.toString())) {
                                i.sel = 1
                            }
                        }

                        activity.selContactWithGroupAdapter?.setNewData(contact.userFriendList.list)
                        // If more pages remain, a ContactLoadMoreListener is attached to
                        // rv_contact_sea. For example, pageNum 1 of totalPage 3 calls
                        // loadMoreComplete, while pageNum 1 of 1 calls loadMoreEnd.
                        if (activity.pageNum < contact.userFriendList.totalPage) {
                            activity.selContactWithGroupAdapter?.setOnLoadMoreListener(
                                ContactLoadMoreListener(this),
                                activity.findViewById(R.id.rv_contact_sea) as RecyclerView
                            )
                            activity.selContactWithGroupAdapter?.loadMoreComplete()
                        } else {
                            activity.selContactWithGroupAdapter?.loadMoreEnd()
                        }
                    }

                } else {
                    // An empty later page ends load-more without touching rows already shown.
                    if (contact.userFriendList.list == null || contact.userFriendList.list.isEmpty()) {
                        //没有加载更多
                        activity.selContactWithGroupAdapter?.loadMoreEnd()
                    } else {
                        for (i in contact.userFriendList.list) {
                            // 判断用户是否被选择过
                            if (activity.selUserId.contains(i.userId.toString())) {
                                i.sel = 1
                            }
                        }
                        // addData appends after the existing rows. The same pageNum versus
                        // totalPage test decides whether an AddContactLoadMoreListener is
                        // attached, e.g. pageNum 3 of 3 ends loading.
                        activity.selContactWithGroupAdapter?.addData(contact.userFriendList.list)
                        if (activity.pageNum < contact.userFriendList.totalPage) {
                            activity.selContactWithGroupAdapter?.setOnLoadMoreListener(
                                AddContactLoadMoreListener(
                                    this
                                ), activity.findViewById(R.id.rv_contact_sea) as RecyclerView
                            )
                            activity.selContactWithGroupAdapter?.loadMoreComplete()
                        } else {
                            activity.selContactWithGroupAdapter?.loadMoreEnd()
                        }
                    }
                }
            }
        } else {
            // Any code other than 2000 only shows the response message; the list and counter keep
            // their previous state.
            toast(contact.message)
        }
    }
}
