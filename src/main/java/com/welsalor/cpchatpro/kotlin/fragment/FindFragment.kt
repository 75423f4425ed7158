/*
 * Drives the discover tab's moments and nearby rows and their indicators. The moments badge is
 * filled from the locally stored count on lazy load, then from RefreshUnreadFriZone events. The
 * nearby row and its dot follow two stored flags, read again on each lazy load. Opening a row
 * clears its indicator here before starting that row's screen.
 */
package com.welsalor.cpchatpro.kotlin.fragment

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixralio.base.common.BaseFragment
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.HideNearByDot
import com.welsalor.cpchatpro.java.event.RefreshUnreadFriZone
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.activity.find.FindZoneActivity
import com.welsalor.cpchatpro.kotlin.activity.find.NearByActvitiy
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.setLocInt
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.start

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The discover tab: rows for the friends' moments (with the count of unread interactions) and for
 * people nearby (with a red dot until first opened; hidden in the business version).
 */
class FindFragment : BaseFragment() {

    override fun setRes() {
        setRes(R.layout.fragment_find)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshUnreadFriZone: RefreshUnreadFriZone) {
        showZoneUnread(refreshUnreadFriZone.unreadNum)
    }

    override fun initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setOnClickListener(
            requireView().findViewById(R.id.find_zone),
            requireView().findViewById(R.id.find_nearby)
        )
    }

    override fun lazyLoad() {
        // Reads the locally saved "frizone_unread" count; the default of 0 hides the badge.
        showZoneUnread(getLocInt("frizone_unread", 0))
        // A stored is_business_version of 1 hides the nearby row altogether. Any other value shows
        // it and lets the dot flag decide the dot.
        if (getLocInt("is_business_version", 0) == 1) {
            requireView().findViewById<RelativeLayout>(R.id.find_nearby).hide()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.find_nearby).show()
            // isshow_nearbydot stays 0 until the row is first tapped, which sets it to 1 for good.
            if (getLocInt("isshow_nearbydot", 0) == 0) {
                requireView().findViewById<View>(R.id.find_nearby_dot).show()
            } else {
                requireView().findViewById<View>(R.id.find_nearby_dot).hide()
            }
        }
    }

    private fun showZoneUnread(num: Int) {
        // view is null outside the view's lifetime, and the badge update is then skipped.
        val unread = view?.findViewById<TextView>(R.id.find_zone_unread) ?: return
        if (num > 0) {
            // For example, 7 shows "7" and 120 shows "99+", while 0 or less hides the badge.
            unread.text = if (num > 99) "99+" else num.toString()
            unread.show()
        } else {
            unread.hide()
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.find_zone -> {
                // Clears the local badge, and calls clearFindUnread() only when the host is a
                // MainActivity.
                showZoneUnread(0)
                (activity as? MainActivity)?.clearFindUnread()
                start(requireActivity(), FindZoneActivity::class.java, Bundle())
            }
            R.id.find_nearby -> {
                // The dot shows only until the row is first opened
                setLocInt("isshow_nearbydot", 1)
                requireView().findViewById<View>(R.id.find_nearby_dot).hide()
                // Broadcasts HideNearByDot to any other subscriber.
                EventBus.getDefault().post(HideNearByDot())
                start(requireActivity(), NearByActvitiy::class.java, Bundle())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
