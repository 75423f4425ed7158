/*
 * Loads the next page when the list asks for more, by incrementing the activity's shared page
 * counter and fetching that page.
 */
package com.welsalor.cpchatpro.kotlin.activity.fri

import com.chad.library.adapter.base.BaseQuickAdapter

internal class FriReqLoadMoreListener(private val owner: FriReqListObserver) : BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {
        owner.activity.page = owner.activity.page + 1
        owner.activity.userViewModel.getFriReq(owner.activity.page)
    }

}
