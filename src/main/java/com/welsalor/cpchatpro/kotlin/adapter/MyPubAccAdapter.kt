/*
 * Binds followed public-account rows with avatar and name, and implements SectionIndexer to group
 * rows by the first character of each item's index. convert shows the tv_index header only on the
 * first row of a group, found by comparing the row's data position with the first position that
 * shares its character. Both lookups scan contactData, which updateListView reassigns before
 * redrawing every row.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.view.View
import android.widget.ImageView
import android.widget.SectionIndexer
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.MyPubAcc

class MyPubAccAdapter(layoutResId: Int, data: List<MyPubAcc.DataBean.ListBean>?) : BaseQuickAdapter<MyPubAcc.DataBean.ListBean, BaseViewHolder>(layoutResId, data),
    SectionIndexer {

    var contactData: List<MyPubAcc.DataBean.ListBean>? = data

    override fun convert(helper: BaseViewHolder, item: MyPubAcc.DataBean.ListBean) {
        // Subtracting 1 shifts the holder position by one, so row 1 reads contactData item 0.
        val section = getSectionForPosition(helper.adapterPosition - 1)
        val index = helper.getView<TextView>(R.id.tv_index)
        // Example: indexes A, A, B at data positions 0, 1, 2. Position 1 maps to 65, which is
        // first found at 0, so its header is hidden; position 2 maps to 66, first found at 2, so
        // its header is shown.
        if (helper.adapterPosition - 1 == getPositionForSection(section)) {
            index.text = item.index.toString()
            index.visibility = View.VISIBLE
        } else {
            index.visibility = View.GONE
        }

        val groupThumb = helper.getView<ImageView>(R.id.mygroup_thumb)
        Glide.with(mContext)
            .load(item.avatar)
            .apply(RequestOptions.circleCropTransform())
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(groupThumb)

        helper.setText(R.id.mygroup_tilte, item.name)
    }

    override fun getSections(): Array<Any> {
        return arrayOf()
    }

    /**
     * A linear scan for the first item whose index begins with the character code sectionIndex; it
     * returns -1 if the list is null or nothing matches.
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        if (contactData != null) {
            for (i in 0 until contactData!!.size) {
                if (contactData!![i].index[0].toInt() == sectionIndex) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * Position -1, a null or empty list, and an out-of-range position all yield 0.
     */
    override fun getSectionForPosition(position: Int): Int {
        return if (position == -1) {
            0
        } else {
            if (contactData != null && contactData!!.isNotEmpty() && position < contactData!!.size) {
                contactData!![position].index[0]
            } else {
                '\u0000'
            }.toInt()
        }
    }

    fun updateListView(list: List<MyPubAcc.DataBean.ListBean>?) {
        contactData = list
        notifyDataSetChanged()
    }
}
