/*
 * Opens the common web screen for any link clicked in the group intro and passes the link text as
 * the web_url extra. The link type is ignored.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.content.Intent
import com.welsalor.cpchatpro.kotlin.activity.web.CommonWebActivity
import com.welsalor.cpchatpro.kotlin.ui.textview.AutoLinkTextViewNew

internal class IntroLinkClickListener(
    val activity: GroupDetailActivity
) : AutoLinkTextViewNew.OnAutoLinkClickListener {
    override fun onLinkClick(type: Int, lintText: String) {
        activity.startActivity(
            Intent(
                activity,
                CommonWebActivity::class.java
            ).putExtra("web_url", lintText)
        )
    }
}
