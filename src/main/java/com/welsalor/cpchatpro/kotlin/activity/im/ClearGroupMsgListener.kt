/*
 * Confirming clears the open group's messages, passing the chat id with "ocg_" removed ("ocg_88"
 * becomes "88"); nothing happens without chat info or on cancel.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog

class ClearGroupMsgListener(val owner: ChatActivityInitView6): CommonSecSureDialog.ClickListener{
    override fun sure() {
        if (owner.activity.mChatInfo != null) {
            owner.activity.groupViewModel.clearGroupMsg(owner.activity.mChatInfo!!.id.replace("ocg_",""))
        }
    }
    override fun cancel() {}
}
