/*
 * Binds each string to a picture cell. A non-empty string is loaded as a rounded, center-cropped
 * thumbnail with its cancel button shown. An empty string draws the add icon and hides cancel, and
 * cancel taps reach the adapter's child-click listener.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show

class FeedPicAdapter(layoutResId: Int, data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: String) {

        val thumb = helper.getView<ImageView>(R.id.thumb)
        val cancel = helper.getView<ImageView>(R.id.cancel)
        // An empty string marks the add slot; any other value is passed to Glide as the load
        // source.
        if (item != "") {
            Glide.with(mContext).load(item)
                .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(8)))
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(thumb)
            cancel.show()
        } else {
            Glide.with(mContext).load(R.mipmap.icon_add_80).into(thumb)
            cancel.hide()
        }

        // Registered on every row, including the add slot whose cancel view is hidden.
        helper.addOnClickListener(R.id.cancel)
    }

}
