/*
 * Lists group members under alphabet-style headers and implements SectionIndexer over contactData.
 * A section is the character code of the first char of a bean's index. A row shows its header text
 * and divider only when it is the first entry in contactData with that section. The selection mark
 * is always hidden here. updateListView replaces only contactData, not the base adapter's row
 * list, so headers follow contactData while the rows follow the adapter's data.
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

class GroupMemberSelAdapter(
    layoutResId: Int,
    data: MutableList<GroupDetailInfo.DataBean.GroupMemberViewListBean>?
) : BaseQuickAdapter<GroupDetailInfo.DataBean.GroupMemberViewListBean, BaseViewHolder>(
    layoutResId,
    data
), SectionIndexer {
    /**
     * Starts as the same list reference passed to the base adapter.
     */
    var contactData: List<GroupDetailInfo.DataBean.GroupMemberViewListBean>? = data

    override fun convert(helper: BaseViewHolder, item: GroupDetailInfo.DataBean.GroupMemberViewListBean) {
        val section = getSectionForPosition(helper.adapterPosition - 1)
        val diviVer = helper.getView<View>(R.id.tv_index_divider)
        val index = helper.getView<TextView>(R.id.tv_index)
        // With indices "A","A","B" at contactData 0..2, getPositionForSection gives 0 for 'A' and
        // 2 for 'B', so only indices 0 and 2 show headers.
        if (helper.adapterPosition - 1 == getPositionForSection(section)) {
            index.text = item.index
            index.visibility = View.VISIBLE
            diviVer.visibility = View.VISIBLE
        } else {
            index.visibility = View.GONE
            diviVer.visibility = View.GONE
        }

        val select = helper.getView<ImageView>(R.id.contact_issel)
        select.hide()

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

    /**
     * No section objects are offered; only the position and section lookups are used.
     */
    override fun getSections(): Array<Any> {
        return emptyArray()
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        val c = contactData
        c?.let {
            val size = it.size
            for (i in 0 until size) {
                // Each index must be non-empty, because index[0] is read. The scan is linear, so
                // it returns the first match.
                if (it[i].index[0].code == sectionIndex) {
                    return i
                }
            }
            // Returns -1 both when no index starts with that character and when contactData is
            // null.
            return -1
        }
        return -1
    }

    override fun getSectionForPosition(position: Int): Int {
        if (position == -1) return 0
        val c = contactData
        return (if (c.isNullOrEmpty() || position >= c.size) '\u0000' else c[position].index[0]).code
    }
}
