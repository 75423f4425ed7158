/*
 * Shows a location shared in chat on an AMap map and hands the target to an external map app for
 * routing. onCreate reads the target coordinates from intent extras into currLat/currLng; after
 * the permission request, init() sets up the map once and centres the camera there. When the map
 * finishes loading, onMapLoaded places a marker at whatever currLat/currLng then hold. The
 * activity is also the map's LocationSource: activate and deactivate store the listener that
 * onLocationChanged feeds. Navigation URIs are built from the raw extras, not from
 * currLat/currLng, and each lifecycle override forwards to the MapView.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.Manifest
import android.graphics.BitmapFactory
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.LocationSource.OnLocationChangedListener
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.utils.app.AppManageUtils
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.utils.screen.ScreenUtil

//定位详情页, 地图信息, 导航

class ChatLocDetailActivity : BaseActivity(), AMap.OnMapLoadedListener, AMapLocationListener,
    LocationSource {

    override fun setRes() {
        setRes(R.layout.activity_chatloc_detail)
    }

    /**
     * The two ids registered at the end are the ones handled in onClick; title and subtitle come
     * straight from the "title" and "subTitle" extras and show blank if absent.
     */
    override fun initView() {
        mImmersionBar.transparentStatusBar().init()
        findViewById<TextView>(R.id.chatloc_detail_title).text = intent.getStringExtra("title")
        findViewById<TextView>(R.id.chatloc_detail_subtitle).text =
            intent.getStringExtra("subTitle")
        setOnClickListener(R.id.chatloc_back, R.id.chatloc_detail_btn)
    }

    override fun initData() {}

    /**
     * Reads currLat/currLng at load time, so if the my-location callback set in init() has already
     * fired, the marker lands on the device position rather than the target.
     */
    override fun onMapLoaded() {
        val latLng = LatLng(currLat, currLng)
        marker = mAMap?.addMarker(
            MarkerOptions()
                //标志的图片
                .icon(
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(
                            resources,
                            R.mipmap.icon_location_28_plane
                        )
                    )
                )
                //位置点
                .position(latLng)
                //是否可以被拖动
                .draggable(false)
                //设置Marker平贴地图效果
                .setFlat(false)
        )
        // 设置点击时不跳动
        marker?.isClickable = false
        //Marker旋转角度
        marker?.rotateAngle = 0f
        // Setting the marker to not clickable above keeps taps from disturbing this info window.
        marker?.showInfoWindow() // 设置默认显示一个infowinfow
        // 设置移动的位置,parm moveX moveY 值为屏幕像素值
        marker?.setPositionByPixels(findViewById<MapView>(R.id.map).width / 2, findViewById<MapView>(R.id.map).height / 2)
    }


    /**
     * Stays null until init() runs in the permission callback, which is why every use goes through
     * a safe call.
     */
    private var mAMap: AMap? = null
    /**
     * Holds the SDK listener only between activate and deactivate; onLocationChanged forwards
     * nothing while it is null.
     */
    var mListener: OnLocationChangedListener? = null
    private var marker: Marker? = null
    /**
     * Fallback position used until onCreate reads the extras, which fall back to these same two
     * values.
     */
    private var currLat = 31.265676
    private var currLng = 120.733549

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        MyLog.print("Loc onSaveInstanceState:" + findViewById<MapView>(R.id.map))
        findViewById<MapView>(R.id.map)?.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MapView must receive onCreate before its map is taken in init().
        findViewById<MapView>(R.id.map).onCreate(savedInstanceState)
        currLng = intent.getDoubleExtra("targetLon", 120.733549)
        currLat = intent.getDoubleExtra("targetLat", 31.265676)
        // The permission request is asynchronous, so map setup waits for it; init() runs whatever
        // the grant result b is.
        RxPermissions(this).request(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
            .subscribe { b ->
                findViewById<MapView>(R.id.map)?.onCreate(savedInstanceState)
                init()
            }
    }

    //初始化
    private fun init() {
        // The null check makes init() run its setup only once, even if it is called again.
        if (mAMap == null) {
            mAMap = findViewById<MapView>(R.id.map).map
            mAMap?.setCustomMapStyle(
                CustomMapStyleOptions()
                    .setEnable(true)
                    .setStyleDataPath("$cacheDir/style.data")
                    .setStyleExtraPath("$cacheDir/style_extra.data")
            )
            // 设置定位监听源
            mAMap?.setLocationSource(this)
            // 显示定位按钮
            mAMap?.isMyLocationEnabled = true
            // 定位蓝点样式
            mAMap?.setMyLocationType(1)
            // 不显示自带定位按钮
            mAMap?.uiSettings?.setMyLocationButtonEnabled(false)
            mAMap?.uiSettings?.isMyLocationButtonEnabled = true
            val myLocationStyle = MyLocationStyle()
            // 蓝点边界颜色
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))
            // 定位点背景色
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))
            myLocationStyle.showMyLocation(true)
            mAMap?.setMyLocationStyle(myLocationStyle)
            // 变动视角
            mAMap?.moveCamera(CameraUpdateFactory.zoomTo(15f))
            // CameraPosition arguments are target, zoom, tilt and bearing, so this replaces the
            // zoom-only move above with the target at zoom 15, no tilt and a 30 degree bearing.
            val cu = CameraUpdateFactory.newCameraPosition(
                CameraPosition(
                    LatLng(currLat, currLng),
                    15f,
                    0f,
                    30f
                )
            )
            mAMap?.moveCamera(cu)
            // Uses whole-screen dimensions, not the MapView's; on a 1080x2340 screen the centre
            // point is (540, 1170).
            mAMap?.setPointToCenter(
                ScreenUtil.getScreenWidth(this) / 2,
                ScreenUtil.getScreenHeight(this) / 2
            )
            mAMap?.setOnMapLoadedListener(this)
            // Overwrites the shared coordinates with each device fix, which changes what
            // onMapLoaded later reads.
            mAMap?.setOnMyLocationChangeListener(object : AMap.OnMyLocationChangeListener {
                override fun onMyLocationChange(location: Location) {
                    // 定位回调监听
                    currLat = location.latitude
                    currLng = location.longitude
                }
            })
        }
    }

    /**
     * 定位结果回调函数
     */
    override fun onLocationChanged(amapLocation: AMapLocation) {
        if (mListener != null) {
            // An error code of 0 is the AMap success case; only then is the centre reset and the
            // fix passed to the SDK listener.
            if (amapLocation.errorCode == 0) {
                mAMap?.setPointToCenter(
                    ScreenUtil.getScreenWidth(this) / 2,
                    ScreenUtil.getScreenHeight(this) / 2
                )
                mListener?.onLocationChanged(amapLocation)
            } else {
                amapLocation.errorCode
                amapLocation.errorInfo
            }
        }
    }

    override fun deactivate() {
        MyLog.print("amap deactivate")
        mListener = null
    }

    override fun activate(listener: OnLocationChangedListener) {
        MyLog.print("amap activate")
        mListener = listener
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.map)?.onResume()
    }

    override fun onPause() {
        super.onPause()
        //onPause的时候mapview也要调用对应的onPause
        findViewById<MapView>(R.id.map)?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        //onDestroy的时候mapview也要调用对应的onDestroy
        findViewById<MapView>(R.id.map)?.onDestroy()
    }

    /**
     * 调用第三方地图进行导航
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.chatloc_back -> {
                finish()
            }
            R.id.chatloc_detail_btn -> {
                // The list position (0, 1 or 2) matches the order of the three labels passed below
                // and picks which URI scheme is built.
                val listDialog = XPopup.Builder(this)
                listDialog.asBottomList(
                    "请选择操作",
                    arrayOf("高德地图", "百度地图", "腾讯地图")
                ) { position, text ->
                    if (position == 0) {
                        //判断高德地图是否安装，未安装则提醒安装
                        if (AppManageUtils.isApkInstalled(this, "com.autonavi.minimap")) {
                            // Index 0 holds the target latitude and index 1 the longitude, sent as
                            // dlat and dlon; these extras default to 0.0 here, unlike the defaults
                            // in onCreate.
                            val start = doubleArrayOf(
                                intent.getDoubleExtra("targetLat", 0.0),
                                intent.getDoubleExtra("targetLon", 0.0)
                            )
                            // A missing "targetLoc" extra becomes the text "null" when
                            // concatenated into the URI.
                            val end = intent.getStringExtra("targetLoc")
                            //将功能Scheme以URI的方式传入data
                            val uri =
                                Uri.parse(
                                    "amapuri://route/plan/?" + "dlat=" + start[0] + "&dlon=" + start[1] + "&dname=" + end + "&dev=0&t=2"
                                )
                            // This local val shadows the activity's intent property, so from here
                            // on intent means the new navigation Intent.
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            intent.addCategory(Intent.CATEGORY_DEFAULT)
                            //启动该页面即可
                            startActivity(intent)
                        } else {
                            showToastMsg("请先安装高德地图")
                        }
                    } else if (position == 1) {
                        //判断百度地图存在，否则弹框提示
                        if (AppManageUtils.isApkInstalled(this, "com.baidu.BaiduMap")) {
                            // Used as the destination latlng in latitude,longitude order, with
                            // walking mode fixed in the query.
                            val startLat = intent.getDoubleExtra("targetLat", 0.0)
                            val startLon = intent.getDoubleExtra("targetLon", 0.0)
                            val uri = Uri.parse(
                                "baidumap://map/direction?" +
                                        "destination=latlng:" + startLat + "," + startLon +
                                        "|name:" + intent.getStringExtra("targetLoc") + //终点
                                        "&mode=walking"  //导航路线方式
                            )
                            startActivity(Intent(Intent.ACTION_VIEW, uri))
                        } else {
                            showToastMsg("请先安装百度地图")
                        }
                    } else if (position == 2) {
                        if (AppManageUtils.isApkInstalled(this, "com.tencent.map")) {
                            val start = doubleArrayOf(
                                intent.getDoubleExtra("targetLat", 0.0),
                                intent.getDoubleExtra("targetLon", 0.0)
                            )
                            // tocoord takes latitude then longitude, and the destination name goes
                            // in the to parameter.
                            val uri = Uri.parse(
                                "qqmap://map/routeplan?type=walk&to="
                                        + intent.getStringExtra("targetLoc") + "&tocoord=" + start[0] + "," + start[1] + "&referer=呼唤"
                            )
                            // This local also shadows the activity's intent; this Intent carries
                            // only the URI as data, with no action set.
                            val intent = Intent()
                            intent.data = uri
                            startActivity(intent)
                        } else {
                            showToastMsg("请先安装腾讯地图")
                        }
                    }
                }.show()
            }
        }
    }
}
