/*
 * Shows a bottom popup that announces a new app version and lets the user start the download.
 * onCreate fills in the version name and description, and hides the cancel button when the update
 * is forced. The download button asks for storage permission. If permission is granted, the code
 * broadcasts a version_update event, clears version_name through setLocStr and closes the popup.
 * It then starts the APK download, or opens the download settings when the download state check
 * fails. Every dismiss also fires a clickVersionCancek request whose result is ignored.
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

class VersionUpdateDialog(
    context: Activity,
    versionName: String,
    versionDesc: String,
    isForced: Int,
    url: String
) :
    BottomPopupView(context) {
    private val mContext = context
    private val versionName = versionName
    private val versionDesc = versionDesc
    private val isForced = isForced
    private val url = url
    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.version_name).text = versionName
        findViewById<TextView>(R.id.version_desc).text = versionDesc
        var versionCancel = findViewById<RelativeLayout>(R.id.version_cancel)
        // Only the value 1 hides the cancel button; 0 or any other value leaves it visible.
        if (isForced == 1) {
            hide(versionCancel)
        } else {
            show()
        }
        // The listener is attached even when the button is hidden.
        versionCancel.setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.version_download).setOnClickListener {
            // A new RxPermissions object is made on each tap. The subscriber gets true only if the
            // storage permission is granted.
            val rxPermissions = RxPermissions(mContext)
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        LiveEventBus.get(
                            "version_update",
                            String::class.java
                        ).post("")
                        setLocStr("version_name", "")
                        // The popup closes before the download check, so the dismiss request is
                        // sent even when the user is then sent to settings.
                        this@VersionUpdateDialog.dismiss()
                        if (!AppInnerDownLoderNew.canDownloadState(mContext)) {
                            AppInnerDownLoderNew.showDownloadSetting(mContext)
                            // If canDownloadState returns false, downLoadApk is skipped.
                            return@subscribe
                        }
                        AppInnerDownLoderNew.downLoadApk(
                            mContext,
                            url, versionName
                        )
                    } else {
                        // When permission is refused, the popup stays open and the user can tap
                        // again.
                        toast("请前往应用设置页开启手机存储权限")
                    }
                }

        }
    }

    /**
     * Closes the popup first, then reports the dismissal, whether it came from cancel or from a
     * granted download.
     */
    override fun dismiss() {
        super.dismiss()
        clickVersionCancek()
    }

    fun clickVersionCancek() {
        // Runs on the io scheduler and delivers on the main thread; both callbacks are empty, so
        // success and failure have no effect.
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
        return R.layout.dialog_versionupdate
    }
}
