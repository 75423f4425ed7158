/*
 * Shows a paged list of nearby users, located from the device, with an optional native ad row at
 * the top. At start it asks for location permission and may show a tip dialog. It then fetches the
 * user's profile, may ask the user to pick a sex, and runs a single location fix guarded by an
 * 8-second timer; each step starts the next through a callback or a LiveData observer. Every list
 * request reads the coordinates cached in MMKV under user_lat and user_lng, so a failed or
 * timed-out fix still falls back to the last stored position. The nearByUser observer merges each
 * page into the adapter, keeps or reloads the ad row on a page-1 refresh, and switches the
 * load-more footer between more and end.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.AdSlot
import com.bytedance.msdk.api.AdmobNativeAdOptions
import com.bytedance.msdk.api.TTMediationAdSdk
import com.bytedance.msdk.api.TTSettingConfigCallback
import com.bytedance.msdk.api.nativeAd.TTNativeAd
import com.bytedance.msdk.api.nativeAd.TTNativeAdListener
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd
import com.bytedance.msdk.api.nativeAd.TTVideoListener
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.ixralio.base.common.BaseRightIconActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mmkv.MMKV
import com.hjq.permissions.XXPermissions
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.adapter.NearByUserAdapter
import com.welsalor.cpchatpro.java.bean.NearByUser
import com.welsalor.cpchatpro.java.utils.AdvUtils.TTAdManagerHolder
import com.welsalor.cpchatpro.java.utils.AdvUtils.VideoOptionUtil
import com.welsalor.cpchatpro.java.utils.CommonUtils
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.setLocInt
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSingleSureDialog
import com.welsalor.cpchatpro.kotlin.ui.dialog.NearBySelSexDialog
import com.welsalor.cpchatpro.kotlin.ui.dialog.NearByTipDialog
import com.welsalor.cpchatpro.kotlin.utils.net.NetUtils
import com.welsalor.cpchatpro.kotlin.viewmodel.FindViewModel
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_nearby.*

class NearByActvitiy:BaseRightIconActivity() {
    // Its userInfo stream drives startLocation; getUserSex asks it for the profile, and the sex
    // dialog saves the choice through it.
    lateinit var userViewModel: UserViewModel
    // Supplies the nearby list, the clear-location result and the post-location result, each
    // handled by an observer set up in initView.
    private lateinit var findViewModel: FindViewModel
    // Created in initView and dereferenced with !! by most list handlers. Rows are NearByUser
    // ListBean items: itemType 1 marks an ad row and itemType 2 a user row that opens a profile.
    var mAdapter:NearByUserAdapter?=null
    // Set only for non-VIP users by initTTSDKConfig, and cleared in onDestroy.
    private var mTTAdNative: TTAdNative? = null
    // Rebuilt on every loadListAd call, so it holds only the most recent loader.
    private var mTTAdNativeJuhe:TTUnifiedNativeAd?=null
    private var loadingPopup:BasePopupView?=null
    private var mTTAd:TTNativeExpressAd?=null
    // The most recently loaded native ad; onDestroy destroys it.
    private var mTTAdJuhe:TTNativeAd?=null
    // In loadListAd, 0 selects the first video option and 1 the second; the value is also passed
    // to the slot as its style type.
    private var mAdStyle = 0
    private val mAdUnitId = "102248975"
    // One-based page number sent with each list request. Load-more adds 1, and a failed request on
    // a later page subtracts it back. For example, a failure while fetching page 3 leaves page at
    // 2, so the next scroll asks for page 3 again.
    var page = 1
    // Written by the location listener on a successful fix; requests read the MMKV copy, not these
    // fields.
    private var lon:Double = 0.0
    private var lat:Double = 0.0
    // Sex filter sent to the server: 0 for all, 1 or 2 for one sex, matching the titles set in
    // initView and rightClick. It is restored from nearby_selsex.
    private var gender = 0
    // The last flag given to getNearByUser. On page 1 the list observer reads it to tell a
    // refresh, which keeps the ad row, from a first load.
    var isRefresh = false
    // Set to 1 when the 8-second location timer runs out.
    var isGetLocInfo = 0

    override fun setRes() {
        setRes(R.layout.activity_nearby)
    }

    override fun initData() {

    }

    // Wires the screen in order: privacy flags and location client, ViewModel observers, the ad
    // SDK for non-VIP users, the saved sex filter, the adapter and its click handlers, and last
    // the permission request that starts the loading chain.
    override fun initView() {
        val ctx = this
        loadingPopup = XPopup.Builder(this)
            .popupAnimation(PopupAnimation.NoAnimation)
            .hasShadowBg(false)
            .asLoading("正在加载中")
        titlebar_title.text="附近的人"
        titlebar_righticon.setImageResource(R.mipmap.icon_more_24)
        // The privacy show and agree calls are made before initLocation constructs the location
        // client.
        AMapLocationClient.updatePrivacyShow(ctx, true, true);
        AMapLocationClient.updatePrivacyAgree(ctx, true);
        initLocation()

        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        findViewModel = ViewModelProvider(this).get(FindViewModel::class.java)
        // These observers are bound to this activity's lifecycle and are removed at onDestroy.
        // Each userInfo emission caches the server gender when present
        // and then starts location.
        userViewModel.userInfo.observe(this, Observer {
            // As in the other observers, 2000 marks success. Location starts whether or not the
            // profile call succeeded, using any user_sex already cached.
            if (it.code==2000){
                if (it.data!=null){
                    setLocInt("user_sex",it.data!!.gender)
                }
            }
            startLocation()
        })
        // Merges one page of nearby users. A non-empty list with page below totalPage keeps
        // load-more open; otherwise this is the last page and load-more ends. A null data, null
        // list or empty list clears the adapter and shows the empty view.
        findViewModel.nearByUser.observe(this, Observer {
            when(it.code){
                2000->{
                    if (it.data!=null) {
                        if (it.data.list!=null){
                            if (it.data.list.size>0) {
                                // Example: with totalPage 3, pages 1 and 2 take this branch and
                                // page 3 takes the last-page branch below.
                                if (page < it.data.totalPage) {
                                    if (page == 1) {
                                        // On a page-1 refresh, the first ad row already in the
                                        // adapter is saved before the clear, so an ad that has
                                        // already loaded survives the refresh.
                                        if (isRefresh){
                                            //搜集广告信息
                                            var tempAdv= NearByUser.DataBean.ListBean()
                                            for (i in 0 until mAdapter!!.data.size){
                                                val temp = mAdapter!!.data[i] as NearByUser.DataBean.ListBean
                                                if (temp.itemType==1){
                                                    tempAdv=temp
                                                    break
                                                }
                                            }
                                            // The clear is announced at once, so the list is empty
                                            // on screen before the kept ad and the new users are
                                            // added.
                                            mAdapter!!.data.clear()
                                            mAdapter!!.notifyDataSetChanged()
                                            // A ListBean built by its default constructor stands
                                            // for "no ad found". The row is re-added only when
                                            // userId is not null and not empty, as in the last-page
                                            // branch.
                                            if (tempAdv.userId!=null && !tempAdv.userId.toString().equals("")){
                                                mAdapter!!.addData(0,tempAdv)
                                            }
                                            // Here a new ad is requested for non-VIP users with
                                            // nearby_switch 1 (default 1), even if an ad row was
                                            // kept. The ad arrives asynchronously and is inserted
                                            // at index 0.
                                            if (mAdapter!!.data!=null && getLocInt("is_vip",0)==0){
                                                val nearbyAdv = getLocInt("nearby_switch",1)
                                                if (nearbyAdv == 1){
                                                    loadListAdWithCallback()
                                                }
                                            }
                                        }else{
                                            // First load of page 1, not a refresh: no ad row
                                            // exists yet to keep, so an ad is requested under the
                                            // same VIP and switch rules.
                                            val nearbyAdv = getLocInt("nearby_switch",1)
                                            if (!isRefresh && getLocInt("is_vip",0)==0 && nearbyAdv==1){
                                                loadListAdWithCallback()
                                            }
                                        }
                                        // New users are appended after any ad row, which stays at
                                        // index 0.
                                        if (mAdapter!=null)
                                        mAdapter!!.addData(it.data.list)
                                    } else {
                                        if (mAdapter!=null)
                                            mAdapter!!.addData(it.data.list)
                                    }
                                    mAdapter!!.notifyDataSetChanged()
                                    // Decorations are recomputed because item positions shift when
                                    // rows are cleared or inserted.
                                    rv_nearbyuser.invalidateItemDecorations()

                                    mAdapter!!.loadMoreComplete()
                                    // The listener is set again on every non-final page. It
                                    // increments page and passes true, but the flag only matters
                                    // on page 1, so later pages are simply appended.
                                    mAdapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                                        page += 1
                                        getNearByUser(true)
                                    }, rv_nearbyuser)
                                } else {
                                    // Last or only page: the same merge as above, after which
                                    // load-more is ended.
                                    if (page == 1) {
                                        if (isRefresh){
                                            //搜集广告信息
                                            var tempAdv= NearByUser.DataBean.ListBean()
                                            for (i in 0 until mAdapter!!.data.size){
                                                val temp = mAdapter!!.data[i] as NearByUser.DataBean.ListBean
                                                if (temp.itemType==1){
                                                    tempAdv=temp
                                                    break
                                                }
                                            }
                                            mAdapter!!.data.clear()
                                            mAdapter!!.notifyDataSetChanged()
                                            // Here userId itself is compared with the empty
                                            // string, while the branch above compares its string
                                            // form.
                                            if (tempAdv.userId!=null && !tempAdv.userId.equals(""))
                                                mAdapter!!.addData(0,tempAdv)
                                            // Unlike the branch above, a new ad is requested only
                                            // when the adapter is empty, that is, when no ad row
                                            // was kept.
                                            if (mAdapter!!.data!=null && mAdapter!!.data.size==0 && getLocInt("is_vip",0)==0){
                                                val nearbyAdv = getLocInt("nearby_switch",1)
                                                if (nearbyAdv == 1){
                                                    loadListAdWithCallback()
                                                }
                                            }
                                        }else{
                                            val nearbyAdv = getLocInt("nearby_switch",1)
                                            if (!isRefresh && getLocInt("is_vip",0)==0 && nearbyAdv==1){
                                                loadListAdWithCallback()
                                            }
                                        }
                                        if (mAdapter!=null)
                                            mAdapter!!.addData(it.data.list)
                                    } else {
                                        if (mAdapter!=null)
                                            mAdapter!!.addData(it.data.list)
                                    }
                                    mAdapter!!.notifyDataSetChanged()
                                    rv_nearbyuser.invalidateItemDecorations()

                                    // Shows the no-more footer. No load-more listener is set in
                                    // this branch.
                                    mAdapter!!.loadMoreEnd()
                                }
                            }else{
                                // Empty list: every old row, including any ad row, is dropped and
                                // the empty view with its title is shown.
                                mAdapter!!.data.clear()
                                mAdapter!!.notifyDataSetChanged()
                                val empty = View.inflate(this,R.layout.empty_nearby,null)
                                val emptyTitle = empty.findViewById<TextView>(R.id.empty_title)
                                emptyTitle.text="暂无附近的人"
                                mAdapter!!.setEmptyView(empty)
                                mAdapter!!.loadMoreEnd()
                            }
                        }else{
                            // Same empty-state handling when the list itself is null.
                            mAdapter!!.data.clear()
                            mAdapter!!.notifyDataSetChanged()
                            val empty = View.inflate(this,R.layout.empty_nearby,null)
                            val emptyTitle = empty.findViewById<TextView>(R.id.empty_title)
                            emptyTitle.text="暂无附近的人"
                            mAdapter!!.setEmptyView(empty)
                            mAdapter!!.loadMoreEnd()
                        }
                    }else{
                        // Same empty-state handling when data is null.
                        mAdapter!!.data.clear()
                        mAdapter!!.notifyDataSetChanged()
                        val empty = View.inflate(this,R.layout.empty_nearby,null)
                        val emptyTitle = empty.findViewById<TextView>(R.id.empty_title)
                        emptyTitle.text="暂无附近的人"
                        mAdapter!!.setEmptyView(empty)
                        mAdapter!!.loadMoreEnd()
                    }
                }else->{
                    // For any code other than 2000, the message is shown. Past page 1, the page
                    // number is rolled back so the next load-more retries the same page.
                    toast( it.message)
                    if (page > 1) {
                        page -= 1
                        mAdapter?.loadMoreComplete()
                    }
                }
            }
            // Runs for every result, success or not, so the pull-to-refresh spinner always stops.
            srl_nearbyuser.isRefreshing=false
        })
        // On success, requests the current page without the refresh flag.
        findViewModel.postLocInfo.observe(this, Observer {
            if (it.code==2000){
                getNearByUser(false)
            }else{
                toast(it.message)
            }
        })
        // After the stored location is cleared, isshow_nearbytip is reset to 0, so the tip dialog
        // shows again on the next visit. The screen closes when the user confirms.
        findViewModel.clearLocInfo.observe(this, Observer {
            if (it.code==2000){
                setLocInt("isshow_nearbytip",0)
                XPopup.Builder(this)
                    .asCustom(CommonSingleSureDialog(this@NearByActvitiy,"已清除我的位置信息",object :CommonSingleSureDialog.ClickListener{
                        override fun sure() {
                            finish()
                        }
                    }))
                    .show()
            }else{
                toast(it.message)
            }
        })

        // The ad SDK is prepared only when the cached is_vip is 0.
        if (getLocInt("is_vip",0)==0){
            initTTSDKConfig()
        }
        // Restores the saved sex filter; values other than 1 and 2 keep the plain title set above.
        gender = getLocInt("nearby_selsex",0)
        when(gender){
            1-> titlebar_title.text="附近的人(男)"
            2-> titlebar_title.text="附近的人(女)"
        }
        mAdapter = NearByUserAdapter(R.layout.item_nearby,null)
        rv_nearbyuser.layoutManager= LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
        rv_nearbyuser.adapter = mAdapter
        // Only user rows (itemType 2) with no attached view open a profile. The bundle passes the
        // user id plus from_type 10, fromNearBy 1 and sayHelloFlag 1 to the profile screen.
        mAdapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as NearByUser.DataBean.ListBean?
            if (item!=null){
                if (item!!.view==null){
                    when(item.itemType){
                        2->{
                            //点击打招呼
                            val bundle = Bundle()
                            bundle.putInt("user_id",item.userId.toInt())
                            bundle.putInt("from_type",10)
                            bundle.putInt("fromNearBy",1)
                            bundle.putInt("sayHelloFlag",1)
                            ctx.start(UserHomeActivity::class.java,bundle)
                        }
                    }
                }
            }
        }
        // The tip cancel button hides the warning banner at that position. On an ad row, a click
        // while the delete icon is visible hides the ad container. getViewByPosition can return
        // null for rows not bound on screen, and the tip branch then does nothing.
        mAdapter?.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                when(view.id){
                    R.id.nearby_tip_cancel->{
                        val rlwarningtip = adapter.getViewByPosition(rv_nearbyuser, position,R.id.nearby_warningtip_parent) as RelativeLayout?
                        rlwarningtip?.visibility=View.GONE
                    }else->{
                        val item = adapter.getItem(position) as NearByUser.DataBean.ListBean?
                        if (item!=null){
                            if (item!!.view==null){
                                when(item.itemType){
                                    1->{
                                        //点击广告
                                        val rlAdvDel = adapter.getViewByPosition(rv_nearbyuser, position,R.id.nearby_adv_delicon) as RelativeLayout?
                                        val rlnearbyadv = adapter.getViewByPosition(rv_nearbyuser, position,R.id.nearby_adv_appparent) as RelativeLayout?
                                        if (rlAdvDel!=null && rlAdvDel!!.visibility==View.VISIBLE){
                                            delAppAdv()
                                            rlnearbyadv!!.visibility=View.GONE
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }

        })
        // Called last, so the adapter and observers exist before a permission result can start
        // loading.
        initGrandLocation()
    }

    // Menu positions 0, 1 and 2 set gender to 2, 1 and 0, save it, reset to page 1 and request
    // with the refresh flag. Any other position asks the server to clear this user's location, and
    // the clearLocInfo observer handles the result.
    override fun rightClick() {
        val showStrs = ArrayList<String?>()
        showStrs.add("只看女生")
        showStrs.add("只看男生")
        showStrs.add("查看全部")
        showStrs.add("清除位置消息并退出")
        XPopup.Builder(this)
            .hasShadowBg(true) // 显示半透明背景
            .moveUpToKeyboard(false) // 是否移动到软键盘上面
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .asCustom(BottomSelectDialog(this,showStrs,"",object : BottomSelectDialog.SelectCallBack{
                override fun select(pos: Int) {
                    when(pos){
                        0->{
                            //只看女生
                            gender = 2
                            page = 1
                            setLocInt("nearby_selsex",2)
                            titlebar_title.text="附近的人(女)"
                            srl_nearbyuser.isRefreshing = true
                            getNearByUser(true)
                        }1->{
                            //只看男生
                            gender = 1
                            page = 1
                            setLocInt("nearby_selsex",1)
                            titlebar_title.text="附近的人(男)"
                            srl_nearbyuser.isRefreshing = true
                            getNearByUser(true)
                        }2->{
                            //查看全部
                            gender = 0
                            page = 1
                            setLocInt("nearby_selsex",0)
                            titlebar_title.text="附近的人"
                            srl_nearbyuser.isRefreshing = true
                            getNearByUser(true)
                        }else->{
                            findViewModel.clearNearByLocInfo()
                        }
                    }
                }
            }))
            .show()
    }

    // requestEach emits one result per permission, two here, so isStart lets only the first
    // emission run. If granted, the tip dialog shows when isshow_nearbytip is 0; otherwise it goes
    // straight to getUserSex. If denied, with or without the never-ask-again choice, the menu
    // button is hidden and a no-location empty view offers a button to the app's permission
    // settings.
    private fun initGrandLocation() {
        RxPermissions(this)
            .requestEach(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
            .subscribe {
                if (isStart==1){
                    return@subscribe
                }
                isStart = 1
                if (it.granted){//直接允许
                    if (getLocInt("isshow_nearbytip",0)==0){
                        XPopup.Builder(this)
                            .dismissOnTouchOutside(false)
                            .dismissOnBackPressed(false)
                            .asCustom(NearByTipDialog(this,object : NearByTipDialog.ShowTipCallBack{
                                override fun sure() {
                                    getUserSex()
                                }
                            }))
                            .show()
                    }else{
                        //本地缓存
                        val localGender = getLocInt("user_sex",0)
                        getUserSex()
                    }
                }else if (it.shouldShowRequestPermissionRationale){//拒绝了没有勾选选“不在提示”
                    titlebar_right.visibility = View.GONE
                    // The result can arrive after the activity is destroyed; the view updates are
                    // skipped then.
                    if (isDestroyed){
                        return@subscribe
                    }
                    if (srl_nearbyuser!=null)
                        srl_nearbyuser.isRefreshing = false
                    val empty = View.inflate(this, R.layout.empty_nolocation_page,null)
                    val goToSetting = empty.findViewById<TextView>(R.id.goto_setting_btn)
                    goToSetting.setOnClickListener {
                        XXPermissions.startPermissionActivity(this)
                    }
                    mAdapter!!.setEmptyView(empty)
                    mAdapter!!.loadMoreEnd()
                }else{
                    titlebar_right.visibility = View.GONE
                    if (isDestroyed){
                        return@subscribe
                    }
                    if (srl_nearbyuser!=null)
                        srl_nearbyuser.isRefreshing = false
                    val empty = View.inflate(this, R.layout.empty_nolocation_page,null)
                    val goToSetting = empty.findViewById<TextView>(R.id.goto_setting_btn)
                    goToSetting.setOnClickListener {
                        XXPermissions.startPermissionActivity(this)
                    }
                    mAdapter!!.setEmptyView(empty)
                    mAdapter!!.loadMoreEnd()
                }
            }

    }
    // Stays 0 until the first permission result is handled, then 1 for the rest of the activity's
    // life.
    var isStart = 0
    private fun initTTSDKConfig() {
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this)
    }

    // Offline: shows a network error view whose reconnect button retries with the same flag, ends
    // load-more, and leaves isRefresh unchanged. Online: saves the flag for the observer and
    // requests the current page and gender at the MMKV coordinates. These default to 0 when never
    // stored and carry only Float precision.
    fun getNearByUser(isRefresh:Boolean){
        if (!NetUtils.isNetworkAvailable(this)){
            val netWorkErr = View.inflate(this, R.layout.common_net_disconnect,null)
            netWorkErr.findViewById<TextView>(R.id.reconnect).setOnClickListener {
                // The retry goes through the same network check, so repeated taps while offline
                // just rebuild this view.
                getNearByUser(isRefresh)
            }
            mAdapter!!.setEmptyView(netWorkErr)
            mAdapter!!.loadMoreEnd()
            return
        }
        this.isRefresh = isRefresh
        findViewModel.getNearByUserList(MMKV.defaultMMKV().getFloat("user_lat",0f).toDouble(),MMKV.defaultMMKV().getFloat("user_lng",0f).toDouble(),page,gender)
    }

    // Registered when the ad SDK config has not loaded yet; when it arrives, loadListAd runs.
    // onDestroy unregisters it.
    private val mSettingConfigCallback: TTSettingConfigCallback? = TTSettingConfigCallback {
        loadListAd()
    }
    // Checks VIP again so that every caller is covered. It loads at once when the SDK reports its
    // config loaded, and otherwise defers through the callback above.
    fun loadListAdWithCallback(){
        if (getLocInt("is_vip",0)==0){
            val canLoadAd = TTMediationAdSdk.configLoadSuccess()
            if (canLoadAd){
                loadListAd()
            }else{
                TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback)
            }
        }
    }
    // Builds a one-ad request and, on load, wraps the ad in a ListBean with itemType 1 at index 0,
    // above the users. The slot takes its image width from the screen width with height 0, and
    // places the ad logo, 40 by 13, at the top right.
    private fun loadListAd() {
        val ctx= this
        mTTAdNativeJuhe = TTUnifiedNativeAd(this, mAdUnitId)
        var videoOption = VideoOptionUtil.getTTVideoOption()
        if (mAdStyle == 1) {
            videoOption = VideoOptionUtil.getTTVideoOption2()
        }
        val admobOptions = AdmobNativeAdOptions()
        val admobOptionsSet = admobOptions.setAdChoicesPlacement(1).setRequestMultipleImages(true)
        admobOptionsSet.setReturnUrlsForImageAssets(true)
        // 广告logo的尺寸和位置（右上角）
        val params = FrameLayout.LayoutParams(
            CommonUtils.dip2px(ctx, 40f),
            CommonUtils.dip2px(ctx, 13f), Gravity.RIGHT or Gravity.TOP
        )
        val adSlot = AdSlot.Builder()
            .setTTVideoOption(videoOption)
            .setAdmobNativeAdOptions(admobOptions)
            .setAdStyleType(mAdStyle)
            .setImageAdSize(
                CommonUtils.px2dp(ctx,CommonUtils.getScreenWidth(
                    this)), 0
            ) // 宽为屏幕宽度，高为0
            .setAdCount(1) // 一次请求返回TTNativeAd 的数量
            .setGdtNativeAdLogoParams(params)
            .build()
        if (mTTAdNativeJuhe!=null){
            mTTAdNativeJuhe!!.loadAd(adSlot, object : TTNativeAdLoadCallback{
                override fun onAdLoadedFial(adError: AdError) {
                    if (mTTAdNativeJuhe!=null){
                        val userInfoList = mTTAdNativeJuhe!!.adLoadInfoList
                    }
                }

                // setAdCount(1) asks for one ad, so only ads[0] is used; an empty list leaves the
                // adapter unchanged.
                override fun onAdLoaded(ads: List<TTNativeAd>) {
                    if (ads.size==0) return
                    mTTAdJuhe=ads[0]
                    val data = NearByUser.DataBean.ListBean()
                    data.itemType=1
                    data.ttNativeAd=mTTAdJuhe
                    mAdapter?.addData(0,data)
                    mAdapter?.notifyDataSetChanged()
                    mTTAdJuhe?.setTTNativeAdListener(object : TTNativeAdListener{
                        override fun onAdClick() {

                        }

                        override fun onAdShow() {
                        }

                    })
                    mTTAdJuhe?.setTTVideoListener(object : TTVideoListener{
                        override fun onVideoStart() {
                        }

                        override fun onVideoPause() {
                        }

                        override fun onVideoResume() {
                        }

                        override fun onVideoCompleted() {
                        }

                        override fun onVideoError(adError: AdError) {

                        }

                        override fun onProgressUpdate(current: Long, duration: Long) {
                        }
                    })
                    // Rendering comes after both listeners are attached, so show and video events
                    // reach them.
                    ads[0].render()
                    if (mTTAdNativeJuhe!=null){
                        val userInfoList = mTTAdNativeJuhe!!.adLoadInfoList
                    }
                }

            })
        }

    }

    // Releases the location client, the ad objects, the SDK config callback and the location
    // timer. Cancelling the timer stops its onFinish from requesting the list after the screen is
    // gone.
    override fun onDestroy() {
        super.onDestroy()
        destroyLocation()
        if (mTTAd!=null){
            mTTAd!!.destroy()
            mTTAd = null
        }
        if (mTTAdNative!=null){
            mTTAdNative = null
        }
        if (mSettingConfigCallback!=null){
            TTMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback)
        }
        if (mTTAdJuhe!=null){
            mTTAdJuhe!!.destroy()
        }
        if (countDownTimer!=null){
            countDownTimer!!.cancel()
            countDownTimer=null
        }
    }

    /**
     * 定位服务启动
     */
    var locationClient: AMapLocationClient? = null
    var locationOption: AMapLocationClientOption? = null
    var countDownTimer: CountDownTimer? = null
    // Builds the location client on the application context, with the default option and the
    // listener; it does not start a fix, which startLocation does.
    private fun initLocation() {
        //初始化定位
        locationClient = AMapLocationClient(this.applicationContext)
        //设置定位参数
        locationOption = getDefaultOption()
        if (this.locationClient!=null){
            this.locationClient!!.setLocationOption(locationOption)
            //设置定位回调监听
            this.locationClient!!.setLocationListener(locationListener)
        }else{
            if (MMKV.defaultMMKV().getFloat("user_lat",0f)!=0f && MMKV.defaultMMKV().getFloat("user_lng",0f)!=0f){
                getNearByUser(false)
            }else{
                if (srl_nearbyuser!=null)
                    srl_nearbyuser.isRefreshing=false
                showToastMsg("定位失败 location null")
            }
        }

    }

    // Asks for a single high-accuracy fix. With onceLocation and onceLocationLatest set, the
    // client stops after one result rather than repeating every 2000 ms. The 10000 ms network
    // timeout is longer than the 8000 ms timer in startLocation, so that timer cuts a slow request
    // off first.
    private fun getDefaultOption(): AMapLocationClientOption {
        val mOption = AMapLocationClientOption()
        //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        //可选，设置是否gps优先，只在高精度模式下有效
        mOption.setGpsFirst(false)
        //可选，设置网络请求超时时间
        mOption.setHttpTimeOut(10000)
        //可选，设置定位间隔
        mOption.setInterval(2000)
        //可选，设置是否返回逆地址信息
        mOption.setNeedAddress(true)
        //可选，设置是否单次定位
        mOption.setOnceLocation(true)
        //获取最近精度最高的一次定位结果
        mOption.setOnceLocationLatest(true)
        // This is set on the class, so HTTP applies to every location client in the process.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)
        mOption.isSensorEnable = true
        mOption.isWifiScan = true
        //可选，设置是否使用缓存定位
        mOption.isLocationCacheEnable = true
        /**
         * 设置逆地理信息的语言类型
         */
        mOption.geoLanguage = AMapLocationClientOption.GeoLanguage.DEFAULT
        return mOption
    }

    // Called for each fix result. The timer is cancelled first, so a late timeout cannot send a
    // second list request. A success stores the position as Float in MMKV and requests the current
    // page. A null or error result falls back to stored coordinates, where a stored 0 on either
    // axis counts as none.
    var locationListener = AMapLocationListener { loc ->
        countDownTimer?.cancel()
        if (loc == null) {
            if (MMKV.defaultMMKV().getFloat("user_lat",0f)!=0f && MMKV.defaultMMKV().getFloat("user_lng",0f)!=0f){
                getNearByUser(false)
            }else{
                if (srl_nearbyuser!=null)
                    srl_nearbyuser.isRefreshing=false
                showToastMsg("定位失败，loc is null")
            }
            return@AMapLocationListener
        }
        //errCode等于0代表定位成功，其他的为定位失败，具体的可以参照官网定位错误码说明
        if (loc.errorCode == 0) {
            lat = loc.latitude
            lon = loc.longitude
            MMKV.defaultMMKV().encode("user_lat",lat.toFloat())
            MMKV.defaultMMKV().encode("user_lng",lon.toFloat())
            getNearByUser(false)
        } else {
            if (MMKV.defaultMMKV().getFloat("user_lat",0f)!=0f && MMKV.defaultMMKV().getFloat("user_lng",0f)!=0f){
                getNearByUser(false)
            }else{
                if (srl_nearbyuser!=null) srl_nearbyuser.isRefreshing=false
                showToastMsg("定位失败 错误码:" + loc.errorCode)
                // With no stored position, a disabled GPS provider sends the user to the system
                // location settings.
                val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // 判断GPS是否正常启动
                if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // 返回开启GPS导航设置界面
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(intent)
                    return@AMapLocationListener
                }
            }
        }
    }

    // Nulling the client makes later startLocation calls take the no-client path and use stored
    // coordinates.
    private fun destroyLocation() {
        if (null != locationClient) {
            /**
             * 释放定位客户端
             */
            locationClient!!.onDestroy()
            locationClient = null
            locationOption = null
        }
    }

    // Turns on the spinner and installs the pull-to-refresh handler, then requests the profile,
    // whose observer goes on to startLocation. Pull-to-refresh is therefore active only after
    // permission was granted. Because setNewData(null) empties the adapter first, a pull refresh
    // finds no ad row to keep.
    fun getUserSex(){
            srl_nearbyuser.isRefreshing=true
            //设置下拉刷新监听
            srl_nearbyuser.setOnRefreshListener {
                page = 1
                if (mAdapter!=null){
                    mAdapter!!.setNewData(null)
                    mAdapter!!.notifyDataSetChanged()
                }
                getNearByUser(true)
            }
            userViewModel.getUserInfo_2()
    }

    // When no sex is cached (user_sex 0), a dialog that back and outside touches cannot dismiss
    // asks for one, saves it through setNearBySex and then starts the fix. Otherwise the fix
    // starts at once. Without a client, stored coordinates are used, or a failure toast is shown.
    private fun startLocation() {
        //先判断是是否选择过性别
        var localSex = getLocInt("user_sex",0)
        if (localSex==0){
            //未选择性别
            XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .popupAnimation(PopupAnimation.NoAnimation)
                .asCustom(NearBySelSexDialog(this,object : NearBySelSexDialog.SelSexCallBack{
                    override fun sel(sex: Int) {
                        userViewModel.setNearBySex(sex)
                        if (locationClient == null) {
                            if (MMKV.defaultMMKV().getFloat("user_lat",0f)!=0f && MMKV.defaultMMKV().getFloat("user_lng",0f)!=0f){
                                getNearByUser(false)
                            }else{
                                if (srl_nearbyuser!=null)
                                    srl_nearbyuser.isRefreshing=false
                                showToastMsg("定位失败 location null")
                            }
                            return
                        }
                        // The option is applied again before each start.
                        if (locationClient != null){
                            locationClient!!.setLocationOption(locationOption)
                        }
                        if (locationClient != null){
                            locationClient!!.startLocation()
                        }
                        //8秒内未定位成功则停止定位并使用缓存位置
                        countDownTimer = object : CountDownTimer(8000,1000){
                            override fun onTick(millisUntilFinished: Long) {

                            }

                            override fun onFinish() {
                                if (locationClient != null){
                                    locationClient!!.stopLocation()
                                }
                                isGetLocInfo=1
                                if (MMKV.defaultMMKV().getFloat("user_lat",0f)!=0f && MMKV.defaultMMKV().getFloat("user_lng",0f)!=0f){
                                    getNearByUser(false)
                                }else{
                                    if (srl_nearbyuser!=null)
                                        srl_nearbyuser.isRefreshing=false
                                    getNearByUser(false)
                                    showToastMsg("获取位置信息超时")
                                }
                            }
                        }

                        countDownTimer?.start()
                    }
                }))
                .show()
        }else{
            //定位接口服务启动
            if (locationClient == null) {
                if (MMKV.defaultMMKV().getFloat("user_lat",0f)!=0f && MMKV.defaultMMKV().getFloat("user_lng",0f)!=0f){
                    getNearByUser(false)
                }else{
                    if (srl_nearbyuser!=null)
                        srl_nearbyuser.isRefreshing=false
                    showToastMsg("定位失败 location null")
                }
                return
            }
            //获取单次定位
            if (locationClient != null){
                locationClient!!.setLocationOption(locationOption);
            }
            if (locationClient != null){
                locationClient!!.startLocation()
            }
            //8秒内未定位成功则停止定位并使用缓存位置
            countDownTimer = object : CountDownTimer(8000,1000){
                override fun onTick(millisUntilFinished: Long) {

                }

                override fun onFinish() {
                    if (locationClient != null){
                        locationClient!!.stopLocation()
                    }
                    isGetLocInfo=1
                    if (MMKV.defaultMMKV().getFloat("user_lat",0f)!=0f && MMKV.defaultMMKV().getFloat("user_lng",0f)!=0f){
                        getNearByUser(false)
                    }else{
                        if (srl_nearbyuser!=null)
                            srl_nearbyuser.isRefreshing=false
                        getNearByUser(false)
                        showToastMsg("获取位置信息超时")
                    }
                }
            }

            countDownTimer?.start()
        }
    }

    fun delAppAdv() {

    }
}
