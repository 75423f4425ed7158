/*
 * Deletes one article of the sub-account when the user confirms a bottom dialog, by asking the
 * screen's view model to remove it by the article's id. Cancelling does nothing.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import com.welsalor.cpchatpro.java.bean.SubAccDetail
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog

internal class DelPaperSureListener(
    private val activity: SubAccDetailActivity,
    private val data: SubAccDetail.DataBean.PageInfosBean.ListBean
) : BottomSureDialog.ClickListener {
    // The form ArticleChildClickListener builds it in (as DeleteArticleSureListener).
    constructor(listener: ArticleChildClickListener, data: SubAccDetail.DataBean.PageInfosBean.ListBean) :
        this(listener.activity, data)

    override fun cancel() {}

    override fun sure() {
        // The article is identified only by its id, so the view model's request and its result
        // handling decide what the screen shows next.
        activity.subAccViewModel.delPubAccPaper(data.id)
    }

}
