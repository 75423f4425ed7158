/*
 * Click listener that opens the post detail screen for one post, passing its postId under
 * "postId". The post is captured at construction, so nothing is read from the clicked view.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.welsalor.cpchatpro.kotlin.bean.FindZone

/**
 * 去动态详情页
 */
internal class DetailClickListener(
    private val context: Context,
    private val item: FindZone.Data.DataBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val bundle = Bundle()
        bundle.putInt("postId", item.postId)
        context.startActivity(
            Intent(
                context,
                FindDetailActivity::class.java
            ).putExtras(bundle)
        )
    }

}
