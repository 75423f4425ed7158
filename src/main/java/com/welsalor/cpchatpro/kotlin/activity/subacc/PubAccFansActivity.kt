/*
 * Shows a paged, alphabetically sorted list of the users who follow this account, with a search
 * box above it and a letter side bar beside it. initView sets up a view model observer that fills
 * and sorts the shared myPubAcc list whenever a page arrives: page 1 replaces the list and later
 * pages are appended. The header's text watcher filters that list, and the side bar scrolls to the
 * first entry whose index letter matches the one selected. subAccViewModel is lateinit and only
 * assigned in initView, so initData fails if it runs first. Tapping a row opens that user's home
 * screen with their id.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixralio.base.common.BaseTitleBarActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.PubAccFans
import com.welsalor.cpchatpro.java.utils.WordsTransUtils.PinyinComparatorWithPubFans
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.adapter.PubAccFansAdapter
import com.welsalor.cpchatpro.kotlin.ext.dp2Px
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.string.StringUtil
import com.welsalor.cpchatpro.kotlin.viewmodel.SubAccViewModel
import com.welsalor.cpchatpro.java.utils.string.StringUtils
import kotlinx.android.synthetic.main.activity_pubacc_fans.*

import java.util.ArrayList
import java.util.Collections
import java.util.Objects

class PubAccFansActivity : BaseTitleBarActivity() {

    /**
     * Created on first use with the item_mygroup row layout and no starting data.
     */
    val myPubAccAdapter: PubAccFansAdapter by lazy { PubAccFansAdapter(R.layout.item_mygroup, null) }
    private lateinit var subAccViewModel: SubAccViewModel
    /**
     * Number of the page requested most recently; it starts at 1 and only the load-more listener
     * raises it, and the observer uses it to choose between replacing and appending.
     */
    private var pageNum = 1
    /**
     * The full list of loaded followers, kept sorted; search results go into separate lists, so
     * this one stays whole and can be restored when the search is cleared.
     */
    private var myPubAcc: MutableList<PubAccFans.DataBean.ListBean> = ArrayList()
    private lateinit var sear_edit: EditText
    private lateinit var mPinyinComparator: PinyinComparatorWithPubFans

    override fun initData() {
        subAccViewModel.getPubAccFans(pageNum)
    }

    override fun setRes() {
        setRes(R.layout.activity_pubacc_fans)
    }

    override fun initView() {
        titlebar_title.text = "关注我的"
        mPinyinComparator = PinyinComparatorWithPubFans.getInstance()
        subAccViewModel = ViewModelProvider(this).get(SubAccViewModel::class.java)
        subAccViewModel.pubAccFansList.observe(this, Observer {
            // Any code other than 2000 only shows the message, leaving the list and the load-more
            // state as they were.
            if (it.code != 2000) {
                it.message.toast()
            } else {
                if (pageNum == 1) {
                    if (it.data == null) {
                        myPubAccAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_pubacc_fans, null))
                    } else {
                        if (it.data.list == null || it.data.list.isEmpty()) {
                            myPubAccAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_pubacc_fans, null))
                            mypubacc_slide_bar.hide()
                        } else {
                            // Each entry gets an uppercased index letter taken from its nickname,
                            // which the side bar compares against the selected letter.
                            it.data.list.forEach { bean ->
                                val index = StringUtils.getLetter(bean.nickname).toUpperCase()
                                bean.index = index
                            }
                            // Clearing first means a repeated page 1 result replaces the list
                            // instead of doubling it.
                            myPubAcc.clear()
                            myPubAcc.addAll(it.data.list)
                            Collections.sort(myPubAcc, mPinyinComparator)
                            myPubAccAdapter.setNewData(myPubAcc)
                            myPubAccAdapter.updateListView(myPubAcc)
                            // For example, with totalPage 3 a page 1 result registers the listener
                            // and completes loading, and once page 3 arrives pageNum 3 >= 3 ends
                            // loading.
                            if (pageNum >= it.data.totalPage) {
                                myPubAccAdapter.loadMoreEnd()
                            } else {
                                // The listener raises pageNum before requesting, so when the
                                // result arrives the observer sees the new page number and
                                // appends.
                                myPubAccAdapter.setOnLoadMoreListener({
                                    ++pageNum
                                    subAccViewModel.getPubAccFans(pageNum)
                                }, rv_my_pubacc)
                                myPubAccAdapter.loadMoreComplete()
                            }
                            mypubacc_slide_bar.show()
                        }
                    }
                } else {
                    // A later page with no data ends loading, and pageNum keeps its raised value.
                    if (it.data == null) {
                        myPubAccAdapter.loadMoreEnd()
                    } else {
                        if (it.data.list == null || it.data.list.isEmpty()) {
                            myPubAccAdapter.loadMoreEnd()
                        } else {
                            // The whole list is re-sorted after appending, so new entries merge
                            // into alphabetical order instead of sitting at the end.
                            myPubAcc.addAll(it.data.list)
                            Collections.sort(myPubAcc, mPinyinComparator)
                            myPubAccAdapter.setNewData(myPubAcc)
                            myPubAccAdapter.updateListView(myPubAcc)
                            if (pageNum >= it.data.totalPage) {
                                myPubAccAdapter.loadMoreEnd()
                            } else {
                                myPubAccAdapter.setOnLoadMoreListener({
                                    ++pageNum
                                    subAccViewModel.getPubAccFans(pageNum)
                                }, rv_my_pubacc)
                                myPubAccAdapter.loadMoreComplete()
                            }
                        }
                    }
                }
            }
        })
        // Added below as an adapter header, so the search box scrolls with the list.
        val header = View.inflate(this, R.layout.item_mypubacc_header, null)
        sear_edit = header.findViewById(R.id.sear_edit)
        sear_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Non-empty text shows the matching subset, and empty text puts the full sorted
                // list back.
                if (!s.toString().isNullOrEmpty()) {
                    // When nothing has loaded yet, typing leaves the adapter as it is.
                    if (myPubAcc.isNotEmpty()) {
                        val g: MutableList<PubAccFans.DataBean.ListBean> = ArrayList()
                        myPubAcc.forEach { group ->
                            if (StringUtil.containNoStict(group.nickname.trim(), s.toString().trim())) {
                                g.add(group)
                            }
                        }
                        myPubAccAdapter.setNewData(g)
                        myPubAccAdapter.updateListView(g)
                    }
                } else {
                    myPubAccAdapter.setNewData(myPubAcc)
                    myPubAccAdapter.updateListView(myPubAcc)
                }
            }
        })
        myPubAccAdapter.addHeaderView(header)
        rv_my_pubacc.layoutManager = LinearLayoutManager(this)
        rv_my_pubacc.setHasFixedSize(true)
        rv_my_pubacc.adapter = myPubAccAdapter
        myPubAccAdapter.openLoadAnimation(1)
        myPubAccAdapter.disableLoadMoreIfNotFullPage(rv_my_pubacc)
        myPubAccAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The cast assumes every clickable item is a follower entry.
                val bean = adapter.getItem(position) as PubAccFans.DataBean.ListBean
                val bundle = Bundle().apply {
                    // The follower's id is passed to UserHomeActivity under the key "user_id".
                    putInt("user_id", bean.userId)
                }
                start(this@PubAccFansActivity, UserHomeActivity::class.java, bundle)
            }
        }

        // scroll to the first item whose index letter matches the selected one
        mypubacc_slide_bar.setOnSelectIndexItemListener {
            // Any exception, such as a failed cast, is caught and ignored, and the scroll position
            // stays unchanged.
            try {
                // This walks the adapter's current data, which may be a filtered search result, so
                // the index points into the list that is shown.
                myPubAccAdapter.data.forEachIndexed { index, any ->
                    any as PubAccFans.DataBean.ListBean
                    if (any.index.equals(it)) {
                        // Skips scrolling once the activity is destroyed.
                        if (!isDestroyed) {
                            // The offset of -48dp converted to pixels is applied when the matching
                            // row is positioned.
                            rv_my_pubacc.apply {
                                (Objects.requireNonNull(layoutManager) as LinearLayoutManager).scrollToPositionWithOffset(index, (-48f).dp2Px())
                            }
                            // Returning after the first match stops the loop, so the list lands on
                            // the first entry with that letter.
                            return@setOnSelectIndexItemListener
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
}
