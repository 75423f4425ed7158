/*
 * Binds contact rows for a selection list, each with a selection mark, a round avatar, the remark
 * name and the creation time. When orderType is 1 it also acts as a SectionIndexer. A row's
 * section is the character code of the first character of its index, and an index header shows
 * only on the first row of each section, found by scanning contactData. updateListView replaces
 * the contactData those lookups read and then redraws the list.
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

/**
 * 单选联系人
 */
class SelContactWithOrderAdapter(layoutResId: Int, data: List<ContactList>?, var orderType:Int):
    BaseQuickAdapter<ContactList, BaseViewHolder>(layoutResId, data), SectionIndexer {

    //数据
    var contactData = data


    override fun convert(helper: BaseViewHolder, item: ContactList) {

        val curSection = getSectionForPosition(helper.adapterPosition)
        val tvDivider = helper.getView<View>(R.id.tv_index_divider)
        val tvIndex = helper.getView<TextView>(R.id.tv_index)
        //1 为按字母排序，显示分组索引
        if(orderType== 1)
        {
            // Example with indexes A, A, B: position 1 has section 65, which first occurs at row
            // 0, so its header hides. Position 2 has section 66, which first occurs at row 2, so
            // its header shows.
            if (helper.adapterPosition == getPositionForSection(curSection)) {
                tvIndex.text = item.index
                tvIndex.visibility = View.VISIBLE
                tvDivider.visibility = View.VISIBLE
            } else {
                tvIndex.visibility = View.GONE
                tvDivider.visibility = View.GONE
            }
        }else{
            // Other order types never show headers; both views are hidden so a recycled row cannot
            // keep an earlier one.
            tvIndex.visibility = View.GONE
            tvDivider.visibility = View.GONE
        }
        // isSel 1 draws the selected icon at full opacity, 2 the same icon at half opacity, and
        // any other value the unselected icon.
        val isSel = helper.getView<ImageView>(R.id.contact_issel)
        //判断选中状态
        if(item.isSel==1) {
            isSel.setImageResource(R.mipmap.icon_selection_selected_20)
            isSel.alpha=1f
        }else  if(item.isSel==2) {
            isSel.setImageResource(R.mipmap.icon_selection_selected_20)
            isSel.alpha=0.5f
        }else{
            isSel.setImageResource(R.mipmap.icon_selection_unselected_20)
            isSel.alpha=1f
        }
        isSel.visibility=View.VISIBLE
        val avatar = helper.getView<ImageView>(R.id.contact_avatar)
        // Circle-cropped avatar, with the memory cache kept and all disk caching enabled.
        Glide.with(mContext).load(item.avatar)
            .apply(RequestOptions.circleCropTransform()) //设置圆角
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(avatar)
        helper.setText(R.id.contact_name,item.remarkName)
        helper.setText(R.id.contact_onlinetime,item.createdAt)
    }

    override fun getSections(): Array<Any> {
        return arrayOf()
    }

    /**
     * Returns the first row whose index starts with the character whose code is sectionIndex. It
     * returns -1 when contactData is null or nothing matches. Each index must be non-empty, since
     * its first character is read.
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        if(contactData!=null) {
            val size = contactData!!.size
            for (i in 0 until size) {
                if (contactData!![i].index[0].code == sectionIndex) {
                    return i
                }
            }
        }
        return -1
    }

    override fun getSectionForPosition(position: Int): Int {
        // -1 is the value adapterPosition takes when a holder has no position. It maps to section
        // 0, as do null or empty data and positions past the end.
        if (position == -1) {
            return 0
        }
        return if(contactData.isNullOrEmpty())0 else
            if(position< contactData!!.size) contactData!![position].index[0].toInt() else 0
    }

    /**
     * 刷新数据
     */
    fun updateListView(list: List<ContactList>?) {
        contactData=list
        notifyDataSetChanged()
    }
}
