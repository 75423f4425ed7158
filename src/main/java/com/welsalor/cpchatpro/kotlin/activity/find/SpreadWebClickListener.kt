/*
 * When clicked, opens the in-app web activity on a share page built from the post's essayId.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.os.Bundle
import android.view.View

import com.welsalor.cpchatpro.kotlin.activity.web.CommonWebActivity
import com.welsalor.cpchatpro.kotlin.bean.FindDetail
import com.welsalor.cpchatpro.kotlin.ext.start

class SpreadWebClickListener(private val outer: InitViewCallback, private val detail: FindDetail) :
    View.OnClickListener{
    override fun onClick(v: View?) {
        val bundle = Bundle()
        // The essayId is appended to the fixed page address as its query value. If the detail has
        // no data, the code throws.
        bundle.putString("web_url", "https://cdn.app.example/web/spreadEssayProd.html?essayId=" + detail.data!!.essayId)
        start(outer.getActivity(), CommonWebActivity::class.java, bundle)
    }
}
