/*
 * Scrolls the selected-member chip row to its right end, so a chip just added by
 * ShareMsgSelFriItemClick6 comes into view.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.View
import android.widget.HorizontalScrollView

import com.welsalor.cpchatpro.R

class ShareMsgSelFriScroll6(
    private val parent: ShareMsgSelFriItemClick6
): Runnable{
    override fun run() {
        parent.activity.findViewById<HorizontalScrollView>(R.id.addmember_selusers_parent)!!.fullScroll(View.FOCUS_RIGHT)
    }
}
