/*
 * Gives a long press on a comment row the same behaviour as a tap. If the comment's userId matches
 * the stored user_id, its author is offered a delete confirmation that calls
 * activity.findViewModel.delComment. Anyone else gets the reply field set up for that comment,
 * with the soft keyboard opened.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.graphics.Color
import android.view.View
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.bean.FindDetail
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil

/**
 * 评论长按监听
 */
internal class CommentItemLongClickListener(private val activity: FindDetailActivity) :
    BaseQuickAdapter.OnItemLongClickListener {
    override fun onItemLongClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ): Boolean {
        // This is the same cast as in the tap handler, so an item that is not a PostComment throws
        // ClassCastException.
        val comment = adapter.getItem(position) as FindDetail.Data.PostComment
        if (comment.userId == getLocInt("user_id", 0)) {
            XPopup.Builder(activity).asCustom(
                BottomSureDialog(
                    activity,
                    "确定要删除自己的评论？",
                    object : BottomSureDialog.ClickListener {
                        override fun sure() {
                            activity.findViewModel.delComment(comment.id, 0, position)
                        }

                        // The empty cancel just lets the dialog close with nothing deleted.
                        override fun cancel() {

                        }
                    },
                    sureText = "删除",
                    cancelColor = Color.parseColor("#5C5C5C"),
                    sureColor = Color.parseColor("#FF4747")
                )
            ).show()
        } else {
            activity.commentId = comment.id
            activity.findViewById<EditText>(R.id.find_reply_edit).hint = "回复" + comment.nickname + "："
            activity.findViewById<EditText>(R.id.find_reply_edit).requestFocus()
            keyBordUtil.showSoftInput(activity, activity.findViewById<EditText>(R.id.find_reply_edit))
        }
        // Returning true marks the long press as handled, so it is not also treated as an ordinary
        // click.
        return true
    }
}
