/*
 * Binds each article row: a cropped, rounded thumbnail loaded with Glide, the title, a relative
 * publish date, view and like counts, and a review-status label. Two host-set values decide the
 * rest of the row: isMe shows or hides the owner's bottom area and delete button, and essayNum
 * picks the one row that shows the bottom divider. Their setters do not refresh the list, so the
 * host must set them before binding or notify afterwards. Taps on the republish and delete buttons
 * reach the host through the adapter's child-click listener.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kproduce.roundcorners.RoundTextView
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.SubAccDetail
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 文章列表适配器
 */
@Suppress("DEPRECATION")
class PubArticleAdapter(layoutResId: Int, data: List<SubAccDetail.DataBean.PageInfosBean.ListBean>?) : BaseQuickAdapter<SubAccDetail.DataBean.PageInfosBean.ListBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Compared against helper.adapterPosition, so it must be given in adapter positions; only the
     * matching row shows its bottom divider.
     */
    var essayNum = 0
    /**
     * Only the value 1 shows the owner controls; 0 or any other value hides them.
     */
    var isMe = 0

    override fun convert(helper: BaseViewHolder, item: SubAccDetail.DataBean.PageInfosBean.ListBean) {
        //图片
        val vArticleThumb = helper.getView<ImageView>(R.id.pubacc_article_thumb)
        // The transforms run in order, so the corners are rounded on the already cropped image.
        Glide.with(mContext)
            .load(item.picture)
            .apply(RequestOptions()
                .transforms(CenterCrop(), RoundedCorners(8)))
            .placeholder(R.mipmap.pic_empty)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(vArticleThumb)

        //标题
        val vArticleTitle = helper.getView<TextView>(R.id.pubacc_article_title)
        vArticleTitle.text = item.title
        //时间
        val vArticleTime = helper.getView<TextView>(R.id.pubacc_article_time)
        val sdfMM = SimpleDateFormat("MM月dd日")
        val sdfyyyy = SimpleDateFormat("yyyy")
        val sdfAll = SimpleDateFormat("yyyy年MM月dd日")
        // createdAt is in seconds and becomes milliseconds; because 1000L is a Long, the product
        // is Long and cannot overflow Int, e.g. 1700000000 * 1000L = 1700000000000.
        val d1 = Date(item.createdAt.toInt() * 1000L)
        val d2 = Date(System.currentTimeMillis())
        val formatDateTime: String
        // The formatted full dates are compared in the default time zone: a matching day shows 今天,
        // the same year shows only month and day, and any other year shows the full date.
        formatDateTime = if (sdfAll.format(d1) == sdfAll.format(d2)) {
            "今天"
        }else{
            if (sdfyyyy.format(d1) == sdfyyyy.format(d2)) {
                sdfMM.format(d1)
            }else{
                sdfAll.format(d1)
            }
        }
        vArticleTime.text = formatDateTime
        //浏览量
        helper.setText(R.id.pubacc_article_seenum, item.showCount.toInt().toString())
        //点赞量
        helper.setText(R.id.pubacc_article_thumbnum, item.likeCount.toInt().toString())
        //状态
        val vArticleState = helper.getView<TextView>(R.id.pubacc_article_state)
        val vRepeateFabu = helper.getView<RoundTextView>(R.id.repeat_fabu)
        // The reason is cleared on every bind because rows are reused; only status 2 fills it
        // again.
        helper.setText(R.id.pubacc_article_reason, "")
        // Status 1 is published, 2 refused, 3 banned; 0 or any unknown value falls through to
        // pending review.
        when(item.status){
            1 -> {
                //已发布
                vRepeateFabu.hide()
                vArticleState.setTextColor(Color.parseColor("#999999"))
                vArticleState.text = "已发布"
            }
            2 -> {
                //已拒绝
                vRepeateFabu.show()
                vArticleState.setTextColor(Color.parseColor("#FF4747"))
                vArticleState.text = "已拒绝"
                //拒绝原因
                helper.setText(R.id.pubacc_article_reason, item.refuseText)
            }
            3 -> {
                //封禁
                vRepeateFabu.hide()
                vArticleState.setTextColor(Color.parseColor("#FF4747"))
                vArticleState.text = "已封禁"
            }
            else -> {
                //待审核
                vRepeateFabu.hide()
                vArticleState.setTextColor(Color.parseColor("#0AC257"))
                vArticleState.text = "待审核"
            }
        }
        //删除按钮
        val delRl = helper.getView<RelativeLayout>(R.id.pubacc_article_del)
        //底部区域
        val cRl = helper.getView<RelativeLayout>(R.id.pubacc_detail_bottom)
        // The bottom area and the delete button are always shown or hidden together.
        if (isMe == 1) {
            cRl.show()
            delRl.show()
        }else{
            cRl.hide()
            delRl.hide()
        }
        //间隔线
        val bottomdivider = helper.getView<View>(R.id.bottom_divider)
        if (essayNum == helper.adapterPosition) {
            bottomdivider.show()
        }else{
            bottomdivider.hide()
        }
        // The host tells these two buttons apart by view id in its child-click callback.
        helper.addOnClickListener(R.id.repeat_fabu,R.id.pubacc_article_del)
    }

    fun setIsMe(isMe: Int) {
        this.isMe = isMe
    }

    /**
     * Only stores the value; the host must notify the adapter for rows already on screen to
     * change.
     */
    fun setEassNum(essNum: Int) {
        this.essayNum = essNum
    }
}
