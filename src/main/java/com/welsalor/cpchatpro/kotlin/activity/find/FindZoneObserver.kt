/*
 * Applies each fetched page of posts to FindZoneActivity's list adapter. The activity's page field
 * picks the mode: page 1 replaces the list and scrolls to the top, and later pages append. While
 * pages remain, a load-more listener is installed that increments page and fetches it, and the
 * result comes back here. Other pages end load-more instead.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.view.LayoutInflater
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.toast

class FindZoneObserver(val activity: FindZoneActivity): Observer<FindZone> {
    override fun onChanged(t: FindZone) {
        // 2000 is the only code treated as success; every other code goes to the error branch.
        if (t.code == 2000){
            if (activity.page == 1){
                if (t.data != null){
                    if (t.data.list == null || t.data.list!!.isEmpty()){
                        activity.findZoneAdapter.setEmptyView(LayoutInflater.from(activity).inflate(R.layout.empty_find_zone, null))
                    }else{
                        activity.findZoneAdapter.setNewData(t.data.list)
                        // For example, page 1 with totalPage 3 keeps load-more open, while
                        // totalPage 1 ends it at once.
                        if (activity.page < t.data.totalPage){
                            // The listener is set again on each successful page, and both listener
                            // classes increment page and fetch the next page.
                            activity.findZoneAdapter.setOnLoadMoreListener(FirstPageLoadMoreListener(this),activity.findViewById<RecyclerView>(R.id.rv_find_zone))
                            activity.findZoneAdapter.loadMoreComplete()
                        }else{
                            activity.findZoneAdapter.loadMoreEnd()
                        }
                        activity.findViewById<RecyclerView>(R.id.rv_find_zone).scrollToPosition(0)
                        // The list ad loads only when is_vip is 0, zoneadv_switch is 1 and
                        // is_business_version is 0, with those defaults used for unset keys.
                        if (getLocInt("is_vip", 0) == 0 && getLocInt("zoneadv_switch", 1) == 1 && getLocInt("is_business_version", 0) == 0){
                            activity.loadListAdWithCallback()
                        }
                    }
                }else{
                    activity.findZoneAdapter.setEmptyView(LayoutInflater.from(activity).inflate(R.layout.empty_find_zone, null))
                }
            }else{
                if (t.data != null){
                    // A missing or empty list on a later page means no more data, so load-more
                    // ends instead of appending.
                    if (t.data.list == null || t.data.list!!.isEmpty()){
                        activity.findZoneAdapter.loadMoreEnd()
                    }else{
                        activity.findZoneAdapter.addData(t.data.list)
                        if (activity.page < t.data.totalPage){
                            activity.findZoneAdapter.setOnLoadMoreListener(AppendLoadMoreListener(this),activity.findViewById<RecyclerView>(R.id.rv_find_zone))
                            activity.findZoneAdapter.loadMoreComplete()
                        }else{
                            activity.findZoneAdapter.loadMoreEnd()
                        }
                        if (getLocInt("is_vip", 0) == 0 && getLocInt("zoneadv_switch", 1) == 1 && getLocInt("is_business_version", 0) == 0) {
                            activity.loadListAdWithCallback()
                        }
                    }
                }else{
                    activity.findZoneAdapter.loadMoreEnd()
                }
            }
        }else{
            toast(t.message)
            // On page 1 there is nothing to roll back, so only the toast is shown.
            if (activity.page > 1){
                // Step back so retrying load-more requests the same page again.
                activity.page--
                activity.findZoneAdapter.loadMoreComplete()
            }
        }
        // Runs on every path, success or error, so the pull-to-refresh spinner always stops.
        activity.findViewById<SwipeRefreshLayout>(R.id.srl_find_zone).isRefreshing = false
    }
}
