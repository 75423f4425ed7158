/*
 * Scrolls the horizontal strip of selected-user tags all the way to its right end.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.View
import android.widget.HorizontalScrollView
import com.welsalor.cpchatpro.R

internal class TagScrollRunnable (
    private val parent: SelUserTagActions
) :Runnable{
    override fun run() {
        parent.activity.findViewById<HorizontalScrollView>(R.id.addmember_selusers_parent)
            .fullScroll(View.FOCUS_RIGHT)
    }
}
