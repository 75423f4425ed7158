/*
 * Stores the typed reply on the owner and asks the view model for the selected user's chat detail;
 * cancelling does nothing.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.welsalor.cpchatpro.java.bean.SelTagUser
import com.welsalor.cpchatpro.kotlin.ui.dialog.ShareMsgDialog

class ShareReplyDialogCallback(private val owner: ShareMsgActivity, private val item: SelTagUser) : ShareMsgDialog.EditCallBack {
    override fun sure(content: String) {
        owner.reply = content
        owner.userInfoViewModel.getChatDetail(item.userId)
    }

    override fun cancel() {
    }

}
