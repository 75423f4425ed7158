/*
 * Removes a single picked user when their chip in the strip is tapped. The userId stored in the
 * chip's contentDescription locates the user's index in the activity's selUserId list, and the
 * same index is removed from the avatar, name and time lists so all four stay aligned. The user's
 * row is then unmarked in the contact adapter and, if present, in the search-result adapter, and
 * the count label and strip visibility are refreshed.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.scrollview.MaxHorScrollerView
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show

class SelFriMutiSendMemberClickListener(private val owner : SelFriMutiSendAllClickListener,private val memberItem : View) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.activity.findViewById<LinearLayout>(R.id.addmember_selusers).removeView(memberItem)
        // These lookups must run before the id itself is removed, since indexOf reads selUserId
        // and the other lists are removed by that same position.
        owner.activity.selUserAvatar.removeAt(owner.activity.selUserId.indexOf(v.contentDescription.toString()))
        owner.activity.selUserName.removeAt(owner.activity.selUserId.indexOf(v.contentDescription.toString()))
        owner.activity.selOnlineTime.removeAt(owner.activity.selUserId.indexOf(v.contentDescription.toString()))
        owner.activity.selUserId.remove(v.contentDescription.toString())
        // A user can be shown by either adapter, so each is searched by userId and refreshed only
        // when a matching row exists.
        owner.activity.selContactWithGroupAdapter?.let{
            val contactWithGroup = owner.activity.selContactWithGroupAdapter!!.data.firstOrNull {
                    data->data.userId.toString() == v.contentDescription.toString()
            }
            contactWithGroup?.let {
                contactWithGroup.setSel(0)
                owner.activity.selContactWithGroupAdapter?.notifyDataSetChanged()
            }
        }
        owner.activity.selContactsSeaResAdapter?.let{
            val contactWithSea = owner.activity.selContactsSeaResAdapter!!.data.firstOrNull {
                    data->data.userId.toString() == v.contentDescription.toString()
            }
            contactWithSea?.let {
                contactWithSea.setSel(0)
                owner.activity.selContactsSeaResAdapter?.notifyDataSetChanged()
            }
        }


        owner.activity.findViewById<TextView>(R.id.member_num).run {
            text = "${owner.activity.selUserId.size}/${owner.activity.limitNum}"
        }
        // Hides the strip once the last chip is gone, matching the select-all listener's rule.
        if(owner.activity.selUserId.size > 0){
            owner.activity.findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).show()
        }else{
            owner.activity.findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).hide()
        }
    }
}
