/*
 * Handles the adapter's load-more request the same way: bumps pageNum on the observer's activity,
 * then calls getContactNew with its orderType.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.chad.library.adapter.base.BaseQuickAdapter

class ContactLoadMoreListener2(private val observer: ContactObserver) :
    BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {
        observer.activity.pageNum++
        observer.activity.userViewModel.getContactNew(observer.activity.orderType)
    }

}
