/*
 * Backs a draggable management list of quick replies in which each row sits in a
 * SwipeRevealLayout. ViewBinderHelper keeps the open or closed swipe state per item. The manage
 * area is sized to the row's height once the row has been laid out. Taps on delete, on the row and
 * on the manage area are passed to the host as child clicks.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.view.ViewGroup
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.QuickReplyList

/**
 * 快捷回复列表适配器
 */
class QuickReplySettingAdapter(layoutResId: Int, data: List<QuickReplyList.DataBean.ListBean>?) : BaseItemDraggableAdapter<QuickReplyList.DataBean.ListBean, BaseViewHolder>(layoutResId, data) {

    private val viewBinderHelper = ViewBinderHelper()

    override fun convert(helper: BaseViewHolder, item: QuickReplyList.DataBean.ListBean) {

        // Swipe state is tied to the item object itself, so rows that move after a removal keep
        // their own states.
        viewBinderHelper.bind(helper.getView<SwipeRevealLayout>(R.id.swipe_container), System.identityHashCode(item).toString())

        helper.setText(R.id.quickreply_txt,item.content)
        val manageFl = helper.getView<FrameLayout>(R.id.quickreplt_manage)
        // Holders are not reused, so a swipe layout or posted resize is never carried over to
        // another item's row.
        helper.setIsRecyclable(false)
        val clickFl = helper.getView<FrameLayout>(R.id.item_click)
        //管理区域高度与条目一致
        clickFl.post {
            val height = clickFl.height
            manageFl.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
        }
        helper.addOnClickListener(R.id.item_delete,R.id.item_click,R.id.quickreplt_manage)

    }
}
