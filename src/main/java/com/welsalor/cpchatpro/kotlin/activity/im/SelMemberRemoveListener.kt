/*
 * Removes a member chip when it is clicked and undoes that member's selection. It takes the user
 * id from the clicked view's content description. It drops the chip from the strip and removes the
 * entry from the activity's four parallel lists. It then clears the selected flag in both contact
 * adapters and refreshes the counter and the strip's visibility.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.scrollview.MaxHorScrollerView
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show

class SelMemberRemoveListener(
    private val owner: SelFriMutiSendInitViewOwner,
    private val memberItem: View
) : View.OnClickListener {
    override fun onClick(view: View) {
        owner.activity.findViewById<LinearLayout>(R.id.addmember_selusers).removeView(memberItem)
        // The index is read from selUserId before that list shrinks, so avatar, name and time all
        // lose the same position. For example, an id at index 2 removes index 2 from each list,
        // then the id itself.
        owner.activity.selUserAvatar.removeAt(owner.activity.selUserId.indexOf(view.contentDescription.toString()))
        owner.activity.selUserName.removeAt(owner.activity.selUserId.indexOf(view.contentDescription.toString()))
        owner.activity.selOnlineTime.removeAt(owner.activity.selUserId.indexOf(view.contentDescription.toString()))
        owner.activity.selUserId.remove(view.contentDescription.toString())
        owner.activity.selContactWithGroupAdapter?.let {
            for (contactList in it.getData()) {
                if (contactList.userId.toString() == view.contentDescription.toString()) {
                    contactList.isSel = 0
                    owner.activity.selContactWithGroupAdapter?.notifyDataSetChanged()
                    break
                }
            }
        }
        owner.activity.selContactsSeaResAdapter?.let {
            for (contactList in it.getData()) {
                if (contactList.userId.toString() == view.contentDescription.toString()) {
                    contactList.isSel = 0
                    owner.activity.selContactsSeaResAdapter?.notifyDataSetChanged()
                    break
                }
            }
        }
        owner.activity.findViewById<TextView>(R.id.member_num).text = "${owner.activity.selUserId.size}/${owner.activity.limitNum}"
        if (owner.activity.selUserId.size > 0) {
            owner.activity.findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).show()
        } else {
            owner.activity.findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).hide()
        }
    }
}
