/*
 * Shared stateless click listener that does nothing when a view is clicked.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.View

object EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
