/*
 * Shows the quoted message text passed in the "refrenceMsg" extra under the title "引用内容".
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.widget.TextView

import com.ixralio.base.common.BaseTitleBarActivity
import com.welsalor.cpchatpro.R

class RefrenceContentActivity : BaseTitleBarActivity() {
    override fun setRes() = setRes(R.layout.activity_refrence_content)
    override fun initView() {
        titlebar_title.text = "引用内容"
        // When the extra is absent, getStringExtra returns null.
        findViewById<TextView>(R.id.copy_content).text = intent.getStringExtra("refrenceMsg")
    }

    override fun initData() {
    }
}
