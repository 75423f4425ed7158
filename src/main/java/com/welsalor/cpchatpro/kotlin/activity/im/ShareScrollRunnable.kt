/*
 * Scrolls the selected-conversations strip fully to its right end; as a Runnable it can be posted
 * to run after the strip's content changes.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.View
import android.widget.HorizontalScrollView

import com.welsalor.cpchatpro.R

class ShareScrollRunnable ( private val outer: ShareMsgActivityInitView2) : Runnable {
    override fun run() {
        outer.activity.findViewById<HorizontalScrollView>(R.id.addmember_selusers_parent).fullScroll(View.FOCUS_RIGHT)
    }
}
