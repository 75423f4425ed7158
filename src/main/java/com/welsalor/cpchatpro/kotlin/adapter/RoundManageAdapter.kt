/*
 * Binds each shift row: a label from its position, start and end times with grey placeholders when
 * empty, and a checklist of consultants built from consultList. Tapping a consultant toggles that
 * consultant's id in the row's comma-separated customerIds. It also marks the shift as new (status
 * 1) or edited (status 2) and calls the hosting ConsultRoundActivity to update its button.
 * setConsultList replaces the consultants and redraws every row. Taps on delete and on the start
 * or end time are passed to the host as child clicks.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.ConsultList
import com.welsalor.cpchatpro.java.bean.RoundList
import com.welsalor.cpchatpro.kotlin.activity.channel.ConsultRoundActivity

/**
 * 班次管理适配器
 */
class RoundManageAdapter(layoutResId: Int, data: List<RoundList.DataBean>?) : BaseQuickAdapter<RoundList.DataBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Empty until setConsultList is called; until then each row shows no consultants.
     */
    private var consultList :List<ConsultList.DataBean> = mutableListOf()

    override fun convert(helper: BaseViewHolder, item: RoundList.DataBean) {
        //班次
        helper.setText(R.id.round_title,"班次${helper.adapterPosition+1}")
        //设置上下班时间
        val vStartime = helper.getView<TextView>(R.id.work_startime_txt)
        val vEndtime = helper.getView<TextView>(R.id.work_endtime_txt)
        // An empty time shows the grey placeholder instead of a value.
        if (item.startDuration.equals("")){
            vStartime.setTextColor(Color.parseColor("#C2C2C2"))
            helper.setText(R.id.work_startime_txt,"上班时间")
        }else{
            vStartime.setTextColor(Color.parseColor("#1F1F1F"))
            helper.setText(R.id.work_startime_txt,item.startDuration)
        }
        if (item.endDuration.equals("")){
            vEndtime.setTextColor(Color.parseColor("#C2C2C2"))
            helper.setText(R.id.work_endtime_txt,"下班时间")
        }else{
            vEndtime.setTextColor(Color.parseColor("#1F1F1F"))
            helper.setText(R.id.work_endtime_txt,item.endDuration)
        }
        //班次客服列表
        val vSelectOption = helper.getView<LinearLayout>(R.id.select_consult_option)
        // Old option views are removed first; otherwise a reused row would add a second set.
        vSelectOption.removeAllViews()
        for (consult in consultList) {

            val vOption = LayoutInflater.from(mContext).inflate(R.layout.item_consult_option,vSelectOption,false)
            //选出的客服
            var selCustomerIds = item.customerIds.split(",")
            //选中状态的图标
            var consultGouIcon = vOption.findViewById<ImageView>(R.id.consult_gou_icon)
            //客服名字
            val consultName = vOption.findViewById<TextView>(R.id.consult_name)
            consultName.text = consult.nickname
            // The id is turned into an Int and then a String, so it matches the plain integer
            // entries of customerIds; e.g. with "3,7", consultant 7 is shown as selected.
            if (selCustomerIds.contains(consult.customerId.toInt().toString())) {
                consultGouIcon.setImageResource(R.mipmap.icon_selection_selected_20)
            }else{
                consultGouIcon.setImageResource(R.mipmap.icon_selection_unselected_20)
            }
            vOption.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // An id of 0 marks a shift that has no saved id yet.
                    if (item.id == 0){
                        //新增班次
                        item.status = 1
                    }else{
                        item.status = 2
                    }
                    // This cast requires the adapter to be used inside ConsultRoundActivity; any
                    // other context throws ClassCastException.
                    val cxt = mContext as ConsultRoundActivity
                    // The empty case is handled separately because splitting "" yields one empty
                    // entry.
                    if (item.customerIds!="") {
                        //原本有选
                        var cIds = item.customerIds.split(",").toMutableList()
                        if (cIds.contains(consult.customerId.toInt().toString())) {
                            //取消选中
                            consultGouIcon.setImageResource(R.mipmap.icon_selection_unselected_20)
                            cIds.remove(consult.customerId.toInt().toString())
                        }else{
                            //选中
                            consultGouIcon.setImageResource(R.mipmap.icon_selection_selected_20)
                            cIds.add(consult.customerId.toInt().toString())
                        }
                        // The list is joined again with commas and the trailing comma is dropped.
                        // E.g. "3,7" with 7 tapped gives "3," and then "3"; removing the only id
                        // leaves "".
                        val sb = StringBuilder()
                        for (cId in cIds) {
                            sb.append(cId).append(",")
                        }
                        if (sb.toString()!="") {
                            item.customerIds = sb.toString().substring(0, sb.toString().length - 1)
                        }else{
                            item.customerIds = sb.toString()
                        }
                        // Only the icon and item.customerIds change here; the row is not rebound.
                        cxt.setBtnHightLight()
                    }else{
                        //原本未选
                        consultGouIcon.setImageResource(R.mipmap.icon_selection_selected_20)
                        // The first selection stores a single id with no comma.
                        item.customerIds = consult.customerId.toInt().toString()
                        cxt.setBtnHightLight()
                    }
                }

            })
            vSelectOption.addView(vOption)
        }

        // The start and end time ids are also the host's hooks for picking times.
        helper.addOnClickListener(R.id.consult_round_del,R.id.work_startime,R.id.work_endtime)
    }


    /**
     * The new list is applied to every row at once through notifyDataSetChanged.
     */
    fun setConsultList(consultList: List<ConsultList.DataBean>) {
        this.consultList = consultList
        notifyDataSetChanged()
    }

}
