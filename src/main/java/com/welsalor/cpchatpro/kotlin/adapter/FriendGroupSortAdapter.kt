/*
 * Lists friend groups as swipe-to-reveal rows, showing the group name with its member count and
 * the member names. A ViewBinderHelper keeps each row's open or closed swipe state across rebinds.
 * The bottom divider shows only on the row at position friendGroupNum − 1. The owner must call
 * setFriendGroupNum, and rows must be rebound, for the divider to land correctly. Delete and row
 * taps are both forwarded as child clicks.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.FriendGroupList
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show

/**
 * 分组
 */
class FriendGroupSortAdapter(layoutResId: Int, data: List<FriendGroupList.DataBean.ListBean>?) :
    BaseQuickAdapter<FriendGroupList.DataBean.ListBean, BaseViewHolder>(layoutResId, data) {

    /**
     * Stays 0 until setFriendGroupNum is called. At 0 the divider test compares against −1, so no
     * row shows a divider.
     */
    private var friendGroupNum = 0 //目前好友分组数量
    private val viewBinderHelper = ViewBinderHelper()

    override fun convert(helper: BaseViewHolder, item: FriendGroupList.DataBean.ListBean) {
        val swipeLayout = helper.getView<SwipeRevealLayout>(R.id.swipe_container)
        // Swipe state is tied to the item object itself, so rows that move after a removal keep
        // their own states.
        viewBinderHelper.bind(swipeLayout, System.identityHashCode(item).toString())
        // A null userSize renders as "(0)", giving "Family(0)"; otherwise 3 members gives
        // "Family(3)".
        if (item.userSize != null) {
            helper.setText(R.id.groupsort_title, item.groupName + "(" + item.userSize.toString() + ")")
        } else {
            helper.setText(R.id.groupsort_title, item.groupName + "(0)")
        }
        helper.setText(R.id.groupsort_subtitle, item.userNames)
        val dividerView = helper.getView<View>(R.id.bottom_divider)
        // With friendGroupNum 5, only the row at adapter position 4 shows the divider.
        if (helper.getAdapterPosition() == friendGroupNum -1){
            dividerView.show()
        } else {
            dividerView.hide()
        }
        helper.addOnClickListener(R.id.item_delete, R.id.item_click)
    }

    /**
     * Only stores the value. Rows already bound keep their divider until they are bound again.
     */
    fun setFriendGroupNum(friendGroupNum: Int) {
        this.friendGroupNum = friendGroupNum
    }
}
