/*
 * Shows the article history of one subscription account as a chat-style list, paging back through
 * older articles as the user scrolls up. initView connects the SubAccViewModel's articleList
 * LiveData to a ChatArticleAdapter, and initData asks for the first page. Each reply goes through
 * the observer: page 1 replaces the list, later pages add older items on top, and up-fetch is
 * turned back on while pages remain. The flag isRecMsg is set both by each reply and by
 * RefreshPubAccState events from EventBus, and both paths show or hide the same do-not-disturb
 * marker in the bar.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.activity.WebDataActivity
import com.welsalor.cpchatpro.java.bean.ArticleList
import com.welsalor.cpchatpro.java.common.BaseWithChatBarActivity
import com.welsalor.cpchatpro.java.event.RefreshPubAccState
import com.welsalor.cpchatpro.kotlin.adapter.ChatArticleAdapter
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.viewmodel.SubAccViewModel

import kotlinx.android.synthetic.main.activity_chat_articlelist.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatArticleListActivity : BaseWithChatBarActivity() {

    private lateinit var subAccViewModel: SubAccViewModel

    override fun setRes() {
        res = R.layout.activity_chat_articlelist
    }

    /**
     * The page most recently requested. It starts at 1 and only the up-fetch listener increases
     * it, so the observer can also use it to tell whether a reply is the first page.
     */
    private var pageNum = 1

    override fun initView() {
        // The isRegistered check stops a repeated initView from registering twice, which EventBus
        // rejects; onDestroy undoes this registration.
        if (EventBus.getDefault().isRegistered(this).not()) EventBus.getDefault().register(this)
        tv_bar_title.text = intent.getStringExtra("pubName")
        subAccViewModel = ViewModelProvider(this).get(SubAccViewModel::class.java)
        subAccViewModel.articleList.observe(this, object : Observer<ArticleList> {
            override fun onChanged(list: ArticleList) {
                // Only code 2000 counts as success; any other code just shows the reply's message.
                if (list.code == 2000) {
                    isRecMsg = list.receiveMsg!!
                    if (pageNum == 1) {
                        if (list.data != null && list.data!!.list!=null && list.data!!.list!!.isNotEmpty()) {
                            // Each page arrives newest first and is shown oldest first
                            list.data!!.list!!.reverse()
                            chatArticleAdapter.setNewData(list.data!!.list)
                            // totalPage is compared as a double. With totalPage 3, pages 1 and 2
                            // set the listener, while page 3 gives 3.0 < 3, which is false, so
                            // loading ends.
                            if (pageNum.toDouble() < list.data!!.totalPage!!) {
                                chatArticleAdapter.setUpFetchListener(object : BaseQuickAdapter.UpFetchListener {
                                    override fun onUpFetch() {
                                        // Turning up-fetch off before the request stops further
                                        // triggers while it is pending; the end of the observer
                                        // turns it back on when more pages remain.
                                        chatArticleAdapter.setUpFetchEnable(false)
                                        pageNum++
                                        subAccViewModel.getArticleList(pageNum, intent.getIntExtra("accId", 0))
                                    }
                                })
                                chatArticleAdapter.loadMoreComplete()
                            } else {
                                chatArticleAdapter.loadMoreEnd()
                            }
                            // After the reverse, position 0 holds the oldest article of the first
                            // page.
                            rv_articlelist.scrollToPosition(0)
                        } else {
                            // A missing or empty first page shows the empty layout instead of
                            // rows.
                            chatArticleAdapter.setEmptyView(LayoutInflater.from(this@ChatArticleListActivity).inflate(R.layout.empty_article_list, null))
                        }
                    } else {
                        if (list.data != null && list.data!!.list!=null && list.data!!.list!!.isNotEmpty()) {
                            list.data!!.list!!.reverse()
                            // Later pages hold older articles, so they are inserted at index 0,
                            // above the rows already shown.
                            chatArticleAdapter.addData(0, list.data!!.list!!)
                            if (pageNum.toDouble() < list.data!!.totalPage!!) {
                                chatArticleAdapter.setUpFetchListener(object : BaseQuickAdapter.UpFetchListener {
                                    override fun onUpFetch() {
                                        chatArticleAdapter.setUpFetchEnable(false)
                                        pageNum++
                                        subAccViewModel.getArticleList(pageNum, intent.getIntExtra("accId", 0))
                                    }
                                })
                                chatArticleAdapter.loadMoreComplete()
                            } else {
                                chatArticleAdapter.loadMoreEnd()
                            }
                        } else {
                            // An empty later page ends loading, while pageNum stays at the page
                            // that was asked for.
                            chatArticleAdapter.loadMoreEnd()
                        }
                    }
                    if (list.receiveMsg == 1)
                        hide(tv_bar_disturb)
                    else
                        show(tv_bar_disturb)
                } else {
                    toast(list.message)
                }
                // This is checked apart from the code, so status 3 shows the disabled overlay even
                // when the reply failed.
                if (list.status == 3) {
                    show(articlelist_disable)
                }
                // Up-fetch stays on only after a successful, non-empty page while more pages remain.
                chatArticleAdapter.setUpFetchEnable(list.code == 2000 && list.data?.list?.isNotEmpty() == true
                        && list.data?.totalPage?.let { pageNum.toDouble() < it } == true)
            }
        })
        more_img.setImageResource(R.mipmap.icon_head_24)
        tv_bar_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        chat_more.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Passes the latest isRecMsg so the detail screen opens with the current setting.
                startActivity(Intent(this@ChatArticleListActivity, SubAccDetailActivity::class.java)
                        .putExtra("accId", intent.getIntExtra("accId", 0))
                        .putExtra("isRecMsg", isRecMsg))
            }
        })
        // The adapter starts with no data; the first successful reply fills it through setNewData.
        chatArticleAdapter = ChatArticleAdapter(R.layout.item_chat_article, null)
        rv_articlelist.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_articlelist.setHasFixedSize(true)
        rv_articlelist.adapter = chatArticleAdapter
        chatArticleAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        chatArticleAdapter.disableLoadMoreIfNotFullPage(rv_articlelist)
        chatArticleAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // Each item is cast to ListBean, and its id is sent both as paperId and inside the
                // page address.
                val bean = adapter?.getItem(position) as ArticleList.DataBean.ListBean
                startActivity(Intent(this@ChatArticleListActivity, WebDataActivity::class.java)
                        .putExtra("paperId", bean.id!!)
                        .putExtra("url", "https://assets.example/web/spreadEssayProd.html?essayId=" + bean.id!!))
            }

        }
    }

    private var isRecMsg = 0

    /**
     * This needs subAccViewModel, which initView assigns, so initView must run first. An accId
     * missing from the intent is sent as 0.
     */
    override fun initData() {
        subAccViewModel.getArticleList(pageNum, intent.getIntExtra("accId", 0))
    }

    private lateinit var chatArticleAdapter: ChatArticleAdapter

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshPubAccState: RefreshPubAccState) {
        isRecMsg = refreshPubAccState.state
        if (refreshPubAccState.state == 1)
            hide(tv_bar_disturb)
        else
            show(tv_bar_disturb)
    }
}
