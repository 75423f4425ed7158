/*
 * Lets an activity route the clicks of several views, looked up by id through its own
 * findViewById, to one onClick override.
 */
package com.ixralio.base

import android.view.View
import androidx.annotation.IdRes

/**
 * Click handling for activities: the given views call back [onClick].
 */
interface ClickAction : View.OnClickListener {

    fun <V : View> findViewById(@IdRes id: Int): V

    fun setOnClickListener(@IdRes vararg ids: Int) {
        for (id in ids) {
            findViewById<View>(id).setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {}
}
