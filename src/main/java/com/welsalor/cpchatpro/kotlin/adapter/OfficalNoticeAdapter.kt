/*
 * Renders official notices in three layouts: text, picture, and picture with text. init maps item
 * types 1 to 3 to those layouts so BaseMultiItemQuickAdapter inflates the right one. convert then
 * fills the row by branching on noticeType, and each branch looks up only the view ids of its own
 * layout. A noticeType outside 1 to 3 leaves the row unfilled.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.text.method.LinkMovementMethod
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.OfficalNotice

class OfficalNoticeAdapter(data: List<OfficalNotice.DataBean.ListBean>?) : BaseMultiItemQuickAdapter<OfficalNotice.DataBean.ListBean, BaseViewHolder>(data) {
    init {
        addItemType(1, R.layout.item_notice_txt)
        addItemType(2, R.layout.item_notice_pic)
        addItemType(3, R.layout.item_notice_pictxt)
    }

    override fun convert(helper: BaseViewHolder, item: OfficalNotice.DataBean.ListBean) {
        when (item.noticeType) {
            1 -> {//文字
                helper.setText(R.id.notice_time, item.createdAt)
                helper.setText(R.id.notice_title, item.title)
                val noticeSubtitle = helper.getView<TextView>(R.id.notice_subtitle)
                noticeSubtitle!!.text = item.content
                // Links inside the content are drawn in the link_txt color; LinkMovementMethod is
                // what delivers taps to those link spans.
                noticeSubtitle.setLinkTextColor(ContextCompat.getColor(mContext, R.color.link_txt))
                //这一句必须要写
                noticeSubtitle.movementMethod = LinkMovementMethod.getInstance()
                noticeSubtitle.linksClickable = true
                // Setting a movement method makes the TextView focusable, so focus is cleared
                // afterwards; reversing the order would undo this.
                noticeSubtitle.isFocusable = false
                noticeSubtitle.isFocusableInTouchMode = false
            }
            2 -> {//图片
                helper.setText(R.id.notice_time, item.createdAt)
                val noticeThumb = helper.getView<ImageView>(R.id.notice_thumb)
                Glide.with(mContext).load(item.picture).into(noticeThumb)
            }
            3 -> {//图文
                // The picture-text layout uses its own chat_article ids rather than the notice
                // ones.
                helper.setText(R.id.chat_article_time, item.createdAt)
                val noticeThumb = helper.getView<ImageView>(R.id.chat_article_thumb)
                Glide.with(mContext).load(item.picture).into(noticeThumb)
                helper.setText(R.id.chat_article_titlte, item.title)
                helper.setText(R.id.chat_article_content, item.content)
            }
        }
    }
}
