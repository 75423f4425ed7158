/*
 * Shows contacts with avatar, remark name and creation time, and implements SectionIndexer by
 * using the character code of the first character of each contact's index as the section key. When
 * orderType is 1, convert shows the index header only on the first row of each section; other
 * order types hide every header. updateListView replaces the list that the section lookups read
 * and redraws.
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
import com.welsalor.cpchatpro.kotlin.bean.ContactList

class ContactAdapter(layoutResId: Int, var contactData: List<ContactList>?, var orderType: Int ) :
    BaseQuickAdapter<ContactList, BaseViewHolder>(layoutResId, contactData), SectionIndexer {
    override fun convert(helper: BaseViewHolder, item: ContactList) {
        // A row is a header when its position equals the first position in contactData with the
        // same section code. For example, the first contact whose index starts with 'B' (code 66)
        // shows the header.
        val selection = getSectionForPosition(helper.adapterPosition)
        val tvIndex = helper.getView<TextView>(R.id.tv_index)
        if(orderType == 1){
            if(helper.adapterPosition == getPositionForSection(selection)){
                tvIndex.text = item.index
                tvIndex.visibility = View.VISIBLE
            }else{
                tvIndex.visibility = View.GONE
            }
        }else{
            tvIndex.visibility = View.GONE
        }
        Glide.with(mContext).load(item.avatar)
            .apply(RequestOptions.circleCropTransform())
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存全尺寸
            .into(helper.getView<ImageView>(R.id.contact_avatar))
        helper.setText(R.id.contact_name, item.remarkName)
        helper.setText(R.id.contact_onlinetime, item.createdAt)
    }

    override fun getSections(): Array<Any?> {
        return arrayOf()
    }

    /**
     * A linear scan returns the first position whose index starts with the character for that
     * code, or -1 when no contact matches or the list is null.
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        contactData?.let {
            for (i in 0 until contactData!!.size) {
                if (contactData!![i].index[0].toInt() == sectionIndex) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * A position of -1 maps to section 0, as does any position past the end of the list or any
     * position in an empty or null list.
     */
    override fun getSectionForPosition(position: Int): Int {
        return if (position == -1) {
            0
        } else{
            contactData?.let {
                if (!it.isEmpty() && position < it.size){
                    it[position].index[0].code
                } else 0
            } ?: 0
        }
    }

    fun updateListView(list: List<ContactList>?) {
        contactData = list
        notifyDataSetChanged()
    }
}
