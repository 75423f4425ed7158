package com.welsalor.cpchatpro.kotlin.activity.im

/**
 * The chat screen whose "一键清屏" dialog is open: ClearGroupMsgListener clears its group and
 * VipCenterListener opens the VIP center from it.
 */
class ChatActivityInitView6(val activity: ChatActivity)
