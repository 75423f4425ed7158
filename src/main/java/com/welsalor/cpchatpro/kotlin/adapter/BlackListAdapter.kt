/*
 * Binds blocked contacts to rows and shows a letter heading above the first contact of each group.
 * A section is the character code of the first character of a contact's index. A row gets a
 * heading only when its position equals the first position that has that section.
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
import com.welsalor.cpchatpro.java.bean.BlackList

class BlackListAdapter(layoutResId: Int, data: List<BlackList.DataBean>) : BaseQuickAdapter<BlackList.DataBean,BaseViewHolder>(layoutResId, data) , SectionIndexer {
    /**
     * Section lookups read this list, which setContactData can replace without changing the rows
     * the adapter binds.
     */
    private var contactData: List<BlackList.DataBean> = ArrayList()

    init {
        contactData = data
    }


    override fun convert(helper: BaseViewHolder, item: BlackList.DataBean) {
        val sectionForPosition = getSectionForPosition(helper.adapterPosition)
        val index = helper.getView<TextView>(R.id.blacklist_index)
        // For example, with indices A, A, B, position 1 has section 65, whose first position is 0,
        // so its heading is hidden. Position 2 has section 66, first found at 2, so its heading is
        // shown.
        if (helper.adapterPosition == getPositionForSection(sectionForPosition)){
            index.text = item.index
            index.visibility = View.VISIBLE
        }else{
            index.visibility = View.GONE
        }
        var avatar = helper.getView<ImageView>(R.id.blacklist_avatar)

        Glide.with(mContext)
            .load(item.avatar)
            .apply(RequestOptions.circleCropTransform())
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(avatar)
        helper.setText(R.id.blacklist_name,item.nickname)
    }

    override fun getSections(): Array<Any> {
        // Returns no labels, because only the position-to-section mapping is used.
        return arrayOf()
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        if (contactData != null){
            for (i in 0 until contactData.size){
                if (contactData[i].index[0].toInt() == sectionIndex){
                    return i
                }
            }
        }
        return -1
    }

    override fun getSectionForPosition(position: Int): Int {
        var c = '\u0000'
        if (contactData != null){
            if (position < contactData.size){
                c = contactData[position].index[0]
            }
        }
        // A position past the list keeps the zero character and maps to section 0.
        return c.toInt()
    }

    fun setContactData(contactData: List<BlackList.DataBean>) {
        this.contactData = contactData
    }

}
