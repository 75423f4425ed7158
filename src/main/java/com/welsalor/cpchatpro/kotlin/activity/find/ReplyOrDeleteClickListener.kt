/*
 * Item click listener for the comment list nested inside one post row. Tapping your own comment
 * opens a delete confirmation, and tapping someone else's opens a reply sheet. helper is the outer
 * row's view holder: its adapterPosition gives the post's position, while the click position gives
 * the comment's index in the inner adapter. Both branches hand the work to the activity's
 * findViewModel.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomFindReplyDialog
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog

/**
 * 评论的点击事件，自己的评论删除，别人的评论回复
 */
internal class ReplyOrDeleteClickListener(
    private val activity: TargetZoneActivity,
    private val helper: BaseViewHolder
) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View?,
        position: Int
    ) {
        // The cast requires the inner adapter to hold PostComment items; any other item type
        // throws ClassCastException.
        val comment = adapter.getItem(position) as FindZone.Data.DataBean.PostComment
        // This is the same ownership test as in FindCommentReplyListener: the comment's userId
        // against the value read for "user_id".
        if (comment.userId == ("user_id".getLocInt(0))) {
            XPopup.Builder(activity)
                .asCustom(
                    BottomSureDialog(
                        activity,
                        "确定要删除自己的评论？",
                        object : BottomSureDialog.ClickListener {
                            override fun sure() {
                                // position is fixed at tap time, but helper.adapterPosition is
                                // read only when delete is confirmed. RecyclerView reports -1 for
                                // it if the row is no longer bound.
                                activity.findViewModel.delComment(
                                    comment.id,
                                    helper.adapterPosition,
                                    position
                                )
                            }

                            override fun cancel() {

                            }
                        },
                        sureText = "删除",
                        titleColor = Color.parseColor("#5C5C5C"),
                        sureColor = Color.parseColor("#FF4747")
                    )
                )
                .show()
        } else {
            XPopup.Builder(activity)

                .autoFocusEditText(true)

                .autoOpenSoftInput(true)

                .asCustom(
                    BottomFindReplyDialog(
                        activity,
                        "回复${comment.nickname}：",
                        object : BottomFindReplyDialog.BottomFindReplayCallBack {
                            override fun send(s: String) {
                                // The reply is keyed by the post id and the tapped comment's id.
                                // Only the outer row position is passed, not the inner index.
                                activity.findViewModel.commentReply(
                                    comment.postId,
                                    s,
                                    comment.id,
                                    helper.adapterPosition
                                )
                            }
                        }
                    )
                )
                .show()
        }
    }
}
