package com.welsalor.cpchatpro.kotlin.ui.superbutton

/** The title bar's right button (R.id.btn_add) is the base module's SuperButton; the app names it here. */
typealias SuperButton = com.ixralio.base.ui.superbutton.SuperButton
