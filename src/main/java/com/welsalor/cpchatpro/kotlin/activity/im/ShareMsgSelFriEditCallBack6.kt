/*
 * Handles the confirm button of the share dialog. It stores the typed text in the activity's reply
 * field, then asks the user-info view model for chat detail of the chosen user; cancel does
 * nothing.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.welsalor.cpchatpro.java.bean.SelTagUser
import com.welsalor.cpchatpro.kotlin.ui.dialog.ShareMsgDialog

class ShareMsgSelFriEditCallBack6(
    private val parent: ShareMsgSelFriItemClick6,
    private val item: SelTagUser
): ShareMsgDialog.EditCallBack{
    override fun sure(content: String) {
        parent.activity.reply = content
        getUserInfoViewModel(parent.activity).getChatDetail(item.userId)
    }

    override fun cancel() {}
}
