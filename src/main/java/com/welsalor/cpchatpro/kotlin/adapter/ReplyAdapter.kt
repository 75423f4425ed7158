/*
 * Shows each Reply in one TextView as its role followed straight by its content, with no separator
 * between the two.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.bean.Reply

/**
 * 回复适配器
 */
class ReplyAdapter(layoutResId: Int, data: MutableList<Reply>?) : BaseQuickAdapter<Reply, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: Reply) {
        helper.setText(R.id.reply_content,item.role+item.content)
    }


}
