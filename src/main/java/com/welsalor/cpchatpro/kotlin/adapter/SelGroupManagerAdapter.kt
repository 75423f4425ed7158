/*
 * Binds group member rows for a selection list with an index header, a selection mark, a round
 * avatar, the nickname and the creation time. It implements SectionIndexer over contactData. A
 * row's section is the character code of its index's first character, and the header shows only on
 * the row that getPositionForSection finds first for that code. updateListView swaps contactData
 * before redrawing, so the lookups follow the new list.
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
import com.welsalor.cpchatpro.java.bean.GroupDetailInfo

/**
 * 单选联系人
 */
class SelGroupManagerAdapter(layoutResId: Int, data: List<GroupDetailInfo.DataBean.GroupMemberViewListBean>?):BaseQuickAdapter<GroupDetailInfo.DataBean.GroupMemberViewListBean, BaseViewHolder>(layoutResId, data), SectionIndexer {

    //数据
    var contactData = data


    override fun convert(helper: BaseViewHolder, item: GroupDetailInfo.DataBean.GroupMemberViewListBean) {
        val curSection = getSectionForPosition(helper.adapterPosition)
        val tvDivider = helper.getView<View>(R.id.tv_index_divider)
        val tvIndex = helper.getView<TextView>(R.id.tv_index)
            // Headers are always computed here, with no ordering switch. For example, indexes B,
            // C, C give headers on rows 0 and 1 only, because row 2's section 67 first occurs at
            // row 1.
            if (helper.adapterPosition == getPositionForSection(curSection)) {
                tvIndex.text = item.index
                tvIndex.visibility = View.VISIBLE
                tvDivider.visibility = View.VISIBLE
            } else {
                tvIndex.visibility = View.GONE
                tvDivider.visibility = View.GONE
            }

        // isSel 2 uses a separate disabled icon at full opacity rather than dimming, 1 is
        // selected, and other values are unselected.
        val isSel = helper.getView<ImageView>(R.id.contact_issel)
        //判断选中状态
        if(item.isSel==1) {
            isSel.setImageResource(R.mipmap.icon_selection_selected_20)
            isSel.alpha=1f
        }else  if(item.isSel==2) {
            isSel.setImageResource(R.mipmap.icon_selection_selected_20_dis)
            isSel.alpha=1f
        } else{
            isSel.setImageResource(R.mipmap.icon_selection_unselected_20)
            isSel.alpha=1f
        }
        isSel.visibility= View.VISIBLE

        val avatar = helper.getView<ImageView>(R.id.contact_avatar)
        Glide.with(mContext).load(item.avatar)
            .apply(RequestOptions.circleCropTransform()) //设置圆角
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(avatar)
        // The title shows the member's nickname.
        helper.setText(R.id.contact_name,item.nickname)
        helper.setText(R.id.contact_onlinetime,item.createdAt)
    }

    override fun getSections(): Array<Any> {
        return arrayOf()
    }

    /**
     * Linear scan that returns the first matching row. It returns -1 when contactData is null or
     * no index starts with that character code.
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
        // A position of -1, null or empty data, and positions at or beyond the size all yield
        // section 0.
        if (position == -1) {
            return 0
        }
        return if(contactData.isNullOrEmpty())0 else
           if( position< contactData!!.size) contactData!![position].index[0].toInt() else 0
    }

    /**
     * 刷新数据
     */
    fun updateListView(list:  List<GroupDetailInfo.DataBean.GroupMemberViewListBean>?) {
        // The adapter redraws only after contactData is replaced, so the section lookups during
        // rebinding see the new list.
        contactData=list
        notifyDataSetChanged()
    }



}
