/*
 * A vertical LinearLayoutManager that refuses vertical scrolling, so the comment list never
 * scrolls by itself.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * 动态下评论列表的布局管理器，不能竖向滚动
 */
class NoVerticalScrollLayoutManager(context: Context) :
    LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
