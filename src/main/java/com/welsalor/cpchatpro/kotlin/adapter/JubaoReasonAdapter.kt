/*
 * Lists report reasons as plain strings, one row each, using the layout given to the constructor.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsalor.cpchatpro.R

/**
 * Report reasons offered on the report screen; each row shows one reason text, and the text itself
 * is what a tap passes on.
 */
class JubaoReasonAdapter(layoutResId: Int, data: List<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    /**
     * The layout passed in must contain a jubao_reason view, which receives the reason text.
     */
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.jubao_reason, item)
    }
}
