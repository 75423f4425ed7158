/*
 * Shows a static screen from a fixed layout, gives its title bar a fixed text, and loads no data.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import com.ixralio.base.common.BaseTitleBarActivity
import com.welsalor.cpchatpro.R

class HowUserSpreadActivity : BaseTitleBarActivity() {
    override fun setRes() {
        setRes(R.layout.activity_howuse_spread)
    }

    override fun initView() {
        titlebar_title.text = "什么是推广号"
    }

    override fun initData() {
    }

}
