/*
 * Binds each group found by a search to a row. The group's face image is loaded round into
 * search_avatar, its name goes into seacontact_title, and seacontact_subtitle is always hidden.
 * The name is passed to StringFormatUtil with the keyword and the sea_highlight color only when
 * the keyword is non-empty and StringUtil.containNoStict accepts the name; otherwise the plain
 * name is shown. The keyword is a field read on every bind, so a new keyword only changes rows
 * bound after setKeyWord.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.utils.string.StringFormatUtil
import com.welsalor.cpchatpro.kotlin.utils.string.StringUtil

class SearchGroupAdapter(layoutResId: Int, data: MutableList<V2TIMGroupInfo>?, private var searKeyWord: String) :
    BaseQuickAdapter<V2TIMGroupInfo, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: V2TIMGroupInfo) {
        // Both cache settings keep the round-cropped image in memory and on disk, so a row
        // scrolled back into view can reuse it instead of fetching it again.
        Glide.with(mContext)
            .load(item.faceUrl)
            .apply(RequestOptions.circleCropTransform())
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(helper.getView<ImageView>(R.id.search_avatar))
        val seacontactTitle = helper.getView<TextView>(R.id.seacontact_title)
        val seacontactSubtitle = helper.getView<TextView>(R.id.seacontact_subtitle)
        if (searKeyWord != "") {
            if (StringUtil.containNoStict(item.groupName, searKeyWord)) {
                seacontactSubtitle.visibility = View.GONE
                val spanText = StringFormatUtil(mContext, item.groupName, searKeyWord, R.color.sea_highlight).fillColor()
                // A null from fillColor falls back to the plain group name, so every branch still
                // writes the title of a recycled row.
                if (spanText != null) {
                    helper.setText(R.id.seacontact_title, spanText.result)
                } else {
                    helper.setText(R.id.seacontact_title, item.groupName)
                }
                seacontactTitle.visibility = View.VISIBLE
            } else {
                seacontactSubtitle.visibility = View.GONE
                helper.setText(R.id.seacontact_title, item.groupName)
                seacontactTitle.visibility = View.VISIBLE
            }
        } else {
            seacontactSubtitle.visibility = View.GONE
            helper.setText(R.id.seacontact_title, item.groupName)
            seacontactTitle.visibility = View.VISIBLE
        }
    }

    /**
     * This only stores the keyword; rows already on screen keep their old title until they are
     * bound again.
     */
    fun setKeyWord(seaKeyWord: String) {
        this.searKeyWord = seaKeyWord
    }
}
