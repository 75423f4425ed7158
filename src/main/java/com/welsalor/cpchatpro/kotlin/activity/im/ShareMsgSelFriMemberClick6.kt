/*
 * Removes one selected member when its chip is tapped. It drops the user from tagUsers and
 * tagUserIds, then restores the search icon and the plain finish background once nothing remains.
 * It then removes the chip view and clears isSel on matching rows of the contact adapter and, if
 * present, the search-result adapter.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.SelTagUser

class ShareMsgSelFriMemberClick6(
    private val parent: ShareMsgSelFriItemClick6,
    private val item: SelTagUser,
    private val memberItem: View
): View.OnClickListener{
    override fun onClick(v: View?) {
        parent.activity.tagUsers.remove(item)
        parent.activity.tagUserIds.remove(item.userId.toString())
        if (parent.activity.tagUsers.size!! == 0){
            parent.activity.findViewById<ImageView>(R.id.sear_icon)!!.visibility = View.VISIBLE
            parent.activity.findViewById<TextView>(R.id.addmember_finish)!!.setBackgroundResource(R.drawable.bg_loginbtn)
        }else{
            parent.activity.findViewById<TextView>(R.id.addmember_finish)!!.setBackgroundResource(R.drawable.bg_loginbtn_highlight)
        }
        parent.activity.findViewById<LinearLayout>(R.id.addmember_selusers)!!.removeView(memberItem)
        getContactAdapter(parent.activity).data.let {
            for (i in it){
                // Rows are matched against the chip's contentDescription, which
                // ShareMsgSelFriItemClick6 set to the user id string; the loop stops at the first
                // hit.
                if (memberItem.contentDescription.toString() == i.userId.toString()){
                    i.isSel = 0
                    break
                }
            }
        }
        getContactAdapter(parent.activity).notifyDataSetChanged()
        // The search-result adapter is optional; when it is null, only the contact list is reset.
        parent.activity.selContactsSeaResAdapter?.let {
            it.data.let {
                for (i in it){
                    if (memberItem.contentDescription.toString() == i.userId.toString()){
                        i.isSel = 0
                        break
                    }
                }
                parent.activity.selContactsSeaResAdapter?.notifyDataSetChanged()
            }
            return
        }
    }
}
