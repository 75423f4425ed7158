/*
 * Handles taps on the child views of an article row in SubAccDetailActivity. The delete button
 * opens a bottom confirmation dialog whose confirm action goes to DeleteArticleSureListener, which
 * receives this listener and the tapped article. The republish button opens FaBuArticleActivity
 * and passes the article's picture, title and id as extras.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import android.content.Intent
import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.SubAccDetail
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog

internal class ArticleChildClickListener(val activity: SubAccDetailActivity):
    BaseQuickAdapter.OnItemChildClickListener{
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                                  view: View, position: Int) {
        // The cast assumes every adapter item is a ListBean. An item of any other type would throw
        // ClassCastException before the view id is checked.
        val article = adapter.getItem(position) as
                SubAccDetail.DataBean.PageInfosBean.ListBean
        // Taps on child views other than these two ids fall through and do nothing.
        when(view.id){
            R.id.pubacc_article_del -> {
                XPopup.Builder(activity)
                        .asCustom(
                                BottomSureDialog(
                                        activity,"确定要删除该文章？",
                                        DeleteArticleSureListener(this,article),
                                        sureText = "删除",
                                        contentColor = Color.parseColor("#5C5C5C"),
                                        sureColor = Color.parseColor("#FF4747")
                                )
                        ).show()
            }
            R.id.repeat_fabu -> {
                activity.startActivity(Intent(activity,FaBuArticleActivity::class.java)
                        .putExtra("thumb", article.picture)
                        .putExtra("title", article.title)
                        .putExtra("articleId", article.id))
            }
        }
    }
}
