/*
 * When the adapter asks for more rows, adds one to the activity's shared page counter and requests
 * that page through getFriReq.
 */
package com.welsalor.cpchatpro.kotlin.activity.fri

import com.chad.library.adapter.base.BaseQuickAdapter

internal class LoadMoreListener(observer: FriReqDataObserver) : BaseQuickAdapter.RequestLoadMoreListener {
    val observer = observer
    override fun onLoadMoreRequested() {
        observer.activity.page += 1 //set page
        observer.activity.userViewModel.getFriReq(observer.activity.page)
    }
}
