package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.SelTagUser

/**
 * Tap on a picked contact's chip: drops the contact from the selection, removes the chip and
 * clears its tick in the contact list and in the search results.
 */
class ShareMsgSelFriMemberClick4(
    private val parent: ShareMsgSelFriItemClick4,
    private val item: SelTagUser,
    private val memberItem: View
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = parent.activity
        activity.tagUsers.remove(item)
        activity.tagUserIds.remove(item.userId.toString())
        val finish = activity.findViewById<TextView>(R.id.addmember_finish)
        if (activity.tagUsers.size == 0) {
            activity.findViewById<ImageView>(R.id.sear_icon).visibility = View.VISIBLE
            finish.setBackgroundResource(R.drawable.bg_loginbtn)
        } else {
            finish.setBackgroundResource(R.drawable.bg_loginbtn_highlight)
        }
        finish.text = "完成(${activity.tagUsers.size})"
        activity.findViewById<LinearLayout>(R.id.addmember_selusers).removeView(memberItem)
        // Rows are matched by user id: the search results hold their own copies of the contacts.
        item.isSel = 0
        for (contact in getContactAdapter(activity).data) {
            if (contact.userId == item.userId) {
                contact.isSel = 0
                break
            }
        }
        getContactAdapter(activity).notifyDataSetChanged()
        activity.selContactsSeaResAdapter?.let { adapter ->
            for (contact in adapter.data) {
                if (contact.userId == item.userId) {
                    contact.isSel = 0
                    break
                }
            }
            adapter.notifyDataSetChanged()
        }
    }
}
