/*
 * Shows a group's QR code screen built from the launching intent's extras (avatar, name, member
 * count and the QR payload) and renders the payload as a QR bitmap on a background thread. When
 * rendering finishes on the UI thread, it stores the bitmap in qrCodeBitmap and sets isReadyQrShow
 * to 1, and the share and save handlers wait on that flag. Both handlers also refuse when the
 * forbiddenInvite extra is 1, then request storage permission and pass the bitmap to
 * DrawLongGroupPictureUtil. That util reports a file path on success, which share hands to a share
 * action and save announces to the media scanner. The scan button asks for camera permission and
 * opens CustomScanCodeActivity.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.ixralio.base.common.BaseActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.wghcwc.everyshowing.LoadingHelper
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.scan.CustomScanCodeActivity
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.DrawLongPicUtil.DrawLongGroupPictureUtil

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class GroupQrcodeActivity : BaseActivity() {
    override fun setRes() {
        setRes(R.layout.activity_group_qrcode)
    }

    override fun initView() {
        // Offsets the title bar by the status bar height, so the transparent status bar does not
        // cover it.
        mImmersionBar.titleBarMarginTop(findViewById<RelativeLayout>(R.id.qrcode_titlebar))
            .transparentStatusBar()
            .init()
        // The avatar URL comes from the groupAvatar extra, is circle-cropped, and is cached on
        // disk and in memory.
        Glide.with(this).load(intent.getStringExtra("groupAvatar")).apply(
            RequestOptions.circleCropTransform()
        ).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(findViewById<ImageView>(R.id.group_qrcode_avatar))
        val tvName = findViewById<TextView>(R.id.group_qrcode_name)
        tvName.setText(intent.getStringExtra("groupName"))
        val tvCount = findViewById<TextView>(R.id.group_qrcode_member)
        tvCount.setText(intent.getStringExtra("groupMember"))
        // Throws if the intent carries no extras at all; a missing groupQrcode key yields ""
        // instead.
        val bundle: Bundle = intent.getExtras()!!
        val groupId = bundle.getString("groupQrcode", "")
        // Returns at once; the QR image and the ready flag are only set later, when the background
        // thread finishes.
        productQrCode(groupId)
        findViewById<RelativeLayout>(R.id.qrcode_back).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.qrcode_share).setOnClickListener {
            // The forbidden check comes first, so a closed QR code blocks sharing even after the
            // bitmap is ready.
            if (intent.getIntExtra("forbiddenInvite", 0) == 1) {
                toast("群二维码已关闭")
            } else if (isReadyQrShow == 0) {
                toast("二维码还未加载完成,耐心等待下")
            } else {
                // The permission result arrives asynchronously, and the lambda receives true only
                // if storage access is granted.
                RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { it ->
                        if (it) {
                            LoadingHelper.showWith("分享中...", true)
                            // Each tap builds a fresh util that replaces the field, and
                            // qrCodeBitmap is non-null here because the same UI runnable that set
                            // the ready flag also set it.
                            drawLongGroupPictureUtil = DrawLongGroupPictureUtil(this, qrCodeBitmap)
                            drawLongGroupPictureUtil?.listener = object : DrawLongGroupPictureUtil.Listener {
                                override fun onSuccess(path: String) {
                                    val image = UMImage(
                                        this@GroupQrcodeActivity,
                                        File(path)
                                    )
                                    // The loading dialog opened above is dismissed when sharing
                                    // starts or returns a result; error and cancel only show a
                                    // toast.
                                    ShareAction(this@GroupQrcodeActivity).setPlatform(SHARE_MEDIA.MORE)
                                        .withMedia(image)
                                        .setCallback(object : UMShareListener {
                                            override fun onStart(share_media: SHARE_MEDIA) {
                                                LoadingHelper.dismissImmediately()
                                                toast("开始分享...")
                                            }

                                            override fun onResult(share_media: SHARE_MEDIA) {
                                                LoadingHelper.dismissImmediately()
                                            }

                                            override fun onError(
                                                share_media: SHARE_MEDIA,
                                                throwable: Throwable
                                            ) {
                                                toast("分享错误$throwable")
                                            }

                                            override fun onCancel(share_media: SHARE_MEDIA) {
                                                toast("分享取消")
                                            }
                                        }).share()
                                }

                                override fun onFail() {
                                    // onFail may be called off the main thread, so dismissing the
                                    // dialog and toasting are posted to the UI thread.
                                    this@GroupQrcodeActivity.runOnUiThread(Runnable {
                                        LoadingHelper.dismissImmediately()
                                        toast("生成失败,应该是存储权限未开启,请至设置-权限管理中开启")
                                    })
                                }
                            } as DrawLongGroupPictureUtil.Listener
                            drawLongGroupPictureUtil?.startDraw()
                        } else {
                            toast("请先开启存储权限")
                        }
                    }
            }
        }
        findViewById<LinearLayout>(R.id.qrcode_download).setOnClickListener {
            if (intent.getIntExtra("forbiddenInvite", 0) == 1) {
                toast("群二维码已关闭")
            } else if (isReadyQrShow == 0) {
                toast("二维码还未加载完成,耐心等待下")
            } else {
                RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { it ->
                        if (it) {
                            LoadingHelper.showWith("保存中...", true)
                            drawLongGroupPictureUtil = DrawLongGroupPictureUtil(this, qrCodeBitmap)
                            drawLongGroupPictureUtil?.listener = object : DrawLongGroupPictureUtil.Listener {
                                override fun onSuccess(path: String) {
                                    val file = File(path)
                                    // Broadcasting a media scan for the saved file lets gallery
                                    // apps list the new image.
                                    val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
                                    intent.data = Uri.fromFile(file)
                                    sendBroadcast(intent)
                                    // The toast and the dismissal are posted because onSuccess may
                                    // be called off the main thread.
                                    this@GroupQrcodeActivity.runOnUiThread(Runnable {
                                        toast("保存成功")
                                        LoadingHelper.dismissImmediately()
                                    })
                                }

                                override fun onFail() {
                                    this@GroupQrcodeActivity.runOnUiThread(Runnable {
                                        LoadingHelper.dismissImmediately()
                                        toast("生成失败,应该是存储权限未开启,请至设置-权限管理中开启")
                                    })
                                }
                            } as DrawLongGroupPictureUtil.Listener
                            drawLongGroupPictureUtil?.startDraw()
                        } else {
                            toast("请先开启存储权限")
                        }
                    }
            }
        }
        // Scanning is not gated by forbiddenInvite or by the QR being ready; it needs only camera
        // permission.
        findViewById<LinearLayout>(R.id.qrcode_scan).setOnClickListener {
            RxPermissions(this).request(Manifest.permission.CAMERA)
                .subscribe { it ->
                    if (it) {
                        // The scanner is started with an empty bundle, so it receives no extra
                        // arguments.
                        val bundle = Bundle()
                        start(this, CustomScanCodeActivity::class.java, bundle)
                    } else {
                        toast("请先开启相机权限")
                    }
                }
        }
        // When invites are forbidden, the QR code and both action buttons are dimmed to 0.15 alpha
        // and the open button is shown. The buttons still receive clicks, but their handlers only
        // show a toast.
        if (intent.getIntExtra("forbiddenInvite", 0) == 1) {
            findViewById<ImageView>(R.id.group_qrcode).alpha = 0.15f
            findViewById<LinearLayout>(R.id.qrcode_openbtn).show()
            findViewById<LinearLayout>(R.id.qrcode_share).alpha = 0.15f
            findViewById<LinearLayout>(R.id.qrcode_download).alpha = 0.15f
        } else {
            findViewById<ImageView>(R.id.group_qrcode).alpha = 1f
            findViewById<LinearLayout>(R.id.qrcode_openbtn).hide()
            findViewById<LinearLayout>(R.id.qrcode_share).alpha = 1f
            findViewById<LinearLayout>(R.id.qrcode_download).alpha = 1f
        }
    }

    /**
     * Kept as a field so the util and its listener remain reachable after the permission lambda
     * returns.
     */
    var drawLongGroupPictureUtil: DrawLongGroupPictureUtil? = null
    /**
     * Stays 0 until the QR bitmap has been set and loaded into the view, then becomes 1; only the
     * UI thread reads or writes it.
     */
    private var isReadyQrShow = 0
    private fun productQrCode(url: String) {
        // Generates a square QR code 246 dp on each side off the main thread; on a density of 3.0
        // that is 738 px.
        Thread {
            val bitmap: Bitmap = CodeUtils.createImage(
                url,
                dp2px(this, 246f), dp2px(this, 246f), null
            )
            // Setting the bitmap and the flag together on the UI thread means a click handler
            // never sees the flag at 1 while the bitmap is still null.
            this@GroupQrcodeActivity.runOnUiThread(Runnable {
                qrCodeBitmap = bitmap
                Glide.with(this@GroupQrcodeActivity).load(bitmap)
                    .into(findViewById<ImageView>(R.id.group_qrcode))
                isReadyQrShow = 1
            })
        }.start()
    }

    /**
     * Written only by productQrCode, on the UI thread.
     */
    private var qrCodeBitmap: Bitmap? = null
    /**
     * Writes the bitmap as a PNG named after the current time in milliseconds, inside an
     * ourchatqrcode folder on external storage, and returns the file path, or "" if writing
     * throws. Android ignores the quality value of 100 for PNG, which is lossless.
     */
    fun saveImage(bmp: Bitmap): String {
        val appDir = File(Environment.getExternalStorageDirectory(), "ourchatqrcode")
        // mkdir creates only this one level, so it relies on the external storage root already
        // existing.
        if (!appDir.exists()) {
            appDir.mkdir()
        }
        val fileName: String = System.currentTimeMillis().toString() + ".png"
        val file = File(appDir, fileName)
        return try {
            val fos = FileOutputStream(file)
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
            file.path
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Downloads an image with a blocking GET and a 2000 ms read timeout, so it must run off the
     * main thread. It returns null on a non-200 response, on any exception, or when the bytes do
     * not decode as an image.
     */
    fun getBitmap(imgUrl: String?): Bitmap? {
        var httpURLConnection: HttpURLConnection? = null
        var inputStream: InputStream? = null
        var baos: ByteArrayOutputStream? = null
        var bitmap: Bitmap? = null
        try {
            val url = URL(imgUrl)
            httpURLConnection = url.openConnection() as HttpURLConnection
            httpURLConnection.requestMethod = "GET"
            httpURLConnection.readTimeout = 2000
            httpURLConnection.connect()
            if (httpURLConnection.responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = httpURLConnection.inputStream
                baos = ByteArrayOutputStream()
                // The body is read in 8 KB chunks into a growing byte array before decoding.
                val buffer = ByteArray(1024 * 8)
                var length = 0
                // read returns -1 at end of stream, and each chunk copies only the length bytes
                // actually read.
                while ((inputStream.read(buffer).also { length = it }) != -1) {
                    baos.write(buffer, 0, length)
                }
                val data: ByteArray = baos.toByteArray()
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Each stream is closed in its own try block, so a failure closing one does not stop
            // the other from closing.
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            if (baos != null) {
                try {
                    baos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return bitmap
    }

    /**
     * 将dp转换为与之相等的px
     */
    fun dp2px(context: Context, dpValue: Float): Int {
        // Rounds to the nearest pixel for positive values; for example, 246 dp at density 1.5
        // gives 369.0 + 0.5 = 369.5, which truncates to 369.
        val scale: Float = context.getResources().getDisplayMetrics().density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Left empty, because all setup, including the QR generation, happens in initView.
     */
    override fun initData() {
    }
}
