/*
 * Turns taps on the child views of a feed row into actions. It first reads the row's
 * FindZone.Data.DataBean at the tapped position. Depending on the view, it then opens the post
 * detail or user page through activity.start with a Bundle, or opens FindPicDetailActivity with
 * the post's image paths and a starting index. Otherwise it calls activity.findViewModel to like,
 * unlike, reply, delete or report. Reply, delete and report go through an XPopup dialog first.
 * Every like, unlike, reply and delete call passes the tapped adapter position along with postId.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomFindReplyDialog
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog

/**
 * Holds the FindZoneActivity so each branch can reach its findViewModel and basePopupView, start
 * other screens, and act as the Context for dialogs.
 */
class FindZoneItemChildClickListener(private val activity: FindZoneActivity) :
    BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // The cast requires every adapter item to be a DataBean; any other item type throws
        // ClassCastException before any branch runs.
        val item = (adapter.getItem(position)) as FindZone.Data.DataBean
        // A view id not matched below falls through, and the tap does nothing.
        when (view.id) {
            R.id.find_itemFind -> {//跳转动态详情
                val bundle = Bundle()
                bundle.putInt("postId", item.postId)
                activity.start(FindDetailActivity::class.java, bundle)
            }
            R.id.user_headPic -> {//跳转用户主页
                val bundle = Bundle()
                bundle.putInt("user_id", item.userId)
                activity.start(UserHomeActivity::class.java, bundle)
            }
            R.id.find_like -> {//点赞
                // An isLike of exactly 1 is treated as already liked. For example, isLike 1 with
                // postId 42 calls thumbFindReverse(42, position), while isLike 0 or any other
                // value calls thumbFind.
                if (item.isLike == 1) activity.findViewModel.thumbFindReverse(
                    item.postId,
                    position
                ) else activity.findViewModel.thumbFind(item.postId, position)
            }
            R.id.find_comment -> {//弹出评论弹窗
                // The built popup is stored in activity.basePopupView, replacing any earlier
                // reference, and the keyboard opens with the input focused.
                activity.basePopupView = XPopup.Builder(activity)
                    .autoFocusEditText(true)
                    .autoOpenSoftInput(true)
                    .asCustom(BottomFindReplyDialog(activity, "", object : BottomFindReplyDialog.BottomFindReplayCallBack {
                        // The type argument is not used. The entered content and atUserId are sent
                        // with the postId and position captured when the comment button was
                        // tapped.
                        override fun replyCallback(type: Int, content: String, atUserId: Int) {
                            activity.findViewModel.replyFind(content, atUserId, item.postId, position)
                        }
                    }))
                    .show()
            }
            // In the two-image layout, both paths go in display order and picPosi 0 opens the
            // first one. The code requires attaches to be non-null with at least two entries;
            // otherwise the !! or the index throws.
            R.id.find_morePic_two -> {//两张图点开图片框第一
                val pics = ArrayList<String>()
                pics.add(item.attaches!![0].attachPath)
                pics.add(item.attaches!![1].attachPath)
                activity.startActivity(
                    Intent(activity, FindPicDetailActivity::class.java)
                        .putExtra("picPosi", 0)
                        .putStringArrayListExtra("picList", pics)
                        .putExtra("isLike", item.isLike)
                        .putExtra("postId", item.postId)
                )
                // Passing 0 for both animations shows the image viewer with no enter or exit
                // transition.
                activity.overridePendingTransition(0, 0)
            }
            // This uses the same two-path list as the first image, and picPosi 1 opens the viewer
            // on the second entry.
            R.id.find_morePic_two_2 -> {//两张图点开图片框第二
                val pics = ArrayList<String>()
                pics.add(item.attaches!![0].attachPath)
                pics.add(item.attaches!![1].attachPath)
                activity.startActivity(
                    Intent(activity, FindPicDetailActivity::class.java)
                        .putExtra("picPosi", 1)
                        .putStringArrayListExtra("picList", pics)
                        .putExtra("isLike", item.isLike)
                        .putExtra("postId", item.postId)
                )
                activity.overridePendingTransition(0, 0)
            }
            // In the multi-image layout, every attach path is copied in order so the viewer can
            // page through all of them. Here it starts at index 0.
            R.id.find_morePic_three -> {//多张图点开图片框第一张
                val pics = ArrayList<String>()
                for (i in item.attaches!!) {
                    pics.add(i.attachPath)
                }
                activity.startActivity(
                    Intent(activity, FindPicDetailActivity::class.java)
                        .putExtra("picPosi", 0)
                        .putStringArrayListExtra("picList", pics)
                        .putExtra("isLike", item.isLike)
                        .putExtra("postId", item.postId)
                )
                activity.overridePendingTransition(0, 0)
            }
            // This builds the same full list, and picPosi 1 opens on the second path; picPosi is
            // always an index into picList.
            R.id.find_morePic_three_1 -> {//多张图点开图片框第二张
                val pics = ArrayList<String>()
                for (i in item.attaches!!) {
                    pics.add(i.attachPath)
                }
                activity.startActivity(
                    Intent(activity, FindPicDetailActivity::class.java)
                        .putExtra("picPosi", 1)
                        .putStringArrayListExtra("picList", pics)
                        .putExtra("isLike", item.isLike)
                        .putExtra("postId", item.postId)
                )
                activity.overridePendingTransition(0, 0)
            }
            // This builds the full list again, and picPosi 2 opens on the third path, so attaches
            // needs at least three entries.
            R.id.find_morePic_three_3 -> {//多张图点开图片框第三张
                val pics = ArrayList<String>()
                for (i in item.attaches!!) {
                    pics.add(i.attachPath)
                }
                activity.startActivity(
                    Intent(activity, FindPicDetailActivity::class.java)
                        .putExtra("picPosi", 2)
                        .putStringArrayListExtra("picList", pics)
                        .putExtra("isLike", item.isLike)
                        .putExtra("postId", item.postId)
                )
                activity.overridePendingTransition(0, 0)
            }
            // The single-image layout sends a one-element list, so only index 0 is valid.
            R.id.find_morePic_one ->//一张图点开图片框
            {
                val pics = ArrayList<String>()
                pics.add(item.attaches!![0].attachPath)
                activity.startActivity(
                    Intent(activity, FindPicDetailActivity::class.java)
                        .putExtra("picPosi", 0)
                        .putStringArrayListExtra("picList", pics)
                        .putExtra("isLike", item.isLike)
                        .putExtra("postId", item.postId)
                )
                activity.overridePendingTransition(0, 0)
            }
            R.id.find_more -> {//删除自己的动态或举报他人的动态
                // The poster's userId is compared with getLocInt("user_id", 0). A match offers
                // deletion; any other id, including when the two differ only because of the
                // default 0, offers a report.
                if (item.userId == getLocInt("user_id", 0)) {
                    XPopup.Builder(activity)
                        .asCustom(
                            BottomSureDialog(
                                activity,
                                "确定要删除自己的动态？",
                                object : BottomSureDialog.ClickListener {
                                    override fun dialogCallback() {
                                        // Runs only after the user confirms in the dialog. It
                                        // passes the row position along with postId.
                                        activity.findViewModel.delFindZone(item.postId, position)
                                    }
                                },
                                title = "删除",
                                textColor = Color.parseColor("#5C5C5C"),
                                sureColor = Color.parseColor("#FF4747")
                            )
                        )
                        .show()
                } else {
                    XPopup.Builder(activity)
                        .asCustom(
                            BottomSureDialog(
                                activity,
                                "是否要举报Ta的动态？",
                                object : BottomSureDialog.ClickListener {
                                    override fun dialogCallback() {
                                        // Unlike deletion, no row position is passed here; only
                                        // the poster's userId, the postId, the constant 1 and an
                                        // empty string are sent.
                                        activity.findViewModel.reportFind(
                                            item.userId, item.postId, 1,
                                            ""
                                        )
                                    }
                                },
                                title = "举报",
                                textColor = Color.parseColor("#5C5C5C"),
                                sureColor = Color.parseColor("#FF4747")
                            )
                        )
                        .show()
                }
            }
        }
    }
}
