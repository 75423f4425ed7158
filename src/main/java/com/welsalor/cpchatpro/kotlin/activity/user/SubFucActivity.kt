/*
 * Shows a helper screen with three rows that open the auto-reply screen, the multi-send helper, or
 * a channel screen. The channel row does not navigate directly. Tapping it asks ChannelViewModel
 * to fetch the channel list, and the observer registered in initView then picks the destination
 * when the LiveData emits. The view model is assigned before that observer and the click listeners
 * use it.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import com.ixralio.base.common.BaseTitleBarActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.ChannelList
import com.welsalor.cpchatpro.kotlin.activity.channel.ChannelEnterenceActivity
import com.welsalor.cpchatpro.kotlin.activity.channel.ChannelListActivity
import com.welsalor.cpchatpro.kotlin.activity.im.MutiSendHelperActivity
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.viewmodel.ChannelViewModel

class SubFucActivity : BaseTitleBarActivity() {
    override fun setRes() {
        setRes(R.layout.activity_subfuc)
    }

    override fun initView() {
        titlebar_title.text = "辅助功能"
        // This assigns the lateinit channelViewModel field, so this step must come before the
        // observer and the channel click listener touch it.
        channelViewModel = ViewModelProvider(this).get(ChannelViewModel::class.java)
        // Opens the channel list when the user already has channels, otherwise the channel entrance
        channelViewModel.getChannelList.observe(this) { channelList: ChannelList ->
            val code = channelList.code
            val data = channelList.data
            // Only code 2000 with a non-empty data list opens ChannelListActivity. For example,
            // code 2000 with an empty or null list, or code 500, all open
            // ChannelEnterenceActivity.
            if (code == null || code != 2000) {
                start(this, ChannelEnterenceActivity::class.java, Bundle())
            } else {
                if (data != null) {
                    if (data.size > 0) {
                        start(this, ChannelListActivity::class.java, Bundle())
                    } else {
                        start(this, ChannelEnterenceActivity::class.java, Bundle())
                    }
                } else {
                    start(this, ChannelEnterenceActivity::class.java, Bundle())
                }
            }
        }
        findViewById<RelativeLayout>(R.id.notify_autoreply).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                start(this@SubFucActivity, AutoReplyActivity::class.java, bundle)
            }
        })
        findViewById<RelativeLayout>(R.id.notify_mutisend).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                start(this@SubFucActivity, MutiSendHelperActivity::class.java, bundle)
            }
        })
        findViewById<RelativeLayout>(R.id.notify_channel).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The navigation for this row happens in the getChannelList observer above, once
                // the fetch result arrives.
                channelViewModel.getChannelList()
            }
        })
        // The flag is read with default 0, so when no value is stored the channel row stays
        // visible.
        if (getLocInt("is_business_version", 0) == 1) {
            findViewById<RelativeLayout>(R.id.notify_channel).hide()
        } else {
            findViewById<RelativeLayout>(R.id.notify_channel).show()
        }
    }

    override fun initData() {
    }

    private lateinit var channelViewModel: ChannelViewModel
}
