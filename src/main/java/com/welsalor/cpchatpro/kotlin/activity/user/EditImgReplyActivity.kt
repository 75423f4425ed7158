/*
 * Lets the user replace the image of the entry named by the picid extra. The current picture is
 * loaded from the picurl extra. Tapping the finish button opens a single-image picker, and a
 * non-gif pick is uploaded together with picid as a multipart request. A loading popup covers the
 * request and is dismissed on both success and error. Only a response code of 2000 posts
 * RefreshAutoReply and closes the screen.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.ixralio.base.common.BaseActivity
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.MimeType
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.RefreshAutoReply
import com.welsalor.cpchatpro.java.ui.WXImgPickerPresenter
import com.welsalor.cpchatpro.java.utils.http.RetrofitClient
import com.welsalor.cpchatpro.kotlin.ext.toReq
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_edit_imgreply.*
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class EditImgReplyActivity : BaseActivity() {
    override fun setRes() {
        setRes(R.layout.activity_edit_imgreply)
    }

    private var loadingPopup: BasePopupView? = null
    override fun initView() {
        loadingPopup = XPopup.Builder(this).popupAnimation(PopupAnimation.NoAnimation).hasShadowBg(false).asLoading("正在加载中")
        mImmersionBar.titleBarMarginTop(rl_chat_titlebar).statusBarColor(R.color.statusgray_bg).keyboardEnable(true).init()
        setToolbar()
        Glide.with(this).load(intent.getStringExtra("picurl")).into(reply_img)

        edittxtreply_finish.setOnClickListener {
            val target = WXImgPickerPresenter()
            ImagePicker.withMulti(target)
                .mimeTypes(MimeType.ofImage())
                .setColumnCount(4)
                .showCamera(true)
                .setSelectMode(0).setMaxCount(1).pick(this@EditImgReplyActivity) { items ->
                    if (items.size > 0) {
                        // Picks are checked by mime type, so an image/gif item is refused with a
                        // toast and never uploaded.
                        if (items[0].mimeType == "image/gif") {
                            this@EditImgReplyActivity.showToastMsg("无法选择gif图片")
                        } else {
                            val mimetype: String = items[0].mimeType
                            val path = items[0].path
                            // The !! throws if the activity was started without a picid extra.
                            val picid = intent.getStringExtra("picid")!!
                            postEditImgReply(mimetype,path,picid)
                        }
                    }
                }
        }
    }

    private fun setToolbar() {
        val toolbar: Toolbar = findViewById(R.id.tv_bar_toolbar)
        toolbar?.let {
            it.title = ""
            setSupportActionBar(it)
            it.setNavigationOnClickListener { onBackPressed() }
        }
    }

    fun postEditImgReply(imgType:String, imgPath:String,cid:String) {
        loadingPopup?.show()
        val map: MutableMap<String, RequestBody> = HashMap()
        val file = File(imgPath)
        // The file becomes the part body, typed with the mime type the picker reported.
        val photoRequestBody: RequestBody = RequestBody.create(MediaType.parse(imgType), file)
        map["id" ] = toReq(cid)
        map["picture\"; filename=\"" + file.name] = photoRequestBody

        val rb: Observable<ResponseBody> = RetrofitClient.api().postEditReplyImg(map)
        // The upload runs on the io scheduler while callbacks return on the main thread, where the
        // popup and toasts are touched.
        rb.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<ResponseBody> {
                override fun onSubscribe(d: Disposable) {}
                // Network and HTTP failures land here; the popup is dismissed and the throwable's
                // text is shown.
                override fun onError(e: Throwable) {
                    loadingPopup?.dismiss()
                    this@EditImgReplyActivity.showToastMsg(e.toString())
                }
                override fun onComplete() {}
                override fun onNext(rb: ResponseBody) {
                    loadingPopup?.dismiss()
                    try {
                        // bytes() reads the whole body into memory, and Kotlin's String(ByteArray)
                        // decodes it as UTF-8.
                        val bytes: ByteArray = rb.bytes()
                        val str = String(bytes)
                        val jsonObject = JSONObject(str)
                        // Comparing through toString accepts the code whether it arrives as the
                        // number 2000 or the string "2000"; a missing code key throws
                        // JSONException.
                        if ("2000" == jsonObject["code"].toString()) {
                            // Subscribers to RefreshAutoReply are told to reload before this
                            // screen closes.
                            EventBus.getDefault().post(RefreshAutoReply())
                            finish()
                        } else {
                            this@EditImgReplyActivity.showToastMsg(jsonObject["message"].toString())
                        }
                    } catch (e: JSONException) {
                        // Parse and read failures are only logged; the popup is already dismissed
                        // and the screen stays open.
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            })
    }

    override fun initData() {

    }
}
