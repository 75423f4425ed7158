/*
 * Binds VIP feature tiles. Each tile is forced to the width passed in as itemWidth and shows an
 * icon and a title loaded from the item.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.VipCenterInfo
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show

/**
 *@description: VIP 功能
 **/
class VipFuctionAdapter(layoutResId: Int, data: List<VipCenterInfo.DataBean.UsersVipFunctionsBean>?,
                        var itemWidth:Int) :BaseQuickAdapter<VipCenterInfo.DataBean.UsersVipFunctionsBean,BaseViewHolder>(layoutResId,data) {
    override fun convert(helper: BaseViewHolder, item: VipCenterInfo.DataBean.UsersVipFunctionsBean?) {
        // A null item leaves the recycled tile as it was.
        if(item!=null){
            val lp_parent = helper.getView<LinearLayout>(R.id.ll_parent).layoutParams
            // Overwrites the width on the layout params object that ll_parent already holds,
            // rather than assigning new params.
            lp_parent.width=itemWidth
            //设置图片
            val imageView: ImageView =helper.getView(R.id.vip_fuc_icon)
            // Without an image URL the icon is hidden by the hide extension and the title is
            // cleared. A feature therefore shows its name only when it has an icon.
            if(!item.imgUrl.isNullOrEmpty()){
                Glide.with(mContext).load(item.imgUrl).into(imageView)
                helper.setText(R.id.vip_fuc_tit,item.name)
                imageView.show()
            }else{
                imageView.hide()
                helper.setText(R.id.vip_fuc_tit,"")
            }
        }
    }

}
