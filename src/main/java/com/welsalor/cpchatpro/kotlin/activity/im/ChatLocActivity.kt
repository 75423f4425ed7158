/*
 * A chat screen for sharing a location: it centres an AMap on the device's position, runs a nearby
 * POI search around the fix and again after every camera move, and lists the results. Tapping a
 * result takes a map screenshot, saves it as a PNG, and uploads it through UserViewModel. The
 * upload observer then builds a custom location message and sends it through the Tencent IM SDK to
 * a user or a group. Two location paths share locationClient, currLat/currLng and mListener:
 * initLocation's one-shot client guarded by a 10 s timer, and the client that the map's
 * LocationSource activate/deactivate contract creates. MapView lifecycle calls are forwarded from
 * the activity's own callbacks.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.amap.api.fence.GeoFence
import com.amap.api.fence.GeoFenceClient
import com.amap.api.fence.GeoFenceListener
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.location.DPoint
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.google.gson.Gson
import com.ixralio.base.common.BaseActivity
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.SendQuickReplyMsg
import com.welsalor.cpchatpro.java.helper.LocMapMessage
import com.welsalor.cpchatpro.java.utils.DownLoadUtils.DownLoadUtils
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import com.welsalor.cpchatpro.kotlin.utils.screen.ScreenUtil
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.IOException

/**
 * Serves as the map's LocationSource, its load listener, the location callback for the client
 * built in activate, and the receiver of geofence search results.
 */
class ChatLocActivity : BaseActivity(), AMap.OnMapLoadedListener, AMapLocationListener,
    LocationSource, GeoFenceListener {


    /**
     * Taken from the MapView once in init; every later map call is null-safe, so anything running
     * before init is skipped.
     */
    private var mAMap: AMap? = null
    /**
     * Starting coordinates, kept until a fix arrives; both location callbacks and the my-location
     * callback overwrite them.
     */
    private var currLat: Double = 31.265676
    private var currLng: Double = 120.733549
    private var isMapLoaded = 0
    /**
     * Set by activate and cleared by deactivate; fixes are forwarded to the map only while it is
     * non-null.
     */
    var mListener: LocationSource.OnLocationChangedListener? = null
    /**
     * Shared by initLocation, activate, deactivate and destroyLocation; whichever runs last
     * decides which client instance and which listener are live.
     */
    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    /**
     * Holds only the most recently added marker; each call to onLocationChanged replaces the
     * reference.
     */
    private var marker: Marker? = null
    /**
     * Ten-second location timeout; every branch of locationListener cancels it once a result
     * arrives.
     */
    private var cdt: CountDownTimer? = null
    /**
     * Created in onCreate; addNearbyFence dereferences it with !!, so a callback that reached it
     * before this assignment would throw.
     */
    private var fenceClient: GeoFenceClient? = null
    /**
     * Initialised in initView; sendLocMsg uses it, so initView must have run before any result row
     * can be tapped.
     */
    private lateinit var userInfoViewModel: UserViewModel
    /**
     * Action string handed to createPendingIntent for the fence client's trigger broadcasts.
     */
    val GEOFENCE_BROADCAST_ACTION = "com.welsalor.cpchatpro.nearby"
    /**
     * Latest map screenshot; filled one second after the map loads and overwritten by each row tap
     * just before sending.
     */
    var mapBitmap: Bitmap? = null
    /**
     * Forwards the saved state to the MapView so that its onCreate(savedInstanceState) can restore
     * the map after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        MyLog.print("Loc onSaveInstanceState:" + findViewById<MapView>(R.id.map))
        if (findViewById<MapView>(R.id.map) != null)
            findViewById<MapView>(R.id.map).onSaveInstanceState(outState)
    }

    override fun setRes() {
        setRes(R.layout.activity_chat_loc)
    }

    override fun initData() {
    }

    /**
     * Wires the upload result to message sending and registers clicks; the send itself happens
     * only after sendLocMsg's upload completes.
     */
    override fun initView() {
        mImmersionBar.transparentStatusBar().init()
        userInfoViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // Receives the outcome of uploadLocThumb; the result carries both the uploaded thumbnail
        // data and the GeoFence whose POI was tapped.
        userInfoViewModel.uploadLocThumb.observe(this, Observer {
            when (it.code) {
                // 2000 is the only code treated as success; any other code reaches the toast
                // branch.
                2000 -> {
                    val gson = Gson()
                    val message = LocMapMessage()
                    message.version = TUIKitConstants.version
                    message.title = it.geoFence.poiItem.poiName
                    message.subTitle = it.geoFence.poiItem.address
                    // it.data is the upload response for the screenshot, which is stored in the
                    // message's bitmap field rather than as raw pixels.
                    message.bitmap = it.data
                    message.lon = it.geoFence.poiItem.longitude
                    message.lat = it.geoFence.poiItem.latitude
                    // The whole LocMapMessage is serialised to JSON and becomes the payload of an
                    // IM custom message.
                    val info = MessageInfoUtil.buildCustomMessage(gson.toJson(message))
                    // The IM layer expects seconds, so the millisecond clock is divided by 1000;
                    // for example, 1234567890123 ms becomes 1234567890.
                    info.msgTime = System.currentTimeMillis() / 1000
                    // The same value is written on the MessageInfo wrapper and on the underlying
                    // V2TIMMessage so that both carry it.
                    info.customInt = 100
                    val timMessage = info.timMessage
                    timMessage.localCustomInt = 100
                    // The IM sendMessage arguments are (message, receiver, groupID, ...); sendType
                    // 1 puts targetId in the group slot, and any other value sends one-to-one.
                    if(intent.getIntExtra("sendType",0) == 1) {
                        // Priority 0, onlineUserOnly false and no offline push info; the result
                        // arrives asynchronously through the callback.
                        V2TIMManager.getMessageManager().sendMessage(
                            timMessage,
                            null,
                            intent.getStringExtra("targetId"),
                            0,
                            false,
                            null,
                            object : V2TIMSendCallback<V2TIMMessage> {
                                // On success, hides the loading dialog and marks the message as
                                // sent.
                                override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                                    LoadingUtils.hideLoading()
                                    info.status = MessageInfo.MSG_STATUS_SEND_SUCCESS
                                    // The message is inserted into whichever chat provider is
                                    // open, with C2C checked before group; if neither exists,
                                    // nothing is inserted but the screen still closes.
                                    if (C2CChatManagerKit.getInstance()
                                            .getmCurrentProvider() != null
                                    ) {
                                        C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
                                        C2CChatManagerKit.getInstance().getmCurrentProvider()
                                            .updateMessageInfo(info)
                                    } else if (GroupChatManagerKit.getInstance()
                                            .getmCurrentProvider() != null
                                    ) {
                                        GroupChatManagerKit.getInstance()
                                            .getmCurrentProvider().addMessageInfo(info, false)
                                        GroupChatManagerKit.getInstance()
                                            .getmCurrentProvider().updateMessageInfo(info)
                                    }
                                    // Closing only on success keeps the picker open after a
                                    // failure, so the user can try again.
                                    finish()
                                }

                                // On failure the message is still inserted, marked as failed, so
                                // the open chat shows a failed bubble alongside the toast with the
                                // error code.
                                override fun onError(code: Int, desc: String) {
                                    LoadingUtils.hideLoading()
                                    MyLog.print("发现位置消息失败:$code $desc")
                                    showToastMsg("错误码:$code $desc")
                                    info.status = MessageInfo.MSG_STATUS_SEND_FAIL
                                    if (C2CChatManagerKit.getInstance()
                                            .getmCurrentProvider() != null
                                    ) {
                                        C2CChatManagerKit.getInstance().getmCurrentProvider()
                                            .addMessageInfo(info, false)
                                        C2CChatManagerKit.getInstance().getmCurrentProvider()
                                            .updateMessageInfo(info)
                                    } else if (GroupChatManagerKit.getInstance()
                                            .getmCurrentProvider() != null
                                    ) {
                                        GroupChatManagerKit.getInstance().getmCurrentProvider()
                                            .addMessageInfo(info, false)
                                        GroupChatManagerKit.getInstance().getmCurrentProvider()
                                            .updateMessageInfo(info)
                                    }
                                }

                                override fun onProgress(progress: Int) {
                                }
                            })
                    }else{
                        // One-to-one variant: targetId goes in the receiver slot and the group ID
                        // is null; the callbacks are identical to the group branch.
                        V2TIMManager.getMessageManager().sendMessage(
                            timMessage,
                            intent.getStringExtra("targetId"),
                            null,
                            0,
                            false,
                            null,
                            object : V2TIMSendCallback<V2TIMMessage> {
                                override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                                    LoadingUtils.hideLoading()
                                    info.status = MessageInfo.MSG_STATUS_SEND_SUCCESS
                                    if (C2CChatManagerKit.getInstance()
                                            .getmCurrentProvider() != null
                                    ) {
                                        C2CChatManagerKit.getInstance().getmCurrentProvider().addMessageInfo(info, false)
                                        C2CChatManagerKit.getInstance().getmCurrentProvider()
                                            .updateMessageInfo(info)
                                    } else if (GroupChatManagerKit.getInstance()
                                            .getmCurrentProvider() != null
                                    ) {
                                        GroupChatManagerKit.getInstance()
                                            .getmCurrentProvider().addMessageInfo(info, false)
                                        GroupChatManagerKit.getInstance()
                                            .getmCurrentProvider().updateMessageInfo(info)
                                    }
                                    finish()
                                }

                                override fun onError(code: Int, desc: String) {
                                    LoadingUtils.hideLoading()
                                    MyLog.print("发现位置消息失败:$code $desc")
                                    showToastMsg("错误码:$code $desc")
                                    info.status = MessageInfo.MSG_STATUS_SEND_FAIL
                                    if (C2CChatManagerKit.getInstance()
                                            .getmCurrentProvider() != null
                                    ) {
                                        C2CChatManagerKit.getInstance().getmCurrentProvider()
                                            .addMessageInfo(info, false)
                                        C2CChatManagerKit.getInstance().getmCurrentProvider()
                                            .updateMessageInfo(info)
                                    } else if (GroupChatManagerKit.getInstance()
                                            .getmCurrentProvider() != null
                                    ) {
                                        GroupChatManagerKit.getInstance().getmCurrentProvider()
                                            .addMessageInfo(info, false)
                                        GroupChatManagerKit.getInstance().getmCurrentProvider()
                                            .updateMessageInfo(info)
                                    }
                                }

                                override fun onProgress(progress: Int) {
                                }
                            })
                    }
                    // Posted right after sendMessage returns, before either callback has run, so
                    // subscribers receive it whether or not the send later succeeds.
                    val msg = SendQuickReplyMsg()
                    msg.content = ""
                    EventBus.getDefault().post(msg)
                }
                else -> {
                    // Non-success codes show the server's message.
                    toast(it.message)
                }
            }
        })
        // Both views get click handling, but onClick acts only on the back button.
        setOnClickListener(R.id.chatloc_back, R.id.nsv_chatloc)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.chatloc_back -> finish()
        }
    }


    /**
     * The MapView must receive onCreate with the saved state before its map is used in init.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MapView>(R.id.map).onCreate(savedInstanceState)
        findViewById<MapView>(R.id.map)?.onCreate(savedInstanceState)
        // The AMap SDK requires privacy display and consent to be declared before
        // AMapLocationClient or GeoFenceClient instances are created, so these calls come before
        // init, initLocation and the fence client.
        AMapLocationClient.updatePrivacyShow(application, true, true)
        AMapLocationClient.updatePrivacyAgree(application, true)
        // init configures the map and turns on the my-location layer, which drives activate;
        // initLocation then starts its own timed one-shot fix.
        init()
        initLocation()
        fenceClient = GeoFenceClient(applicationContext)
        fenceClient?.createPendingIntent(GEOFENCE_BROADCAST_ACTION)
        fenceClient?.setGeoFenceListener(this)
        // The three trigger flags are OR-ed into one bitmask, so the fence reports entering,
        // leaving and staying.
        fenceClient?.setActivateAction(GeoFenceClient.GEOFENCE_IN or GeoFenceClient.GEOFENCE_OUT or GeoFenceClient.GEOFENCE_STAYED)
    }
    /**
     * Listener for the client built in initLocation. On success it cancels the timeout, records
     * the fix, starts a POI search around it and, if the map has activated, recentres and forwards
     * the fix.
     */
    var locationListener = object : AMapLocationListener {
        override fun onLocationChanged(amapLocation: AMapLocation?) {
            if (amapLocation != null) {
                // AMap reports success as errorCode 0; any other code is a failure, even with a
                // non-null object.
                if (amapLocation!!.errorCode == 0) {
                    MyLog.print("定位成功 lat:" + amapLocation.latitude + "   lng:" + amapLocation.longitude)
                    cdt?.cancel()
                    currLat = amapLocation.latitude
                    currLng = amapLocation.longitude
                    // The nearby search runs on every successful fix, not just the first one.
                    addNearbyFence(amapLocation.longitude, amapLocation.latitude)
                    if (mListener != null) {
                        if (amapLocation != null) {
                            if (amapLocation.errorCode == 0) {
                                // 定位成功回调信息，设置相关消息
                                mAMap?.setPointToCenter(
                                    ScreenUtil.getScreenWidth(this@ChatLocActivity) / 2,
                                    ScreenUtil.getScreenHeight(this@ChatLocActivity) / 2 - 60
                                )
                                // Forwarding the fix lets the map's my-location layer move to the
                                // new position.
                                mListener?.onLocationChanged(amapLocation)
                            }
                        }
                    }
                } else {
                    // The timer is cancelled on failure as well, so the timeout toast does not
                    // appear on top of the error toast.
                    cdt?.cancel()
                    // Toasts are skipped once the activity is destroyed, because callbacks can
                    // still arrive after teardown.
                    if (!this@ChatLocActivity.isDestroyed) {
                        // Code 12 gets its own fixed message; every other code is shown
                        // numerically.
                        if (amapLocation.errorCode == 12) {
                            showToastMsg("未开启gps权限")
                        } else {
                            showToastMsg(("定位失败 错误码:" + amapLocation.errorCode))
                        }
                    }
                }
            } else {
                cdt?.cancel()
                if (!this@ChatLocActivity.isDestroyed) {
                    showToastMsg("定位失败")
                }
            }
        }
    }

    /**
     * 初始化。
     */
    private fun init() {
        // The null check makes init idempotent; a second call leaves the existing map setup
        // untouched.
        if (mAMap == null) {
            mAMap = findViewById<MapView>(R.id.map).map
            //设置自定义地图
            mAMap?.setCustomMapStyle(
                CustomMapStyleOptions()
                    .setEnable(true)
                    .setStyleDataPath(cacheDir.toString() + "/style.data")
                    .setStyleExtraPath(cacheDir.toString() + "/style_extra.data")
            )
            //设置定位监听
            mAMap?.setLocationSource(this);
            // 设置是否可触发定位并显示定位层
            mAMap?.setMyLocationEnabled(true)
            // 设置定位的类型为定位模式
            mAMap?.setMyLocationType(AMap.LOCATION_TYPE_LOCATE)

            // Hides the SDK's built-in locate button, so the user has no manual relocate control
            // on this screen.
            mAMap?.getUiSettings()?.setMyLocationButtonEnabled(false)
            //隐藏高德地图的定位蓝点
            var locationStyle = MyLocationStyle()
            //清除定位光圈
            locationStyle.strokeColor(Color.argb(0, 0, 0, 0))
            // Fully transparent stroke and fill colours remove the accuracy circle around the
            // position point.
            locationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))
            //设置定位小蓝点的Icon
            locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.trans_bg))
            // The my-location layer stays enabled so that activate/deactivate keep being driven,
            // even though the icon drawn is the trans_bg drawable.
            locationStyle.showMyLocation(true)
            mAMap?.setMyLocationStyle(locationStyle)
            // Starts at zoom level 15 before any fix arrives.
            mAMap?.moveCamera(CameraUpdateFactory.zoomTo(15f))
            //设置地图加载完成监听 如果需要在hashmap地图加载完成后去做一些事件就需要设置这个监听
            mAMap?.setOnMapLoadedListener(this)
            // Keeps currLat/currLng in step with the map's own location layer, in addition to the
            // two location-client callbacks.
            mAMap?.setOnMyLocationChangeListener {
                currLat = it.latitude
                currLng = it.longitude
            }
            // Only onCameraChangeFinish does any work, so a drag or zoom gesture triggers one POI
            // search, centred on the final camera target.
            mAMap?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
                override fun onCameraChange(p0: CameraPosition?) {
                    if (p0 != null && p0.target != null) {
                    }
                }

                override fun onCameraChangeFinish(p0: CameraPosition?) {
                    if (p0 != null) {
                        val target = p0.target
                        if (target != null) {
                            addNearbyFence(target.longitude, target.latitude)
                        }
                    }

                }
            })
        }
    }

    private fun initLocation() {
        // Skipped if the activity is already destroyed, so no client or timer is created for a
        // dead screen.
        if (!isDestroyed) {
            //初始化client
            locationClient = AMapLocationClient(applicationContext)
            // Uses a fresh option object for this client; activate builds its own copy from the
            // same defaults.
            locationOption = getDefaultOption()
            //设置定位参数
            locationClient?.setLocationOption(locationOption)
            // 设置定位监听   
            locationClient?.setLocationListener(locationListener)
            //启动定位   
            startLocation()
            //最长等待10秒
            cdt =
                object : CountDownTimer(10000, 1000) {
                    // Ticks are ignored; the one-second interval has no effect and only onFinish
                    // matters.
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    // Runs only if none of locationListener's branches cancelled the timer within
                    // 10000 ms; it stops the client and reports the timeout.
                    override fun onFinish() {
                        if (locationClient != null) {
                            locationClient?.stopLocation()
                        }
                        showToastMsg("获取地理位置超时")
                    }
                }
            // The timer starts after startLocation, so the 10-second window covers the request
            // that is already in flight.
            cdt?.start()
        }
    }
    /**
     * 默认的定位参数
     */
    private fun getDefaultOption(): AMapLocationClientOption {
        // isOnceLocation and isOnceLocationLatest are both true, so each startLocation call yields
        // a single result. setLocationProtocol is a static call, so it sets the protocol
        // process-wide rather than on this option object.
        val mOption = AMapLocationClientOption()
        //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为AMapLocationMode.Hight_Accuracy高精度模式
        mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.isGpsFirst = false
        //可选，设置定位请求超时时间，单位毫秒。默认为30秒，建议超时时间不要低于8000毫秒。
        mOption.httpTimeOut = 30000
        //可选，设置定位间隔。默认为2秒
        mOption.interval = 2000
        //可选，设置是否返回逆地理地址信息。默认是true
        mOption.isNeedAddress = true
        //可选，设置是否单次定位。默认是false
        mOption.isOnceLocation = true
        //可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        mOption.isOnceLocationLatest = true
        //可选，设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)
        //可选，设置是否使用传感器。默认是false
        mOption.isSensorEnable = true
        //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.isWifiScan = true
        //可选，设置是否使用缓存定位，默认为true
        mOption.isLocationCacheEnable = true
        //可选，设置逆地址库返回语言，默认中文
        mOption.geoLanguage = AMapLocationClientOption.GeoLanguage.DEFAULT
        // Each call returns a new, independent options object.
        return mOption
    }

    /**
     * 回调接口，返回创建围栏的状态，errorCode和customId
     */
    override fun onGeoFenceCreateFinished(
        geoFenceList: List<GeoFence>?,
        errorCode: Int,
        customId: String?
    ) {
        // Only a successful search updates the list; on success with a null or empty list, the
        // previous results stay on screen.
        if (errorCode == GeoFence.ADDGEOFENCE_SUCCESS) {
            if (geoFenceList != null && geoFenceList.isNotEmpty()) {
                // All view changes go through runOnUiThread, which runs the block at once if
                // already on the main thread.
                runOnUiThread {
                    // Clearing the list first stops rows from earlier searches piling up when the
                    // camera moves or a new fix arrives.
                    findViewById<LinearLayout>(R.id.chatloc_list).removeAllViews()
                    for ((index, item) in geoFenceList.iterator().withIndex()) {
                        // The first result fills the fixed header row; results from index 1 onward
                        // are inflated as list items.
                        if (index == 0) {
                            if (item != null) {
                                findViewById<TextView>(R.id.chatloc_firsttitle).text =
                                    item.poiItem.poiName
                                findViewById<TextView>(R.id.chatloc_firstsubtitle).text =
                                    item.poiItem.address
                                // Tap flow: show loading, capture the current map, then save and
                                // upload that capture for this POI; loading is hidden later, by
                                // the send callbacks or by the save-error branch.
                                findViewById<RelativeLayout>(R.id.chatloc_first).setOnClickListener {
                                    LoadingUtils.showLoading()
                                    mAMap?.getMapScreenShot(object : AMap.OnMapScreenShotListener {
                                        override fun onMapScreenShot(bitmap: Bitmap?) {
                                            MyLog.print("一个参数的onMapScreenShot:" + bitmap)
                                            mapBitmap = bitmap
                                            sendLocMsg(item, mapBitmap)
                                        }

                                        // Only the single-argument screenshot callback triggers a
                                        // send; this overload is left empty here.
                                        override fun onMapScreenShot(bitmap: Bitmap?, status: Int) {

                                        }
                                    })
                                }
                                // The header row is made visible only once it holds a result.
                                show(findViewById<RelativeLayout>(R.id.chatloc_first))
                            }
                        } else {
                            if (item != null) {
                                // Inflated with a null parent; the row is attached by addView
                                // below.
                                val view = View.inflate(this@ChatLocActivity, R.layout.item_chatloc, null)
                                view.findViewById<TextView>(R.id.chatloc_title).text =
                                    item.poiItem.poiName
                                view.findViewById<TextView>(R.id.chatloc_subtitle).text =
                                    item.poiItem.address
                                // Same screenshot-and-send flow as the header row, bound to this
                                // row's GeoFence.
                                view.setOnClickListener {
                                    LoadingUtils.showLoading()
                                    mAMap?.getMapScreenShot(object : AMap.OnMapScreenShotListener {
                                        override fun onMapScreenShot(bitmap: Bitmap?) {
                                            MyLog.print("一个参数的onMapScreenShot:" + bitmap)
                                            mapBitmap = bitmap
                                            sendLocMsg(item, mapBitmap)
                                        }

                                        override fun onMapScreenShot(bitmap: Bitmap?, status: Int) {

                                        }
                                    })
                                }
                                findViewById<LinearLayout>(R.id.chatloc_list).addView(view)
                            }

                        }
                    }
                    // The results scroll view is revealed after the first successful search and
                    // stays visible afterwards.
                    show(findViewById<NestedScrollView>(R.id.nsv_chatloc))
                }
            }
        } else {
            // Failure shows only the numeric error code and leaves the current list unchanged.
            runOnUiThread {
                showToastMsg("错误码:$errorCode")
            }

        }
    }

    /**
     * 周边搜索
     * @param longitude
     * @param latitude
     */
    private fun addNearbyFence(longitude: Double, latitude: Double) {
        //设置中心点和半径
        val centerPoint = DPoint(latitude, longitude)
        //查询的POI类型,各个类型之间用"|"分割
        fenceClient!!.addGeoFence(
            "银行|住宅区|楼宇|学校|商场|服务区|娱乐场所|运动场馆|汽车维修|餐饮服务",
            "银行|住宅区|楼宇|学校|商场|服务区|娱乐场所|运动场馆|汽车维修|餐饮服务",
            centerPoint,
            5000f,
            1000,
            "聊天选择地理位置"
        )
    }

    private fun startLocation() {
        // The !! assumes locationClient exists; the only caller is initLocation, which has just
        // created it.
        locationClient!!.startLocation()
    }

    private fun destroyLocation() {
        // The null check makes repeated calls harmless; after the first call both fields are null.
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient?.onDestroy()
            // Clearing both references means deactivate and later destroy calls find nothing left
            // to tear down.
            locationClient = null
            locationOption = null
        }
    }

    override fun onMapLoaded() {
        // Set to 1 once the map reports that loading is complete.
        isMapLoaded = 1
        // Handler() uses the current thread's looper; the screenshot is taken 1000 ms after load,
        // and either callback variant stores the result in mapBitmap.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                mAMap?.getMapScreenShot(object : AMap.OnMapScreenShotListener {
                    override fun onMapScreenShot(bitmap: Bitmap?) {
                        MyLog.print("一个参数的onMapScreenShot:" + bitmap)
                        mapBitmap = bitmap
                    }

                    override fun onMapScreenShot(bitmap: Bitmap?, status: Int) {
                        MyLog.print("两个参数的onMapScreenShot:" + bitmap + "  status:" + status)
                        mapBitmap = bitmap
                    }
                })
            }
        }, 1000)

    }

    /**
     * 定位结果回调
     * @param amapLocation 位置信息类
     */
    override fun onLocationChanged(amapLocation: AMapLocation) {
        // The coordinates are stored before errorCode is checked, so they are updated even for a
        // failed result.
        currLat = amapLocation.latitude
        currLng = amapLocation.longitude
        if (mListener != null) {
            // For a successful fix, the map's centre anchor is placed at half the screen width and
            // 60 px above half the screen height; on a 1080×2340 screen that is (540, 1110).
            if (amapLocation.errorCode == 0) {
                // 定位成功回调信息，设置相关消息
                mAMap?.setPointToCenter(
                    ScreenUtil.getScreenWidth(this) / 2,
                    ScreenUtil.getScreenHeight(this) / 2 - 60
                )
                mListener?.onLocationChanged(amapLocation)
            } else {
                val errorCode = amapLocation.errorCode
                val errorInfo = amapLocation.errorInfo
            }
        }
        // A new marker is added on each call, built from the freshly stored coordinates.
        val latLng = LatLng(currLat, currLng)
        marker =
            mAMap?.addMarker(
                MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                        this@ChatLocActivity.resources,
                        R.mipmap.icon_location_28_plane)))
                    .position(latLng)
                    .draggable(false)
                    .setFlat(false)
            )
        marker?.showInfoWindow()
        // Pins the marker to the MapView's pixel centre so it stays put while the map pans; an
        // 1080×1600 map view gives (540, 800).
        marker?.setPositionByPixels(
            findViewById<MapView>(R.id.map).width / 2,
            findViewById<MapView>(R.id.map).height / 2
        )
        marker?.setClickable(true)
    }

    /**
     * 停止定位
     */
    override fun deactivate() {
        MyLog.print("amap deactivate")
        // Clearing the listener stops onLocationChanged and locationListener from forwarding fixes
        // to the map.
        mListener = null
        if (locationClient != null) {
            locationClient?.stopLocation()
            locationClient?.onDestroy()
        }
        // Nulling the field makes the next activate build a fresh client.
        locationClient = null
    }

    /**
     * 激活定位
     * @param listener 定位监听类
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        MyLog.print("amap activate")
        // The map supplies this listener; fixes are forwarded to it while it is stored.
        mListener = listener
        // A newly built client reports to this activity's onLocationChanged; if initLocation's
        // client already exists, it is restarted and keeps reporting to locationListener.
        if (locationClient == null) {
            locationClient = AMapLocationClient(applicationContext)
            locationOption = getDefaultOption()
            locationClient?.setLocationListener(this)
            locationClient?.setLocationOption(locationOption)
            locationClient?.startLocation()
        } else {
            // Because the options request a single fix, each activation needs a new startLocation
            // call.
            locationClient?.startLocation()
        }
    }

    fun sendLocMsg(item: GeoFence, comPic: Bitmap?) {
        // Nothing is saved or uploaded when the screenshot is null.
        if (comPic != null) {
            // The screenshot is written to an "ourchattemp" directory at the root of external
            // storage.
            val ourchatfile = File(
                Environment.getExternalStorageDirectory(),
                "ourchattemp"
            )
            // mkdir creates a single level only; the second exists check covers the case where
            // creation fails.
            if (!ourchatfile.exists()) {
                ourchatfile.mkdir()
            }
            if (ourchatfile.exists()) {
                // The file is named from the current millisecond time, for example
                // 1234567890123.png, so quick repeated taps rarely clash.
                val fileName =
                    System.currentTimeMillis().toString() + ".png"
                val picFile = File(ourchatfile, fileName)
                try {
                    // If a file with that name already exists, createNewFile returns false and the
                    // tap has no further effect.
                    if (picFile.createNewFile()) {
                        // The upload starts only if the bitmap was written successfully.
                        if (DownLoadUtils.saveBitmapToLocal(comPic, picFile)) {
                            // The upload result comes back through the uploadLocThumb observer
                            // in initView, which builds and sends the message.
                            userInfoViewModel.uploadLocThumb(picFile, item)
                        }
                    }
                } catch (e: IOException) {
                    // An IOException from file creation or saving hides the loading dialog and
                    // shows a save-failure toast.
                    e.printStackTrace()
                    LoadingUtils.hideLoading()
                    showToastMsg("保存截图失败")
                }
            }
        }

    }


    /**
     * AMap requires the MapView to follow the activity lifecycle, so resume, pause and destroy are
     * forwarded to it.
     */
    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.map)?.onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.map)?.onPause()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Tears down whichever location client locationClient currently points to.
        destroyLocation()
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        cdt?.cancel()
        // Cancelling and nulling the timer keeps its onFinish from touching a destroyed activity.
        cdt = null
        findViewById<MapView>(R.id.map)?.onDestroy()
        // Removes the fences this client created during searches.
        fenceClient?.removeGeoFence()
    }
}
