/*
 * Load-more handler set after the first page loads: it increments the activity's page and asks the
 * view model for that page.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import com.chad.library.adapter.base.BaseQuickAdapter

class FirstPageLoadMoreListener(private val observer: FindZoneObserver) :
    BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {
        observer.activity.let {
            it.page += 1
            it.findViewModel.getFindZone(it.page)
        }
    }
}
