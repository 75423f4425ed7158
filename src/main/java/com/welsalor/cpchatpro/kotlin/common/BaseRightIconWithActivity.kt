/*
 * An abstract base for title-bar screens with a right icon. It exposes the base class's title and
 * right-icon views through explicit getter methods.
 */
package com.welsalor.cpchatpro.kotlin.common

import android.widget.ImageView
import android.widget.TextView
import com.ixralio.base.common.BaseRightIconActivity

/**
 * The app's title-bar screen with a right icon: BaseRightIconActivity, whose title views its
 * subclasses also read through getTitlebar_title() / getTitlebar_righticon().
 */
abstract class BaseRightIconWithActivity : BaseRightIconActivity() {
    fun getTitlebar_title(): TextView = titlebar_title

    fun getTitlebar_righticon(): ImageView = titlebar_righticon
}
