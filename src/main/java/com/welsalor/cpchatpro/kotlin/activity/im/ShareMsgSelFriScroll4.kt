package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.View
import android.widget.HorizontalScrollView
import com.welsalor.cpchatpro.R

/**
 * Scrolls the strip of picked contacts to its right end, where the newest chip was added.
 */
class ShareMsgSelFriScroll4(private val parent: ShareMsgSelFriItemClick4) : Runnable {
    override fun run() {
        parent.activity.findViewById<HorizontalScrollView>(R.id.addmember_selusers_parent).fullScroll(View.FOCUS_RIGHT)
    }
}
