/*
 * Shows a group's profile for an id taken from a deep link or an intent extra, and lets the user
 * either join the group or, if already a member, open its chat. initView reads the id and observes
 * two GroupViewModel results. It then shows a loading popup and requests the group detail. The
 * detail result fills the profile and decides what the main button does, and the join result opens
 * the chat. Both paths open ChatActivity with a ChatInfo built from the same id, so groupName is
 * cached from the detail for the join path. initData separately loads a banner ad, waiting for the
 * ad SDK config if it is not ready yet.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.AdSlot
import com.bytedance.msdk.api.TTMediationAdSdk
import com.bytedance.msdk.api.TTSettingConfigCallback
import com.bytedance.msdk.api.banner.TTAdBannerListener
import com.bytedance.msdk.api.banner.TTAdBannerLoadCallBack
import com.bytedance.msdk.api.banner.TTBannerViewAd
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.kproduce.roundcorners.RoundTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.ixralio.base.common.BaseActivity
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.utils.CommonUtils
import com.welsalor.cpchatpro.kotlin.activity.im.ChatActivity
import com.welsalor.cpchatpro.kotlin.common.AppContext
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.viewmodel.GroupViewModel

class AddGroupActivity : BaseActivity() {

    private lateinit var groupViewModel: GroupViewModel
    private var loadingPopup: BasePopupView? = null
    private var mTTBannerViewAd: TTBannerViewAd? = null
    private val mAdUnitId = "YOUR_AD_UNIT_ID"
    /**
     * Filled from the group detail so the join observer can name the chat; it stays empty if no
     * detail with data has arrived before the join succeeds.
     */
    private var groupName = ""

    /**
     * Registered only when the SDK config is not loaded yet, so the banner is loaded from here
     * once the config arrives instead of from loadAdWithCallback.
     */
    private val mSettingConfigCallback: TTSettingConfigCallback = object : TTSettingConfigCallback {
        override fun configLoad() {
            MyLog.print("load ad " + "在config 回调中加载广告")
            loadBannerAd()
        }
    }
    override fun setRes() {
        setRes(R.layout.activity_add_group)
    }

    override fun initView() {
        // A stored user_id of 0, which is also the default for a missing key, closes the screen
        // before any view setup or network request starts.
        val userId = MMKV.defaultMMKV().decodeInt("user_id", 0)
        if (userId == 0) {
            finish()
            return
        }

        mImmersionBar.titleBar(findViewById<RelativeLayout>(R.id.addgroup_titlebar)).init()

        loadingPopup = XPopup.Builder(this).popupAnimation(PopupAnimation.NoAnimation).hasShadowBg(false)
            .asLoading("正在加载中")
        var groupIdstr = ""
        val intent: Intent? = intent
        if (intent != null) {
            // For an ACTION_VIEW intent with data, a non-empty groupId query parameter wins. In
            // every other case, including an empty value such as groupId=, the groupId extra is
            // used, and a missing extra gives an empty string. For example, query groupId=42
            // yields "42" whatever the extra holds.
            groupIdstr = if (Intent.ACTION_VIEW == intent.action) {
                val uri: Uri? = intent.data
                if (uri != null) {
                    if (uri.getQueryParameter("groupId") != null) {
                        val queryId = uri.getQueryParameter("groupId") ?: ""
                        if (queryId == "") {
                            intent.getStringExtra("groupId") ?: ""
                        } else {
                            queryId
                        }
                    } else {
                        intent.getStringExtra("groupId") ?: ""
                    }
                } else {
                    intent.getStringExtra("groupId") ?: ""
                }
            } else {
                intent.getStringExtra("groupId") ?: ""
            }
        }
        // An empty id can't be queried or turned into a chat id, so an error toast is shown and
        // the activity closes.
        if (groupIdstr == "") {
            showToastMsg("参数错误")
            finish()
            return
        }

        groupViewModel = ViewModelProvider(this).get(GroupViewModel::class.java)
        // The detail result sets the screen's mode. Code 2000 fills the profile and turns the
        // button into send-message. Code 2001 fills the profile but keeps the join listener set
        // further down. Code 2002 toasts and closes, and any other code only toasts.
        groupViewModel.groupDetail.observe(this, Observer { info ->
            loadingPopup?.dismiss()
            when(info.code){
                2000 ->{
                    //已进群

                    if (info.data == null) {
                        // Even without data, this branch still switches the button to send-message
                        // below.
                        toast(info.message)
                    } else {
                        groupName = info.data.groupName
                        Glide.with(this@AddGroupActivity).load(info.data.groupAvatar)
                            .apply(RequestOptions.circleCropTransform()).skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(findViewById<ImageView>(R.id.group_avatar))
                        findViewById<TextView>(R.id.group_name).text = info.data.groupName
                        findViewById<TextView>(R.id.group_subtitle).text = info.data.memberInfo
                        if (info.data.introduce.isNullOrEmpty()){
                            findViewById<TextView>(R.id.group_intro).text = "暂无简介"
                        }else{
                            findViewById<TextView>(R.id.group_intro).text = info.data.introduce
                        }
                    }
                    // This replaces the join listener set at the end of initView, because this
                    // observer only fires after that code has run.
                    findViewById<RoundTextView>(R.id.add_group_btn).setOnClickListener {
                        //已进群，发消息
                        val chatinfo = ChatInfo()
                        chatinfo.type = 2
                        chatinfo.groupType = "Public"
                        // The chat id is the group id with an ocg_ prefix, so "42" becomes
                        // "ocg_42"; the join observer builds the identical id.
                        chatinfo.id = "ocg_" + groupIdstr
                        info.data?.let { chatinfo.chatName = it.groupName }
                        ChatManagerKit.markMessageAsRead(chatinfo)
                        val chatIntent = Intent(AppContext.mContext, ChatActivity::class.java)
                        chatIntent.putExtra("chatInfo", chatinfo)
                        // AppContext.mContext is not an Activity, and Android requires
                        // FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
                        // context.
                        chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        AppContext.mContext.startActivity(chatIntent)
                        finish()
                    }
                    findViewById<RoundTextView>(R.id.add_group_btn).text = "发消息"
                }
                2001 ->{
                    //未进群
                    if (info.data != null) {
                        // This is the same profile fill as the joined branch, but the button keeps
                        // its join listener and its original label.
                        groupName = info.data.groupName
                        Glide.with(this@AddGroupActivity).load(info.data.groupAvatar)
                            .apply(RequestOptions.circleCropTransform()).skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(findViewById<ImageView>(R.id.group_avatar))
                        findViewById<TextView>(R.id.group_name).text = info.data.groupName
                        findViewById<TextView>(R.id.group_subtitle).text = info.data.memberInfo
                        if (info.data.introduce.isNullOrEmpty()){
                            findViewById<TextView>(R.id.group_intro).text = "暂无简介"
                        }else{
                            findViewById<TextView>(R.id.group_intro).text = info.data.introduce
                        }
                    }
                }
                2002 ->{
                    toast(info.message)
                    finish()
                }else ->{
                    toast(info.message)
                }
            }
        })

        // On code 2000 the chat opens exactly as it does from the joined button, with the cached
        // groupName as the chat name. Any other code only shows the server message and leaves the
        // screen open, so the user can press join again.
        groupViewModel.enterGroup.observe(this, Observer {
            loadingPopup?.dismiss()
            if (it.code == 2000) {
                toast("加入成功")
                //已进群，发消息
                val chatinfo = ChatInfo()
                chatinfo.type = 2
                chatinfo.groupType = "Public"
                chatinfo.id = "ocg_" + groupIdstr
                chatinfo.chatName = groupName
                ChatManagerKit.markMessageAsRead(chatinfo)
                val chatIntent = Intent(AppContext.mContext, ChatActivity::class.java)
                chatIntent.putExtra("chatInfo", chatinfo)
                chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppContext.mContext.startActivity(chatIntent)
                finish()
            } else {
                toast(it.message)
            }
        })


        findViewById<RelativeLayout>(R.id.back_btn).setOnClickListener {
            finish()
        }

        // Joining is the initial button action; a 2000 detail result later overrides it. The popup
        // shown here is dismissed by the enterGroup observer.
        findViewById<RoundTextView>(R.id.add_group_btn).setOnClickListener {
            //加群
            MyLog.print("再次点击加群")
            loadingPopup?.show()
            groupViewModel.enterGroup(groupIdstr)
        }
        //加载loading
        loadingPopup?.show()
        // The popup stays up until the groupDetail observer dismisses it, whatever code comes
        // back.
        groupViewModel.getGroupInfo(groupIdstr)
    }

    override fun initData() {
        // Missing keys default to not-VIP and switch on, so the banner loads unless is_vip is
        // stored as non-zero or groupprofile_switch as something other than 1.
        if (
            getLocInt("is_vip", 0) == 0
            &&
            getLocInt("groupprofile_switch", 1) == 1
        ){
            loadAdWithCallback()
        }
    }

    private fun loadAdWithCallback() {
        // If the mediation config is already present, the banner loads immediately; otherwise
        // mSettingConfigCallback loads it when the config arrives.
        if (TTMediationAdSdk.configLoadSuccess()) {
            MyLog.print("load ad " + "当前config配置存在，直接加载广告")
            loadBannerAd()
        } else {
            MyLog.print("load ad " + "当前config配置不存在，正在请求config配置....")
            TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback)
        }
    }

    private fun loadBannerAd() {
        // The screen width is converted from pixels to dp before being used as the ad width. The
        // height is width*3/20 with integer division, so 360 dp wide gives 54 dp high.
        val displayWidth: Int =
            CommonUtils.px2dp(this, CommonUtils.getScreenWidth(this))
        // Each call creates a new banner object and replaces the previous reference. This also
        // happens on every show failure through the listener's reload.
        mTTBannerViewAd = TTBannerViewAd(this, mAdUnitId)
        mTTBannerViewAd?.setRefreshTime(30)
        mTTBannerViewAd?.setAllowShowCloseBtn(true)
        mTTBannerViewAd?.setTTAdBannerListener(ttAdBannerListener)
        val adSlot: AdSlot = AdSlot.Builder()
            .setAdStyleType(1)
            .setBannerSize(6)
            .setImageAdSize(displayWidth, displayWidth * 3 / 20)
            .build()
        mTTBannerViewAd?.loadAd(adSlot, object : TTAdBannerLoadCallBack {
            override fun onAdFailedToLoad(adError: AdError) {
                // Clearing the container means no stale banner from an earlier load stays visible
                // after a failure.
                findViewById<FrameLayout>(R.id.adv_container).removeAllViews()
            }

            override fun onAdLoaded() {
                // The container is cleared before adding, so repeated loads don't stack banners;
                // nothing is added if the SDK returns no view.
                findViewById<FrameLayout>(R.id.adv_container).removeAllViews()
                mTTBannerViewAd?.run {
                    getBannerView()?.let {
                        findViewById<FrameLayout>(R.id.adv_container).addView(it)
                    }
                }
            }
        })
    }

    /**
     * These callbacks only log, except a show failure, which requests a whole new banner through
     * loadBannerAd.
     */
    var ttAdBannerListener: TTAdBannerListener = object : TTAdBannerListener {
        override fun onAdOpened() {
            MyLog.print("onAdOpened")
        }

        override fun onAdLeftApplication() {
            MyLog.print("onAdLeftApplication")
        }

        override fun onAdClosed() {
            MyLog.print("onAdClosed")
        }

        override fun onAdClicked() {
            MyLog.print("onAdClicked")
        }

        override fun onAdShow() {
            MyLog.print("onAdShow")
        }

        // A show failure rebuilds and reloads the banner rather than reusing the current ad
        // object.
        override fun onAdShowFail(adError: AdError) {
            MyLog.print("onAdShowFail")
            //load下一条广告
            loadBannerAd()
        }
    }
}
