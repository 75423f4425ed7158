/*
 * Shows sorted member rows, each with a swipe-reveal container, a circular avatar, the user name
 * and the online time. Only the delete view inside the swipe area reports taps, through the
 * adapter's item-child click listener, keyed by R.id.item_delete.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.GroupSortMemberList

class GroupSortMemberAdapter(layoutResId: Int, data: List<GroupSortMemberList>) :
    BaseQuickAdapter<GroupSortMemberList, BaseViewHolder>(layoutResId, data) {
    /**
     * One helper holds the swipe state for all rows and is kept for the adapter's whole life.
     */
    private val viewBinderHelper = ViewBinderHelper()
    override fun convert(helper: BaseViewHolder, item: GroupSortMemberList) {
        val swipeRevealLayout = helper.getView<SwipeRevealLayout>(R.id.swipe_container)
        // Swipe state is tied to the item object itself, so rows that move up after a delete keep
        // their own states.
        viewBinderHelper.bind(swipeRevealLayout, System.identityHashCode(item).toString())

        val avatar = helper.getView<ImageView>(R.id.groupsort_member_avatar)

        // The image comes from userAvatar and is circle-cropped, with both the source and the
        // cropped result kept in the disk cache.
        Glide.with(mContext)
            .load(item.userAvatar)
            .apply(RequestOptions.circleCropTransform())
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(avatar)
        helper.setText(R.id.groupsort_member_name, item.userName)
        helper.setText(R.id.groupsort_member_onlinetime, item.onlineTime)
        // Only the delete view is routed to the item-child callback, so taps elsewhere in the row
        // don't reach it.
        helper.addOnClickListener(R.id.item_delete)
    }
}
