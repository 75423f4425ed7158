/*
 * Shows the user's list of promoted accounts, fetched page by page through SubAccViewModel, with a
 * search box and a letter side bar for jumping. initView must run before initData, because it
 * creates the lateinit view model and registers the LiveData observer that handles every response.
 * The observer collects pages into myPubAcc, sorts them with the pinyin comparator and hands the
 * list to the adapter. The header search box and the side bar both read from that data, and a
 * RefreshMyPubList event restarts loading from page 1.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.MyPubAcc
import com.welsalor.cpchatpro.java.event.RefreshMyPubList
import com.welsalor.cpchatpro.java.utils.WordsTransUtils.PinyinComparatorWithPubAcc
import com.welsalor.cpchatpro.java.utils.string.StringUtils
import com.welsalor.cpchatpro.kotlin.activity.sea.SeaPubAccActivity
import com.welsalor.cpchatpro.kotlin.adapter.MyPubAccAdapter
import com.welsalor.cpchatpro.kotlin.common.BaseRightIconWithActivity
import com.welsalor.cpchatpro.kotlin.ext.dp2Px
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.string.StringUtil
import com.welsalor.cpchatpro.kotlin.viewmodel.SubAccViewModel
import java.util.Collections
import java.util.Objects
import kotlinx.android.synthetic.main.activity_my_pubacc.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyPubAccActivity : BaseRightIconWithActivity() {

    /**
     * Created lazily with no data. The observer, the search filter, the side bar and the item
     * click handler all share this one adapter.
     */
    val myPubAccAdapter by lazy { MyPubAccAdapter(R.layout.item_mygroup, null) }
    private lateinit var sear_edit: EditText
    /**
     * One-based page to request next. The observer reads it to choose between replacing and
     * appending, the load-more callback increments it, and the refresh event resets it to 1.
     */
    private var pageNum = 1
    private lateinit var subAccViewModel: SubAccViewModel
    private var mPinyinComparator: PinyinComparatorWithPubAcc? = null
    /**
     * Holds every loaded item, unfiltered and sorted. Search results go into separate lists, so
     * clearing the search can restore this full list.
     */
    private var myPubAcc: MutableList<MyPubAcc.DataBean.ListBean> = ArrayList<MyPubAcc.DataBean.ListBean>()

    override fun setRes() {
        setRes(R.layout.activity_my_pubacc)
    }

    override fun initView() {
        // The check skips a second register call if initView runs again. onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        titlebar_title.text = "推广号"
        titlebar_righticon.setImageResource(R.mipmap.icon_add_24)
        mPinyinComparator = PinyinComparatorWithPubAcc.getInstance()
        subAccViewModel = ViewModelProvider(this).get(
            SubAccViewModel::class.java
        )
        // A response code of 2000 counts as success and anything else only shows its message. On
        // success, page 1 replaces the list and later pages are added to it.
        subAccViewModel.myPubAccList.observe(this, Observer {
            if (it.code == 2000)
                if (pageNum == 1) {
                    if (it.data != null) {
                        // An empty first page hides the side bar, clears the stored items and
                        // shows the empty-list layout.
                        if (it.data.list == null || it.data.list.isEmpty()) {
                            mypubacc_slide_bar.hide()
                            myPubAcc.clear()
                            myPubAccAdapter.setNewData(myPubAcc)
                            myPubAccAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_pubacc_list, null))
                        } else {
                            mypubacc_slide_bar.show()
                            for (listBean in it.data.list) {
                                // The side bar matches on this uppercase index letter, which is
                                // derived from the name. The value comes from
                                // StringUtils.getLetter.
                                listBean.index = StringUtils.getLetter(listBean.name)
                                    .toUpperCase()
                            }
                            myPubAcc.clear()
                            myPubAcc.addAll(it.data.list)
                            // The list is sorted with the pinyin comparator before it reaches the
                            // adapter, so items appear in the comparator's order rather than the
                            // server's.
                            Collections.sort(
                                myPubAcc,
                                mPinyinComparator
                            )
                            myPubAccAdapter.setNewData(myPubAcc)
                            myPubAccAdapter.updateListView(myPubAcc)
                            // A load-more listener is installed only while more pages exist. For
                            // example, with totalPage 3 and pageNum 1 the listener is set and the
                            // next scroll requests page 2. Once pageNum reaches 3, loadMoreEnd
                            // stops further requests.
                            if (pageNum < it.data.totalPage) {
                                myPubAccAdapter.setOnLoadMoreListener(
                                    {
                                        pageNum += 1
                                        subAccViewModel.getMyPubAccList(pageNum)
                                    },
                                    findViewById<RecyclerView>(R.id.rv_my_pubacc)
                                )
                                myPubAccAdapter.loadMoreComplete()
                            } else {
                                myPubAccAdapter.loadMoreEnd()
                            }
                            mypubacc_slide_bar.show()
                        }

                    }else{
                            // A null data block on page 1 only sets the empty view. It does not
                            // clear myPubAcc or the adapter.
                            myPubAccAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_pubacc_list, null))
                        }

                } else {
                    if (it.data != null) {
                        if (it.data.list == null || it.data.list.isEmpty()) {
                            myPubAccAdapter.loadMoreEnd()
                        } else {
                            // The whole list is sorted again after appending. Items from the new
                            // page therefore fall into their sorted places instead of staying at
                            // the end.
                            myPubAcc.addAll(it.data.list)
                            Collections.sort(
                                myPubAcc,
                                mPinyinComparator
                            )
                            myPubAccAdapter.setNewData(myPubAcc)
                            myPubAccAdapter.updateListView(myPubAcc)
                            if (pageNum < it.data.totalPage) {
                                myPubAccAdapter.setOnLoadMoreListener(
                                    {
                                        pageNum += 1
                                        subAccViewModel.getMyPubAccList(pageNum)
                                    },
                                    findViewById<RecyclerView>(R.id.rv_my_pubacc)
                                )
                                myPubAccAdapter.loadMoreComplete()
                            } else {
                                myPubAccAdapter.loadMoreEnd()
                            }
                        }
                    } else {
                        // A later page with no data block ends load-more, the same as an empty
                        // list.
                        myPubAccAdapter.loadMoreEnd()
                    }
                }
            else {
                toast(it.message)
            }
        })
        val headerView: View =
            View.inflate(this, R.layout.item_mypubacc_header, null)
        // The search field lives in the adapter's header view, so it scrolls together with the
        // list.
        sear_edit = headerView.findViewById(R.id.sear_edit)


        sear_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val search_name = s.toString()
                // Non-empty text builds a new list of items whose trimmed name passes
                // StringUtil.containNoStict against the trimmed text. Empty text restores the full
                // list. When nothing is loaded yet, typing changes nothing.
                if (search_name.isNotEmpty()) {
                    if (myPubAcc.isNotEmpty()) {
                        val arrayList =
                            ArrayList<MyPubAcc.DataBean.ListBean>()
                        for (bean in myPubAcc) {
                            if (StringUtil.containNoStict(bean.name.trim(), s.toString().trim()))
                                arrayList.add(bean)
                        }
                        myPubAccAdapter.setNewData(arrayList)
                        myPubAccAdapter.updateListView(arrayList)
                    }
                } else {
                    myPubAccAdapter.setNewData(myPubAcc)
                    myPubAccAdapter.updateListView(myPubAcc)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        myPubAccAdapter.addHeaderView(headerView)
        rv_my_pubacc.layoutManager = LinearLayoutManager(this)
        rv_my_pubacc.setHasFixedSize(true)
        rv_my_pubacc.adapter = myPubAccAdapter
        myPubAccAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // Turns off load-more while the first page does not fill the screen.
        myPubAccAdapter.disableLoadMoreIfNotFullPage(rv_my_pubacc)
        // The clicked item is read from the adapter, so in a filtered view it is the filtered
        // entry. Its id is passed to the detail screen under "accId".
        myPubAccAdapter.setOnItemClickListener { adapter, _, position ->
            val myfriend =
                adapter.getItem(position) as MyPubAcc.DataBean.ListBean
            startActivity(
                Intent(this, SubAccDetailActivity::class.java).putExtra(
                    "accId",
                    myfriend.id
                )
            )
        }

        //侧边栏滑动监听
        mypubacc_slide_bar.setOnSelectIndexItemListener {
            try {
                // Scans the adapter's current data, filtered or full, for the first item whose
                // index equals the selected letter. It scrolls to that item, offset by the
                // negative of dp2Px(48f). Exceptions are caught and ignored, and no scroll happens
                // once the activity is destroyed.
                for (i in 0 until myPubAccAdapter.data.size) {
                    val myFriend =
                        myPubAccAdapter.data[i] as MyPubAcc.DataBean.ListBean
                    if (myFriend.index == it && !isDestroyed) {
                        (Objects.requireNonNull(rv_my_pubacc.layoutManager) as LinearLayoutManager).scrollToPositionWithOffset(
                            i,
                            dp2Px(-48f)
                        )
                        break
                    }
                }

            } catch (e: Exception) {
            }
        }
    }

    override fun initData() {
        // Requests the current page, which is 1 on first start. The response arrives through the
        // observer registered in initView.
        subAccViewModel.getMyPubAccList(pageNum)
    }

    override fun rightClick() {
        // The title bar's right icon opens SeaPubAccActivity.
        startActivity(Intent(this, SeaPubAccActivity::class.java))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshMyPubList: RefreshMyPubList) {
        // Resetting to page 1 sends the response down the replace branch, so the list is rebuilt
        // rather than appended to.
        pageNum = 1
        subAccViewModel.getMyPubAccList(pageNum)
    }

    override fun onDestroy() {
        // Matches the registration done in initView, so the event bus stops delivering to this
        // activity after it is destroyed.
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
