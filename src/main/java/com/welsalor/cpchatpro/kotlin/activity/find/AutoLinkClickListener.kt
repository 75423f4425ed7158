/*
 * When a link inside a post's text is tapped, it is logged and opened in the in-app web activity
 * under the web_url key.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.content.Intent

import com.welsalor.cpchatpro.kotlin.activity.web.CommonWebActivity
import com.welsalor.cpchatpro.kotlin.ui.textview.AutoLinkTextViewNew
import com.welsalor.cpchatpro.kotlin.utils.MyLog

class AutoLinkClickListener(private val outer: InitViewCallback) : AutoLinkTextViewNew.OnAutoLinkClickListener {
    override fun onLinkClick(type: Int, lintText: String?) {
        MyLog.print("动态内容包含的链接:${lintText}")
        // The type argument is ignored, so every link kind opens the same way in the web activity.
        outer.getActivity().startActivity(Intent(outer.getActivity(), CommonWebActivity::class.java)
            .putExtra("web_url", lintText))
    }
}
