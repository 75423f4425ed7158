/*
 * Scrolls the chip strip to its right end so the newest chips stay visible; select-all posts it
 * after adding chips.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.View
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.scrollview.MaxHorScrollerView

class SelFriMutiSendScrollRunnable(val owner : SelFriMutiSendAllClickListener) : Runnable{
    override fun run() {
        owner.activity.findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).apply {
            fullScroll(View.FOCUS_RIGHT)
        }
    }
}
