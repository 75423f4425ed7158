/*
 * Long-press version of ReplyOrDeleteClickListener with the same branches: own comments get a
 * delete confirmation and others get a reply sheet. Both call the activity's findViewModel with
 * the outer row position from helper and the pressed comment's inner index.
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
 * 评论的长按事件，自己的评论删除，别人的评论回复
 */
internal class ReplyOrDeleteLongClickListener(
 private val activity: TargetZoneActivity,
 private val helper: BaseViewHolder
) : BaseQuickAdapter.OnItemLongClickListener {
    override fun onItemLongClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View?,
        position: Int
    ): Boolean {
        // The cast requires the inner adapter to hold PostComment items, or it throws
        // ClassCastException.
        val comment = adapter.getItem(position) as FindZone.Data.DataBean.PostComment
        // A comment counts as the user's own only when its userId equals what getLocInt returns
        // for "user_id".
        if (comment.userId == ("user_id".getLocInt(0) ) ) {
            XPopup.Builder(activity)
                .asCustom(
                    BottomSureDialog(
                        activity,
                        "确定要删除自己的评论？",
                        object : BottomSureDialog.ClickListener {
                            override fun sure() {
                                // position is fixed when the press happens, while
                                // helper.adapterPosition is read only when the user confirms the
                                // delete.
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
            //回复评论的回复
            XPopup.Builder(activity)

                .autoFocusEditText(true)

                .autoOpenSoftInput(true)

                .asCustom(
                    BottomFindReplyDialog(
                        activity,
                        "回复${comment.nickname}：",
                        object : BottomFindReplyDialog.BottomFindReplayCallBack {
                            override fun send(s: String) {
                                // The new reply is tied to the post by postId and to the pressed
                                // comment by comment.id, together with the outer row position.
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
        // Returning true marks the long press as handled, so the same touch does not also fire an
        // item click.
        return true
    }

}
