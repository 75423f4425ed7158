/*
 * Consumes each page of target zone posts and turns it into list rows grouped by year. For every
 * post, a year label is formatted from createdAt. The first time a year appears in the activity's
 * zoneDataListByTime map, a title row with itemType 1 is appended to activity.data ahead of the
 * post, and the post itself is then appended with itemType 2. Paging is settled afterwards, and
 * the refresh spinner is stopped in every branch.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.view.LayoutInflater
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.ext.toast
import java.text.SimpleDateFormat

//监听网络数据应答
class TargetZoneObserver<T>(val activity: TargetZoneActivity) : Observer<FindZone> {
    override fun onChanged(t: FindZone) {
        if (t.code == 2000) {
            if (t.data != null) {
                if (!t.data.list.isNullOrEmpty()) {
                    for (bean in t.data.list) {
                        // The createdAt value is in seconds, hence the multiplication to
                        // milliseconds. The year is taken in the device's default time zone.
                        val yearTitleString = SimpleDateFormat("yyyy年").format(bean.createdAt*1000L)
                        val zoneDataList = activity.zoneDataListByTime[yearTitleString]
                        // The map lives on the activity, so a year already seen on an earlier page
                        // gets no second title. For example, posts from years A, A, B give the
                        // rows title, post, post, title, post.
                        if (zoneDataList == null) {
                            val mutableListOf = mutableListOf<FindZone.Data.DataBean>()
                            mutableListOf.add(bean)
                            activity.zoneDataListByTime[yearTitleString] = mutableListOf
                            val yearTitleData = FindZone.Data.DataBean(
                                null, "", "", bean.createdAt, 0, "", "", "",
                                null, 0, 0, 1, 1, 0
                            )
                            yearTitleData.itemType = 1
                            activity.data.add(yearTitleData)
                        }else{
                            val mutableList = zoneDataList.toMutableList()
                            mutableList.add(bean)
                            activity.zoneDataListByTime[yearTitleString] = mutableList
                        }
                        bean.itemType = 2
                        activity.data.add(bean)
                    }
                    activity.mAdapter.notifyDataSetChanged()
                    // Item decorations are recomputed so that they cover the rows just added.
                    activity.findViewById<RecyclerView>(R.id.rv_target_zone).invalidateItemDecorations()
                    // With page 1 of a totalPage of 3, the load-more listener is registered again
                    // and loading is marked complete. Once page reaches 3, loadMoreEnd stops
                    // further requests.
                    if (activity.page < t.data.totalPage) {
                        activity.mAdapter.setOnLoadMoreListener(
                            TargetZoneLoadMoreListener(this),
                            activity.findViewById<RecyclerView>(R.id.rv_target_zone)
                        )
                        activity.mAdapter.loadMoreComplete()
                    } else {
                        activity.mAdapter.loadMoreEnd()
                    }
                } else {
                    activity.mAdapter.setEmptyView(
                        LayoutInflater.from(activity)
                            .inflate(R.layout.empty_target_zone, null)
                    )
                    activity.mAdapter.loadMoreEnd()
                }
            } else {
                activity.mAdapter.setEmptyView(
                    LayoutInflater.from(activity)
                        .inflate(R.layout.empty_target_zone, null)
                )
                activity.mAdapter.loadMoreEnd()
            }
        } else {
            toast(t.message)
            activity.mAdapter.loadMoreEnd()
        }
        activity.findViewById<SwipeRefreshLayout>(R.id.srl_target_zone).isRefreshing = false
    }
}
