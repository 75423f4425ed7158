/*
 * Handles taps on links found inside a post's text: the tapped link is logged and opened in
 * CommonWebActivity under the web_url extra, launched from the adapter's context.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.content.Intent
import com.welsalor.cpchatpro.kotlin.activity.web.CommonWebActivity
import com.welsalor.cpchatpro.kotlin.ui.textview.AutoLinkTextViewNew
import com.welsalor.cpchatpro.kotlin.utils.MyLog

class TargetZoneAutoLinkClickListener(private val owner: TargetZoneEssayAdapter) :
    AutoLinkTextViewNew.OnAutoLinkClickListener {
    override fun onLinkClick(type: Int, link: String?) {
        MyLog.print("动态内容包含的链接:$link")
        owner.mContext.startActivity(
            Intent(owner.mContext, CommonWebActivity::class.java).putExtra("web_url", link)
        )
    }
}
