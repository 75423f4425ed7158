/*
 * Fills one moment row's text area from a FindZone item by choosing between two views that share
 * the row: the expandable text for ordinary posts and the article card for shared articles. Each
 * call hides one of the two before filling the other, so a recycled row never shows both.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ui.textview.ExpandableTextViewNew

/**
 * Binds the text part of a post row on a user's moments screen: links in the text open the
 * in-app web page, a shared article (contentType 2) shows as a card that opens the article.
 */
class TargetZoneEssayAdapter(val mContext: Context) {

    fun bind(
        item: FindZone.Data.DataBean,
        contentText: ExpandableTextViewNew,
        essayCard: View,
        essayPic: ImageView,
        essayTitle: TextView
    ) {
        if (item.contentType == 2) {
            contentText.hide()
            // Only the first attachment becomes the cover; with a null or empty list, no load is
            // made.
            if (!item.attaches.isNullOrEmpty()) {
                Glide.with(mContext)
                    .load(item.attaches!![0].attachPath)
                    .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(4)))
                    .placeholder(R.mipmap.pic_empty)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(essayPic)
            }
            essayTitle.text = item.content
            essayCard.setOnClickListener(TargetZoneEssayClickListener(this, item))
            essayCard.show()
        } else {
            // The card is hidden first so that a row recycled from an article does not keep
            // showing it.
            essayCard.hide()
            contentText.setOnAutoLinkClickListener(TargetZoneAutoLinkClickListener(this))
            // Null or empty content hides the text view rather than leaving an empty block.
            if (item.content.isNullOrEmpty()) {
                contentText.hide()
            } else {
                contentText.setText(item.content, 0)
                contentText.show()
            }
        }
    }
}
