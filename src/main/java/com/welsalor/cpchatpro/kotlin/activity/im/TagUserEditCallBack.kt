/*
 * On confirm, stores the typed text as the screen's reply and requests chat detail for the tagged
 * user; cancel changes nothing.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.welsalor.cpchatpro.java.bean.SelTagUser
import com.welsalor.cpchatpro.kotlin.ui.dialog.ShareMsgDialog

class TagUserEditCallBack (
    private val parent: SelUserTagActions,
    private val item: SelTagUser,
) :ShareMsgDialog.EditCallBack {
    override fun sure(content: String) {
        parent.activity.reply = content
        accessUserInfoViewModel(parent.activity).getChatDetail(item.userId)
    }

    override fun cancel() {

    }

}
