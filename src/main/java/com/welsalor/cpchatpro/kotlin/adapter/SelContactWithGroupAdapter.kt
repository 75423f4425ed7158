/*
 * Shows a contact list grouped under index letters with a selection mark on each row, and acts as
 * a SectionIndexer over contactData. A section is the character code of the first character of a
 * contact's index. A row's header is shown only when it is the first row in contactData with that
 * code. contactData starts as the constructor list and is replaced by updateListView, and the
 * header logic expects it to be in the same order as the rows being bound.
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

class SelContactWithGroupAdapter(layoutResId: Int, data: MutableList<ContactList>?) :
    BaseQuickAdapter<ContactList, BaseViewHolder>(layoutResId, data), SectionIndexer {

    /**
     * 获取contacts，方便根据首字母position，获取到联系人信息
     */
    var contactData: MutableList<ContactList>? = data

    override fun convert(helper: BaseViewHolder, item: ContactList) {
        // Example: rows 0 to 2 have index "A" and rows 3 to 4 have "B". Row 3 gets section 66 and
        // getPositionForSection(66) returns 3, so its header shows; row 4 also maps to 3 and hides
        // it.
        val sectionPosition = getSectionForPosition(helper.adapterPosition)
        val dividerLayout = helper.getView<View>(R.id.tv_index_divider)
        val indexTv = helper.getView<TextView>(R.id.tv_index)
        // 判断是不是该首字母分组的第一项
        if (helper.adapterPosition == getPositionForSection(sectionPosition)) {
            indexTv.text = item.index
            indexTv.visibility = View.VISIBLE
            dividerLayout.visibility = View.VISIBLE
        } else {
            indexTv.visibility = View.GONE
            dividerLayout.visibility = View.GONE
        }
        val contact_issel = helper.getView<ImageView>(R.id.contact_issel)
        // isSel 1 shows the selected mark, 2 shows the same mark at half opacity, and any other
        // value shows the unselected mark. Alpha is set in each branch because views are reused.
        if (item.isSel == 1) {
            contact_issel.setImageResource(R.mipmap.icon_selection_selected_20)
            contact_issel.alpha = 1f
        } else if (item.isSel == 2) {
            contact_issel.setImageResource(R.mipmap.icon_selection_selected_20)
            contact_issel.alpha = 0.5f
        } else {
            contact_issel.setImageResource(R.mipmap.icon_selection_unselected_20)
            contact_issel.alpha = 1f
        }
        contact_issel.visibility = View.VISIBLE
        Glide.with(mContext)
            .load(item.avatar)
            .apply(RequestOptions.circleCropTransform())
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(helper.getView<ImageView>(R.id.contact_avatar))
        helper.setText(R.id.contact_name, item.remarkName)
        helper.setText(R.id.contact_onlinetime, item.createdAt)
    }

    /**
     * This is a linear scan that returns the first match, so all rows with the same first
     * character share one header. It returns -1 when contactData is null or no row has that code.
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        val contactData = this.contactData
        if (contactData != null) {
            for (i in 0 until contactData.size) {
                if (contactData[i].index[0].code == sectionIndex) {
                    return i
                }
            }
        }
        return -1
    }

    override fun getSectionForPosition(position: Int): Int {
        // -1 is the adapter position of a holder not tied to a position. It maps to section 0, as
        // does any position outside contactData.
        return if (position == -1) {
            0
        } else {
            val contactData = this.contactData
            if (!contactData.isNullOrEmpty() && position < contactData.size) {
                contactData[position].index[0].code
            } else {
                0
            }
        }
    }
    /**
     * 更新数据显示
     */
    fun updateListView(list: MutableList<ContactList>?) {
        // This swaps the list that section lookups read, then redraws every row. The list the base
        // adapter binds rows from is not changed here.
        this.contactData = list
        notifyDataSetChanged()
    }

    /**
     * No section labels are offered; header letters come from each item's index instead.
     */
    override fun getSections(): Array<Any> {
        return emptyArray()
    }

}
