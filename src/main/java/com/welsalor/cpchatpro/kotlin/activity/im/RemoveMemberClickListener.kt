/*
 * Removes one chosen conversation from the share picker when its chip is clicked and keeps the
 * screen in step. It drops the user's id and avatar from the owner's selection lists. It then
 * switches the search icon, finish button and type selector depending on whether any selection
 * remains. Finally it removes the chip and clears the same id in whichever adapters exist.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.SelTagUser

internal class RemoveMemberClickListener(private val owner: ShareMsgActivity, private val item: SelTagUser, private val memberItem: View) : View.OnClickListener {
    override fun onClick(view: View?) {
        owner.selConverList.remove(item.userId.toString())
        owner.selConverAvatarList.remove(item.avatar)
        // With nothing left selected, the finish button is hidden and the type selector shown
        // again; otherwise the reverse, with the highlighted button background.
        if (owner.selConverList.size==0) {
            owner.findViewById<ImageView>(R.id.sear_icon).visibility=View.VISIBLE
            owner.findViewById<TextView>(R.id.addmember_finish).setBackgroundResource(R.drawable.bg_loginbtn)
            owner.findViewById<TextView>(R.id.addmember_finish).visibility = View.GONE
            owner.findViewById<RelativeLayout>(R.id.addmember_seltype_parent).visibility = View.VISIBLE
        } else {
            owner.findViewById<ImageView>(R.id.sear_icon).visibility=View.GONE
            owner.findViewById<TextView>(R.id.addmember_finish).setBackgroundResource(R.drawable.bg_loginbtn_highlight)
            owner.findViewById<RelativeLayout>(R.id.addmember_seltype_parent).visibility =
                View.GONE
            owner.findViewById<TextView>(R.id.addmember_finish).visibility = View.VISIBLE
        }
        owner.findViewById<LinearLayout>(R.id.addmember_selusers).removeView(memberItem)
        if (owner.recentConverAdapter != null) {
            // Adapters are matched by the chip's contentDescription text, compared with userId as
            // a string.
            owner.recentConverAdapter!!.removeSelConver(memberItem.contentDescription.toString())
            owner.recentConverAdapter!!.notifyDataSetChanged()
        }
        if (owner.selContactsSeaResAdapter != null) {
            // Only the first search result with that id is unselected, because the loop stops
            // there.
            for (user in owner.selContactsSeaResAdapter!!.data) {
                if (memberItem.contentDescription.toString() == user.userId.toString()) {
                    user.isSel=0
                    break
                }
            }
            owner.selContactsSeaResAdapter!!.notifyDataSetChanged()
        }
    }

}
