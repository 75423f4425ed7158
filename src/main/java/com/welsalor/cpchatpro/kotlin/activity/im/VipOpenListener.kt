package com.welsalor.cpchatpro.kotlin.activity.im

import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog

/**
 * "开通会员" in the dialog shown when clearing needs VIP: opens the VIP center.
 */
class VipOpenListener(activity: ChatActivity) :
    CommonSecSureDialog.ClickListener by VipCenterListener(ChatActivityInitView6(activity))
