/*
 * Fetches the next detail page when the list adapter asks for more items.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import com.chad.library.adapter.base.BaseQuickAdapter

class SubAccDetailLoadMoreListener(val obs: InitViewObserver) :
    BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {
        // Incremented before the request, so pageNum names the page being loaded.
        obs.outer.pageNum++
        obs.outer.subAccViewModel.getSubAccDetail(
            obs.outer.pageNum,
            obs.outer.intent.getIntExtra("accId", 0)
        )
    }
}
