/*
 * Handles a tap on a reply under a post. If the reply's author matches the "user_id" value, a
 * confirm sheet offers deletion; otherwise a reply sheet opens with its input focused and the
 * keyboard raised. Both paths end in the activity's findViewModel. posiZone is the post's position
 * in the outer list and posiReply is the reply's position inside that post.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.graphics.Color
import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.kotlin.adapter.FindZoneAdapter
import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomFindReplyDialog
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog

/**
 *点击评论回复
 */
class FindCommentReplyListener(
    private val activity: TargetZoneActivity
) : FindZoneAdapter.ClickReplyListener {
    override fun reply(item: FindZone.Data.DataBean.PostComment, posiZone: Int, posiReply: Int) {
        // Ownership is decided only by comparing item.userId with what getLocInt returns for
        // "user_id".
        if (item.userId == ("user_id".getLocInt(0))) {
            XPopup.Builder(activity)
                .asCustom(
                    BottomSureDialog(
                        activity,
                        "确定要删除自己的评论？",
                        object : BottomSureDialog.ClickListener {
                            override fun sure() {
                                // This runs only from the confirm button; cancel does nothing, so
                                // dismissing the sheet keeps the reply.
                                activity.findViewModel.delComment(item.id, posiZone, posiReply)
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
                        "回复${item.nickname}：",
                        object : BottomFindReplyDialog.BottomFindReplayCallBack {
                            override fun send(s: String) {
                                // Only posiZone goes along, not posiReply. The new reply is tied
                                // to the post by postId and to the replied comment by item.id.
                                activity.findViewModel.commentReply(
                                    item.postId,
                                    s,
                                    item.id,
                                    posiZone
                                )
                            }
                        }
                    )
                )
                .show()
        }
    }

    override fun del(item: FindZone.Data.DataBean.PostComment, posiZone: Int, posiReply: Int) {

    }
}
