/*
 * Scrolls the selected-members strip fully right so the newest chip, appended at the end, is
 * visible.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.View

import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.scrollview.MaxHorScrollerView

class SelScrollToEndRunnable(
    private val owner: SelFriMutiSendInitViewOwner
) : Runnable {
    override fun run() {
        owner.activity.findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).fullScroll(View.FOCUS_RIGHT)
    }
}
