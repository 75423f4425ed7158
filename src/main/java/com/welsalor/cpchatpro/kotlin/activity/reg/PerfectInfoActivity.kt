/*
 * Registration screen where a new user picks an avatar from the gallery or camera and enters a
 * nickname, then submits both through LogRegViewModel. A text watcher on the name field sets the
 * isCanFinsih flag and restyles the finish button, and a click on that button sends the request
 * only while the flag is set. The view model's reg LiveData brings back the response. On code 2000
 * the activity waits 1200 ms, saves the returned account data locally, and logs into the chat SDK.
 * When that login succeeds, it closes every activity and opens MainActivity.
 */
package com.welsalor.cpchatpro.kotlin.activity.reg

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.ixralio.base.common.ActivityManager
import com.ixralio.base.common.BaseActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.tencent.qcloud.tuicore.TUILogin
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.selectconfig.CropConfig
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.WXImgPickerPresenter
import com.welsalor.cpchatpro.java.utils.tim.UserInfo
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.bean.Reg
import com.welsalor.cpchatpro.kotlin.common.AppContext
import com.welsalor.cpchatpro.kotlin.ext.getLocStr
import com.welsalor.cpchatpro.kotlin.ext.setLocInt
import com.welsalor.cpchatpro.kotlin.ext.setLocStr
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.aop.SingleClick
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import com.welsalor.cpchatpro.kotlin.viewmodel.LogRegViewModel
import kotlinx.android.synthetic.main.activity_perfect_info.*

@SuppressLint("ResourceAsColor")
class PerfectInfoActivity : BaseActivity() {

    // Local file of the chosen avatar, filled by the picker callbacks and passed unchanged to reg;
    // it stays empty when no avatar was picked and is reset to empty when gallery permission is
    // denied.
    var avatarPath = ""
    // Defaults to "image/png" until a picked item supplies its own MIME type.
    var avatarType = "image/png"
    // True only while the trimmed nickname is non-empty; the watcher sets it and the finish click
    // reads it as its gate.
    private var isCanFinsih : Boolean = false
    // Assigned in initView, which also registers the click listeners, so it is always set before
    // onClick can use it.
    private lateinit var logRegViewModel: LogRegViewModel

    override fun setRes() {
        setRes(R.layout.activity_perfect_info)
    }

    override fun initData() {
    }

    override fun initView() {
        // Pushes layout_parent below the status bar so content does not sit under the immersive
        // bar.
        mImmersionBar.titleBarMarginTop(findViewById<RelativeLayout>(R.id.layout_parent)).init()
        // createFromAsset throws if the font file is missing from assets.
        findViewById<TextView>(R.id.perfectinfo_title).typeface= Typeface.createFromAsset(assets,"fonts/PingFang-SC-Medium.otf")

        // Scoped to this activity, so the same view model instance and its LiveData survive
        // configuration changes.
        logRegViewModel = ViewModelProvider(this).get(LogRegViewModel::class.java)

        // The observer is tied to this activity's lifecycle, so it is removed when the screen is
        // destroyed.
        logRegViewModel.reg.observe(this, object : Observer<Reg>{
            // The value is force-unwrapped, so posting null to reg would throw here.
            override fun onChanged(t: Reg?) {

                t!!.let {
                    // Only 2000 counts as success; any other code hides the loading indicator and
                    // shows the server message.
                    if (t.code == 2000){
                        // Writes 0 under the "isshow_nearbytip" key in the default MMKV store for
                        // the newly registered account.
                        MMKV.defaultMMKV().encode("isshow_nearbytip",0)
                        // Storing and login run 1200 ms later on the main thread; the loading
                        // indicator is hidden only in the login callbacks below or in the non-2000
                        // branch.
                        findViewById<RelativeLayout>(R.id.layout_parent).postDelayed({
                            setLocInt("user_id", it.data.userId)
                            setLocStr("user_avatar", it.data.avatar)
                            setLocStr("user_name", it.data.nickname)
                            setLocStr("user_ourid", it.data.id)
                            setLocStr("sign_token", it.data.token)
                            setLocStr("tu_token", it.data.userSig)
                            setLocStr("user_qrcode", it.data.qrCodePath)
                            //设置是否为企业用户，是否为企业版，是否显示切换标签，企业空间id
                            if (it.data.enterpriseSpaceId == null || it.data.enterpriseSpaceId == 0){
                                setLocInt("is_business_master", 0)
                                setLocInt("is_business_user", 0)
                                setLocInt("is_business_version", 0)
                                if (t.data.isHaveEnterpriseSpace == 1){
                                    setLocInt("is_show_freeusetitle", 0)
                                } else{
                                    setLocInt("is_show_freeusetitle", 1)
                                }
                                setLocInt("is_show_switchbtn", 0)
                                setLocInt("business_id", 0)
                            } else{
                                // With a space, the user and version flags are 1, the master flag
                                // copies isEnterpriseOwner, and business_id stores the space id;
                                // the ?: 0 fallback cannot apply because null was handled above.
                                setLocInt("is_business_master", t.data.isEnterpriseOwner)
                                setLocInt("is_business_user", 1)
                                setLocInt("is_business_version", 1)
                                setLocInt("is_show_switchbtn", 1)
                                setLocInt("business_id", t.data.enterpriseSpaceId ?: 0)
                            }

                            // The stored user id carries the "oc_" prefix so it matches the
                            // identifier given to TUILogin; for example, userId 15 becomes
                            // "oc_15".
                            val userInfo = UserInfo.getInstance()
                            userInfo.userId = "oc_" + t.data.userId
                            val userInfo1 = UserInfo.getInstance()
                            userInfo1.userSig = t.data.userSig
                            // Logs into the chat SDK with the same prefixed id and the
                            // server-issued userSig. On failure the user stays on this screen with
                            // a toast.
                            TUILogin.login("oc_" + t.data.userId.toString(), t.data.userSig, object :V2TIMCallback{
                                override fun onSuccess() {
                                    // The loading indicator is hidden on the UI thread.
                                    runOnUiThread {
                                        LoadingUtils.hideLoading()
                                    }
                                    keyBordUtil.hideSoftInput(this@PerfectInfoActivity, self_name)
                                    AppContext.mContext.getFreeUserId()
                                    toast("注册成功")
                                    val userInfo = UserInfo.getInstance()
                                    // Marks the shared user info for automatic login on later
                                    // launches.
                                    userInfo.isAutoLogin = true
                                    //关闭所有activity
                                    ActivityManager.finishAllActivity()
                                    val intent = Intent(this@PerfectInfoActivity, MainActivity::class.java)
                                    intent.putExtra("isFromLog", 1)
                                    startActivity(intent)
                                }

                                override fun onError(errCode: Int, errInfo: String?) {
                                    runOnUiThread {
                                        LoadingUtils.hideLoading()
                                        // The toast combines the localized failure text with the
                                        // SDK's error code and message.
                                        ToastUtil.toastLongMessage(getString(R.string.failed_login_tip) + ", errCode = " + errCode + ", errInfo = " + errInfo)
                                    }
                                }

                            })
                        }, 1200)
                    } else{
                        LoadingUtils.hideLoading()
                        toast(it.message)
                    }
                }
            }
        })

        keyBordUtil.buttonBeyondKeyboardLayout(this, scroll_parent, finish_btn)

        self_name.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    // Whitespace-only input counts as empty: "  " trims to "", which disables the
                    // button and hides the clear icon.
                    if (text.toString().trim().isNotEmpty()){
                        isCanFinsih = true
                        name_del.visibility = View.VISIBLE
                        // The enabled look uses a colour state list from a drawable resource; the
                        // disabled look uses the fixed grey #C2C2C2.
                        finish_btn.setTextColor(resources.getColorStateList(R.drawable.btn_font_style))
                        finish_btn.setBackgroundResource(R.drawable.bg_btn_enable)
                    } else {
                        isCanFinsih = false
                        name_del.visibility = View.GONE
                        finish_btn.setTextColor(Color.parseColor("#C2C2C2"))
                        finish_btn.setBackgroundResource(R.drawable.bg_btn_disable)
                    }
                }

                override fun afterTextChanged(text: Editable?) {

                }

            })

        // Registers these four views so their taps reach onClick below.
        setOnClickListener(R.id.back_btn, R.id.finish_btn, R.id.sel_head, R.id.name_del)
    }

    @SingleClick
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.back_btn -> finish()
            R.id.name_del -> {
                // Clearing the text fires the watcher, which also turns isCanFinsih off and
                // restyles the button as disabled.
                self_name.setText("")
                self_name.requestFocus()
                v.visibility = View.GONE
            }
            R.id.sel_head -> {
                // Bottom sheet with two choices: position 0 picks from the album and position 1
                // takes a photo.
                XPopup.Builder(this).asBottomList("请选择头像", arrayOf("从相册获取", "拍照"), object : OnSelectListener{
                    override fun onSelect(position: Int, text: String?) {
                        when(position){
                            0 -> {
                                // Storage permission is requested first. If it is granted, the
                                // picker opens; if it is denied, the avatar path is cleared and
                                // the default logo is shown again.
                                RxPermissions(this@PerfectInfoActivity)
                                    .request(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    ).subscribe { t ->
                                        if (t){
                                            // Single-select, images only, four columns with a
                                            // camera tile, and a forced 1:1 crop.
                                            ImagePicker.withMulti(WXImgPickerPresenter())
                                                .mimeTypes(MimeType.ofImage()) //只选图片
                                                .setColumnCount(4)
                                                .showCamera(true)
                                                .setSelectMode(0) //单选
                                                .setCropRatio(1, 1)
                                                .crop(this@PerfectInfoActivity,
                                                    object : OnImagePickCompleteListener {
                                                        override fun onImagePickComplete(items: java.util.ArrayList<ImageItem>) {
                                                            // An empty result leaves the current avatar
                                                            // unchanged.
                                                            if (items.size > 0){
                                                                // A GIF keeps its original path instead of cropUrl,
                                                                // so a GIF avatar is sent uncropped.
                                                                if (items[0].mimeType == "image/gif"){
                                                                    avatarPath = items[0].path
                                                                } else{
                                                                    avatarPath = items[0].cropUrl
                                                                }
                                                                avatarType = items[0].mimeType
                                                                // The circle crop applies only to the preview; the
                                                                // file at avatarPath keeps the picker's square crop.
                                                                Glide.with(this@PerfectInfoActivity)
                                                                    .load(avatarPath)
                                                                    .apply(RequestOptions.circleCropTransform())
                                                                    .skipMemoryCache(false)
                                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                                    .into(findViewById<ImageView>(R.id.self_avatar))
                                                            }
                                                        }

                                                    })
                                        } else {
                                            avatarPath = ""
                                            findViewById<ImageView>(R.id.self_avatar).setImageResource(R.mipmap.ic_logo)
                                        }
                                    }
                            }
                            1 -> {
                                // The camera path needs both storage and camera permission. A
                                // denial only shows a toast and leaves any earlier avatar in
                                // place, unlike the gallery branch.
                                RxPermissions(this@PerfectInfoActivity)
                                    .request(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA
                                    ).subscribe { aBoolean ->
                                            if (!aBoolean) {
                                                showToastMsg("需要读写手机存储和拍照权限哦")
                                            } else {
                                                // 单独拍照并裁剪，CropConfig为裁剪参数配置
                                                val cropConfig = CropConfig()
                                                // A non-circular crop keeps the saved image
                                                // rectangular; the round look comes from Glide when
                                                // displaying it.
                                                cropConfig.isCircle = false
                                                ImagePicker.takePhotoAndCrop(
                                                    this@PerfectInfoActivity,
                                                    WXImgPickerPresenter(),
                                                    cropConfig,
                                                    object : OnImagePickCompleteListener{
                                                        override fun onImagePickComplete(items: java.util.ArrayList<ImageItem>?) {
                                                            // Null and empty results are ignored. A camera photo
                                                            // always uses cropUrl, with no GIF case.
                                                            if (items != null && items.size > 0 && items[0] != null) {
                                                                avatarPath = items[0].cropUrl
                                                                avatarType = items[0].mimeType
                                                                Glide.with(this@PerfectInfoActivity)
                                                                    .load(avatarPath)
                                                                    .apply(RequestOptions.circleCropTransform())
                                                                    .skipMemoryCache(false)
                                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                                    .into(findViewById<ImageView>(R.id.self_avatar))
                                                            }
                                                        }


                                                    }
                                                )
                                            }
                                    }
                            }
                        }
                    }
                }).show()


            }

            R.id.finish_btn -> {
                // Nothing is sent while the name is blank. Zone and phone come from local storage
                // and default to empty strings; the nickname is sent as typed, untrimmed.
                if (isCanFinsih){
                    logRegViewModel.reg(avatarPath, avatarType, getLocStr("user_zone", ""), getLocStr("user_phone", ""), self_name.text.toString())
                }
            }
        }
    }



}
