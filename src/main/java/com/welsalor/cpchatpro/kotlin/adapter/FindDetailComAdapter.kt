/*
 * Formats the comments of a post detail page into single styled lines, using the same two text
 * shapes as the feed comment list. A plain comment shows "nickname:content" and a reply shows
 * "nickname回复toNickname:content". Only the name portions carry ClickableSpans, and each opens
 * UserHomeActivity with the matching user id. The content portion has no span, and no reply
 * callback exists in this adapter.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.bean.FindDetail

class FindDetailComAdapter(layoutResId: Int, data: MutableList<FindDetail.Data.PostComment>?)
    : BaseQuickAdapter<FindDetail.Data.PostComment, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: FindDetail.Data.PostComment) {
        val textView = helper.getView<TextView>(R.id.find_comment_txt)
        // A toUserId of 0 selects the plain-comment layout; any other value builds the reply
        // layout.
        if (item.toUserId == 0) {
            val builder = SpannableString(item.nickname + ":" + item.content)
            val span1 =
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        mContext.startActivity(Intent(mContext, UserHomeActivity::class.java)
                            .putExtra("user_id", item.userId))
                    }

                    // Replaces the default link look with a fixed blue-grey colour and no
                    // underline.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#364E74")    //设置文字颜色
                        ds.isUnderlineText = false      //设置下划线
                    }
                }
            // The span [0, nickname length + 1) includes the colon, for example [0,4) for
            // "Amy:hi".
            builder.setSpan(span1, 0, item.nickname.length+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = builder
        } else {
            // The fixed separator 回复 is two characters long, and the offsets below depend on that.
            val builder = SpannableString(item.nickname + "回复" + item.toNickname + ":" + item.content)
            val span1 =
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        mContext.startActivity(Intent(mContext, UserHomeActivity::class.java)
                            .putExtra("user_id", item.userId))
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#364E74")    //设置文字颜色
                        ds.isUnderlineText = false      //设置下划线
                    }
                }
            // Stops before 回复, so for "Amy" the link is [0,3).
            builder.setSpan(span1, 0, item.nickname.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val span2 =
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        mContext.startActivity(Intent(mContext, UserHomeActivity::class.java)
                            .putExtra("user_id", item.toUserId))
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#364E74")    //设置文字颜色
                        ds.isUnderlineText = false      //设置下划线
                    }
                }
            // Skips the two characters of 回复, and the end adds 3 for 回复 plus the colon. With "Amy"
            // and "Bo" the span is [5,8), covering "Bo:". toNickname must be non-null here.
            builder.setSpan(span2, item.nickname.length+2, item.nickname.length + item.toNickname!!.length + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = builder
        }
    }
}
