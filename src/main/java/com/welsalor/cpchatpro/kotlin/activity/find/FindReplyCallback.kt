/*
 * Reply-dialog callback for a post: the typed text goes through the view model as a comment on
 * that post, with its position.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomFindReplyDialog

class FindReplyCallback(
    private val listener: FindZoneMoreListener,
    private val item: FindZone.Data.DataBean,
    private val position: Int
) :
    BottomFindReplyDialog.BottomFindReplayCallBack {
    override fun send(s: String) {
        // position goes through unchanged, while the comment-reply callbacks decrement posiZone.
        listener.activity.findViewModel.commentFind(item.postId, s, position)
    }
}
