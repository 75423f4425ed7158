/*
 * Binds each channel's name, number and whole-number count into a row and makes its button a child
 * click target.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.ChannelList

class ChannelManageAdapter(layoutResId: Int, data: List<ChannelList.DataBean>?):BaseQuickAdapter<ChannelList.DataBean,BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ChannelList.DataBean) {

        helper.setText(R.id.channelmanage_title, item.channelName)
        helper.setText(R.id.channelmanage_number, item.channelNo)
        helper.setText(R.id.channelmanage_ammount,item.count.toInt().toString())



        // Clicks on this button reach the adapter's item-child click listener rather than the
        // row's click listener.
        helper.addOnClickListener(R.id.btn_channelmanage)
    }
}
