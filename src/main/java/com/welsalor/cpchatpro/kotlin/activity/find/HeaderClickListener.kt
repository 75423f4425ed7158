/*
 * Gives the pinned-section decoration a header listener whose single, long and double tap
 * callbacks all have empty bodies, so every gesture on a header does nothing.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.view.View
import com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickListener

/**
 * Taps on the pinned year header of a user's moments list. The header is only a year label, so a
 * tap on it has nothing to open; the posts below it take their own taps.
 */
class HeaderClickListener : OnHeaderClickListener {
    override fun onHeaderClick(view: View, id: Int, position: Int) {
    }

    override fun onHeaderLongClick(view: View, id: Int, position: Int) {
    }

    override fun onHeaderDoubleClick(view: View, id: Int, position: Int) {
    }
}
