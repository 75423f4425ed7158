/*
 * Renders the sub-account detail screen from a loaded SubAccDetail response and manages paging of
 * its article list. A response code of 2002, or an account status of 0 or 2, closes the screen and
 * opens SubmitSubAccActivity with no transition animation; a status of 1 or 3 fills in the header.
 * It then branches on whether the account belongs to the logged-in user, setting up either the
 * new-article button or the follow button. Next it feeds the article page into the adapter and
 * re-attaches the load-more listener while pages remain. Finally it gives the "more" menu listener
 * the whole response.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import android.content.Intent
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.kproduce.roundcorners.RoundTextView
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.SubAccDetail
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast

/**
 * The load-more and menu listeners it creates keep a reference to this observer and reach the
 * screen through it.
 */
class SubAccDetailObserver<T>(private val activity: SubAccDetailActivity) : Observer<T> {
    // The screen, as the load-more listener (outer) and the menu listeners (getActivity) reach it.
    val outer get() = activity
    fun getActivity() = activity

    override fun onChanged(t: T) {
        // The observed value must be a SubAccDetail, or this cast throws.
        val it = t as SubAccDetail
        when {
            it.code == 2002 -> {
                activity.finish()
                activity.startActivity(Intent(activity, SubmitSubAccActivity::class.java))
                activity.overridePendingTransition(0, 0)
            }
            it.code == 2000 -> {
                if (it.data != null) {
                    activity.isDisable = it.data.status
                    // This fansCount is the base that FollowObserver later raises or lowers by
                    // one.
                    activity.fansCount = it.data.getFansCount()
                    activity.isRecMsg = it.data.getReceiveMsg()
                    // finish() does not end this method, so for statuses 0 and 2 the steps below
                    // still run against the closing screen.
                    if (it.data.status == 0) {
                        activity.finish()
                        activity.startActivity(Intent(activity, SubmitSubAccActivity::class.java))
                        activity.overridePendingTransition(0, 0)
                    } else if (it.data.status == 2) {
                        activity.finish()
                        activity.startActivity(Intent(activity, SubmitSubAccActivity::class.java))
                        activity.overridePendingTransition(0, 0)
                    } else if (it.data.status == 1) {
                        // Status 1 shows the detail area and hides the pubacc_detail_disable view,
                        // and status 3 shows both. Any other value leaves their visibility
                        // unchanged.
                        hide(activity.pubacc_detail_disable)
                        show(activity.findViewById<LinearLayout>(R.id.pubacc_detail_area))
                    } else if (it.data.status == 3) {
                        show(activity.pubacc_detail_disable)
                        show(activity.findViewById<LinearLayout>(R.id.pubacc_detail_area))
                    }
                    // The header is filled only for the two statuses that keep the screen open.
                    if (it.data.status == 1 || it.data.status == 3) {
                        Glide.with(activity)
                            .load(it.data.avatar)
                            .apply(RequestOptions.circleCropTransform())
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(activity.pubacc_detail_avatar)
                        activity.findViewById<TextView>(R.id.titlebar_title).text = it.data.name
                        activity.pubacc_detail_title.text = it.data.name
                        // Uses the count from the response, while later follow toggles rewrite
                        // this text from the screen's fansCount.
                        activity.pubacc_detail_fans.text =
                            "${it.data.fansCount}人订阅"
                        // A null or empty description shows placeholder text instead.
                        if (it.data.description == null || it.data.description.isEmpty()) {
                            activity.pubacc_detail_intro.text = ("暂无简介")
                        } else {
                            activity.pubacc_detail_intro.text = it.data.description
                        }
                        // A missing page info shows 0; otherwise it shows totalCount, which can
                        // exceed the rows loaded so far, for example "文章(25)" while only the first
                        // page is listed.
                        if (it.data.pageInfos != null) {
                            activity.pubacc_detail_papernum.text = (("文章(")
                                    + it.data.pageInfos.totalCount.toInt()
                                    + (")"))
                        } else {
                            activity.pubacc_detail_papernum.text = (("文章(")
                                    + 0
                                    + (")"))
                        }
                    }
                    // Ownership compares the account's userId with the locally stored user_id,
                    // which defaults to 0 when unset.
                    if (it.data.userId == getLocInt("user_id", 0)) {
                        activity.pubArticleAdapter.setIsMe(1)
                        hide(activity.follow_btn)
                        hide(activity.follow_divider)
                        // On the user's own account the follow button is hidden, and the
                        // new-article button shows only while the status is 1.
                        if (it.data.status == 1) {
                            show(activity.findViewById<RoundTextView>(R.id.pubacc_detail_newpaper))
                        } else {
                            hide(activity.findViewById<RoundTextView>(R.id.pubacc_detail_newpaper))
                        }
                    } else {
                        activity.pubArticleAdapter.setIsMe(0)
                        // On another user's account the follow state comes from isFans; 1 means
                        // followed and gives the grey button.
                        activity.isFollow = it.data.isFans
                        if (it.data.isFans == 1) {
                            hide(activity.follow_btn_icon)
                            activity.follow_btn.setBackgroundColor(Color.parseColor("#F3F5F7"))
                            activity.follow_btn_txt.setTextColor(Color.parseColor("#C2C2C2"))
                            activity.follow_btn_txt.text = ("已关注")
                        } else {
                            show(activity.follow_btn_icon)
                            activity.follow_btn.setBackgroundColor(Color.parseColor("#0AC257"))
                            activity.follow_btn_txt.setTextColor(Color.parseColor("#FFFFFF"))
                            activity.follow_btn_txt.text = ("关注")
                        }
                        hide(activity.findViewById<RoundTextView>(R.id.pubacc_detail_newpaper))
                        show(activity.follow_btn)
                        show(activity.follow_divider)
                    }
                    // A null or empty list takes the else branch even on later pages, so that page
                    // calls setNewData rather than addData.
                    if (it.data.pageInfos != null && it.data.pageInfos.list != null && it.data.pageInfos.list.isNotEmpty()) {
                        activity.papersCount = it.data.pageInfos.totalCount.toInt()
                        // More pages remain while pageNum is below totalPage. For example, with
                        // totalPage 3, pages 1 and 2 keep load-more active and page 3 ends it.
                        // Page 1 always goes through setNewData, and later pages append.
                        if (activity.pageNum < it.data.pageInfos.totalPage) {
                            if (activity.pageNum == 1) {
                                activity.pubArticleAdapter.setNewData(it.data.pageInfos.list)
                            } else {
                                activity.pubArticleAdapter.addData(it.data.pageInfos.list)
                            }
                            // The listener is attached again for each page that leaves more to
                            // load, and it holds this observer.
                            activity.pubArticleAdapter.setOnLoadMoreListener(
                                LoadMoreListener(this),
                                activity.findViewById<RecyclerView>(R.id.rv_pubacc_article)
                            )
                            activity.pubArticleAdapter.loadMoreComplete()
                        } else {
                            if (activity.pageNum == 1) {
                                activity.pubArticleAdapter.setNewData(it.data.pageInfos.list)
                            } else {
                                activity.pubArticleAdapter.addData(it.data.pageInfos.list)
                            }
                            activity.pubArticleAdapter.loadMoreEnd()
                        }
                        // Passes the number of rows loaded across all pages so far.
                        activity.pubArticleAdapter.setEassNum(activity.pubArticleAdapter.data.size)
                    } else {
                        //没有文章的状态
                        activity.pubArticleAdapter.setNewData(null)
                    }
                    // Attached on every 2000 response that carries data, with the whole response
                    // and this observer.
                    activity.findViewById<LinearLayout>(R.id.pubacc_detail_more).setOnClickListener(
                        MoreClickListener(it, this)
                    )
                } else {
                    // A 2000 response without data shows the server message.
                    toast(it.message)
                }
            }
            else -> {
                toast(it.message)
            }
        }
    }
}
