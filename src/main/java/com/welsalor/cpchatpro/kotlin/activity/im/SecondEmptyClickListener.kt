/*
 * Shared stateless click listener that ignores every click it receives.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.View

object SecondEmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
