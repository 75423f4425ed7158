package com.welsalor.cpchatpro.kotlin.activity.im

import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog

/**
 * "确认" in the 一键清屏 dialog: asks the server to clear the open group's messages
 * (ClearGroupHistoryObserver then clears them here).
 */
class ClearScreenSureListener(activity: ChatActivity) :
    CommonSecSureDialog.ClickListener by ClearGroupMsgListener(ChatActivityInitView6(activity))
