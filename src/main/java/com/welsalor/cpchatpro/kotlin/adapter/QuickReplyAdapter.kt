/*
 * Binds each quick reply to a row by setting its content as the row's text. SendCallBack is the
 * interface through which a host is given a chosen reply item.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.QuickReplyList

/**
 * 快捷回复适配器
 */
class QuickReplyAdapter(layoutResId: Int, data: List<QuickReplyList.DataBean.ListBean>?,private val sendCallBack: SendCallBack) : BaseQuickAdapter<QuickReplyList.DataBean.ListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: QuickReplyList.DataBean.ListBean) {

        //标题
        val vQuickReplyTxt = helper.getView<TextView>(R.id.quick_reply_txt)
        vQuickReplyTxt.text = item.content
    }

    /**
     * Receives the whole reply item, not just its text.
     */
    interface SendCallBack{
        fun send(item: QuickReplyList.DataBean.ListBean)
    }
}
