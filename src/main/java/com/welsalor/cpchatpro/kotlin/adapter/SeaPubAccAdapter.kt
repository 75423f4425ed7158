/*
 * Binds each SeaPubAccRes.DataBean entry into a list row through BaseQuickAdapter. convert loads
 * the item's avatar into a circle-cropped image with Glide and writes the name into the text view.
 * The adapter keeps no state of its own beyond the data list it passes to the base class.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.SeaPubAccRes

class SeaPubAccAdapter(
    layoutResId: Int,
    data: MutableList<SeaPubAccRes.DataBean>?
) : BaseQuickAdapter<SeaPubAccRes.DataBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SeaPubAccRes.DataBean) {
        val avatar = helper.getView<ImageView>(R.id.pubacc_avatar)
        // mContext is the context held by BaseQuickAdapter. Glide loads into the row's ImageView
        // asynchronously, after convert returns.
        Glide.with(mContext)
            .load(item.avatar)
            .apply(RequestOptions.circleCropTransform())
            .skipMemoryCache(false) //使用内存缓存
            .diskCacheStrategy(DiskCacheStrategy.ALL) //都使用磁盘缓存
            .into(avatar)
        helper.setText(R.id.pubacc_name, item.name)
    }
}
