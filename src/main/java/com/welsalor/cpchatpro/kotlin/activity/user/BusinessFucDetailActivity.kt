/*
 * Static details screen that only inflates its layout and sets the title bar text; it loads no
 * data.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import com.ixralio.base.common.BaseTitleBarActivity
import com.welsalor.cpchatpro.R

class BusinessFucDetailActivity : BaseTitleBarActivity() {
    override fun setRes() {
        setRes(R.layout.activity_businessfuc_detail)
    }

    override fun initView() {
        titlebar_title.text = "企业版特权详情"
    }

    override fun initData() {

    }
}
