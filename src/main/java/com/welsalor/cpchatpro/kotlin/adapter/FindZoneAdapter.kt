/*
 * Binds feed posts and native ad rows into one list item layout, and shows either the ad container
 * or the post container for each row. For a post, convert fills in the header, then either an
 * article card or expandable text with a one-image, two-image or three-plus-image grid, then the
 * like line with clickable names and a nested comment list. Taps on text links, the expand suffix,
 * the article card and liker names start activities directly. Comment taps and long presses go to
 * ClickReplyListener with both the post's and the comment's positions, and the other child views
 * are registered for the host's child click listener.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bytedance.msdk.api.nativeAd.TTNativeAd
import com.bytedance.msdk.api.v2.GMDislikeCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.utils.system.ScreenUtil
import com.welsalor.cpchatpro.java.utils.time.TimeUtil
import com.welsalor.cpchatpro.kotlin.activity.find.FindDetailActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.activity.web.CommonWebActivity
import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ui.textview.AutoLinkTextViewNew
import com.welsalor.cpchatpro.kotlin.ui.textview.ExpandableTextViewNew
import com.welsalor.cpchatpro.kotlin.utils.MyLog

import java.util.Date

/**
 * Rows are recycled, so every branch of convert sets the visibility of each view it touches.
 * Otherwise a row would keep images, panels or ad views left over from the item it showed before.
 */
class FindZoneAdapter(
    layoutResId: Int,
    data: MutableList<FindZone.Data.DataBean>?,
    private var clickReplyListener: FindZoneAdapter.ClickReplyListener?
) : BaseQuickAdapter<FindZone.Data.DataBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Called once per bind, so listeners, the span string and the nested comment adapter are
     * rebuilt each time a row is bound.
     */
    override fun convert(helper: BaseViewHolder, item: FindZone.Data.DataBean) {
        val origin_container = helper.getView<RelativeLayout>(R.id.origin_container)
        // Host for the ad's express view. It is cleared before each add, so it holds at most the
        // current item's ad view.
        val nearby_adv = helper.getView<FrameLayout>(R.id.find_adver_containeraddaddadd)
        /**********初始化界面***********/
        if (item.isAdv == 1) {
            // Rows marked as ads never show the post container. When there is no ad object, or it
            // has no express view, the ad container is hidden too, so the row takes no space.
            if (item.ttNativeAd != null) {
                val ttNativeAd = item.ttNativeAd
                // Registers the dislike callback before the view is attached, so choosing dislike
                // clears this row's container.
                bindDislikeJuhe(ttNativeAd, false, nearby_adv)
                // Without the express view the run block below is used instead of adding anything.
                ttNativeAd!!.expressView?.let {
                    nearby_adv.removeAllViews()
                    // A View can have only one parent, and addView throws if it already has one.
                    // The express view may still sit in another row's container after recycling,
                    // so that container is emptied first.
                    if (it.parent == null) {
                        nearby_adv.addView(it)
                    } else {
                        (it.parent as ViewGroup).removeAllViews()
                        nearby_adv.addView(it)
                    }
                    origin_container.visibility = View.GONE
                    nearby_adv.visibility = View.VISIBLE
                } ?: kotlin.run {
                    // The ad object exists but has no express view to show, so the row collapses.
                    origin_container.visibility = View.GONE
                    nearby_adv.visibility = View.GONE
                }
            } else {
                origin_container.visibility = View.GONE
                nearby_adv.visibility = View.GONE
            }
        } else {
            // Post rows hide the ad container, which may still hold an ad view from an earlier
            // bind.
            nearby_adv.visibility = View.GONE
            origin_container.visibility = View.VISIBLE
            val avatarImage = helper.getView<ImageView>(R.id.avatar)
            // Avatar is cropped to a circle. Memory caching stays on and DiskCacheStrategy.ALL
            // caches both the source and the transformed image, so scrolling back reuses them.
            Glide.with(mContext)
                .load(item.avatar)
                .apply(RequestOptions.circleCropTransform())
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(avatarImage)
            helper.setText(R.id.nickname, item.nickname)
            // createdAt is treated as seconds and scaled to milliseconds for Date. For example, 60
            // becomes 60000 ms.
            helper.setText(R.id.find_create_time, TimeUtil.getTimeFormatText(Date(item.createdAt * 1000L)))

            val contentText = helper.getView<ExpandableTextViewNew>(R.id.find_contentText)
            val pic_single = helper.getView<ImageView>(R.id.pic_single)
            val double_pic_layout = helper.getView<LinearLayout>(R.id.double_pic_layout)
            val double_pic_1 = helper.getView<ImageView>(R.id.double_pic_1)
            val double_pic_2 = helper.getView<ImageView>(R.id.double_pic_2)
            val muti_pic_layout = helper.getView<LinearLayout>(R.id.muti_pic_layout)
            val muti_pic_1 = helper.getView<ImageView>(R.id.muti_pic_1)
            val muti_pic_2 = helper.getView<ImageView>(R.id.muti_pic_2)
            val muti_pic_3 = helper.getView<ImageView>(R.id.muti_pic_3)
            val oc_layout = helper.getView<LinearLayout>(R.id.oc_layout)
            val oc_pic = helper.getView<ImageView>(R.id.oc_pic)
            val oc_title = helper.getView<TextView>(R.id.oc_title)
            //文章
            if (item.contentType == 2) {
                pic_single.hide()
                double_pic_layout.hide()
                muti_pic_layout.hide()
                contentText.hide()
                if (item.attaches?.isNotEmpty() == true) {
                    // Only the first attachment is loaded, as the cover. With no attachments the
                    // cover view is left as it is.
                    Glide.with(mContext)
                        .load(item.attaches!![0].attachPath)
                        .apply(
                            RequestOptions()
                                .transforms(CenterCrop(), RoundedCorners(4))
                        )
                        .placeholder(com.welsalor.cpchatpro.R.mipmap.pic_empty)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(oc_pic)
                }
                oc_title.text = item.content
                // The card opens the web screen with a "web_url" extra built from a fixed address
                // plus this item's essayId.
                oc_layout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        mContext.startActivity(
                            Intent(
                                mContext,
                                CommonWebActivity::class.java
                            )
                                .putExtras(Bundle().apply {
                                    putString(
                                        "web_url",
                                        "https://app.example/web/spreadEssayProd.html?essayId=" + item.essayId
                                    )
                                }
                                )
                        )
                    }
                })
                // The card is shown only after its cover, title and click target are set.
                oc_layout.show()
            } else {
                // Every other content type hides the article card and uses the text and image
                // views below.
                oc_layout.hide()
                //文章内容
                contentText.setOnAutoLinkClickListener(object : AutoLinkTextViewNew.OnAutoLinkClickListener {
                    override fun onLinkClick(type: Int, lintText: String?) {
                        MyLog.print("动态内容包含的链接:" + lintText)
                        mContext.startActivity(
                            Intent(
                                mContext,
                                CommonWebActivity::class.java
                            )
                                .putExtra("web_url", lintText)
                        )
                    }
                })

                contentText.setOnAutoLinkLongClickListener(
                    object : AutoLinkTextViewNew.OnAutoLinkLongClickListener {
                        // A long press on a link copies the original link text to the system
                        // clipboard as plain text, with no label.
                        override fun onLongClick(type: Int, originLink: String?) {
                            //长按复制链接
                            val cmb: ClipboardManager =
                                mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            cmb.setPrimaryClip(ClipData.newPlainText(null, originLink))
                        }

                    })

                // Expanding in place does nothing extra. A tap on the suffix opens the post detail
                // screen, keyed by "postId".
                contentText.setExpandListener(object : ExpandableTextViewNew.OnExpandListener {
                    override fun onExpand(view: ExpandableTextViewNew) {}
                    override fun clickSuffix() {
                        //跳转
                        mContext.startActivity(
                            Intent(
                                mContext,
                                FindDetailActivity::class.java
                            )
                                .putExtras(Bundle().apply {
                                    putInt("postId", item.postId)
                                }
                                )
                        )
                    }

                })
                // The text is laid out off-screen with the TextView's own paint to count how many
                // lines it will wrap to. An empty content hides the text view.
                if (item.content != "") {
                    val textView: TextView = contentText
                    val textPaint: TextPaint = textView.paint
                    // Wrap width is the screen width minus 101 dp, converted by ScreenUtil. For
                    // example, if that converts to 303 px on a 1080 px wide screen, lines wrap at
                    // 777 px. Spacing multiplier 1 and extra 0 keep plain line heights.
                    val staticLayout = StaticLayout(
                        item.content,
                        textPaint,
                        mContext.resources.displayMetrics.widthPixels - ScreenUtil.dpToPxByOld(mContext, 101),
                        Layout.Alignment.ALIGN_NORMAL,
                        1f, 0f, false
                    )
                    // 超过 5 行时只折叠显示前 5 行
                    if (staticLayout.lineCount > 5) {
                        // Cuts the text just before where line 6 starts, keeping only the first 5
                        // lines, and leaves 3 characters of room for the expand suffix. For
                        // example, if line 6 starts at offset 240, the limit is 237. Below 6 lines
                        // the limit is the full text length, so nothing is cut.
                        contentText.mMaxCollapsedLength = staticLayout.getLineStart(5) - 3
                    } else {
                        contentText.mMaxCollapsedLength = staticLayout.text.length
                    }
                    // setText is called only after mMaxCollapsedLength is set, so the new limit
                    // applies to this text.
                    contentText.setText(item.content, 0)
                    contentText.show()
                } else {
                    contentText.hide()
                }
                // The image grid is chosen by attachment count: 3 or more uses the three-cell row,
                // 2 the two-cell row, 1 a single sized image, and 0 or null hides all three
                // layouts.
                if (item.attaches != null)
                    // Only the first three attachments are loaded. The rest are counted by the
                    // badge below.
                    if (item.attaches?.size!! >= 3) {
                        pic_single.hide()
                        double_pic_layout.hide()
                        // Each cell is center-cropped and then given 4 px rounded corners. The
                        // placeholder shows while loading.
                        Glide.with(mContext)
                            .load(item.attaches!![0].attachPath)
                            .apply(
                                RequestOptions()
                                    .transforms(CenterCrop(), RoundedCorners(4))
                            )
                            .placeholder(com.welsalor.cpchatpro.R.mipmap.pic_empty)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(muti_pic_1)
                        Glide.with(mContext)
                            .load(item.attaches!![1].attachPath)
                            .apply(
                                RequestOptions()
                                    .transforms(CenterCrop(), RoundedCorners(4))
                            )
                            .placeholder(com.welsalor.cpchatpro.R.mipmap.pic_empty)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(muti_pic_2)
                        Glide.with(mContext)
                            .load(item.attaches!![2].attachPath)
                            .apply(
                                RequestOptions()
                                    .transforms(CenterCrop(), RoundedCorners(4))
                            )
                            .placeholder(com.welsalor.cpchatpro.R.mipmap.pic_empty)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(muti_pic_3)
                        val pic_num_parent = helper.getView<LinearLayout>(R.id.pic_num_parent)
                        val pic_num_text = helper.getView<TextView>(R.id.pic_num_text)
                        // The badge shows the total attachment count, not the hidden extra. For
                        // example, 5 images show "5". With exactly 3 images the badge is hidden.
                        if (item.attaches!!.size > 3) {
                            helper.setText(R.id.pic_num_text, item.attaches!!.size.toString())
                            pic_num_parent.show()
                        } else {
                            pic_num_parent.hide()
                        }
                        muti_pic_layout.show()
                    } else if (item.attaches!!.size == 2) {
                        pic_single.hide()
                        muti_pic_layout.hide()

                        Glide.with(mContext)
                            .load(item.attaches!![0].attachPath)
                            .apply(
                                RequestOptions()
                                    .transforms(CenterCrop(), RoundedCorners(4))
                            )
                            .placeholder(com.welsalor.cpchatpro.R.mipmap.pic_empty)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(double_pic_1)
                        Glide.with(mContext)
                            .load(item.attaches!![1].attachPath)
                            .apply(
                                RequestOptions()
                                    .transforms(CenterCrop(), RoundedCorners(4))
                            )
                            .placeholder(com.welsalor.cpchatpro.R.mipmap.pic_empty)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(double_pic_2)
                        double_pic_layout.show()
                    } else if (item.attaches!!.size == 1) {
                        double_pic_layout.hide()
                        muti_pic_layout.hide()
                        // The size given to the constructor is replaced at once by the dp-scaled
                        // values below.
                        val param = LinearLayout.LayoutParams(
                            item.attaches!![0].width,
                            item.attaches!![0].height
                        )
                        // The attachment's width and height are read as dp and scaled by screen
                        // density. For example, 150 by 100 at density 2 gives 300 by 200 px.
                        param.width = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            item.attaches!![0].width.toFloat(),
                            mContext.resources.displayMetrics
                        ).toInt()
                        param.height = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            item.attaches!![0].height.toFloat(),
                            mContext.resources.displayMetrics
                        ).toInt()
                        // Layout params are set before loading, so Glide sizes the request to the
                        // final view bounds.
                        pic_single.layoutParams = param
                        Glide.with(mContext)
                            .load(item.attaches!![0].attachPath)
                            .apply(
                                RequestOptions()
                                    .transforms(CenterCrop(), RoundedCorners(4))
                            )
                            .placeholder(com.welsalor.cpchatpro.R.mipmap.pic_empty)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(pic_single)
                        pic_single.show()
                    } else {
                        pic_single.hide()
                        double_pic_layout.hide()
                        muti_pic_layout.hide()
                    }
                else {
                    pic_single.hide()
                    double_pic_layout.hide()
                    muti_pic_layout.hide()
                }

            }
            // isLike 1 shows the highlighted icon with "已赞". Any other value shows the normal icon
            // with "赞".
            val likeImage = helper.getView<ImageView>(R.id.find_like_image)
            if (item.isLike == 1) {
                likeImage.setImageResource(R.mipmap.icon_like_20_h)
                helper.setText(R.id.find_like_text, "已赞")
            } else {
                likeImage.setImageResource(R.mipmap.icon_like_20_nor)
                helper.setText(R.id.find_like_text, "赞")
            }
            val thumbUser = helper.getView<LinearLayout>(R.id.thumbUser)
            // The liker line is hidden when either the names list or the id list is null or empty.
            if (item.likeNames.isNullOrEmpty() || item.likeUserIds.isNullOrEmpty()) {
                thumbUser.hide()
            } else {
                // Names and ids are comma-separated lists that must match by position. Each name's
                // span opens the user at the same index.
                val name = item.likeNames!!.split(",")
                val names = item.likeUserIds!!.split(",")
                val spannableString = SpannableString(item.likeNames)
                val thumblist = helper.getView<TextView>(R.id.thumblist)
                // When the counts differ, no spans are added, but the plain names are still shown.
                if (name.size == names.size) {
                    var count = 0
                    //给每个文字内容设置超链接属性
                    for (index in name.indices) {
                        // Spans are placed by walking the original string. For example, names
                        // "ab,cde" with ids "3,7" give the range 0 to 2 for user 3. count then
                        // moves past the comma to 3, giving the range 3 to 6 for user 7.
                        spannableString.setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                //跳转
                                mContext.startActivity(
                                    Intent(mContext, UserHomeActivity::class.java)
                                        .putExtras(Bundle().apply {
                                            // The id is parsed with toInt when tapped, not when
                                            // bound.
                                            putInt("user_id", names[index].toInt())
                                        }
                                        )
                                )
                            }

                            // Link text uses the thumblink color with no underline, so names look
                            // styled rather than like web links.
                            override fun updateDrawState(ds: TextPaint) {
                                super.updateDrawState(ds)
                                ds.color = mContext.resources.getColor(R.color.thumblink)
                                ds.isUnderlineText = false
                            }
                        }, count, count + name[index].length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // Adds one for the comma separator. The ranges assume no spaces around
                        // commas.
                        count = count + name[index].length + 1
                    }
                }
                //设置显示样式
                thumblist.movementMethod = LinkMovementMethod.getInstance()
                thumblist.text = spannableString
                thumbUser.show()
            }
            val commentList = helper.getView<RecyclerView>(R.id.comment_recyclerView)
            // Vertical scrolling is turned off, so the inner list lays out all its comments and
            // the outer list does all the scrolling.
            val linearLayoutManager = object : LinearLayoutManager(mContext) {
                override fun canScrollVertically(): Boolean {
                    //禁止滑动
                    return false
                }
            }
            commentList.layoutManager = linearLayoutManager
            commentList.isNestedScrollingEnabled = false
            //设置动画
            val commentAdapter = FindCommentAdapter(
                R.layout.item_find_comment,
                item.postComments, clickReplyListener, helper.adapterPosition
            )
            commentList.adapter = commentAdapter
            commentAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
            // Load-more is turned off when the comments do not fill the inner list.
            commentAdapter.disableLoadMoreIfNotFullPage(commentList)
            commentAdapter.onItemClickListener =
                object : BaseQuickAdapter.OnItemClickListener {
                    // helper.adapterPosition is read at tap time rather than at bind time. This
                    // gives the row's current position even after items above it have moved.
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        i: Int
                    ) {
                        // i is the comment's index within this post's comment list and is passed
                        // on as posiReply.
                        val postComment = adapter.getItem(i) as FindZone.Data.DataBean.PostComment
                        clickReplyListener?.reply(postComment, helper.adapterPosition, i)
                    }
                }
            commentAdapter.onItemLongClickListener =
                object : BaseQuickAdapter.OnItemLongClickListener {
                    override fun onItemLongClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        i: Int
                    ): Boolean {
                        // Long press goes to del with the same positions as reply. Returning true
                        // consumes the event, so no click follows.
                        val postComment = adapter.getItem(i) as FindZone.Data.DataBean.PostComment
                        clickReplyListener?.del(postComment, helper.adapterPosition, i)
                        return true
                    }
                }
            val inter_divider = helper.getView<View>(R.id.inter_divider)

            // The divider between likes and comments is shown only when both a comment and a
            // non-empty like string are present.
            if (item.postComments?.isNotEmpty() == true && item.likeNames != "")
                inter_divider.show()
            else
                inter_divider.hide()

            val inter_area = helper.getView<LinearLayout>(R.id.inter_area)
            // The whole likes and comments area is hidden only when there are no comments and the
            // like string is empty.
            if (item.postComments.isNullOrEmpty() && item.likeNames == "") {
                inter_area.hide()
            } else {
                inter_area.show()
            }

            // These ids are sent to the host's child click listener. The avatar, action buttons
            // and image cells are handled outside this class.
            helper.addOnClickListener(
                R.id.avatar,
                R.id.find_thumb,
                R.id.find_comment,
                R.id.find_more,
                R.id.pic_single,
                R.id.double_pic_1,
                R.id.double_pic_2,
                R.id.muti_pic_1,
                R.id.muti_pic_2,
                R.id.muti_pic_3,
                R.id.comment_recyclerView
            )
        }
    }

    /**
     * Implemented by the host. posiZone is the post row's adapter position and posiReply is the
     * comment's index within that post's comment list.
     */
    interface ClickReplyListener {
        fun reply(
            item: FindZone.Data.DataBean.PostComment,
            posiZone: Int,
            posiReply: Int
        )

        fun del(
            item: FindZone.Data.DataBean.PostComment,
            posiZone: Int,
            posiReply: Int
        )
    }


    /**
     * 绑定广告的 dislike 回调
     */
    private fun bindDislikeJuhe(
        ad: TTNativeAd?,
        customStyle: Boolean,
        nearby_adv: FrameLayout
    ) {
        // mContext is cast to Activity, so the adapter must be created with an Activity context
        // whenever an ad row is bound. A null ad registers nothing.
        if (ad != null) {
            ad.setDislikeCallback(mContext as Activity, object : GMDislikeCallback {
                // Dislike only empties the container. The ad item stays in the data list, so if
                // the row is bound again its view is added back.
                override fun onSelected(position: Int, value: String?) {
                    //用户选择不喜欢后移除广告
                    nearby_adv.removeAllViews()
                }

                // Cancel, refuse and show need no handling here.
                override fun onCancel() {}

                override fun onRefuse() {}

                override fun onShow() {}
            })
        }
    }


}
