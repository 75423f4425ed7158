/*
 * Handles taps on rows of a contact list by toggling that contact's selection. The activity keeps
 * four parallel lists of ids, avatars, names and times, and they must stay index-aligned.
 * Selecting checks the limit, appends to all four lists and adds a round avatar chip to a
 * horizontal strip. Deselecting removes the entry at one shared index, clears the flag in both
 * contact adapters and removes the matching chip. Both paths then refresh the counter, the strip's
 * visibility, the next button's colour and the select-all label.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kproduce.roundcorners.RoundTextView
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.scrollview.MaxHorScrollerView
import com.welsalor.cpchatpro.kotlin.bean.ContactList
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show

class SelFriMutiSendItemClickListener(
    val activity: SelFriMutiSendActivity
) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // The cast assumes every item in the tapped adapter is a ContactList; isSel is treated as
        // 0 for unselected and 1 for selected.
        val list = adapter.getItem(position) as ContactList
        if (list.isSel == 0) {
            // With limitNum 9 and nine ids already chosen, the toast is shown and the method
            // returns before any list or view changes.
            if (activity.selUserId.size >= activity.limitNum) {
                activity.showToastMsg("已选人数已达上限")
                return
            }
            // The four lists are appended in the same call, so index k in each refers to the same
            // contact.
            list.isSel = 1
            activity.selUserId.add(list.userId.toString())
            activity.selUserAvatar.add(list.avatar)
            activity.selUserName.add(list.remarkName)
            activity.selOnlineTime.add(list.createdAt)
            // The strip is passed only to supply layout params; attachToRoot is false because the
            // chip is added explicitly further down.
            val itemView: View = LayoutInflater.from(activity)
                .inflate(R.layout.item_single_user, activity.findViewById(R.id.addmember_selusers), false)
            // The user id is kept in the content description to find the chip again later
            itemView.contentDescription = list.userId.toString()
            val imageView = itemView.findViewById<ImageView>(R.id.member_avatar)
            // Avatars are circle-cropped and cached on disk and in memory.
            Glide.with(activity).load(list.avatar)
                .apply(RequestOptions.circleCropTransform())
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView)
            itemView.setOnClickListener(SelItemViewClickListener(this, itemView))
            activity.findViewById<LinearLayout>(R.id.addmember_selusers).addView(itemView)
            // The runnable is posted to the strip's scroll parent, so it runs on a later pass of
            // the UI thread, after the new chip has been added.
            activity.findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).post(SelItemScrollRunnable(this))
        } else {
            list.isSel = 0
            // Removal is by this contact's index in the id list, so the four lists stay aligned.
            val selIndex = activity.selUserId.indexOf(list.userId.toString())
            if (selIndex >= 0) {
                activity.selUserId.removeAt(selIndex)
                activity.selUserAvatar.removeAt(selIndex)
                activity.selUserName.removeAt(selIndex)
                activity.selOnlineTime.removeAt(selIndex)
            }
            // The same contact may appear in the grouped list and in search results, so the flag
            // is cleared in each adapter that exists, stopping at the first id match.
            activity.selContactWithGroupAdapter?.let {
                for (contactList in it.getData()) {
                    if (contactList.userId.toString() == list.userId.toString()) {
                        contactList.isSel = 0
                        activity.selContactWithGroupAdapter?.notifyDataSetChanged()
                        break
                    }
                }
            }
            activity.selContactsSeaResAdapter?.let {
                for (contactList2 in it.getData()) {
                    if (contactList2.userId.toString() == list.userId.toString()) {
                        contactList2.isSel = 0
                        activity.selContactsSeaResAdapter?.notifyDataSetChanged()
                        break
                    }
                }
            }
            // Chips are matched by the user id stored in their content description when they were
            // created.
            val linearLayout = activity.findViewById<LinearLayout>(R.id.addmember_selusers)
            val childCount = linearLayout.childCount
            var i = 0
            // Scans chips for the one whose content description holds this user id. With no match,
            // the loop ends once i reaches childCount.
            while (i < childCount) {
                val childAt = activity.findViewById<LinearLayout>(R.id.addmember_selusers).getChildAt(i)
                if (childAt.contentDescription.toString() == list.userId.toString()) {
                    activity.findViewById<LinearLayout>(R.id.addmember_selusers).removeViewAt(i)
                    break
                } else if (i == childCount) {
                    break
                } else {
                    i++
                }
            }
        }
        // This refresh runs on both paths, so the grouped list redraws after a select as well as
        // after a deselect.
        activity.selContactWithGroupAdapter?.notifyDataSetChanged()
        // For example, three selected with a limit of 9 shows "3/9".
        activity.findViewById<TextView>(R.id.member_num).text = "${activity.selUserId.size}/${activity.limitNum}"
        // The strip shows and the next button turns to its stronger colour only while at least one
        // contact is chosen.
        if (activity.selUserId.size > 0) {
            activity.findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).show()
            activity.findViewById<RoundTextView>(R.id.next_btn).setBackgroundColor(Color.parseColor("#0AC257"))
        } else {
            activity.findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).hide()
            activity.findViewById<RoundTextView>(R.id.next_btn).setBackgroundColor(Color.parseColor("#B6FBD3"))
        }
        // The button reads as "cancel all" only when the selected count equals the grouped
        // adapter's item count. An empty list leaves the label unchanged.
        activity.selContactWithGroupAdapter?.data?.let {
            if (!it.isNullOrEmpty()) {
                if (activity.selUserId.size == activity.selContactWithGroupAdapter?.data?.size) {
                    activity.findViewById<TextView>(R.id.all_sel_btn).text = "取消全选"
                } else {
                    activity.findViewById<TextView>(R.id.all_sel_btn).text = "全选"
                }
            }
        }
    }
}
