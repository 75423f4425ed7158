/*
 * Saves the text typed in the share dialog as the activity's reply, then asks the view model for
 * the chat detail of the conversation's user.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.tencent.imsdk.v2.V2TIMConversation
import com.welsalor.cpchatpro.kotlin.ui.dialog.ShareMsgDialog

class ShareReplyCallback (
    private val outer: ShareMsgActivityInitView2,
    private val item: V2TIMConversation
) : ShareMsgDialog.EditCallBack {
    override fun cancel() {
    }

    override fun sure(content: String) {
        outer.activity.reply = content
        // userID must be "oc_" followed by digits: "oc_42" gives 42, and any other form makes
        // toInt throw.
        outer. activity.userInfoViewModel.getChatDetail(item.getUserID().replace("oc_", "").toInt())
    }
}
