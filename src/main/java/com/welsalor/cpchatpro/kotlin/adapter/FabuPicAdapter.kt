/*
 * Shows the draggable grid of pictures picked for a post, where an empty-string item is the add
 * slot. A non-empty item is loaded centre-cropped with 8-pixel rounded corners and shows its
 * cancel overlay. The empty item shows the add icon and hides the overlay.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show

class FabuPicAdapter(layoutResId: Int, data: List<String?>) :
    BaseItemDraggableAdapter<String, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        val ivFabuPic = helper.getView<ImageView>(R.id.iv_fabu_pic)
        val cancelRl = helper.getView<RelativeLayout>(R.id.fabu_pic_cancel)
        // A null item is also unequal to the empty string, so it takes the image branch.
        if (item != "") {
            Glide.with(mContext)
                .load(item)
                .apply(RequestOptions().transforms(CenterCrop(),RoundedCorners(8))).skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存全尺寸
                .into(ivFabuPic)
            cancelRl.show()
        } else {
            Glide.with(mContext).load(R.mipmap.icon_add_80).into(ivFabuPic)
            cancelRl.hide()
        }
        // The cancel view is registered for child clicks so the host can remove that picture.
        helper.addOnClickListener(R.id.fabu_pic_cancel)
    }


}
