/*
 * Requests the next page of the target zone feed when the list reaches its end, using the
 * activity's shared page counter.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import com.chad.library.adapter.base.BaseQuickAdapter

//加载事件监听
class TargetZoneLoadMoreListener(private val observer: TargetZoneObserver<*>) :
    BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {
        // 页码加一，请求下一页数据
        observer.activity.page++
        val loadMorePage = observer.activity.page
        // The targetId comes from the launching intent and falls back to 0 when it is absent.
        observer.activity.findViewModel.getFindTargetZone(
            observer.activity.page,
            observer.activity.intent.extras?.getInt("targetId",0) ?:0
        )
    }
}
