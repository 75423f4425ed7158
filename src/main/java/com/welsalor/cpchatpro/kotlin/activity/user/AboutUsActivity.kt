/*
 * Shows the about page: the installed version, the result of a version check, and links to two web
 * documents. On load, initData reads the Wi-Fi info and the last known location, passes them to
 * UserViewModel.getVer, and the newVersion observer registered in initView handles the reply. The
 * isInitVersion flag decides how that reply is shown. During the load check it only switches
 * between the two version labels; after the user taps the update row it opens an update dialog or
 * a toast. userViewModel is lateinit and is assigned in initView, so initView must run before
 * initData and onClick.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseTitleBarActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.web.CommonWebActivity
import com.welsalor.cpchatpro.kotlin.bean.Version
import com.welsalor.cpchatpro.kotlin.ext.getLocStr
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.VersionUpdateNewDialog
import com.welsalor.cpchatpro.kotlin.utils.system.LocUtils
import com.welsalor.cpchatpro.kotlin.utils.system.WifiUtils
import com.welsalor.cpchatpro.kotlin.utils.version.VersionUtil
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

class AboutUsActivity : BaseTitleBarActivity() {


    private lateinit var userViewModel: UserViewModel

    // true while the version check runs on page load, false after the user asks for an update
    private var isInitVersion = true

    /**
     * Keeps its initial value when no last known location is available, and is sent to getVer
     * unchanged, as is wifiInfo.
     */
    private var userLatLng = ""
    private var wifiInfo = ""

    override fun setRes() {
        setRes(R.layout.activity_aboutus)
    }

    override fun initView() {
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // Every getVer reply arrives here, whether it comes from the load check or from a tap.
        userViewModel.newVersion.observe(this, object : Observer<Version> {
            override fun onChanged(t: Version?) {
                t!!.let {
                    // Code 2000 is treated as success. A null data payload on success means no
                    // update is offered.
                    if (t.code == 2000) {
                        if (isInitVersion) {
                            t.data?.let {
                                findViewById<TextView>(R.id.version_number_nonew).hide()
                                findViewById<TextView>(R.id.version_number).text = t.data!!.version
                                findViewById<TextView>(R.id.version_number).show()
                            } ?: run {
                                findViewById<TextView>(R.id.version_number).hide()
                                findViewById<TextView>(R.id.version_number_nonew).show()
                            }
                        } else {
                            t.data?.let {
                                // The back button can dismiss the dialog only when isForceUpdate
                                // is not 1, and touching outside never dismisses it. So with
                                // isForceUpdate 1, the dialog can close only through its own
                                // controls.
                                val alltow = (t.data!!.isForceUpdate != 1)
                                val xPopup = XPopup.Builder(this@AboutUsActivity)
                                    .hasShadowBg(true)
                                    .dismissOnBackPressed(alltow)
                                    .dismissOnTouchOutside(false)
                                    .asCustom(
                                        VersionUpdateNewDialog(
                                            this@AboutUsActivity,
                                            t.data!!.version,
                                            t.data!!.updateInfo,
                                            t.data!!.isForceUpdate,
                                            t.data!!.packageUrl
                                        )
                                    )
                                xPopup.show()
                            } ?: run {
                                toast("当前版本已是最新")
                            }
                        }
                    } else {
                        // A failed reply during the load check silently falls back to the no-new
                        // label. After a tap, the server's message is shown instead.
                        if (isInitVersion) {
                            findViewById<TextView>(R.id.version_number).hide()
                            findViewById<TextView>(R.id.version_number_nonew).show()
                        } else {
                            toast(t.message)
                        }
                    }
                }
            }

        })
        titlebar_title.text = "关于CPchat"
        findViewById<TextView>(R.id.curr_version).text = "Version " + VersionUtil.getAppVersionName()
        setOnClickListener(
            R.id.aboutus_newver,
            R.id.aboutus_userdeal,
            R.id.aboutus_pripocily
        )
    }

    override fun initData() {
        wifiInfo = WifiUtils.getWifiInfo(this@AboutUsActivity)
        val loc = LocUtils.getLastKnownLocation(this@AboutUsActivity)
        loc?.let {
            userLatLng = loc.latitude.toString() + "," + loc.longitude.toString()
        }
        userViewModel.getVer(userLatLng, wifiInfo)
        // A version name cached under "version_name" is copied into the label right after the
        // request is sent, so the label shows something before the observer replaces it.
        if (getLocStr("version_name", "") != "") {
            findViewById<TextView>(R.id.version_number_nonew).hide()
            findViewById<TextView>(R.id.version_number)
                .text = getLocStr("version_name", "")
            findViewById<TextView>(R.id.version_number).show()
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.aboutus_newver -> {
                // The flag is cleared before the request so that the reply takes the dialog/toast
                // path. Nothing sets it back to true, so every later reply on this page takes that
                // path too.
                isInitVersion = false
                userViewModel.getVer(userLatLng, wifiInfo)
            }
            // Opens CommonWebActivity with a fixed URL passed under the "web_url" key.
            R.id.aboutus_userdeal -> {
                val bundle = Bundle()
                bundle.putString(
                    "web_url",
                    "https://docs.example/user-agreement"
                )
                start(this@AboutUsActivity, CommonWebActivity::class.java, bundle)
            }
            // Same as the agreement row, but with the privacy-policy URL.
            R.id.aboutus_pripocily -> {
                val bundle = Bundle()
                bundle.putString(
                    "web_url",
                    "https://docs.example/privacy-policy"
                )
                start(this@AboutUsActivity, CommonWebActivity::class.java, bundle)
            }
        }
    }

}
