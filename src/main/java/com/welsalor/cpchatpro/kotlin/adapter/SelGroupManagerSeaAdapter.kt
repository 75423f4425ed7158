/*
 * Binds group member search results with no index headers. Each row shows a selection mark, a
 * round avatar, the nickname and the creation time, all taken from the bound item.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.GroupDetailInfo

/**
 * 单选联系人 搜索结果
 */
class SelGroupManagerSeaAdapter(layoutResId: Int, data: List<GroupDetailInfo.DataBean.GroupMemberViewListBean>?):  BaseQuickAdapter<GroupDetailInfo.DataBean.GroupMemberViewListBean, BaseViewHolder>(layoutResId, data) {

    //数据
    var contactData = data

    override fun convert(helper: BaseViewHolder, item: GroupDetailInfo.DataBean.GroupMemberViewListBean) {
        // isSel 1 shows the selected icon, 2 the disabled selected icon, and any other value the
        // unselected icon, all at full opacity. Alpha is reset on each bind because rows are
        // recycled.
        val isSel = helper.getView<ImageView>(R.id.contact_issel)
        //判断选中状态
        if(item.isSel== 1) {
            isSel.setImageResource(R.mipmap.icon_selection_selected_20)
            isSel.alpha=1f
        }else  if(item.isSel== 2) {
            isSel.setImageResource(R.mipmap.icon_selection_selected_20_dis)
            isSel.alpha=1f
        }
        else  {
            isSel.setImageResource(R.mipmap.icon_selection_unselected_20)
            isSel.alpha=1f
        }
        // The mark is always made visible, since this list has no mode that hides it.
        isSel.visibility= View.VISIBLE
        val avatar = helper.getView<ImageView>(R.id.contact_avatar)
        // Circle-cropped avatar, with memory and full disk caching.
        Glide.with(mContext).load(item.avatar)
            .apply(RequestOptions.circleCropTransform()) //设置圆角
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(avatar)
        helper.setText(R.id.contact_name,item.nickname)
        helper.setText(R.id.contact_onlinetime,item.createdAt)
    }


}
