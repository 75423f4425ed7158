/*
 * Binds chat search results to draggable rows. The icon goes round into search_avatar, and the
 * title and conversation time are set as plain text. Only the subtitle can be passed to
 * StringFormatUtil for the sea_highlight color, and this needs three things: a non-empty keyword,
 * isSubTextMatch equal to 1, and StringUtil.containNoStict accepting the subtitle. Every other
 * case shows the plain subtitle. The keyword is held in the adapter and read on each bind, so
 * setKeyWord affects only rows bound after it.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.qcloud.tim.uikit.modules.search.model.SearchDataBean
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.utils.string.StringFormatUtil
import com.welsalor.cpchatpro.kotlin.utils.string.StringUtil

class SearchGroupChatAdapter(layoutResId: Int, data: MutableList<SearchDataBean>?, searKeyWord: String) :
    BaseItemDraggableAdapter<SearchDataBean, BaseViewHolder>(layoutResId, data) {
    /**
     * This starts empty and is overwritten by the constructor argument in init. An empty keyword
     * turns all subtitle highlighting off.
     */
    private var searKeyWord: String = ""
    init {
        this.searKeyWord = searKeyWord
    }
    override fun convert(helper: BaseViewHolder, item: SearchDataBean) {
        Glide.with(this.mContext)
            .load(item.iconPath)
            .apply(RequestOptions.circleCropTransform())
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(helper.getView<ImageView>(R.id.search_avatar))
        val seacontactTitle = helper.getView<TextView>(R.id.seacontact_title)
        val seacontactSubtitle = helper.getView<TextView>(R.id.seacontact_subtitle)
        // The title is always plain, so a match in the title is never marked here.
        seacontactTitle.text = item.title
        if (searKeyWord != "") {
            if (item.isSubTextMatch == 1) {
                if (StringUtil.containNoStict(item.subTitle, searKeyWord)) {
                    var spanText = StringFormatUtil(
                        this.mContext,
                        item.subTitle,
                        searKeyWord,
                        R.color.sea_highlight
                    ).fillColor()
                    if (spanText != null) {
                        helper.setText(R.id.seacontact_subtitle, spanText.result)
                    } else {
                        // If fillColor returns null for the keyword as typed, it is tried again
                        // lowercased; for example "Ab" becomes "ab". If that also returns null,
                        // the plain subtitle is shown.
                        spanText = StringFormatUtil(
                            this.mContext,
                            item.subTitle,
                            searKeyWord.toLowerCase(),
                            R.color.sea_highlight
                        ).fillColor()
                        if (spanText != null) {
                            helper.setText(R.id.seacontact_subtitle, spanText.result)
                        } else {
                            helper.setText(R.id.seacontact_subtitle, item.subTitle)
                        }
                    }
                } else {
                    seacontactSubtitle.text = item.subTitle
                }
            } else {
                seacontactSubtitle.text = item.subTitle
            }
        } else {
            seacontactSubtitle.text = item.subTitle
        }
        helper.setText(R.id.seacontact_time, item.conversationTime)
    }

    /**
     * This only stores the keyword; visible rows keep their old subtitle until they are rebound.
     */
    fun setKeyWord(seaKeyWord: String) {
        this.searKeyWord = seaKeyWord
    }
}
