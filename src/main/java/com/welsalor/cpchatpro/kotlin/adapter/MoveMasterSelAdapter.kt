/*
 * Lists group members for choosing one, under alphabet-style headers. Headers come from the
 * SectionIndexer lookups over contactData, keyed by the character code of the first char of each
 * bean's index. A row shows its header and divider only when it is the first entry in contactData
 * with that section. Each row's check mark follows its isSel value. updateListView swaps
 * contactData, not the base adapter's row list, so headers follow contactData while the rows
 * follow the adapter's data.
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
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show

class MoveMasterSelAdapter(
    layoutResId: Int,
    data: MutableList<GroupDetailInfo.DataBean.GroupMemberViewListBean>
) : BaseQuickAdapter<GroupDetailInfo.DataBean.GroupMemberViewListBean, BaseViewHolder>(
    layoutResId,
    data
), SectionIndexer {
    /**
     * Begins as the same list reference passed to the base adapter.
     */
    var contactData: List<GroupDetailInfo.DataBean.GroupMemberViewListBean>? = data

    override fun convert(
        helper: BaseViewHolder,
        item: GroupDetailInfo.DataBean.GroupMemberViewListBean
    ) {
        val section = getSectionForPosition(helper.adapterPosition - 1)
        val diviVer = helper.getView<View>(R.id.tv_index_divider)
        val index = helper.getView<TextView>(R.id.tv_index)
        // With indices "B","C","C", the first-entry positions are 0 for 'B' and 1 for 'C', so
        // index 2 hides its header.
        if (helper.adapterPosition - 1 == getPositionForSection(section)) {
            index.text = item.index
            index.visibility = View.VISIBLE
            diviVer.visibility = View.VISIBLE
        } else {
            index.visibility = View.GONE
            diviVer.visibility = View.GONE
        }

        val select = helper.getView<ImageView>(R.id.contact_issel)
        // Only isSel == 1 shows the mark; any other value hides it, so a recycled row never keeps
        // a stale mark.
        if (item.isSel == 1) {
            select.show()
        } else {
            select.hide()
        }

        val avatar = helper.getView<ImageView>(R.id.contact_avatar)
        Glide.with(mContext)
            .load(item.avatar)
            .apply(RequestOptions.circleCropTransform())
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(avatar)

        helper.setText(R.id.contact_name, item.nickname)
        helper.setText(R.id.contact_onlinetime, item.createdAt)

    }

    fun updateListView(list: List<GroupDetailInfo.DataBean.GroupMemberViewListBean>) {
        this.contactData = list
        notifyDataSetChanged()
    }

    override fun getSections(): Array<Any> {
        return emptyArray()
    }

    /**
     * Linear scan that returns the first index whose first char has the given code; an empty index
     * string makes index[0] throw.
     */
    override fun getPositionForSection(sectionIndex: Int): Int {
        val c = contactData
        c?.let {
            val size = it.size
            for (i in 0 until size) {
                if (it.get(i).index[0].code == sectionIndex) {
                    return i
                }
            }
            return -1
        }
        // A null contactData gives -1, just like a section with no match.
        return -1
    }

    override fun getSectionForPosition(position: Int): Int {
        if (position == -1) return 0
        val c = contactData
        // A null or empty list, or a position at or past the end, gives section 0.
        return (if (c.isNullOrEmpty() || position >= c.size) '\u0000' else c.get(position).index[0]).code
    }
}
