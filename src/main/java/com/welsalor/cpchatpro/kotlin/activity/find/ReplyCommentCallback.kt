/*
 * Reply-dialog callback that sends the typed text as a reply to one comment via the view model,
 * with the post id and comment id.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomFindReplyDialog

class ReplyCommentCallback(
    private val listener: FindZoneReplyListener,
    private val item: FindZone.Data.DataBean.PostComment,
    private val posiZone: Int
) :  BottomFindReplyDialog.BottomFindReplayCallBack {
    override fun send(s: String) {
        // posiZone is lowered by one before it is passed, so 5 becomes 4.
        listener.activity.findViewModel.commentReply(item.postId, s, item.id,posiZone - 1)
    }
}
