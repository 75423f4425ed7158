/*
 * A centred XPopup view that only supplies the popup_bubble_bussinessdeal layout; the caller shows
 * and places it.
 */
package com.welsalor.cpchatpro.kotlin.ui.popup

import android.app.Activity
import com.lxj.xpopup.core.CenterPopupView
import com.welsalor.cpchatpro.R

/**
 * 未勾选企业版入驻协议时在勾选框旁弹出的气泡提示
 */
class BubbleBussinessDealPopup(context: Activity) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int = R.layout.popup_bubble_bussinessdeal
}
