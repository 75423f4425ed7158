/*
 * Forwards text sent from the reply dialog to the view model as a comment on this post at its row
 * position. A null reply text throws.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomFindReplyDialog

//回复弹窗回调
class TargetZoneReplyCallBack(
    private val owner: TargetZoneItemChildClickListener,
    private val item: FindZone.Data.DataBean,
    private val position: Int
) : BottomFindReplyDialog.BottomFindReplayCallBack {
    override fun send(replyStr: String?) {
        owner.activity.findViewModel.commentFind(item.postId, replyStr!!, position)
    }
}
