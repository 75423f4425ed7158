/*
 * Fills one consult row per ConsultList.DataBean with the nickname, the userId turned into a whole
 * number, and the id, and it registers the row's button for the adapter's child-click listener.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.ConsultList

internal class ConsultManageAdapter(layoutResId: Int, data: List<ConsultList.DataBean>? ) :
    BaseQuickAdapter<ConsultList.DataBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ConsultList.DataBean) {
            helper.setText(R.id.channelmanage_title, item.nickname)
            helper.setText(R.id.channelmanage_number, item.userId.toInt().toString())
            helper.setText(R.id.channelmanage_ammount, item.id)
        helper.addOnClickListener(R.id.btn_channelmanage)
    }

}
