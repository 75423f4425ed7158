/*
 * Removes one selected conversation when its chip in the selection strip is tapped. It drops the
 * conversation id and avatar from the activity's selection lists and removes the chip view. It
 * also clears the selection in the recent-conversation adapter and in the contact search adapter,
 * matched by the chip's contentDescription. When the selection becomes empty, the search icon and
 * type selector reappear and the finish button is hidden; otherwise the finish button stays
 * visible and highlighted.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.tencent.imsdk.v2.V2TIMConversation
import com.welsalor.cpchatpro.R

class ShareSelRemoveClickListener(
    private val outer: ShareMsgActivityInitView2,
    private val conId: String,
    private val item: V2TIMConversation,
    private val memberItem: View
) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // The id and the avatar are removed by value, so if two selected conversations share a
        // faceUrl, only the first matching avatar entry is removed.
        outer.activity.selConverList!!.remove(conId)
        outer.activity.selConverAvatarList!!.remove(item.faceUrl)
        // A count of zero restores the unselected layout, with the plain button background and no
        // finish button.
        if (outer.activity.selConverList!!.size == 0) {
            outer.activity.findViewById<ImageView>(R.id.sear_icon).visibility = View.VISIBLE
            outer.activity.findViewById<TextView>(R.id.addmember_finish)
                .setBackgroundResource(R.drawable.bg_loginbtn)
            outer.activity.findViewById<TextView>(R.id.addmember_finish).visibility = View.GONE
            outer.activity.findViewById<RelativeLayout>(R.id.addmember_seltype_parent).visibility =
                View.VISIBLE
        } else {
            // While at least one conversation is still selected, the type selector stays hidden
            // and the finish button is shown with the highlight background.
            outer.activity.findViewById<ImageView>(R.id.sear_icon).visibility = View.GONE
            outer.activity.findViewById<TextView>(R.id.addmember_finish)
                .setBackgroundResource(R.drawable.bg_loginbtn_highlight)
            outer.activity.findViewById<RelativeLayout>(R.id.addmember_seltype_parent).visibility =
                View.GONE
            outer.activity.findViewById<TextView>(R.id.addmember_finish).visibility = View.VISIBLE
        }
        (outer.activity.findViewById<LinearLayout>(R.id.addmember_selusers)).removeView(memberItem)
        // The chip's contentDescription is the key used to clear the selection in both adapters.
        if (outer.activity.recentConverAdapter != null) outer.activity.recentConverAdapter!!
            .removeSelConver(memberItem.contentDescription.toString())
        if (outer.activity.recentConverAdapter != null) outer.activity.recentConverAdapter!!.notifyDataSetChanged()
        if (outer.activity.selContactsSeaResAdapter != null) {
            run {
                // Only the first search result whose userId matches the contentDescription is
                // unselected, because the loop stops at the first match.
                for (fData in outer.activity.selContactsSeaResAdapter!!.data) {
                    if (memberItem.contentDescription.toString()
                        == fData.userId.toString()
                    ) {
                        fData.isSel =0
                        break
                    }
                }

            }
            outer.activity.selContactsSeaResAdapter!!.notifyDataSetChanged()
        }
    }
}
