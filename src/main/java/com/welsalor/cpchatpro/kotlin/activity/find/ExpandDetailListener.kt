/*
 * Expand listener for collapsed post text. Tapping the suffix opens the post detail screen with
 * the post's postId under "postId", the same extras DetailClickListener sends.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.ui.textview.ExpandableTextViewNew

/**
 *点击了全文，跳转到动态详情页
 */
class ExpandDetailListener(
    private val context: Context,
    private val item: FindZone.Data.DataBean
) : ExpandableTextViewNew.OnExpandListener {
    /**
     * Expanding in place has no effect here; only the suffix tap navigates.
     */
    override fun onExpand(view: ExpandableTextViewNew?) {}

    override fun clickSuffix() {
        val bundle = Bundle()
        bundle.putInt("postId", item.postId)
        context.startActivity(Intent(context, FindDetailActivity::class.java).putExtras(bundle))
    }
}
