/*
 * Shows notices in a vertical RecyclerView with the newest at the bottom, loading older pages when
 * the user pulls up at the top. The observer is registered on the view model's noticeList first,
 * then the adapter and layout manager are built, and initData requests page 1. The up-fetch
 * listener increments pageNum before each request, so the observer uses pageNum to choose between
 * replacing the list (page 1) and prepending a page. Tapping a notice opens its link in a web page
 * or, without a link, its picture full screen.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.content.Intent
import android.view.LayoutInflater
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixralio.base.common.BaseTitleBarActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.OfficalNotice
import com.welsalor.cpchatpro.kotlin.activity.find.FabupicDetailActivity
import com.welsalor.cpchatpro.kotlin.activity.web.CommonWebActivity
import com.welsalor.cpchatpro.kotlin.adapter.OfficalNoticeAdapter
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.viewmodel.SubAccViewModel
import kotlinx.android.synthetic.main.activity_chat_articlelist.*

class OfficalNoticeActivity : BaseTitleBarActivity() {
    // Page last requested, starting at 1. The observer reads it to tell a first load from an older
    // page.
    private var pageNum: Int = 1
    private  var linearLayoutManager: LinearLayoutManager? = null
    // Assigned only further down in initView, after the observer that uses it is registered, so no
    // response may be delivered before that assignment.
    private lateinit var officalNoticeAdapter: OfficalNoticeAdapter
    private lateinit var subAccViewModel: SubAccViewModel

    override fun setRes() {
        setRes(R.layout.activity_chat_articlelist)
    }

    override fun initView() {
        titlebar_title.text = "CPchat公告"
        subAccViewModel = ViewModelProvider(this).get(SubAccViewModel::class.java)
        subAccViewModel.noticeList.observe(this, Observer {
            // Runs before every response is handled, including non-2000 codes, so up-fetch stays
            // off unless the reply shows that more pages remain.
            officalNoticeAdapter.setUpFetchEnable(false)
            when (it.code) {
                2000 -> {
                    if (pageNum == 1) {
                        if(it.data!=null){
                            if(it.data.list==null||it.data.list.isEmpty()){
                                officalNoticeAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_notice_list,null))
                            }else{
                                // Reversed before display. For example, a page [A,B,C] shows top
                                // to bottom as C,B,A, and the next page [D,E,F] is added at index
                                // 0 as F,E,D, giving F,E,D,C,B,A.
                                it.data.list.reverse()
                                officalNoticeAdapter.setNewData(it.data.list)
                                // With totalPage 3, pages 1 and 2 re-arm up-fetch and page 3 ends
                                // loading. A totalPage of 0 or 1 ends loading on the first page.
                                if (pageNum < it.data.totalPage) {
                                    officalNoticeAdapter.setUpFetchListener {
                                        // Turned off as soon as it fires, so a repeated pull
                                        // cannot request the next page twice while a request is
                                        // pending. Only a reply that reports more pages re-enables
                                        // it.
                                        officalNoticeAdapter.setUpFetchEnable(false)
                                        pageNum++
                                        subAccViewModel.getNoticeList(pageNum)
                                    }
                                    officalNoticeAdapter.setUpFetchEnable(true)
                                    officalNoticeAdapter.loadMoreComplete()
                                }else{officalNoticeAdapter.loadMoreEnd() }
                                // 滑动最底部
                                if (pageNum==1) {
                                    // Jumps to the last index, the newest notice. The posted
                                    // repeat 800 ms later applies the same jump again after the
                                    // list has had time to lay out.
                                    linearLayoutManager?.scrollToPositionWithOffset(officalNoticeAdapter.data.size - 1, 0)
                                    rv_articlelist.postDelayed({ linearLayoutManager?.scrollToPositionWithOffset(officalNoticeAdapter.data.size - 1, 0) }, 800)
                                }
                            }
                        }else{
                            // A null data object shows a different empty layout from an empty or
                            // null list.
                            officalNoticeAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_article_list,null))
                        }
                    } else {
                        // An older page with no items ends loading and leaves up-fetch off, since
                        // it was disabled at the top of the observer.
                        if(it.data!=null&&!(it.data.list==null||it.data.list.isEmpty())){
                            it.data.list.reverse()
                            // Prepended at index 0, so the older page appears above the items
                            // already shown.
                            officalNoticeAdapter.addData(0, it.data.list)
                            if (pageNum < it.data.totalPage) {
                                officalNoticeAdapter.setUpFetchListener {
                                    officalNoticeAdapter.setUpFetchEnable(false)
                                    pageNum++
                                    subAccViewModel.getNoticeList(pageNum)
                                }
                                officalNoticeAdapter.setUpFetchEnable(true)
                                officalNoticeAdapter.loadMoreComplete()
                            }else{officalNoticeAdapter.loadMoreEnd() }
                        }else{
                            officalNoticeAdapter.loadMoreEnd()
                        }

                    }
                }
                else -> toast(it.message)
            }
        })
        officalNoticeAdapter = OfficalNoticeAdapter(null)
        linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)//新建一个线性布局管理器
        rv_articlelist.layoutManager = linearLayoutManager
        rv_articlelist.setHasFixedSize(true)
        rv_articlelist.adapter = officalNoticeAdapter
        officalNoticeAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        officalNoticeAdapter.disableLoadMoreIfNotFullPage(rv_articlelist)
        officalNoticeAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val listBean = adapter.getItem(position) as OfficalNotice.DataBean.ListBean
            // Notices of type 1 do nothing when tapped.
            when (listBean.noticeType) {
                1 -> {
                }
                else -> {
                    // A non-null, non-empty URL opens in the web activity. Otherwise the notice's
                    // single picture is sent as a one-item list opened at position 0.
                    if(listBean.noticeUrl!=null&&listBean.noticeUrl!=""){
                        // 有链接时用内置网页打开
                        startActivity(Intent(this, CommonWebActivity::class.java)
                                .putExtra("web_url", listBean.noticeUrl))
                    }else{
                        val picWall :ArrayList<String> = ArrayList()
                        picWall.add(listBean.picture)
                        startActivity(Intent(this, FabupicDetailActivity::class.java)
                                .putExtra("picPosi", 0)
                                .putStringArrayListExtra("picList", picWall))
                        // Passing 0 for both animations switches off the transition into the
                        // picture viewer.
                        overridePendingTransition(0,0)
                    }
                }
            }
        }
    }

    override fun initData() {
        // Only starts the request. The reply arrives through the noticeList observer registered in
        // initView.
        subAccViewModel.getNoticeList(pageNum)
    }
}
