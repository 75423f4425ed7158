/*
 * Removes one picked member when its chip is tapped. The chip view leaves the addmember_selusers
 * row, the member's entries leave the activity's parallel lists, and the matching rows in both
 * adapters are unchecked. The clicked view's contentDescription carries the user id string used
 * for every lookup. Afterwards the counter is refreshed, and the chip strip is hidden once nothing
 * is left.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.scrollview.MaxHorScrollerView
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show

/**
 * 移除已选择
 */
internal class MemberItemClickListener(
    private val outer: SelFriMutiSendActivityInitView2,
    private val memberItem: View
) : View.OnClickListener {
    override fun onClick(v: View) {
        outer.activity
            .findViewById<LinearLayout>(R.id.addmember_selusers).removeView(memberItem)
        // selUserAvatar, selUserName and selOnlineTime are indexed in step with selUserId, so each
        // removal looks up the id's position before selUserId itself is changed. The id must still
        // be in selUserId, because indexOf gives -1 otherwise and removeAt fails.
        outer.activity.selUserAvatar.removeAt(
            outer.activity.selUserId.indexOf(v.contentDescription.toString())
        )
        outer.activity.selUserName.removeAt(
            outer.activity.selUserId.indexOf(v.contentDescription.toString())
        )
        outer.activity.selOnlineTime.removeAt(
            outer.activity.selUserId.indexOf(v.contentDescription.toString())
        )
        outer.activity.selUserId.remove(v.contentDescription.toString())

        if (outer.activity.selContactWithGroupAdapter != null) {
            // Only the first row with the matching userId is reset; the loop then stops.
            for (item in outer.activity.selContactWithGroupAdapter!!.data) {
                if (item.userId.toString() == v.contentDescription.toString()) {
                    item.sel = 0
                    outer.activity.selContactWithGroupAdapter?.notifyDataSetChanged()
                    break
                }
            }
        }

        if (outer.activity.selContactsSeaResAdapter != null) {
            for (item in outer.activity.selContactsSeaResAdapter!!.data) {
                if (item.userId.toString() == v.contentDescription.toString()) {
                    item.sel = 0
                    outer.activity.selContactsSeaResAdapter?.notifyDataSetChanged()
                    break
                }
            }
        }

        // The counter is recomputed from the shrunken selUserId, e.g. 4 picks down to 3 of
        // limitNum 200 shows "3/200".
        outer.activity.findViewById<TextView>(R.id.member_num)
            .text = "${outer.activity.selUserId.size}/${outer.activity.limitNum}"

        if (outer.activity.selUserId.size > 0) {
            outer.activity.findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).show()
        } else {
            outer.activity.findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).hide()
        }
    }
}
