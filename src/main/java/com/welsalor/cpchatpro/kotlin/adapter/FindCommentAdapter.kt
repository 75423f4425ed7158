/*
 * Renders each comment under a feed post as one line of clickable styled text. A plain comment
 * reads "nickname:content" and a reply reads "nickname回复toNickname:content". Name spans open
 * UserHomeActivity for the matching user id. The content span calls the shared ClickReplyListener
 * with the comment, the post position given at construction and the row's current position.
 * LinkMovementMethod is set on every bind so the spans receive taps.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.utils.MyLog

/**
 * postPosi is the parent post's index and is fixed for the life of this adapter.
 * clickReplyListener may be null, in which case content taps only log.
 */
class FindCommentAdapter(layoutResId: Int, data: List<FindZone.Data.DataBean.PostComment>?,
                         private var clickReplyListener: FindZoneAdapter.ClickReplyListener?, private var postPosi: Int)
    : BaseQuickAdapter<FindZone.Data.DataBean.PostComment, BaseViewHolder>(layoutResId, data) {

    override fun convert(
        helper: BaseViewHolder,
        item: FindZone.Data.DataBean.PostComment
    ) {
        val textView = helper.getView<TextView>(R.id.find_comment_txt)
        // A toUserId of 0 selects the plain-comment layout; any other value is treated as a reply
        // to that user.
        if (item.toUserId == 0) {
            val builder = SpannableString(item.nickname + ":" + item.content)
            val span1 =
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        mContext.startActivity(
                            Intent(mContext, UserHomeActivity::class.java)
                                .putExtra("user_id", item.userId))
                    }

                    // Replaces the default link look with a fixed blue-grey colour and no
                    // underline; the content spans use a near-black colour instead.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#364E74")    //设置文字颜色
                        ds.isUnderlineText = false      //设置下划线
                    }
                }
            // Covers the nickname and the colon: for nickname "Amy" the span is [0,4), so the
            // colon is part of the name link.
            builder.setSpan(span1, 0, item.nickname.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val span2 =
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        MyLog.print("FindCommentAdapter点击了!:" + clickReplyListener)
                        clickReplyListener?.let {
                            it.reply(item, postPosi, helper.getAdapterPosition())
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#1F1F1F")    //设置文字颜色
                        ds.isUnderlineText = false      //设置下划线
                    }
                }
            // Starts right after the colon and runs to the end of the text, so for "Amy:hi" the
            // reply span is [4,6).
            builder.setSpan(
                span2,
                item.nickname.length + 1,
                (item.nickname + ":" + item.content).length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView.text = builder
            // Without LinkMovementMethod the TextView would not dispatch taps to the
            // ClickableSpans.
            textView.movementMethod = LinkMovementMethod.getInstance()
        } else {
            val builder = SpannableString(item.nickname + "回复" + item.toNickname + ":" + item.content)
            val span1 =
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        mContext.startActivity(
                            Intent(mContext, UserHomeActivity::class.java)
                                .putExtra("user_id", item.userId))
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#364E74")    //设置文字颜色
                        ds.isUnderlineText = false      //设置下划线
                    }
                }
            // In the reply layout the name span stops before the two-character 回复 separator: for
            // nickname "Amy" it is [0,3).
            builder.setSpan(span1, 0, item.nickname.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val span2 =
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        mContext.startActivity(
                            Intent(mContext, UserHomeActivity::class.java)
                                .putExtra("user_id", item.toUserId))
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#364E74")    //设置文字颜色
                        ds.isUnderlineText = false      //设置下划线
                    }
                }
            // The start adds 2 to skip 回复, and the end adds 3 for 回复 plus the colon. With "Amy"
            // and "Bo" the text is "Amy回复Bo:…" and the span is [5,8), covering "Bo:". toNickname
            // must be non-null here.
            builder.setSpan(
                span2,
                item.nickname.length + 2,
                item.nickname.length + item.toNickname!!.length + 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val span3 =
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        MyLog.print("FindCommentAdapter点击了22!:" + clickReplyListener)
                        clickReplyListener?.let {
                            // The adapter position is read at tap time, so it reflects the list as
                            // it is then, not the position at bind time.
                            it.reply(item, postPosi, helper.getAdapterPosition())
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#1F1F1F")    //设置文字颜色
                        ds.isUnderlineText = false      //设置下划线
                    }
                }
            // Starts where span2 ends, after the colon, and ends at the full length. With "Amy",
            // "Bo" and "hi" the span is [8,10).
            builder.setSpan(
                span3,
                item.nickname.length + item.toNickname.length + 3,
                (item.nickname + "回复" + item.toNickname + ":" + item.content).length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView.text = builder
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
