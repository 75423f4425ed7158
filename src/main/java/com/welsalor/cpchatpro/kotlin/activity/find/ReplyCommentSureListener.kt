/*
 * Confirm-dialog listener that, on confirm, asks the view model to delete a comment by its id;
 * cancelling does nothing.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog

class ReplyCommentSureListener(
    private val listener: FindZoneReplyListener,
    private val item: FindZone.Data.DataBean.PostComment,
    private val posiZone: Int,
    private val posiReply: Int
) : BottomSureDialog.ClickListener {
    override fun sure() {
        // posiZone is decremented (2 becomes 1), while posiReply is passed as given.
        listener.activity.findViewModel.delComment(item.id,posiZone - 1,posiReply)
    }

    override fun cancel() {

    }

}
