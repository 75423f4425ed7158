/*
 * Shows a three-tab screen of group lists, each tab a MyGroupFragment set up by an integer "type"
 * argument, with a title-bar action that opens CreateGroupNewActivity and a search box that opens
 * SearchUserActivity. initView registers with EventBus, builds the fragments and tab entries,
 * attaches the pager adapter and then calls bindTabView. bindTabView links the CommonTabLayout and
 * the ViewPager so that selecting either one moves the other. RefreshMyGroupInfo events rewrite
 * the title with a group count until onDestroy unregisters from EventBus.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.ixralio.base.common.BaseSupporrtRightBarActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.TabEntity
import com.welsalor.cpchatpro.java.event.RefreshMyGroupInfo
import com.welsalor.cpchatpro.kotlin.activity.sea.SearchUserActivity
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.fragment.MyGroupFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyGroupListActivity : BaseSupporrtRightBarActivity() {
    /**
     * The adapter indexes mFragments and mTitles by the same position, so both lists must keep the
     * same length and order.
     */
    private val mFragments = ArrayList<Fragment>()
    private val mTitles = arrayOf("我创建的群聊", "我管理的群聊", "我加入的群聊")
    private val mTabEntities = ArrayList<CustomTabEntity>()

    override fun setRes(){
        setRes(R.layout.activity_mygroup);
    }

    /**
     * Delivered on the main thread because it changes the title view; the event's num is shown in
     * parentheses after the title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshMyGroupInfo: RefreshMyGroupInfo) {
        titlebar_title.setText("我的群聊(" + refreshMyGroupInfo.num + ")")
    }

    override fun initView() {
        // Skips registration if already registered, since EventBus throws when the same subscriber
        // is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        titlebar_title.setText("我的群聊")
        titlebar_right.setTextColor(Color.parseColor("#1F1F1F"))
        titlebar_right.setText("发起群聊")
        titlebar_right.setOnClickListener {
            start(this@MyGroupListActivity, com.welsalor.cpchatpro.kotlin.activity.group.CreateGroupNewActivity::class.java, Bundle())
        }
        titlebar_right.setVisibility(View.VISIBLE)
        // Fragments are added with types 1, 3 and 2 in that order, so tab positions 0, 1 and 2
        // show types 1, 3 and 2.
        var fragment: MyGroupFragment? = null
        fragment = MyGroupFragment()
        val bundle = Bundle()
        bundle.putInt("type", 1)
        fragment!!.setArguments(bundle)
        var fragmentt: MyGroupFragment? = null
        fragmentt = MyGroupFragment()
        val bundlet = Bundle()
        bundlet.putInt("type", 3)
        fragmentt!!.setArguments(bundlet)
        var fragmentng: MyGroupFragment? = null
        fragmentng = MyGroupFragment()
        val bundleng = Bundle()
        bundleng.putInt("type", 2)
        fragmentng!!.setArguments(bundleng)
        mFragments.add(fragment!!)
        mFragments.add(fragmentt!!)
        mFragments.add(fragmentng!!)
        // Builds one TabEntity per title; bindTabView passes this list to setTabData, so it must
        // be filled before that call.
        for (i in mTitles.indices) {
            mTabEntities.add(TabEntity(mTitles[i]))
        }
        val vp_mygroup_new: ViewPager = findViewById(R.id.vp_mygroup_new)
        // The adapter is set before bindTabView, which looks up the same ViewPager by id again to
        // attach listeners.
        vp_mygroup_new.setAdapter(PagerAdapter(supportFragmentManager))
        bindTabView()
        findViewById<LinearLayout>(R.id.sea_input).setOnClickListener { v ->
            if (Build.VERSION.SDK_INT >= 21) {
                val bundle = Bundle()
                bundle.putInt("seaType", 6)
                startActivity(
                        Intent(this@MyGroupListActivity, SearchUserActivity::class.java).putExtras(bundle),
                        ActivityOptionsCompat.makeSceneTransitionAnimation(
                                this@MyGroupListActivity,
                                findViewById<LinearLayout>(R.id.sea_input),
                                "sea_input"
                        ).toBundle()
                )
            } else {
                val bundle = Bundle()
                bundle.putInt("seaType", 6)
                start(this@MyGroupListActivity, SearchUserActivity::class.java, bundle)
                this@MyGroupListActivity.overridePendingTransition(0, 0)
            }
        }
    }

    private fun bindTabView(){
        val vp_mygroup_new: ViewPager = findViewById(R.id.vp_mygroup_new)
        // Keeps one page on each side of the current one alive, so from the middle tab all three
        // fragments stay loaded.
        vp_mygroup_new.setOffscreenPageLimit(1)
        val ctl_mygroup_new: CommonTabLayout = findViewById(R.id.ctl_mygroup_new)
        ctl_mygroup_new.setTabData(mTabEntities)
        // A tab click moves the pager to the same position; the page-change listener below moves
        // the tab strip back to match after a swipe.
        ctl_mygroup_new.setOnTabSelectListener(object: OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                vp_mygroup_new?.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }

        });
        vp_mygroup_new.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                ctl_mygroup_new?.currentTab = position
            }

        })

        // Puts both the tab strip and the pager on the first tab at startup.
        ctl_mygroup_new?.currentTab = 0
        vp_mygroup_new?.currentItem = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun initData() {}
    /**
     * Throws if the FragmentManager is null; initView always passes supportFragmentManager.
     */
    inner class PagerAdapter(fm: FragmentManager?) :
            FragmentPagerAdapter(fm!!) {
        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }

        /**
         * Returns the instances built in initView rather than creating new fragments.
         */
        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }
    }
}
