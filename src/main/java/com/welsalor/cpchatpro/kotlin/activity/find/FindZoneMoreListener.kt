/*
 * Maps each tapped child view id of a moments post row to one action. It opens the poster's home
 * page, toggles the like through the activity's view model, shows a reply or confirm dialog whose
 * callbacks receive this listener and the post, or opens the picture viewer or the post detail.
 * Like, reply and delete pass on the row position, so later results can refer back to that row.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomFindReplyDialog
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog

/**
 * Child views of a post row of the moments list (FindZoneAdapter): avatar, like, comment, the
 * more button (delete own post / report others) and the pictures. position is the post's index
 * in the adapter data, the index the view model hands back to the activity's observers.
 */
class FindZoneMoreListener(val activity: FindZoneActivity) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The adapter must hold FindZone.Data.DataBean items; any other type makes this cast
        // throw.
        val item = adapter.getItem(position) as FindZone.Data.DataBean
        when (view.id) {
            R.id.avatar -> {//用户主页
                val bundle = Bundle()
                bundle.putInt("user_id", item.userId)
                start(activity, UserHomeActivity::class.java, bundle)
            }
            R.id.find_thumb -> {//点赞或取消
                // isLike 1 means the current user already likes the post, so the tap unlikes it;
                // any other value likes it.
                if (item.isLike == 1) {
                    activity.findViewModel.thumbFindReverse(item.postId, position)
                } else {
                    activity.findViewModel.thumbFind(item.postId, position)
                }
            }
            R.id.find_comment -> {//评论
                // The dialog is kept in activity.basePopupView and opens with its text box focused
                // and the keyboard up.
                activity.basePopupView = XPopup.Builder(activity).autoFocusEditText(true).autoOpenSoftInput(true)
                    .asCustom(BottomFindReplyDialog(activity, "", FindReplyCallback(this, item, position)))
                    .show()
            }
            R.id.find_more -> {//删除自己的动态或举报他人的动态
                // Own post is decided by comparing the post's userId with the stored user_id; only
                // the delete dialog gets the row position.
                if (item.userId == getLocInt("user_id", 0)) {
                    XPopup.Builder(activity).asCustom(
                        BottomSureDialog(
                            activity,
                            "确定要删除自己的动态？",
                            DeleteFindSureListener(this, item, position),
                            null,
                            "删除",
                            Color.parseColor("#5C5C5C"),
                            Color.TRANSPARENT,
                            Color.parseColor("#FF4747")
                        )
                    ).show()
                } else {
                    XPopup.Builder(activity).asCustom(
                        BottomSureDialog(
                            activity,
                            "是否要举报Ta的动态？",
                            ReportSureListener(this, item),
                            null,
                            "举报",
                            Color.parseColor("#5C5C5C"),
                            Color.TRANSPARENT,
                            Color.parseColor("#FF4747")
                        )
                    ).show()
                }
            }
            R.id.pic_single -> openPics(item, 1, 0)
            R.id.double_pic_1 -> openPics(item, 2, 0)
            R.id.double_pic_2 -> openPics(item, 2, 1)
            // Int.MAX_VALUE makes take() keep every attachment, so grid cells open the full set.
            R.id.muti_pic_1 -> openPics(item, Int.MAX_VALUE, 0)
            R.id.muti_pic_2 -> openPics(item, Int.MAX_VALUE, 1)
            R.id.muti_pic_3 -> openPics(item, Int.MAX_VALUE, 2)
            R.id.comment_recyclerView -> {//动态详情
                val bundle = Bundle()
                bundle.putInt("postId", item.postId)
                start(activity, FindDetailActivity::class.java, bundle)
            }
        }
    }

    /**
     * Opens the picture viewer on the first [count] pictures of the post, starting at [posi].
     */
    private fun openPics(item: FindZone.Data.DataBean, count: Int, posi: Int) {
        // A post without attachments opens nothing.
        val attaches = item.attaches ?: return
        val pics = ArrayList<String>()
        // take(count) keeps only the first count attachments: a single-picture tap on a post with
        // three attachments passes only the first one.
        for (attach in attaches.take(count)) {
            pics.add(attach.attachPath)
        }
        // A cell index past the list, e.g. posi 2 with only two pictures, opens nothing rather
        // than a viewer at a missing index.
        if (posi >= pics.size) return
        // The viewer gets the tapped index, the path list, and the post's like state and id.
        activity.startActivity(
            Intent(activity, FindPicDetailActivity::class.java)
                .putExtra("picPosi", posi)
                .putStringArrayListExtra("picList", pics)
                .putExtra("isLike", item.isLike)
                .putExtra("postId", item.postId)
        )
        // The viewer opens without a transition, as the other picture taps do.
        activity.overridePendingTransition(0, 0)
    }
}
