/*
 * Renders contact search results from ContactsCache rows. convert decides which field matched the
 * keyword and shows it highlighted, either as the title or as a prefixed subtitle under the remark
 * or name. Fields are tested in a fixed order, so an item matching several fields is shown by the
 * first match only. Each highlight is tried with the keyword as given, then lower-cased, and plain
 * text is used if both fail. The keyword is shared state: setKeyWord replaces it, and every bind
 * reads it.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.room.ContactsCache
import com.welsalor.cpchatpro.java.utils.string.StringFormatUtil
import com.welsalor.cpchatpro.kotlin.utils.string.StringUtil

import java.util.Locale

class SearchContactAdapter(
    layoutResId: Int,
    data: MutableList<ContactsCache?>?,
    private var searKeyWord: String
) : BaseQuickAdapter<ContactsCache, BaseViewHolder>(layoutResId, data) {
    /**
     * Called by BaseQuickAdapter on each row bind. The avatar load sits outside the try, so only
     * the text selection uses the fallback below.
     */
    override fun convert(helper: BaseViewHolder, item: ContactsCache) {
        val avatar = helper.getView<ImageView>(R.id.search_avatar)
        Glide.with(mContext)
            .load(item.avatar)
            .apply(RequestOptions.circleCropTransform())
            .skipMemoryCache(false) //使用内存缓存
            .diskCacheStrategy(DiskCacheStrategy.ALL) //都使用磁盘缓存
            .into(avatar)
        val title = helper.getView<TextView>(R.id.seacontact_title)
        val content = helper.getView<TextView>(R.id.seacontact_subtitle)
        // Any exception thrown while matching or formatting ends in the catch, which still gives
        // the row a title.
        try {
            // With an empty keyword, no matching is done and the row shows only the remark or
            // name.
            if (searKeyWord != "") {
                // match order: remark, name, id, description; each retries the highlight with a lower-case keyword
                if (StringUtil.containNoStict(item.remark, searKeyWord)) {
                    var Rut =
                        StringFormatUtil(mContext, item.remark, searKeyWord, R.color.sea_highlight)
                            .fillColor()
                    // A null result triggers one retry with the lower-cased keyword, for example
                    // "Ann" retried as "ann".
                    if (Rut==null){
                        Rut =
                            StringFormatUtil(
                                mContext, item.remark, searKeyWord.lowercase(Locale.getDefault()), R.color.sea_highlight
                            )
                                .fillColor()
                    }
                    // A remark match is shown only in the title. The subtitle view is hidden in
                    // both outcomes.
                    if (Rut!=null){
                        content.visibility= View.GONE
                        helper.setText(R.id.seacontact_title, Rut.result)
                    }else {
                        content.visibility= View.GONE
                        helper.setText(R.id.seacontact_title, item.remark)
                    }
                    title.visibility = View.VISIBLE
                } else if (StringUtil.containNoStict(item.name, searKeyWord)) {
                    // Only the empty string counts as no remark here. With a remark, it stays as
                    // the title and the matched name moves to the subtitle behind a fixed prefix.
                    if (item.remark != "") {
                        title.text = item.remark
                        title.visibility = View.VISIBLE
                        // The prefix is part of the string given to the formatter, so the keyword
                        // is located within the prefixed text.
                        var Rut =
                            StringFormatUtil(
                                mContext,
                                "\u6635\u79f0:" + item.name,
                                searKeyWord,
                                R.color.sea_highlight
                            )
                                .fillColor()
                        if (Rut==null){
                            Rut =
                                StringFormatUtil(
                                    mContext,
                                    "\u6635\u79f0:" + item.name,
                                    searKeyWord.lowercase(Locale.getDefault()),
                                    R.color.sea_highlight
                                )
                                    .fillColor()
                        }
                        if (Rut!=null){
                            helper.setText(R.id.seacontact_subtitle, Rut.result)
                        }else{
                            helper.setText(R.id.seacontact_subtitle, "\u6635\u79f0:" + item.name)
                        }
                        // The subtitle must be made visible explicitly, because other paths hide
                        // it on the same recycled view.
                        content.visibility = View.VISIBLE
                    } else {
                        // Without a remark, the highlighted name itself becomes the title and no
                        // subtitle is shown.
                        content.visibility = View.GONE
                        // Wrap-content params with a zero top margin replace the subtitle's layout
                        // params. No other branch sets layout params, so these stay on the view
                        // for later binds.
                        val lp = LinearLayout.LayoutParams(-2, -2)
                        lp.topMargin = 0
                        content.layoutParams = lp
                        var Rut =
                        StringFormatUtil(mContext, item.name, searKeyWord, R.color.sea_highlight).fillColor()
                        // Same retry order as the other fields: first the keyword as given, then
                        // its lower-case form.
                        if (Rut==null){
                            Rut =
                                StringFormatUtil(
                                    mContext, item.name, searKeyWord.lowercase(Locale.getDefault()), R.color.sea_highlight
                                ).fillColor()
                        }
                        if (Rut!=null){
                            helper.setText(R.id.seacontact_title, Rut.result)
                        }else{
                            helper.setText(R.id.seacontact_title, item.name)
                        }
                    }
                } else if (StringUtil.containNoStict(item.heid, searKeyWord)) {
                    if (item.remark != "") {
                        helper.setText(R.id.seacontact_title, item.remark)
                    } else {
                        helper.setText(R.id.seacontact_title, item.name)
                    }
                    var Rut =
                        StringFormatUtil(mContext, "ID:" + item.heid, searKeyWord, R.color.sea_highlight)
                            .fillColor()
                    if (Rut==null){
                        Rut =
                            StringFormatUtil(
                                mContext,
                                "ID:" + item.heid,
                                searKeyWord.lowercase(Locale.getDefault()),
                                R.color.sea_highlight
                            )
                                .fillColor()
                    }
                    if (Rut!=null){
                        helper.setText(R.id.seacontact_subtitle, Rut.result)
                    }else{
                        helper.setText(R.id.seacontact_subtitle, "ID:" + item.name)
                    }
                    content.visibility = View.VISIBLE
                } else if (StringUtil.containNoStict(item.des, searKeyWord)) {
                    if (item.remark != "") {
                        helper.setText(R.id.seacontact_title, item.remark)
                    } else {
                        helper.setText(R.id.seacontact_title, item.name)
                    }
                    var Rut =
                        StringFormatUtil(mContext, "\u63cf\u8ff0:" + item.des, searKeyWord, R.color.sea_highlight)
                            .fillColor()
                    if (Rut==null){
                        Rut = StringFormatUtil(
                            mContext,
                            "\u63cf\u8ff0:" + item.des,
                            searKeyWord.lowercase(Locale.getDefault()),
                            R.color.sea_highlight
                        )
                            .fillColor()
                    }
                    if (Rut!=null){
                        helper.setText(R.id.seacontact_subtitle, Rut.result)
                    }else {
                        helper.setText(R.id.seacontact_subtitle, "\u63cf\u8ff0:" + item.des)
                    }
                    // Visibility is set after the text so the row shows the subtitle even if a
                    // previous bind hid it.
                    content.visibility = View.VISIBLE
                } else {
                    if (item.remark != "") {
                        content.visibility = View.GONE
                        helper.setText(R.id.seacontact_title, item.remark)
                        title.visibility = View.VISIBLE
                    } else {
                        content.visibility = View.GONE
                        helper.setText(R.id.seacontact_title, item.name)
                        title.visibility = View.VISIBLE
                    }
                }
            } else {
                if (item.remark != "") {
                    content.visibility = View.GONE
                    helper.setText(R.id.seacontact_title, item.remark)
                    title.visibility = View.VISIBLE
                } else {
                    content.visibility = View.GONE
                    helper.setText(R.id.seacontact_title, item.name)
                    title.visibility = View.VISIBLE
                }
            }
        } catch (e: Exception) {
            if (item.remark != "") {
                content.visibility = View.GONE
                helper.setText(R.id.seacontact_title, item.remark)
                title.visibility = View.VISIBLE
            } else {
                content.visibility = View.GONE
                helper.setText(R.id.seacontact_title, item.name)
                title.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only rows bound after this call use the new keyword. The caller must notify the adapter for
     * rows already shown to be redrawn.
     */
    fun setKeyWord(seaKeyWord: String) {
        searKeyWord = seaKeyWord
    }

}
