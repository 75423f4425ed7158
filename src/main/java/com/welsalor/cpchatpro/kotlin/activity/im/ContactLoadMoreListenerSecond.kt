/*
 * Advances the activity's contactPage, shows the loader, then requests that page with the current
 * orderType; incrementing first means page 1 is followed by a request for page 2.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.chad.library.adapter.base.BaseQuickAdapter

internal class ContactLoadMoreListenerSecond(private val owner: ShareMsgSelFriActivityInitView1): BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {
        owner.activity.contactPage ++
        owner.activity.showDialog()
        owner.activity.userInfoViewModel.getContactNewByPage(owner.activity.orderType,
            owner.activity.contactPage)
    }
}
