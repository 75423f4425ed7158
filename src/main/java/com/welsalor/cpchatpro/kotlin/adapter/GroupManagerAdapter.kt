/*
 * Shows a group's manager rows, each with a swipe-reveal container, a circular avatar, the
 * nickname, the createdAt time and one fixed role label. Taps on the remove-manager view and on
 * the row body go to the host's item-child click listener, which tells them apart by view id.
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
import com.welsalor.cpchatpro.java.bean.GroupDetailInfo

class GroupManagerAdapter(layoutResId: Int, data: List<GroupDetailInfo.DataBean.GroupMemberViewListBean>?) : BaseQuickAdapter<GroupDetailInfo.DataBean.GroupMemberViewListBean, BaseViewHolder>(layoutResId, data) {
    /**
     * A single helper owns the open or closed state of every row's swipe layout, so it has to live
     * as long as the adapter.
     */
    private val viewBinderHelper = ViewBinderHelper()

    override fun convert(helper: BaseViewHolder, item: GroupDetailInfo.DataBean.GroupMemberViewListBean) {
        val swipeRevealLayout = helper.getView<SwipeRevealLayout>(R.id.swipe_container)
        // Swipe state is tied to the item object itself, so rows that move after a removal keep
        // their own states.
        viewBinderHelper.bind(swipeRevealLayout, System.identityHashCode(item).toString())

        val avatar = helper.getView<ImageView>(R.id.member_avatar)

        // The circle crop runs on every load; DiskCacheStrategy.ALL keeps both the source image
        // and the cropped result on disk.
        Glide.with(mContext)
            .load(item.avatar)
            .apply(RequestOptions.circleCropTransform())
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(avatar)

        helper.setText(R.id.member_name, item.nickname)
        helper.setText(R.id.member_onlinetime, item.createdAt)
        // Every row gets this same label whatever item.groupRole holds.
        helper.setText(R.id.member_role, "管理员")

        // Both ids are reported through the adapter's item-child click callback and are told apart
        // there by view id.
        helper.addOnClickListener(R.id.item_removemanager, R.id.item_click)
    }
}
