/*
 * Routes taps on the child views of a post row in the target zone list to the matching action. The
 * tapped row is read back from the adapter as a post, and the view id then picks the action. The
 * actions are opening the picture viewer at a chosen index, opening a user's home or the post
 * detail, or opening a bottom dialog for replying, deleting or reporting. Likes, deletes and
 * comments all go through the activity's findViewModel, which receives the post id and the row
 * position.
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

//控件点击事件
class TargetZoneItemChildClickListener(
    val activity: TargetZoneActivity
) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // The cast assumes every row handed here is a post, because the adapter's own item type is
        // Any.
        val item = adapter.getItem(position) as FindZone.Data.DataBean
        when (view.id) {
            // Each of the three thumbnails sends the full list of attachment paths plus its own
            // index as picPosi, so the viewer opens on the tapped picture; for example, find_img2
            // opens the third path. attaches must not be null.
            R.id.find_img -> {//大图
                activity.startActivity(Intent(activity, FindPicDetailActivity::class.java).apply {
                    val mutableList = mutableListOf<String>()
                    for (attach in item.attaches!!) {
                        mutableList.add(attach.attachPath)
                    }
                    putExtra("picPosi", 0)
                    putStringArrayListExtra(
                        "picList",
                        mutableList as java.util.ArrayList<String>?
                    )
                    putExtra("isLike", item.isLike)
                    putExtra("postId", item.postId)
                })
                // Passing 0 for both animations switches off the activity transition, so the
                // viewer appears without a slide.
                activity.overridePendingTransition(0, 0)
            }
            R.id.find_img1->{
                activity.startActivity(Intent(activity, FindPicDetailActivity::class.java).apply {
                    val mutableList = mutableListOf<String>()
                    for (attach in item.attaches!!) {
                        mutableList.add(attach.attachPath)
                    }
                    putExtra("picPosi", 1)
                    putStringArrayListExtra(
                        "picList",
                        mutableList as java.util.ArrayList<String>?
                    )
                    putExtra("isLike", item.isLike)
                    putExtra("postId", item.postId)
                })
                activity.overridePendingTransition(0, 0)
            }
            R.id.find_img2 -> {
                activity.startActivity(Intent(activity, FindPicDetailActivity::class.java).apply {
                    val mutableList = mutableListOf<String>()
                    for (attach in item.attaches!!) {
                        mutableList.add(attach.attachPath)
                    }
                    putExtra("picPosi", 2)
                    putStringArrayListExtra(
                        "picList",
                        mutableList as java.util.ArrayList<String>?
                    )
                    putExtra("isLike", item.isLike)
                    putExtra("postId", item.postId)
                })
                activity.overridePendingTransition(0, 0)
            }
            // A video row passes only its first attachment path, so the viewer gets a one-entry
            // list opened at index 0.
            R.id.video_img -> {//视频
                activity.startActivity(Intent(activity, FindPicDetailActivity::class.java).apply {
                    putStringArrayListExtra(
                        "picList",
                        arrayListOf(
                            item.attaches!![0].attachPath
                        )
                    )
                    putExtra("picPosi", 0)
                    putExtra("isLike", item.isLike)
                    putExtra("postId", item.postId)
                })
                activity.overridePendingTransition(0, 0)
            }
            // Audio rows require at least two attachments. The cover opens the viewer at the first
            // path and audio_detail opens it at the second, with the same two-entry list in both
            // cases.
            R.id.audio_cover ->{
                activity.startActivity(Intent(activity, FindPicDetailActivity::class.java).apply {
                    putStringArrayListExtra(
                        "picList",
                        arrayListOf(
                            item.attaches!![0].attachPath,
                            item.attaches!![1].attachPath
                        )
                    )
                    putExtra("picPosi", 0)
                    putExtra("isLike", item.isLike)
                    putExtra("postId", item.postId)
                })
                activity.overridePendingTransition(0, 0)
            }
            // Index 1 here selects the second attachment of the same list.
            R.id.audio_detail ->{
                activity.startActivity(Intent(activity, FindPicDetailActivity::class.java).apply {
                    putStringArrayListExtra(
                        "picList",
                        arrayListOf(
                            item.attaches!![0].attachPath,
                            item.attaches!![1].attachPath
                        )
                    )
                    putExtra("picPosi", 1)
                    putExtra("isLike", item.isLike)
                    putExtra("postId", item.postId)
                })
                activity.overridePendingTransition(0, 0)
            }
            R.id.find_head -> {//头像
                val bundle = Bundle()
                bundle.putInt("user_id", item.userId)
                // The post author's id is handed to UserHomeActivity under user_id.
                start(activity, UserHomeActivity::class.java, bundle)
            }
            // Tapping either the detail control or the text body opens FindDetailActivity for the
            // same postId.
            R.id.find_detail, R.id.find_content -> {//详情
                val bundle = Bundle()
                bundle.putInt("postId", item.postId)
                start(activity, FindDetailActivity::class.java, bundle)
            }
            R.id.find_comment -> {//评论
                // The reply dialog starts with empty text, takes focus and opens the soft
                // keyboard. Text sent from it goes to TargetZoneReplyCallBack together with this
                // post and row.
                XPopup.Builder(activity).autoFocusEditText(true).autoOpenSoftInput(true)
                    .asCustom(
                        BottomFindReplyDialog(
                            activity,
                            "",
                            TargetZoneReplyCallBack(this, item, position)
                        )
                    )
                    .show()
            }
            R.id.find_like -> {//点赞
                // Only an isLike of exactly 1 counts as liked, and tapping then reverses the like.
                // Any other value, such as 0, sends a new like.
                if (item.isLike == 1)//取消
                    activity.findViewModel.thumbFindReverse(item.postId, position)
                else//点赞
                    activity.findViewModel.thumbFind(item.postId, position)
            }
            R.id.find_more -> {
                // A post counts as one's own when its userId equals the locally stored user_id,
                // read with a default of 0. Own posts get a delete dialog and every other post
                // gets a report dialog, and both dialogs use the same title and confirm colours.
                if (item.userId == getLocInt("user_id", 0))
                    XPopup.Builder(activity).asCustom(
                        BottomSureDialog(
                            activity,
                            "确定要删除自己的动态？",
                            TargetZoneDeleteClickListener(this, item, position),
                            sureText = "删除",
                            titleColor = Color.parseColor("#5C5C5C"),
                            sureColor = Color.parseColor("#FF4747")
                        )
                    ).show()
                else
                    XPopup.Builder(activity).asCustom(
                        BottomSureDialog(
                            activity,
                            "是否要举报Ta的动态？",
                            TargetZoneReportClickListener(this, item),
                            sureText = "举报",
                            titleColor = Color.parseColor("#5C5C5C"),
                            sureColor = Color.parseColor("#FF4747")
                        )
                    ).show()
            }
        }
    }
}
