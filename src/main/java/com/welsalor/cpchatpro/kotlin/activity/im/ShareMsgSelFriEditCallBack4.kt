package com.welsalor.cpchatpro.kotlin.activity.im

import com.welsalor.cpchatpro.java.bean.SelTagUser
import com.welsalor.cpchatpro.kotlin.ui.dialog.ShareMsgDialog

/**
 * Confirm of the share dialog opened from the contact list: keeps the typed reply, then asks for
 * the friend relation of the chosen contact; the relation observer sends the card and the reply.
 */
class ShareMsgSelFriEditCallBack4(
    private val parent: ShareMsgSelFriItemClick4,
    private val item: SelTagUser
) : ShareMsgDialog.EditCallBack {
    override fun sure(content: String) {
        parent.activity.reply = content
        getUserInfoViewModel(parent.activity).getChatDetail(item.userId)
    }

    override fun cancel() {}
}
