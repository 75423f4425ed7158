/*
 * Binds article rows with a thumbnail, the title and the creation time formatted as year/month/day
 * hour:minute.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.ArticleList
import java.text.SimpleDateFormat
import java.util.Locale

class ChatArticleAdapter(layoutResId: Int, data: List<ArticleList.DataBean.ListBean>?) :
    BaseQuickAdapter<ArticleList.DataBean.ListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ArticleList.DataBean.ListBean) {

        Glide.with(mContext).load(item.picture).into(helper.getView<ImageView>(R.id.chat_article_thumb))
        helper.setText(R.id.chat_article_titlte, item.title)
        val sdf =
            SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA)
        // createdAt is treated as seconds: it is cut to Int, widened to Long, then multiplied by
        // 1000, so 1,600,000,000 becomes 1,600,000,000,000 milliseconds.
        val ts = item.createdAt.toInt().toLong() * 1000
        helper.setText(R.id.chat_article_time, sdf.format(ts))
    }
}
