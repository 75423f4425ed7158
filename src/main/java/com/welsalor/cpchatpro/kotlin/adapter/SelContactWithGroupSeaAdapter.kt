/*
 * Binds contacts in a search result list to rows with a selection mark, round avatar, remark name
 * and createdAt text, without index headers. Each bind reads only the item passed in. The
 * contactData field holds the constructor list for callers and is not read by convert.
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
import com.welsalor.cpchatpro.kotlin.bean.ContactList

class SelContactWithGroupSeaAdapter(layoutResId: Int, data: MutableList<ContactList>?) :
    BaseQuickAdapter<ContactList, BaseViewHolder>(layoutResId, data) {

    /**
     * 获取contacts，方便根据首字母position，获取到联系人信息
     */
    var contactData: MutableList<ContactList>? = data

    override fun convert(helper: BaseViewHolder, item: ContactList) {

        val contact_issel = helper.getView<ImageView>(R.id.contact_issel)
        // isSel 1 shows the selected mark at full opacity, 2 the selected mark at half opacity,
        // and anything else the unselected mark. Each branch sets alpha so a reused view does not
        // keep the half-opaque look.
        if (item.isSel == 1) {
            contact_issel.setImageResource(R.mipmap.icon_selection_selected_20)
            contact_issel.alpha = 1f
        } else if (item.isSel == 2) {
            contact_issel.alpha = 0.5f
            contact_issel.setImageResource(R.mipmap.icon_selection_selected_20)
        } else {
            contact_issel.setImageResource(R.mipmap.icon_selection_unselected_20)
            contact_issel.alpha = 1f
        }
        contact_issel.visibility = View.VISIBLE
        // The avatar is cropped round and cached in memory and on disk, so rebinding the same
        // contact can reuse the loaded image.
        Glide.with(mContext)
            .load(item.avatar)
            .apply(RequestOptions.circleCropTransform())
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(helper.getView<ImageView>(R.id.contact_avatar))
        helper.setText(R.id.contact_name, item.remarkName)
        helper.setText(R.id.contact_onlinetime, item.createdAt)
    }
}
