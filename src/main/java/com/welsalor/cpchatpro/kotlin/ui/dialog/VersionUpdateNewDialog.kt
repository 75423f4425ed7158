/*
 * Presents a bottom popup with a new version's name and description and a button that starts the
 * update download. When isForced is 1, the cancel button is hidden. The update button requests
 * storage permission. If it is granted, the code posts a version_update event, resets version_name
 * through setLocStr and dismisses the popup. It then opens the download settings if
 * canDownloadState fails, or downloads the APK from url. Every dismiss sends a clickVersionCancek
 * request and ignores the outcome.
 */
package com.welsalor.cpchatpro.kotlin.ui.dialog

import android.Manifest
import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.core.BottomPopupView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.utils.DownLoadUtils.AppInnerDownLoderNew
import com.welsalor.cpchatpro.java.utils.http.BaseObserver
import com.welsalor.cpchatpro.java.utils.http.RetrofitClient
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.setLocStr
import com.welsalor.cpchatpro.kotlin.ext.toast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VersionUpdateNewDialog(
    context: Activity,
    versionName: String,
    versionDesc: String,
    isForced: Int,
    url: String,
) : BottomPopupView(context) {
    private val mContext = context
    private val versionName = versionName
    private val versionDesc = versionDesc
    private val isForced = isForced
    private val url = url

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.version_name).text = versionName
        findViewById<TextView>(R.id.version_des).text = versionDesc
        var versionCancel = findViewById<RelativeLayout>(R.id.version_cancel)
        // Any value other than 1, for example 0, keeps the cancel button shown.
        if (isForced == 1) {
            hide(versionCancel)
        } else {
            show()
        }
        // The click handler is set even when the button is hidden.
        versionCancel.setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.version_updatebtn).setOnClickListener {
            // Each tap builds a new RxPermissions. The boolean it emits is true only when the
            // permission is granted.
            val rxPermissions = RxPermissions(mContext)
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        LiveEventBus.get(
                            "version_update",
                            String::class.java
                        ).post("")
                        setLocStr("version_name", "")
                        // Dismissing here, before the state check, triggers clickVersionCancek
                        // even if the download is redirected to settings.
                        this@VersionUpdateNewDialog.dismiss()
                        if (!AppInnerDownLoderNew.canDownloadState(mContext)) {
                            AppInnerDownLoderNew.showDownloadSetting(mContext)
                            // This return leaves the subscriber, so downLoadApk runs only when
                            // canDownloadState is true.
                            return@subscribe
                        }
                        AppInnerDownLoderNew.downLoadApk(
                            mContext,
                            url, versionName
                        )
                    } else {
                        // A refusal leaves the popup open for another attempt.
                        toast("请前往应用设置页开启手机存储权限")
                    }
                }

        }
    }

    /**
     * Calls super first, then sends the report, for every close path.
     */
    override fun dismiss() {
        super.dismiss()
        clickVersionCancek()
    }

    fun clickVersionCancek() {
        // Subscribes on io and observes on main. The empty onSuccess and onError mean the response
        // changes nothing.
        RetrofitClient.api()
            .clickVersionCancek("")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {

                }

                override fun onError(errorCode: Int, errorMessage: String?) {

                }

            })
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_versionupdatenew
    }
}
