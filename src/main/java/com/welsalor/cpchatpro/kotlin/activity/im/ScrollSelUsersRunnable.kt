/*
 * When run, scrolls the horizontal selected-users strip fully to the right, bringing its rightmost
 * chip into view.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.widget.HorizontalScrollView
import com.welsalor.cpchatpro.R

internal class ScrollSelUsersRunnable(private val owner: ShareMsgActivity):Runnable{
    override fun run() {
        owner.findViewById<HorizontalScrollView>(R.id.addmember_selusers_parent).fullScroll(HorizontalScrollView.FOCUS_RIGHT)
    }
}
