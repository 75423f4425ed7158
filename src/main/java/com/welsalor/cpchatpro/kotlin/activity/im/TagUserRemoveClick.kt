/*
 * Removes one selected-user tag. It drops the user from both selection lists, removes the tag
 * view, and clears the selected mark for that user in the contact list and, if present, in the
 * search results.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.SelTagUser

internal class TagUserRemoveClick (
    private val parent: SelUserTagActions,
    private val item: SelTagUser,
    private val memberItem: View,
) :View.OnClickListener{
    override fun onClick(p0: View?) {
        parent.activity.tagUsers.remove(item)
        parent.activity.tagUserIds.remove(item.userId.toString())
        // The search icon comes back only when the last tag has been removed.
        if (parent.activity.tagUsers.size == 0) {
            val search = parent.activity.findViewById<ImageView>(R.id.sear_icon)
            search.visibility = View.VISIBLE
        }
        parent.activity.findViewById<LinearLayout>(R.id.addmember_selusers).removeView(memberItem)
        // A contact is matched by comparing the tag view's contentDescription with the contact's
        // userId as text; only the first match is cleared.
        for (itemContact in accessContactAdapter(parent.activity).data) {
            if (memberItem.contentDescription.toString() == itemContact.userId.toString()) {
                itemContact.isSel = 0
                break
            }
        }
        accessContactAdapter(parent.activity).notifyDataSetChanged()
        // Search results are updated only when their adapter exists.
        if(parent.activity.selContactsSeaResAdapter!=null){
            for (itemContact in parent.activity.selContactsSeaResAdapter!!.data) {
                if (memberItem.contentDescription.toString() == itemContact.userId.toString()) {
                    itemContact.isSel = 0
                    break
                }
            }
            parent.activity.selContactsSeaResAdapter?.notifyDataSetChanged()
        }
    }

}
