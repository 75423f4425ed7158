/*
 * Shows a centered one-button notice for the nearby feature. Pressing OK stores 1 under the local
 * key "isshow_nearbytip" via setLocInt, calls ShowTipCallBack.sure and dismisses.
 */
package com.welsalor.cpchatpro.kotlin.ui.dialog

import android.app.Activity
import android.widget.TextView

import com.lxj.xpopup.core.CenterPopupView
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.ext.setLocInt

class NearByTipDialog:CenterPopupView{
    var showTipCallBack:ShowTipCallBack? = null

    constructor(context: Activity,showTipCallBack:ShowTipCallBack):super(context){
        this.showTipCallBack = showTipCallBack
    }

    override fun getImplLayoutId(): Int {return R.layout.dialog_nearby_tip}

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.nearby_okbtn).setOnClickListener {
            setLocInt("isshow_nearbytip",1)
            showTipCallBack?.sure()
            this.dismiss()
        }
    }

    interface ShowTipCallBack{
        fun sure()
    }
}
