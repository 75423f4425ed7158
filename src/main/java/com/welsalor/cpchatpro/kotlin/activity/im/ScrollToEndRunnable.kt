/*
 * Scrolls the selected-members strip, addmember_selusers_parent, to its right end by calling
 * fullScroll(View.FOCUS_RIGHT) when run.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.View
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.scrollview.MaxHorScrollerView

internal class ScrollToEndRunnable(private val outer: SelFriMutiSendActivityInitView2) :
    Runnable {
    override fun run() {
        outer.activity.findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent)
            .fullScroll(View.FOCUS_RIGHT)
    }

}
