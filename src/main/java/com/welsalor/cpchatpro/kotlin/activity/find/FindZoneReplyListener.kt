/*
 * Routes taps on a comment in the post list. In both reply and del, a comment whose userId equals
 * the locally stored user_id opens a bottom confirm dialog, and its confirm deletes that comment.
 * Any other comment opens a reply input dialog titled with the commenter's nickname. The dialog
 * listeners reach the activity and its view model through this object.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.graphics.Color
import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.kotlin.adapter.FindZoneAdapter
import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomFindReplyDialog
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog

class FindZoneReplyListener(val activity: FindZoneActivity) : FindZoneAdapter.ClickReplyListener {
    override fun reply(item: FindZone.Data.DataBean.PostComment, posiZone: Int, posiReply: Int) {
        // If user_id is not stored, 0 is the value compared.
        if (item.userId == getLocInt("user_id",0)){
            XPopup.Builder(activity).hasStatusBarShadow(true).hasNavigationBar(false)
                .asCustom(
                    BottomSureDialog(
                        activity,
                        "确定要删除自己的评论？",
                        ReplyCommentSureListener(this, item, posiZone, posiReply),
                        null,
                        "删除",
                        Color.parseColor("#5C5C5C"),
                        0,
                        Color.parseColor("#FF4747")
                    )
                )
                .show()
        }else{
            // The reply dialog is kept in activity.basePopupView and opens with its edit text
            // focused and the soft keyboard raised; the confirm dialog is not stored.
            activity.basePopupView = XPopup.Builder(activity).autoFocusEditText(true).autoOpenSoftInput(true)
                .asCustom(BottomFindReplyDialog(activity, "回复" + item.nickname + "：", ReplyCommentCallback(this, item,posiZone)))
                .show()
        }
    }

    /**
     * Same flow as reply. The only differences are that the confirm builder sets no status bar or
     * navigation bar options, and the listeners are DeleteCommentSureListener and
     * DeleteCommentReplyCallback.
     */
    override fun del(item: FindZone.Data.DataBean.PostComment, posiZone: Int, posiReply: Int) {
        if (item.userId == getLocInt("user_id",0)){
            XPopup.Builder(activity)
                .asCustom(
                    BottomSureDialog(
                        activity,
                        "确定要删除自己的评论？",
                        DeleteCommentSureListener(this, item, posiZone, posiReply),
                        null,
                        "删除",
                        Color.parseColor("#5C5C5C"),
                        0,
                        Color.parseColor("#FF4747")
                    )
                )
                .show()
        }else{
            // Only posiZone reaches the reply callback; posiReply is not passed on.
            activity.basePopupView = XPopup.Builder(activity).autoFocusEditText(true).autoOpenSoftInput(true)
                .asCustom(BottomFindReplyDialog(activity, "回复" + item.nickname + "：", DeleteCommentReplyCallback(this, item,posiZone)))
                .show()
        }
    }

}
