/*
 * Shows the user's blacklist as an alphabetically indexed list and keeps it current.
 * UserViewModel's black LiveData feeds one observer, which refills the shared contacts list, tags
 * each entry with an index from firstUpper on its nickname, sorts it with the pinyin comparator
 * and hands it to the adapter. getBlack_2 starts a load from initData and again whenever a
 * DelRefreshContact event arrives. Item clicks and the side bar both read that same contacts list,
 * to open the chosen user's home page or to scroll to a letter.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gjiazhe.wavesidebar.WaveSideBar
import com.ixralio.base.common.BaseTitleBarActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.BlackList
import com.welsalor.cpchatpro.java.event.DelRefreshContact
import com.welsalor.cpchatpro.java.utils.WordsTransUtils.PinyinComparatorWithBlack
import com.welsalor.cpchatpro.kotlin.adapter.BlackListAdapter
import com.welsalor.cpchatpro.kotlin.ext.dp2Px
import com.welsalor.cpchatpro.kotlin.ext.firstUpper
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import java.util.Collections
import java.util.Objects
import kotlinx.android.synthetic.main.activity_black_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BlackListAcitivy : BaseTitleBarActivity() {
    private lateinit var userInfoViewModel: UserViewModel
    private var blackListAdapter: BlackListAdapter? = null
    /**
     * Backing list shared with the adapter: the observer clears and refills it in place, and the
     * side bar scans it by position.
     */
    private val contacts = mutableListOf<BlackList.DataBean>()
    override fun setRes() {
        setRes(R.layout.activity_black_list)
    }

    /**
     * Called on the main thread only while registered, between initView and onDestroy; each
     * DelRefreshContact reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(delRefreshContact: DelRefreshContact) {
        userInfoViewModel.getBlack_2()
    }

    private var mPinyinComparator: PinyinComparatorWithBlack? = null
    override fun initView() {
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        titlebar_title.text = "黑名单"
        userInfoViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        userInfoViewModel.black.observe(this, Observer {
            // Any other code leaves the current list as it is and only shows the message.
            if (it.code == 2000) {
                // Cleared first so a reload replaces the previous result instead of appending;
                // null or empty data leaves the list empty.
                contacts.clear()
                it.data?.let { data ->
                    if (data.size > 0) {
                        for (dataBean in data) {
                            // The side bar later matches its selected letter against this index,
                            // so an entry whose index is null can never be scrolled to.
                            val index: String? = firstUpper(dataBean.nickname)
                            dataBean.index = index
                            contacts.add(dataBean)
                        }
                    }
                }

                Collections.sort(contacts, mPinyinComparator)
                if (contacts.size > 0) {
                    blackListAdapter?.setNewData(contacts)
                    blackListAdapter?.notifyDataSetChanged()
                } else {
                    // With nothing to show, the adapter data is reset and the empty_black layout
                    // takes the list's place.
                    blackListAdapter?.setNewData(null)
                    blackListAdapter?.setEmptyView(
                        LayoutInflater.from(this@BlackListAcitivy).inflate(R.layout.empty_black, null)
                    )
                }
            } else {
                toast(it.message)
            }
        })

        mPinyinComparator = PinyinComparatorWithBlack.getInstance()
        rv_blacklist.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_blacklist.setHasFixedSize(true)
        blackListAdapter = BlackListAdapter(
            R.layout.item_blacklist,
            contacts
        )
        rv_blacklist.adapter = blackListAdapter
        blackListAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        blackListAdapter?.disableLoadMoreIfNotFullPage(rv_blacklist)
        blackListAdapter?.setOnItemClickListener { adapter, _, position ->
            val dataBean = adapter.getItem(position) as BlackList.DataBean
            val bundle = Bundle()
            bundle.putInt(
                "user_id",
                dataBean.userId
            )
            start(
                this@BlackListAcitivy,
                UserHomeActivity::class.java, bundle
            )
        }
        blacklist_slide_bar.setOnSelectIndexItemListener {
            try {
                val count = contacts.size
                // Linear scan for the first contact carrying the selected index; break stops
                // there, and a letter with no match scrolls nothing.
                for (i in 0 until count) {
                    if (contacts[i].index == it) {
                        if (!isDestroyed) {
                            // The negative offset puts the matched item's top 48dp above the
                            // list's top edge.
                            if (rv_blacklist.layoutManager is LinearLayoutManager) {
                                (Objects.requireNonNull(rv_blacklist.layoutManager) as LinearLayoutManager)
                                    .scrollToPositionWithOffset(i, dp2Px(-48f))
                            }
                        }
                        break
                    }
                }
            }catch (e: Exception){}
        }
    }

    override fun initData() {
        userInfoViewModel.getBlack_2()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }
}
