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
import com.welsalor.cpchatpro.java.bean.FriendGroupMember

class SingleGroupSortMemberAdapter(layoutResId: Int,data:List<FriendGroupMember.DataBean>?) :
    BaseQuickAdapter<FriendGroupMember.DataBean,BaseViewHolder>(layoutResId,data){
    private val viewBinderHelper = ViewBinderHelper()
    override fun convert(helper: BaseViewHolder, item: FriendGroupMember.DataBean) {
        val swipeLayout = helper.getView<SwipeRevealLayout>(R.id.swipe_container)
        // Swipe open or closed state is keyed by the member object, so after rows are inserted or
        // removed a state follows the member rather than the position.
        viewBinderHelper.bind(swipeLayout,System.identityHashCode(item).toString())
        val avatar= helper.getView<ImageView>(R.id.groupsort_member_avatar)
        // When the avatar is null, the view is cleared so a recycled row does not show the avatar
        // of an earlier row.
        if (item.avatar!=null){
            Glide.with(mContext).load(item.avatar)
                .apply(RequestOptions.circleCropTransform()) //设置圆角
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(avatar)
        }else {
            Glide.with(mContext).clear(avatar)
        }

        helper.setText(R.id.groupsort_member_name,item.userName)
        helper.setText(R.id.groupsort_member_onlinetime,item.onlineTime)
        // Clicks on the delete button reach the adapter's child click listener.
        helper.addOnClickListener(R.id.item_delete)
    }
}
