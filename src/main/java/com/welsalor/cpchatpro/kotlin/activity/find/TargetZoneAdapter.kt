/*
 * BaseHeaderAdapter over FindZone beans that binds each row by its itemType. A header row shows
 * only a year, while a post row gets avatar, name, time, text, up to three pictures, like state,
 * liker names and an inner comment list. Because rows are recycled, every bind sets or hides each
 * view and creates fresh listeners and a fresh comment adapter for the current item. The single
 * essayAdapter is shared by all rows and is rebound for each one.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.utils.time.TimeUtil
import com.welsalor.cpchatpro.kotlin.adapter.BaseHeaderAdapter
import com.welsalor.cpchatpro.kotlin.adapter.FindCommentAdapter
import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ui.textview.ExpandableTextViewNew
import java.text.SimpleDateFormat
import java.util.Date

/**
 * A user's moments: year header rows (itemType 1) and post rows (itemType 2), in the order
 * TargetZoneObserver puts them into the activity's list. Child taps of a post row go to
 * TargetZoneItemChildClickListener.
 */
class TargetZoneAdapter(
    private val activity: TargetZoneActivity,
    data: MutableList<FindZone.Data.DataBean>
) : BaseHeaderAdapter<FindZone.Data.DataBean>(data) {

    private val essayAdapter = TargetZoneEssayAdapter(activity)

    override fun addItemTypes() {
        addItemType(TYPE_HEADER, R.layout.item_target_zone_header)
        addItemType(TYPE_DATA, R.layout.item_target_zone)
    }

    override fun convert(helper: BaseViewHolder, item: FindZone.Data.DataBean) {
        // Header rows bind only the year. The device's default time zone decides that year, so a
        // post made around midnight at the turn of a year can show a different year than in UTC.
        if (item.itemType == TYPE_HEADER) {
            // createdAt is in seconds; the header shows the year of the posts below it.
            helper.setText(R.id.target_zone_year, SimpleDateFormat("yyyy年").format(Date(item.createdAt * 1000L)))
            return
        }
        Glide.with(mContext)
            .load(item.avatar)
            .apply(RequestOptions.circleCropTransform())
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(helper.getView<ImageView>(R.id.find_head))
        helper.setText(R.id.find_name, item.nickname)
        // Uses the same seconds-to-milliseconds scaling as the header row.
        helper.setText(R.id.find_time, TimeUtil.getTimeFormatText(Date(item.createdAt * 1000L)))

        val contentText = helper.getView<ExpandableTextViewNew>(R.id.find_content)
        // Listeners are set again on every bind, so a recycled view never keeps the ones from the
        // post it showed before.
        contentText.setOnAutoLinkLongClickListener(LongClickCopyListener(mContext, contentText))
        contentText.setExpandListener(ExpandDetailListener(mContext, item))
        essayAdapter.bind(
            item,
            contentText,
            helper.getView(R.id.find_essay),
            helper.getView(R.id.find_essay_pic),
            helper.getView(R.id.find_essay_title)
        )

        // Up to three pictures; a tap opens the viewer on all of them (TargetZoneItemChildClickListener).
        val pics = listOf(
            helper.getView<ImageView>(R.id.find_img),
            helper.getView<ImageView>(R.id.find_img1),
            helper.getView<ImageView>(R.id.find_img2)
        )
        // Posts with contentType 2 show no picture cells even when attaches is filled.
        val attaches = if (item.contentType == 2) null else item.attaches
        for ((i, pic) in pics.withIndex()) {
            // Each of the three cells is shown or hidden on every bind: with two attachments,
            // find_img and find_img1 load and find_img2 is hidden.
            if (attaches != null && i < attaches.size) {
                Glide.with(mContext)
                    .load(attaches[i].attachPath)
                    .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(4)))
                    .placeholder(R.mipmap.pic_empty)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(pic)
                pic.show()
            } else {
                pic.hide()
            }
        }
        // The whole picture block is hidden when no cell is shown.
        if (attaches.isNullOrEmpty()) {
            helper.getView<LinearLayout>(R.id.find_pics).hide()
        } else {
            helper.getView<LinearLayout>(R.id.find_pics).show()
        }
        // The count label appears only beyond three pictures: 5 attachments give "共5张", while 3
        // give an empty label.
        helper.setText(R.id.find_pic_num, if ((attaches?.size ?: 0) > 3) "共${attaches!!.size}张" else "")

        // Like state and the names of the likers.
        if (item.isLike == 1) {
            // Both branches set the icon and the label, since a recycled row may still show the
            // other state.
            helper.getView<ImageView>(R.id.find_like_icon).setImageResource(R.mipmap.icon_like_20_h)
            helper.setText(R.id.find_like_txt, "已赞")
        } else {
            helper.getView<ImageView>(R.id.find_like_icon).setImageResource(R.mipmap.icon_like_20_nor)
            helper.setText(R.id.find_like_txt, "赞")
        }
        val likeNames = helper.getView<TextView>(R.id.find_like_names)
        if (item.likeNames.isNullOrEmpty()) {
            likeNames.hide()
        } else {
            likeNames.text = item.likeNames
            likeNames.show()
        }

        // Comments: a tap on your own deletes it, on others' replies to it.
        val commentList = helper.getView<RecyclerView>(R.id.find_comment_list)
        // A new layout manager and comment adapter are made on every bind; the adapter gets this
        // row's adapterPosition so that comment actions can be traced back to the post.
        commentList.layoutManager = NoVerticalScrollLayoutManager(mContext)
        commentList.isNestedScrollingEnabled = false
        val commentAdapter = FindCommentAdapter(
            R.layout.item_find_comment,
            item.postComments,
            FindCommentReplyListener(activity),
            helper.adapterPosition
        )
        commentAdapter.onItemClickListener = ReplyOrDeleteClickListener(activity, helper)
        commentAdapter.onItemLongClickListener = ReplyOrDeleteLongClickListener(activity, helper)
        commentList.adapter = commentAdapter
        val interact = helper.getView<LinearLayout>(R.id.find_interact)
        // The interaction box is hidden only when the post has neither comments nor liker names.
        if (item.postComments.isNullOrEmpty() && item.likeNames.isNullOrEmpty()) {
            interact.hide()
        } else {
            interact.show()
        }
        interact.setOnClickListener(DetailClickListener(mContext, item))

        // Taps on these ids reach the adapter's item child click listener, which receives the
        // tapped view and this row's position.
        helper.addOnClickListener(
            R.id.find_head,
            R.id.find_img,
            R.id.find_img1,
            R.id.find_img2,
            R.id.video_img,
            R.id.audio_cover,
            R.id.audio_detail,
            R.id.find_detail,
            R.id.find_content,
            R.id.find_comment,
            R.id.find_like,
            R.id.find_more
        )
    }
}
