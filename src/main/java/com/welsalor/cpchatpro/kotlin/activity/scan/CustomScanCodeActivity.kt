/*
 * Runs a QR scanner screen that takes codes from the live camera or from one image picked from the
 * gallery, and routes each decoded string to a matching screen. Both sources end in parseQrResult,
 * which switches to the UI thread and sorts the text by marker substrings into a user lookup, a
 * channel lookup, a group join, a login confirmation or a web page. The two lookups go through
 * UserViewModel, and the LiveData observers set up in onCreate open the user home page when a
 * reply arrives. channelNo carries the scanned value from parseQrResult to the scanChannel
 * observer.
 */
package com.welsalor.cpchatpro.kotlin.activity.scan

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.king.zxing.CaptureActivity
import com.king.zxing.DecodeFormatManager
import com.king.zxing.camera.FrontLightMode
import com.king.zxing.util.CodeUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.view.BaseDialog
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.MimeType
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.WXImgPickerPresenter
import com.welsalor.cpchatpro.kotlin.activity.group.AddGroupActivity
import com.welsalor.cpchatpro.kotlin.activity.user.QrCodeActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.activity.web.CommonWebActivity
import com.welsalor.cpchatpro.kotlin.ext.isNotEmpty
import com.welsalor.cpchatpro.kotlin.ext.log
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

/**
 * 自定义扫描
 */
class CustomScanCodeActivity :CaptureActivity() {
    /**
     * Assigned in onCreate before any observer or scan callback can use it.
     */
    private lateinit var userViewModel: UserViewModel
    protected var mImmersionBar: ImmersionBar? = null

    private var mDialog: BaseDialog? = null
    private var mDialogTotal = 0

    /**
     * Written by parseQrResult just before the channel lookup starts, so the scanChannel observer
     * can pass the same value on as "channelNo".
     */
    private var channelNo = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //初始化沉浸式
        if (isImmersionBarEnabled())
            initImmersionBar()

        // isImmersionBarEnabled always returns true, so mImmersionBar is already set here and the
        // title bar gets a top margin for the hidden status bar.
        mImmersionBar?.titleBarMarginTop(findViewById<RelativeLayout>(R.id.scancod_titlebar))?.init()
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // A reply opens the user home page only when its code is 2000 and userId is non-empty; the
        // screen then finishes, so at most one navigation happens. Any other code shows the
        // reply's message.
        userViewModel.scan.observe(this) {
            if (it.code == 2000) {
                if (it.userId.isNotEmpty()) {
                    val bundle = Bundle()
                    bundle.putInt("user_id", it.userId.toInt())
                    bundle.putInt("from_type", 3)
                    start(this, UserHomeActivity::class.java, bundle)
                    finish()
                } else {
                    toast("用户不存在")
                }
            } else {
                toast(it.message)
            }
        }

        // Same flow as the scan observer, but the user id comes from data, from_type is 8, and the
        // stored channelNo is added to the bundle.
        userViewModel.scanChannel.observe(this) {
            if (it.code == 2000) {
                if (it.data != null) {
                    val bundle = Bundle()
                    bundle.putInt("user_id", it.data)
                    bundle.putInt("from_type", 8)
                    bundle.putString("channelNo", channelNo)
                    start(this, UserHomeActivity::class.java, bundle)
                    finish()
                } else {
                    toast("用户不存在")
                }
            } else {
                toast(it.message)
            }
        }


        findViewById<RelativeLayout>(R.id.scan_back).setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.scan_thumb).setOnClickListener {
            // Storage access is requested each time the gallery button is tapped; if it is
            // refused, only a toast is shown.
            RxPermissions(this)
                .request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .subscribe { aBoolean ->
                    if (!aBoolean!!) {
                        toast("图片选择需要读写手机存储哦，否则无法选择相册图片或拍照哦")
                    } else {
                        // Limits the picker to a single image, so only result[0] is ever read.
                        ImagePicker.withMulti(WXImgPickerPresenter())
                            .mimeTypes(MimeType.ofImage())
                            .setColumnCount(4)//列数
                            .showCamera(true)//是否显示拍摄
                            .setSelectMode(0)//选择模式
                            .setMaxCount(1)//最大选择数
                            .pick(this) { result ->
                                if (result.size > 0) {
                                    // GIF images are turned away with the "not recognised" toast
                                    // without any decode attempt.
                                    if(result[0].mimeType == "image/gif"){
                                        toast("未识别出二维码")
                                    }else{
                                        // Decoding a file can be slow, so it runs on a new thread;
                                        // every UI step after it is posted back with
                                        // runOnUiThread, and parseQrResult switches threads on its
                                        // own.
                                        asyncThread(
                                            Runnable {
                                                MyLog.print("CustomScanCode getPath:${result[0].path}")
                                                val result2 = CodeUtils.parseQRCode(result[0].path)
                                                MyLog.print("CustomScanCode result:$result2")
                                                // A null result and an empty string both mean no
                                                // code was found and give the same toast.
                                                if (result2 != null) {
                                                    if(result2 != ""){
                                                        parseQrResult(result2,1)
                                                    }else{
                                                        runOnUiThread {
                                                            toast("未识别出二维码")
                                                        }
                                                    }
                                                } else {
                                                    runOnUiThread {
                                                        toast("未识别出二维码")
                                                    }
                                                }
                                            }
                                        )
                                    }
                                }
                            }
                    }
                }
        }
        findViewById<LinearLayout>(R.id.scan_usercode).setOnClickListener {
            start(this, QrCodeActivity::class.java, Bundle())
        }
        // The camera permission is requested on every onCreate; if it is refused the screen
        // closes, and captureHelper is set up only after it is granted.
        RxPermissions(this)
            .request(Manifest.permission.CAMERA)
            .subscribe { aBoolean ->
                if (!aBoolean!!) {
                    toast("请在设置中开启相机权限")
                    finish()
                } else {
                    captureHelper
                        .playBeep(true)
                        .vibrate(true)
                        .supportVerticalCode(true)
                        .decodeFormats(DecodeFormatManager.QR_CODE_FORMATS)//只识别二维码
                        .frontLightMode(FrontLightMode.AUTO) //设置闪光灯模式
                        .tooDarkLux(45f) //设置光线太暗时启动闪光灯的临界值
                        .brightEnoughLux(100f)  //设置光线足够明亮时自动关闭闪光灯的临界值
                        .continuousScan(false)//是否连扫
                        .supportLuminanceInvert(true)//识别浅色二维码
                }
            }
    }

    /**
     * Supplies the layout that CaptureActivity inflates, which has to contain the views looked up
     * in onCreate.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_custom_scancode
    }

    /**
     * 根据二维码内容跳转到对应页面
     */
    fun parseQrResult(content:String,type:Int){
        // type is only logged: 0 comes from the camera callback and 1 from the gallery.
        log("二维码识别结果:$content  type:$type")
        runOnUiThread {
            // Each branch needs both a page marker and its query key, and the key must not be the
            // last thing in the text. For example, in "a/OcHomeApp?openId=abc", "?openId=" is 8
            // characters long, so the value starts 8 past its index and comes out as "abc". Text
            // ending exactly at "?openId=" falls through to the next branch, and anything after
            // the key, including further parameters, is passed on unchanged.
            if (content.contains("OcHomeApp") && content.contains("?openId=") && content.indexOf(
                    "?openId=") + 8 != content.length) {
                // Must be set before scanChannelQrcode is called, because the observer reads
                // channelNo when the reply arrives.
                channelNo = content.substring(content.indexOf("?openId=") + 8,content.length)
                userViewModel.scanChannelQrcode(
                    content.substring(content.indexOf("?openId=") + 8, content.length)
                )
            } else if (content.contains("ocInvite.html") && content.contains("?openId=") && content.indexOf(
                    "?openId=") + 8 != content.length) {
                userViewModel.scan(
                    content.substring(
                        content.indexOf("?openId=") + 8,
                        content.length
                    )
                )
            } else if (content.contains("ixralioQrGroup.html") && content.contains(
                    "?groupId=") && content.indexOf("?groupId=") + 9 != content.length) {
                startActivity(
                    Intent(
                        this@CustomScanCodeActivity,
                        AddGroupActivity::class.java
                    ).putExtra(
                        "groupId",
                        content.substring(
                            content.indexOf("?groupId=") + 9,
                            content.length
                        )
                    )
                )
            } else if (content.contains("v1/login/codeScanning") && content.contains(
                    "?uuid=") && content.indexOf("?uuid=") + 6 != content.length) {
                startActivity(
                    Intent(
                        this@CustomScanCodeActivity,
                        QrCodeLoginResultActivity::class.java
                    ).putExtra(
                        "uuid",
                        content.substring(
                            content.indexOf("?uuid=") + 6,
                            content.length
                        )
                    )
                )
            } else {
                // Any text that matches no pattern, including plain non-URL text, is opened as a
                // URL in CommonWebActivity.
                val bundle = Bundle()
                bundle.putString(
                    "web_url",
                    content
                )
                start(this@CustomScanCodeActivity, CommonWebActivity::class.java, bundle)
            }
        }
    }


    /**
     * Starts a new plain thread on every call, with no pool and no cancellation when the activity
     * is destroyed.
     */
    internal fun asyncThread(runnable:Runnable){
        val thread = Thread(runnable)
        thread.start()
    }

    /**
     * Called by CaptureActivity with the camera decode result. The text is routed first, and the
     * base class's return value is handed back unchanged.
     */
    override fun onResultCallback(result:String?):Boolean{
        parseQrResult(result!!,0)
        return super.onResultCallback(result)
    }

    protected fun initImmersionBar() {
        // Hides both the status bar and the navigation bar so the camera preview fills the screen.
        mImmersionBar = ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR)
        mImmersionBar?.init()
    }

    protected fun isImmersionBarEnabled(): Boolean {
        return true
    }

    override fun onStop() {
        super.onStop()
        // Shows the system bars again, undoing the hiding done in onCreate. It runs on every stop,
        // so when the screen comes back the bars stay visible.
        mImmersionBar = ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR)
        mImmersionBar?.init()
    }
}
