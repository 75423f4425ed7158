/*
 * Handles the adapter's load-more request by advancing the page counter on the observer's
 * activity, then requesting contacts in its current order.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.chad.library.adapter.base.BaseQuickAdapter

class ContactLoadMoreListener(private val observer: ContactObserver) :
    BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {
        observer.activity.pageNum++
        observer.activity.userViewModel.getContactNew(observer.activity.orderType)
    }
}
