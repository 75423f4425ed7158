/*
 * Handles a tap on a comment row in the post detail screen. If the comment's userId equals the
 * locally stored user_id, an XPopup bottom dialog asks for confirmation and, on confirm, calls
 * activity.findViewModel.delComment. Otherwise the tap starts a reply by pointing the reply field
 * at that comment.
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
 * 评论点击监听
 */
internal class CommentItemClickListener(private val activity: FindDetailActivity) :
    BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // The adapter's items are cast to PostComment, so an item of any other type throws
        // ClassCastException here.
        val comment = adapter.getItem(position) as FindDetail.Data.PostComment
        if (comment.userId == getLocInt("user_id", 0)) {
            XPopup.Builder(activity).asCustom(
                BottomSureDialog(
                    activity,
                    "确定要删除自己的评论？",
                    object : BottomSureDialog.ClickListener {
                        override fun sure() {
                            // The position comes from this tap and is captured when the dialog is
                            // built. It is passed along with the comment id.
                            activity.findViewModel.delComment(comment.id, 0, position)
                        }

                        override fun cancel() {

                        }
                    },
                    sureText = "删除",
                    cancelColor = Color.parseColor("#5C5C5C"),
                    sureColor = Color.parseColor("#FF4747")
                )
            ).show()
        } else {
            // Records which comment is being answered and shows 回复<nickname>： as the hint. Focus
            // is requested before the keyboard is asked for, so typing goes into the reply field.
            activity.commentId = comment.id
            activity.findViewById<EditText>(R.id.find_reply_edit).hint = "回复" + comment.nickname + "："
            activity.findViewById<EditText>(R.id.find_reply_edit).requestFocus()
            keyBordUtil.showSoftInput(activity, activity.findViewById<EditText>(R.id.find_reply_edit))
        }
    }
}
