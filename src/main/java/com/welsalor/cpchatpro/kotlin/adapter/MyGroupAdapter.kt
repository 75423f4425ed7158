/*
 * Binds a group row: the avatar is loaded into the thumbnail as a circle crop, and the title shows
 * the group name followed by the member count, so a group named Team with 12 members reads
 * Team(12).
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.MyGroupList

class MyGroupAdapter(layoutResId: Int, data: MutableList<MyGroupList.DataBean.ListBean>?) : BaseQuickAdapter<MyGroupList.DataBean.ListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: MyGroupList.DataBean.ListBean) {
        val groupThumb = helper.getView<ImageView>(R.id.mygroup_thumb)

        // The memory cache stays enabled, and DiskCacheStrategy.ALL keeps both the source and the
        // transformed images on disk.
        Glide.with(mContext)
            .load(item.groupAvatar)
            .apply(RequestOptions.circleCropTransform())
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(groupThumb)

        helper.setText(R.id.mygroup_tilte,item.groupName+"("+item.groupMemberCount+")")

    }

}
