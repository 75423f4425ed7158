/*
 * Shows the user's QR code card with the avatar drawn in its center, and lets the user share it,
 * save it to storage, reset it on the server, re-enable it, or open a scanner. A cached PNG path
 * shows the previous image first. The image is then regenerated either from an intent URL or from
 * the user info fetched through UserViewModel, whose LiveData results drive the observers set up
 * in initView. productQrCode does the network, drawing and file work on a worker thread and hands
 * the bitmap back to the UI thread. The isOpen and isReadyQrShow flags gate the share, download
 * and reset buttons.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mmkv.MMKV
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.wghcwc.everyshowing.LoadingHelper
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.scan.CustomScanCodeActivity
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.getLocStr
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.log
import com.welsalor.cpchatpro.kotlin.ext.setLocInt
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.utils.DrawLongPicUtil.DrawLongPictureUtil
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_qrcode.*
import org.greenrobot.eventbus.EventBus
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class QrCodeActivity : BaseActivity() {
    private lateinit var userViewModel: UserViewModel
    /**
     * Enabled state mirrored from the local key "addfri_qrcode" and the server's privacy config; 0
     * dims the thumbnail and action buttons to 0.2 alpha and shows the open button, while 1
     * restores full alpha and hides it.
     */
    private var isOpen = 1
    /**
     * Assigned only on the UI thread inside productQrCode, and passed to DrawLongPictureUtil by
     * share and download; it stays null until that step has run.
     */
    private var qrCodeBitmap: Bitmap? = null
    /**
     * Replaced with a new instance on every permitted share or download tap.
     */
    private var drawLongPictureUtil: DrawLongPictureUtil? = null
    /**
     * Becomes 1 once a QR image has loaded into the thumbnail, from either the cached file or a
     * freshly generated bitmap; while it is 0, share, download and reset taps return without
     * feedback.
     */
    private var isReadyQrShow = 0

    override fun setRes() {
        setRes(R.layout.activity_qrcode)
    }

    override fun initView() {
        mImmersionBar
            .titleBarMarginTop(qrcode_titlebar)
            .transparentStatusBar()
            .init()
        // Created here and used by initData, so initView has to run first or the lateinit access
        // throws.
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        //重置
        userViewModel.resetQrcode.observe(this) {
            // Only a code of 2000 takes the update path; any other code shows the response message
            // as a toast.
            if (it.code == 2000) {
                log("重置后的Url:" + it.data)
                //释放广播
                LiveEventBus
                    .get("refresh_qrcode", String::class.java)
                    .post(it.data)
                // The new URL is also posted on the "refresh_qrcode" LiveEventBus channel above so
                // other subscribers can update; here it is turned into a fresh bitmap on a worker
                // thread.
                productQrCode(it.data)
                toast("重置成功")
            } else {
                toast(it.message)
            }
        }
        //打开
        userViewModel.openQrcode.observe(this) {
            // The opened state is written to "addfri_qrcode" as well, so a later launch reads 1
            // before the server answers.
            if (it.code == 2000) {
                setLocInt("addfri_qrcode", 1)
                isOpen = 1
                qrcode_thumb!!.setAlpha(1f)
                hide(qrcode_openbtn)
                qrcode_share!!.setAlpha(1f)
                qrcode_download!!.setAlpha(1f)
                qrcode_reset!!.setAlpha(1f)
                toast("重新打开成功")
            } else {
                toast(it.message)
            }
        }
        // Fed by getUserInfo_2 from initData when no URL came with the intent; a 2000 code applies
        // the privacy setting and regenerates the image from data.qrcode, each only when that part
        // is non-null.
        userViewModel.userInfo.observe(this) {
            if (it.code == 2000) {
                if (it.privacyConfig != null) {
                    // The server's fromQrcode setting replaces the value loaded from local
                    // storage; it is stored locally and the alpha styling is reapplied here.
                    isOpen = it.privacyConfig!!.fromQrcode
                    setLocInt("addfri_qrcode", isOpen)
                    if (isOpen == 0) {
                        qrcode_thumb!!.setAlpha(0.2f)
                        show(qrcode_openbtn)
                        qrcode_share!!.setAlpha(0.2f)
                        qrcode_download!!.setAlpha(0.2f)
                        qrcode_reset!!.setAlpha(0.2f)
                    } else {
                        qrcode_thumb!!.setAlpha(1f)
                        hide(qrcode_openbtn)
                        qrcode_share!!.setAlpha(1f)
                        qrcode_download!!.setAlpha(1f)
                        qrcode_reset!!.setAlpha(1f)
                    }
                }
                if (it.data != null) {
                    productQrCode(it.data!!.qrcode)
                }
            } else {
                toast(it.message)
            }
        }
        // Reads the last known state and defaults to 1 when the key was never written; only 0
        // changes the styling here, and the userInfo observer may override it once the server
        // answers.
        isOpen = getLocInt("addfri_qrcode", 1)
        if (isOpen == 0) {
            qrcode_thumb!!.setAlpha(0.2f)
            show(qrcode_openbtn)
            qrcode_share!!.setAlpha(0.2f)
            qrcode_download!!.setAlpha(0.2f)
            qrcode_reset!!.setAlpha(0.2f)
        }
        // All six ids are routed to onClick below.
        setOnClickListener(
            R.id.qrcode_back,
            R.id.qrcode_share,
            R.id.qrcode_download,
            R.id.qrcode_reset,
            R.id.qrcode_scan,
            R.id.qrcode_open
        )
    }

    override fun initData() {

        // A non-empty "last_qrcode" path, written by productQrCode after saving a PNG, lets the
        // previous image show at once while a new one is prepared.
        if (MMKV.defaultMMKV().decodeString("last_qrcode", "") != "") {
            Glide.with(this)
                .load(MMKV.defaultMMKV().decodeString("last_qrcode", ""))
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false leaves the failure to Glide's default handling;
                        // isReadyQrShow stays 0, so the buttons remain inert until a generated
                        // image arrives.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Applies the dimmed or full styling for whatever isOpen holds when the
                        // cached image finishes loading, since the observers can change it during
                        // the load.
                        if (isOpen == 1) {
                            qrcode_thumb!!.setAlpha(1f)
                            hide(qrcode_openbtn)
                            qrcode_share!!.setAlpha(1f)
                            qrcode_download!!.setAlpha(1f)
                            qrcode_reset!!.setAlpha(1f)
                        } else {
                            qrcode_thumb!!.setAlpha(0.2f)
                            show(qrcode_openbtn)
                            qrcode_share!!.setAlpha(0.2f)
                            qrcode_download!!.setAlpha(0.2f)
                            qrcode_reset!!.setAlpha(0.2f)
                        }
                        isReadyQrShow = 1
                        // Returning false lets Glide still place the drawable into qrcode_thumb.
                        return false
                    }

                })
                .into(qrcode_thumb!!)
        }
        // A non-empty "url" extra is used directly and skips the user-info request; with no extras
        // or an empty value, the QR URL comes from the server through the userInfo observer.
        if (!intent.extras?.getString("url", "").isNullOrEmpty()) {
            val gotUrl = intent.extras?.getString("url", "")
            productQrCode(gotUrl!!)
        } else {
            userViewModel.getUserInfo_2()
        }
    }


    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.qrcode_back -> {
                finish()
            }
            R.id.qrcode_share -> {
                // Ignored until an image is ready, and a disabled code gets a prompt instead of a
                // share.
                if (isReadyQrShow == 0) {
                    return
                }
                if (isOpen == 0) {
                    toast("请先打开二维码")
                    return
                }
                // Storage permission is requested before DrawLongPictureUtil renders qrCodeBitmap
                // into a file, whose path comes back through the listener.
                RxPermissions(this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe {
                        if (it) {
                            LoadingHelper.showWith("分享中...", true)
                            drawLongPictureUtil = DrawLongPictureUtil(this, qrCodeBitmap)
                            drawLongPictureUtil?.setListener(object :
                                DrawLongPictureUtil.Listener {
                                override fun onSuccess(path: String) {
                                    val file = File(path)
                                    val image = UMImage(this@QrCodeActivity, file)
                                    // SHARE_MEDIA.MORE hands the image file to the share sheet;
                                    // the loading dialog closes when sharing starts or reports a
                                    // result.
                                    ShareAction(this@QrCodeActivity)
                                        .setPlatform(SHARE_MEDIA.MORE)
                                        .withMedia(image)
                                        .setCallback(object : UMShareListener {
                                            override fun onResult(p0: SHARE_MEDIA?) {
                                                LoadingHelper.dismissImmediately()
                                            }

                                            override fun onStart(media: SHARE_MEDIA?) {
                                                LoadingHelper.dismissImmediately()
                                                toast("开始分享...")
                                            }

                                            override fun onCancel(p0: SHARE_MEDIA?) {
                                                toast("分享取消")
                                            }

                                            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                                                toast("分享错误$p1")
                                            }
                                        })
                                        .share()
                                }

                                override fun onFail() {
                                    // Posted to the UI thread before touching the dialog and
                                    // showing the toast.
                                    runOnUiThread() {
                                        LoadingHelper.dismissImmediately()
                                        toast("生成失败,应该是存储权限未开启,请至设置-权限管理中开启")
                                    }
                                }

                            })
                            drawLongPictureUtil?.startDraw()
                        } else {
                            toast("请先开启存储权限")
                        }
                    }
            }
            R.id.qrcode_download -> {
                // The same readiness and enabled checks as share apply before anything is written.
                if (isReadyQrShow == 0) {
                    return
                }
                if (isOpen == 0) {
                    toast("请先打开二维码")
                    return
                }
                RxPermissions(this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe {
                        if (it) {
                            LoadingHelper.showWith("保存中...", true)
                            drawLongPictureUtil = DrawLongPictureUtil(this, qrCodeBitmap)
                            drawLongPictureUtil?.setListener(object :
                                DrawLongPictureUtil.Listener {
                                override fun onSuccess(path: String) {
                                    val file = File(path)
                                    val intent =
                                        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                    intent.data = Uri.fromFile(file)
                                    sendBroadcast(intent)
                                    // The toast and dialog dismissal are posted to the UI thread
                                    // after the broadcast is sent.
                                    runOnUiThread {
                                        toast("保存成功")
                                        LoadingHelper.dismissImmediately()
                                    }
                                }

                                override fun onFail() {
                                    runOnUiThread() {
                                        LoadingHelper.dismissImmediately()
                                        toast("生成失败,应该是存储权限未开启,请至设置-权限管理中开启")
                                    }
                                }

                            })
                            drawLongPictureUtil?.startDraw()
                        } else {
                            toast("请先开启存储权限")
                        }
                    }
            }

            R.id.qrcode_reset -> {
                if (isReadyQrShow == 0) {
                    return
                }
                if (isOpen == 0) {
                    toast("请先打开二维码")
                    return
                }
                        // The reset only runs from the confirmation dialog's sure callback, and
                        // cancel does nothing; the result arrives through the resetQrcode observer
                        // in initView.
                        XPopup.Builder(this).asCustom(
                            CommonSecSureDialog(
                                this, "确定重置二维码？",object: CommonSecSureDialog.ClickListener{
                                override fun sure() {
                                    userViewModel.resetQrcode()
                                }

                                override fun cancel() {
                                        }
                                },"重置将更新现有二维码名片，以前的二维码名片都会失效")).show()

            }

            R.id.qrcode_open -> {
                // Requests that the code be enabled; the openQrcode observer stores the result
                // locally and un-dims the controls.
                userViewModel.openQrcode(1)
            }
            R.id.qrcode_scan -> {
                RxPermissions(this)
                    .request(Manifest.permission.CAMERA)
                    .subscribe {
                        if (it) {
                            // The scanner opens with an empty bundle, and only after the camera
                            // permission is granted.
                            val bundle = Bundle()
                            start(this, CustomScanCodeActivity::class.java, bundle)
                        } else {
                            toast("请先开启相机权限")
                        }
                    }
            }
        }
    }

    /**
     * Runs on a new thread because it downloads the avatar and writes a file. The avatar at the
     * locally stored "user_avatar" URL is cut to a circle and used as the logo of a 246 dp square
     * code. The bitmap is handed to the UI thread for display, and the same bitmap is saved as a
     * PNG whose path is stored under "last_qrcode" for initData's fast load next time.
     */
    private fun  productQrCode(
        url: String?
    ){
        Thread() {
            val qrcodeAvatar = circleBitmap(
                getBitmap("user_avatar".getLocStr(""))
            )
            val bitmap = CodeUtils.createImage(
                url,
                dp2px(this, 246f),
                dp2px(this, 246f),
                qrcodeAvatar
            )
            runOnUiThread() {
                qrCodeBitmap = bitmap
                // Skips drawing once the activity is destroyed, since Glide.with cannot be used on
                // a destroyed activity; the bitmap field is still set.
                if (!isDestroyed) {
                    Glide.with(this).load(bitmap).into(qrcode_thumb)
                    isReadyQrShow = 1
                }
            }
            // Saving happens on the worker thread after the UI post, so the image can appear
            // before the file is written; a failed save leaves the previous cached path unchanged.
            val isSaved: String = saveImage(bitmap)
            if (isSaved != "") {
                //缓存二维码本地缩略图地址
                val mmkv = MMKV.defaultMMKV()
                mmkv?.encode("last_qrcode", isSaved)
            }
        }.start()
    }

    /**
     * Writes the bitmap at PNG quality 100 into an "ourchatqrcode" folder under external storage,
     * naming the file from System.currentTimeMillis(). Returns its path, or an empty string when
     * opening or writing the file throws.
     */
    fun saveImage(bmp: Bitmap): String {
        // 首先保存图片
        val appDir =
            File(Environment.getExternalStorageDirectory(), "ourchatqrcode")
        if (!appDir.exists()) {
            // Only this one directory level is created, directly under the external storage root.
            appDir.mkdir()
        }
        val fileName = System.currentTimeMillis().toString() + ".png"
        val file = File(appDir, fileName)
        try {
            val fos =
                FileOutputStream(file)
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
            return file.path
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }


    //将图片url转换为Bitmap
    fun getBitmap(imgUrl: String): Bitmap? {
        // Downloads the image with a GET and a 2000 ms read timeout, copying the body into memory
        // in 8192-byte chunks before decoding. Any status other than 200, any exception, or data
        // BitmapFactory cannot decode yields null.
        val url: URL
        var inStream: InputStream? = null
        var outStream: ByteArrayOutputStream? = null
        var connection: HttpURLConnection? = null
        var bm: Bitmap? = null
        try {
            url = URL(imgUrl)
            connection = url
                .openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.readTimeout = 2000
            connection.connect()
            if (connection.responseCode == 200) {
                inStream = connection.inputStream
                outStream = ByteArrayOutputStream()
                val buf = ByteArray(8192)
                var len: Int
                while (inStream.read(buf).also { len = it } != -1) {
                    outStream.write(buf, 0, len)
                }
                val data: ByteArray = outStream.toByteArray()
                bm =
                    BitmapFactory.decodeByteArray(data, 0, data.size)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // be closed.
            try {
                inStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                outStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return bm
    }

    /**
     * Draws an opaque circle into a new square ARGB_8888 bitmap whose side is the source width,
     * then draws the source with SRC_IN so only pixels inside the circle survive. For a
     * 120-pixel-wide source, the circle is centered at (60, 60) with radius 60. A null source
     * makes the !! throw, the exception is swallowed, and null is returned.
     */
    fun circleBitmap(source: Bitmap?): Bitmap? {
        var source = source
        var res: Bitmap? = null
        try {

            val radius = source!!.width
            var bmp = Bitmap.createBitmap(
                radius, radius, Bitmap.Config.ARGB_8888
            )
            val drawCanvas = Canvas(
                bmp
            )
            val paint = Paint()
            // /消除锯齿
            paint.isAntiAlias = true
            drawCanvas.drawCircle(
                (radius / 2).toFloat(),
                (radius / 2).toFloat(),
                (radius / 2).toFloat(),
                paint
            )
            // /取两层绘制的交集部分，只保留圆内的图片
            paint.xfermode =
                PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            drawCanvas.drawBitmap(source,0f,0f,paint)
            res = bmp
        } catch (e: Exception) {
        }
        return res
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.75, 246 dp gives
     * 676.5 + 0.5 = 677 px.
     */
    fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered check lets this run whether or not the activity subscribed to the
        // default EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
