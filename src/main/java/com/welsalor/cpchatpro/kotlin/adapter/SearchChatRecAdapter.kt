/*
 * Renders chat-record search hits. For each SearchDataBean, convert shows a circle-cropped icon,
 * the title and the conversation time. The subtitle is highlighted with the current keyword only
 * when the item is flagged as a subtitle match. The keyword is mutable state shared by all rows:
 * setKeyWord replaces it, and rows read it only when they are bound again.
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

import java.util.Locale

class SearchChatRecAdapter(
    layoutResId: Int,
    data: MutableList<SearchDataBean?>?,
    private var searKeyWord: String
) : BaseItemDraggableAdapter<SearchDataBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SearchDataBean) {
        val avatar = helper.getView<ImageView>(R.id.search_avatar)
        Glide.with(mContext)
            .load(item.iconPath)
            .apply(RequestOptions.circleCropTransform())
            .skipMemoryCache(false) //使用内存缓存
            .diskCacheStrategy(DiskCacheStrategy.ALL) //都使用磁盘缓存
            .into(avatar)
        val title = helper.getView<TextView>(R.id.seacontact_title)
        val content = helper.getView<TextView>(R.id.seacontact_subtitle)
        title.text = item.title
        // An empty keyword means no search is active, so the subtitle is shown unstyled.
        if (searKeyWord != "") {
            // Highlighting is attempted only when isSubTextMatch is exactly 1. Any other value
            // shows the raw subtitle.
            if (item.isSubTextMatch == 1){
                // Even a flagged item is checked against the keyword with containNoStict before
                // the formatter is used.
                if (StringUtil.containNoStict(item.subTitle, searKeyWord)) {
                    var util =
                        StringFormatUtil(mContext, item.subTitle, searKeyWord, R.color.sea_highlight)
                            .fillColor()
                    // A null from fillColor means no usable result for this keyword. That case
                    // falls through to a second attempt instead of leaving the view unset.
                    if (util!=null){
                        helper.setText(R.id.seacontact_subtitle, util.result)
                    }else {
                        // retry the highlight with a lower-case keyword
                        util =
                            StringFormatUtil(
                                mContext,
                                item.subTitle,
                                searKeyWord.lowercase(Locale.getDefault()),
                                R.color.sea_highlight
                            )
                                .fillColor()
                        if (util!=null){
                            helper.setText(R.id.seacontact_subtitle, util.result)
                        }else {
                            // When neither keyword form gives a result, the plain subtitle is
                            // written. This way a recycled row never keeps the text of an earlier
                            // item.
                            helper.setText(R.id.seacontact_subtitle, item.subTitle)
                        }
                    }
                }else {
                    content.text = item.subTitle
                }
            }else{
                content.setText(item.subTitle)
            }
        } else {
            content.text = item.subTitle
        }
        // The time is set on every path, whatever the keyword or match outcome.
        helper.setText(R.id.seacontact_time, item.conversationTime)
    }

    /**
     * Changes only what later convert calls see. Rows already on screen keep their old highlight
     * until the adapter rebinds them.
     */
    fun setKeyWord(seaKeyWord: String) {
        searKeyWord = seaKeyWord
    }

}
