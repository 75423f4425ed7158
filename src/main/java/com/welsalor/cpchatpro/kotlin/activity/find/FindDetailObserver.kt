/*
 * Binds a post-detail response to the views of FindDetailActivity each time the observed value
 * changes. onChanged branches on the response code. Code 2000 with data sets the activity's
 * findDetailData and postUserId, then fills the author header, either a card block or text plus a
 * one-, two- or three-picture layout, the like state with clickable liker names, and the comment
 * adapter. Code 2000 without data, or 2002, shows the empty view, and any other code toasts the
 * message. The click listeners and like spans it creates get this observer and reach the screen
 * back through getActivity.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.utils.system.ScreenUtil
import com.welsalor.cpchatpro.java.utils.time.TimeUtil
import com.welsalor.cpchatpro.kotlin.bean.FindDetail
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.textview.ExpandableTextViewNew

import java.util.Date

/**
 * Holds only the activity; every view is looked up by id on each change, so it keeps no state of
 * its own between emissions.
 */
class FindDetailObserver(private val activity: FindDetailActivity) : Observer<FindDetail>{
    // The click helpers it hands itself to reach the screen through this.
    fun getActivity(): FindDetailActivity = activity

    /**
     * Views are shown or hidden on each branch because the same views are reused across emissions
     * and would otherwise keep the previous post's state.
     */
    override fun onChanged(result: FindDetail) {
        // Only 2000 renders a post; 2002 and every other code fall to the branches at the end.
        if (result.code == 2000) {
            if (result.data==null){
                activity.findViewById<LinearLayout>(R.id.find_detail_empty).show()
                // Returning here skips the final hide of empty_placehodler, so in this one case
                // that view keeps whatever visibility it had.
                return
            }else {
                // Stored on the activity before any view work, so code there can read the current
                // post and its author id once a click arrives.
                activity.findDetailData=result.data
                activity.postUserId=result.data.userId
                // The avatar is circle-cropped and cached both in memory and on disk.
                Glide.with(activity).load(result.data.avatar).apply(RequestOptions.circleCropTransform())
                    .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(activity.findViewById(R.id.find_useravatar))
                // The listener gets the whole result, not just the user id, so it can read any
                // field of the post.
                activity.findViewById<ImageView>(R.id.find_useravatar).setOnClickListener(
                    AvatarClickListener(this, result)
                )
                activity.findViewById<TextView>(R.id.find_username).setText(result.data.nickname)
                // createdAt is in seconds and Date takes milliseconds; the 1000L literal makes the
                // product a Long, so 1 second becomes 1000 ms without Int overflow.
                activity.findViewById<TextView>(R.id.find_createat)
                    .setText(TimeUtil.getTimeFormatText(Date(result.data.createdAt * 1000L)))
                //链接点击回调
                activity.findViewById<ExpandableTextViewNew>(R.id.find_context)
                    .setOnAutoLinkClickListener(AutoLinkClickListener(this))

                //长按回调
                activity.findViewById<ExpandableTextViewNew>(R.id.find_context)
                    .setOnAutoLinkLongClickListener(AutoLinkLongClickListener(this))
                //分辨类型
                if (result.data.contentType == 2) {
                    // contentType 2 shows a card with thumbnail and title instead of text and
                    // pictures, so all four of those views are hidden first.
                    activity.findViewById<ExpandableTextViewNew>(R.id.find_context).hide()
                    activity.findViewById<ImageView>(R.id.find_single_pic).hide()
                    activity.findViewById<LinearLayout>(R.id.find_double_pic).hide()
                    activity.findViewById<LinearLayout>(R.id.find_muti_pic).hide()
                    //获取缩略图
                    if (result.data.attaches != null && result.data.attaches.isNotEmpty()) {
                        // Only the first attachment is used as the card thumbnail; with no
                        // attachments the thumbnail view is not reloaded and keeps its previous
                        // image.
                        Glide.with(activity).load(result.data.attaches[0].attachPath)
                            .apply(
                                RequestOptions().transforms(
                                    CenterCrop(),
                                    RoundedCorners(4)
                                )
                            ).placeholder(R.mipmap.pic_empty).skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(activity.findViewById(R.id.find_subacc_thumb))
                    }
                    // The post content serves as the card title here rather than as body text.
                    activity.findViewById<TextView>(R.id.find_subacc_title)
                        .setText(result.data.content)
                    activity.findViewById<LinearLayout>(R.id.find_subacc)
                        .setOnClickListener(SubaccClickListener(this, result))
                    activity.findViewById<LinearLayout>(R.id.find_subacc).show()
                } else {
                    // Every other contentType uses the text and picture path, so the card is
                    // hidden.
                    activity.findViewById<LinearLayout>(R.id.find_subacc).hide()
                    // An empty content string hides the text view instead of showing an empty
                    // block.
                    if (result.data.content != "") {
                        //计算宽度
                        val paint: TextPaint = activity.findViewById<ExpandableTextViewNew>(R.id.find_context).getPaint()
                        // Approximate width the text gets, screen width minus 101dp; e.g. a 1080px
                        // screen at density 3 gives 1080 - 303 = 777px.
                        var width: Int =
                            activity.getResources().getDisplayMetrics().widthPixels - ScreenUtil.dpToPxByOld(activity,101)
                        // Lays the content out with the view's own paint and that width only to
                        // count lines and find line offsets; the layout is not drawn.
                        var mLayout = StaticLayout(
                            result.data.content, paint, width,
                            Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false
                        )
                        // Past five lines, the collapsed length becomes the character offset where
                        // the sixth line starts, minus 3; e.g. if line index 5 starts at char 120
                        // the limit is 117. At five lines or fewer the limit is not set, so any
                        // value from an earlier post stays.
                        if (mLayout.getLineCount() > 5) {
                            activity.findViewById<ExpandableTextViewNew>(R.id.find_context)
                                .setMMaxCollapsedLength(mLayout.getLineStart(5)-3)
                        }
                        activity.findViewById<ExpandableTextViewNew>(R.id.find_context)
                            .setText(result.data.content, 0)
                        activity.findViewById<ExpandableTextViewNew>(R.id.find_context).show()
                    } else {
                        activity.findViewById<ExpandableTextViewNew>(R.id.find_context).hide()
                    }
                    //按图片数量显示：单图，双图，多图

                    if (result.data.attaches != null) {
                        // When attaches is null this whole block is skipped and the picture views
                        // keep their previous visibility.
                        if (result.data.attaches.size >= 3) {
                            // Three or more attachments use the grid; only the first three images
                            // are loaded.
                            activity.findViewById<ImageView>(R.id.find_single_pic).hide()
                            activity.findViewById<LinearLayout>(R.id.find_double_pic).hide()
                            Glide.with(activity).load(result.data.attaches[0].attachPath)
                                .apply(
                                    RequestOptions().transforms(
                                        CenterCrop(),
                                        RoundedCorners(4)
                                    )
                                ).placeholder(R.mipmap.pic_empty).skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(activity.findViewById(R.id.find_muti_picone))
                            Glide.with(activity).load(result.data.attaches[1].attachPath)
                                .apply(
                                    RequestOptions().transforms(
                                        CenterCrop(),
                                        RoundedCorners(4)
                                    )
                                ).placeholder(R.mipmap.pic_empty).skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(activity.findViewById(R.id.find_muti_pictwo))
                            Glide.with(activity).load(result.data.attaches[2].attachPath)
                                .apply(
                                    RequestOptions().transforms(
                                        CenterCrop(),
                                        RoundedCorners(4)
                                    )
                                ).placeholder(R.mipmap.pic_empty).skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(activity.findViewById(R.id.find_muti_picthree))
                            // The badge shows the total count, e.g. 5 attachments shows "5" over
                            // the third image; with exactly three it is hidden.
                            if (result.data.attaches.size > 3) {
                                activity.findViewById<TextView>(R.id.find_muti_picthreenum)
                                    .setText(result.data.attaches.size.toString())
                                activity.findViewById<LinearLayout>(R.id.find_muti_picthreenum_parent).show()
                            } else {
                                activity.findViewById<LinearLayout>(R.id.find_muti_picthreenum_parent).hide()
                            }
                            // Each of the three images gets its own listener type, and each
                            // listener also receives the full result.
                            activity.findViewById<ImageView>(R.id.find_muti_picone)
                                .setOnClickListener(MultiPicOneClickListener(this, result))
                            activity.findViewById<ImageView>(R.id.find_muti_pictwo)
                                .setOnClickListener(MultiPicTwoClickListener(this, result))
                            activity.findViewById<ImageView>(R.id.find_muti_picthree)
                                .setOnClickListener(MultiPicThreeClickListener(this, result))

                            activity.findViewById<LinearLayout>(R.id.find_muti_pic).show()
                        } else if (result.data.attaches.size == 2) {
                            // Exactly two attachments use the two-image row.
                            activity.findViewById<ImageView>(R.id.find_single_pic).hide()
                            activity.findViewById<LinearLayout>(R.id.find_muti_pic).hide()
                            Glide.with(activity).load(result.data.attaches[0].attachPath)
                                .apply(
                                    RequestOptions().transforms(
                                        CenterCrop(),
                                        RoundedCorners(4)
                                    )
                                ).placeholder(R.mipmap.pic_empty).skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(activity.findViewById(R.id.find_double_picone))
                            Glide.with(activity).load(result.data.attaches[1].attachPath)
                                .apply(
                                    RequestOptions().transforms(
                                        CenterCrop(),
                                        RoundedCorners(4)
                                    )
                                ).placeholder(R.mipmap.pic_empty).skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(activity.findViewById(R.id.find_double_pictwo))
                            activity.findViewById<ImageView>(R.id.find_double_picone)
                                .setOnClickListener(DoublePicOneClickListener(this, result))
                            activity.findViewById<ImageView>(R.id.find_double_pictwo)
                                .setOnClickListener(DoublePicTwoClickListener(this, result))
                            activity.findViewById<LinearLayout>(R.id.find_double_pic).show()
                        } else if (result.data.attaches.size == 1) {
                            // A single image is sized from the attachment's stored width and
                            // height.
                            activity.findViewById<LinearLayout>(R.id.find_double_pic).hide()
                            activity.findViewById<LinearLayout>(R.id.find_muti_pic).hide()
                            val normal_w: Int = result.data.attaches[0].width //图片原始宽度
                            val normal_h: Int = result.data.attaches[0].height //图片原始高度
                            // The pixel values passed here are overwritten just below, where each
                            // stored size is treated as dp and scaled by display density.
                            val params = LinearLayout.LayoutParams(normal_w, normal_h)
                            //根据图片的宽高动态更改控件的宽高
                            params.width = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                normal_w.toFloat(),
                                activity.getResources().getDisplayMetrics()
                            ).toInt()
                            // E.g. a stored height of 200 at density 2.0 becomes 400px; the float
                            // result is truncated by toInt.
                            params.height = TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                normal_h.toFloat(),
                                activity.getResources().getDisplayMetrics()
                            ).toInt()
                            activity.findViewById<ImageView>(R.id.find_single_pic).layoutParams =
                                params
                            // The image loads only after the view's new size is set.
                            Glide.with(activity).load(result.data.attaches[0].attachPath)
                                .apply(
                                    RequestOptions().transforms(
                                        CenterCrop(),
                                        RoundedCorners(4)
                                    )
                                ).placeholder(R.mipmap.pic_empty).skipMemoryCache(false)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(activity.findViewById(R.id.find_single_pic))
                            activity.findViewById<ImageView>(R.id.find_single_pic)
                                .setOnClickListener(SinglePicClickListener(this, result))
                            activity.findViewById<ImageView>(R.id.find_single_pic)
                                .show()
                        } else {
                            // An empty attachment list hides all three picture layouts.
                            activity.findViewById<ImageView>(R.id.find_single_pic).hide()
                            activity.findViewById<LinearLayout>(R.id.find_double_pic).hide()
                            activity.findViewById<LinearLayout>(R.id.find_muti_pic).hide()
                        }
                    }
                }
                //点赞
                if (result.data.isLike == 1) {
                    // Only isLike == 1 counts as liked; any other value shows the unliked icon and
                    // label.
                    activity.findViewById<ImageView>(R.id.find_thumb_icon).setImageResource(R.mipmap.icon_like_20_h)
                    activity.findViewById<TextView>(R.id.find_thumb_txt).setText("已赞")
                } else {
                    activity.findViewById<ImageView>(R.id.find_thumb_icon).setImageResource(R.mipmap.icon_like_20_nor)
                    activity.findViewById<TextView>(R.id.find_thumb_txt).setText("赞")
                }

                // likeNames and likeUserIds are comma-separated lists, matched by position.
                if (result.data.likeNames != "") {
                    val userNameArray = result.data.likeNames.split(",")
                    val userIdArray = result.data.likeUserIds.split(",")
                    var str = SpannableString(result.data.likeNames)
                    // Spans are added only when both lists have the same length; otherwise the
                    // names show as plain text with no per-name click.
                    if (userNameArray.size == userIdArray.size) {
                        var userIndex = 0
                        // start is the offset of the current name in likeNames; adding 1 skips the
                        // comma. E.g. "Ann,Bo" gives spans [0,3) and [4,6).
                        var start = 0
                        for (name in userNameArray) {
                            // Each span gets the whole id list and its own index, so a tap on a
                            // name can resolve that name's user id.
                            str.setSpan(
                                LikeSpan(
                                    this,
                                    userIdArray,
                                    userIndex
                                ),
                                start,
                                start + name.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            start += name.length + 1
                            userIndex++
                        }
                    }
                    activity.findViewById<TextView>(R.id.find_thumb_userlist).setText(str)
                    // LinkMovementMethod routes touches on the text to the spans in it.
                    activity.findViewById<TextView>(R.id.find_thumb_userlist).setMovementMethod(
                        LinkMovementMethod.getInstance()
                    )
                    // Shown only when at least one liker name exists.
                    activity.findViewById<LinearLayout>(R.id.find_thumb_user).show()
                } else {
                    activity.findViewById<LinearLayout>(R.id.find_thumb_user).hide()
                }
                //评论
                if (result.data.postComments == null || result.data.postComments!!
                        .isEmpty()
                ) {
                    // A null or empty list clears the adapter instead of keeping the previous
                    // post's comments.
                    activity.findCommentAdapter.setNewData(null)
                } else {
                    activity.findCommentAdapter
                        .setNewData(result.data.postComments)
                }
                // The divider between likes and comments shows only when both are present.
                if (result.data.postComments != null && !result.data
                        .postComments!!.isEmpty() && result.data.likeNames != ""
                ) {
                    activity.findViewById<View>(R.id.find_zone_interdivider).show()
                } else {
                    activity.findViewById<View>(R.id.find_zone_interdivider).hide()
                }
                // The like button's listener gets the result, so it can read the current like
                // state.
                activity.findViewById<LinearLayout>(R.id.find_thumb)
                    .setOnClickListener(ThumbClickListener(this, result))
                if (result.data.postComments != null && !result.data
                        .postComments!!.isEmpty() && result.data.likeNames != ""
                ) {
                    activity.findViewById<View>(R.id.find_zone_interdivider).show()
                } else {
                    activity.findViewById<View>(R.id.find_zone_interdivider).hide()
                }
                // The whole likes-and-comments area is hidden only when there are neither comments
                // nor likes.
                if ((result.data.postComments == null || result.data
                        .postComments!!.isEmpty())
                    && result.data.likeNames == ""
                ) {
                    activity.findViewById<LinearLayout>(R.id.interface_area).hide()
                } else {
                    activity.findViewById<LinearLayout>(R.id.interface_area).show()
                }
                // Hidden after a successful render in case an earlier emission had shown it.
                activity.findViewById<LinearLayout>(R.id.find_detail_empty)
                    .hide()
            }
        } else if (result.code == 2002) {
            // 2002 shows the empty view but leaves the content views as they were.
            activity.findViewById<LinearLayout>(R.id.find_detail_empty).show()
        } else {
            // Any other code surfaces the server's message as a toast.
            result.message.toast()
        }
        // Reached on every path except the early return for 2000 without data.
        activity.findViewById<View>(R.id.empty_placehodler).hide()
    }
}
