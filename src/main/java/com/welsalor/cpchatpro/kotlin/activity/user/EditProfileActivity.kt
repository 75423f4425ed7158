/*
 * Loads the signed-in user's profile through UserViewModel and shows the avatar, nickname, ID,
 * gender, location, signature and a copyable command string, each of which the user can edit. Each
 * local edit only changes a pending field (nickname, sex, loc, sign, avatarPath/avatarType), turns
 * the title-bar button blue and sets dataChanged. Pressing that button while dataChanged is true
 * sends every pending field at once through editUserInfo. The success observers reset dataChanged,
 * turn the button grey, cache values with setLocStr and broadcast them on LiveEventBus.
 * Separately, a Handler starts a worker thread that parses two bundled JSON files into three
 * parallel lists and then builds the location picker back on the handler's thread.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.ixralio.base.common.BaseRightBarActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.selectconfig.CropConfig
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.AreaCity
import com.welsalor.cpchatpro.java.bean.CountryData
import com.welsalor.cpchatpro.java.ui.WXImgPickerPresenter
import com.welsalor.cpchatpro.java.utils.json.GetJsonDataUtil
import com.welsalor.cpchatpro.kotlin.bean.DataBack
import com.welsalor.cpchatpro.kotlin.bean.DataX
import com.welsalor.cpchatpro.kotlin.bean.EditCallBack
import com.welsalor.cpchatpro.kotlin.bean.EditInfoCallBack
import com.welsalor.cpchatpro.kotlin.bean.PrivacyConfig
import com.welsalor.cpchatpro.kotlin.ext.getLocStr
import com.welsalor.cpchatpro.kotlin.ext.isNotEmpty
import com.welsalor.cpchatpro.kotlin.ext.setLocStr
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.ui.dialog.EditInfoDialog
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil
import com.welsalor.cpchatpro.kotlin.utils.aop.SingleClick
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_editprofile.*

class EditProfileActivity : BaseRightBarActivity() {

    // Hands this screen's layout to the base class's setRes overload.
    override fun setRes() {
        setRes(R.layout.activity_editprofile)
    }

    // Assigned in initView. initData and the submit click call into it, so both need initView to
    // have run first.
    private lateinit var userViewModel: UserViewModel
    // The latest profile from the server. It stays null until a userInfo response succeeds, and
    // the name, ID, QR code, signature and command handlers return early while it is null.
    var dataX: DataX? = null
    // Only the QR code click reads this; that click does nothing while it is null.
    var privacyConfig: PrivacyConfig? = null
    // Sent with avatarPath on submit. It keeps this default until an image is picked, and then
    // takes that item's MIME type.
    var avatarType: String = "image/png"
    // An empty string means no new avatar was picked in this session. The editInfo observer copies
    // it into originAvatar only when it is non-empty.
    var avatarPath: String = ""
    // The avatar that is currently confirmed. It comes from the local cache first, then from the
    // server response, then from a successful save.
    var originAvatar: String = ""
    // nickname, sex, loc and sign hold the pending values that the submit sends. sex uses 0 for
    // unset and 1 or 2 from the gender list.
    var nickname: String = ""
    var sex = 0
    var loc: String = ""
    var sign: String = ""
    // Gates the submit. Local edits set it, and every success observer clears it.
    var dataChanged = false

    // Registers all bus and ViewModel observers, starts the location data load and wires up the
    // clicks. Responses that arrive later fill the views.
    override fun initView() {
        mImmersionBar.statusBarColor(android.R.color.white).init()
        titlebar_title.text = "编辑资料"
        titlebar_right.text = "完成"
        // Starts the location JSON parse in the background. The picker exists only after that
        // parse reports success.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA)
        // Only type 0 events are handled here, carrying new ID text. This activity itself posts
        // types 1 and 2 on the same channel, and this observer ignores those.
        LiveEventBus.get("edit_info", EditCallBack::class.java)
            .observe(this, Observer { (type, content) ->
                if (type == 0) {
                    edit_id_show.text = content
                    // Once idChanged is 1, later taps on the ID row return early.
                    dataX?.idChanged = 1
                }
            })
        // A signature result replaces both dataX.sign and the pending sign. An empty result resets
        // both to an empty string and shows the placeholder.
        LiveEventBus.get("edit_sign", DataBack::class.java).observe(this, Observer {
            if (isNotEmpty(it.data)) {
                dataX!!.sign = it.data
                sign = it.data
                // Only the first 10 characters are displayed. For example, a 14-character
                // signature shows characters 0 to 9 followed by three dots.
                if (sign.length > 10) edit_sign_show.text = sign.substring(0, 10) + "..."
                else edit_sign_show.text = sign
            } else {
                dataX!!.sign = ""
                sign = ""
                edit_sign_show.text = "未设置"
            }
            // Blue marks that unsaved changes exist. The success observers set it back to grey
            // #ffc2c2c2.
            titlebar_right.setTextColor(Color.parseColor("#1E6FFF"))
            dataChanged = true
        })
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // These observers are tied to this activity's lifecycle. They are removed from the
        // ViewModel's LiveData when the activity is destroyed.
        userViewModel.userInfo.observe(this) { userInfo ->
            //请求信息
            if (userInfo.code == 2000) {
                dataX = userInfo.data
                privacyConfig = userInfo.privacyConfig
                if (userInfo.data != null) {
                    // Seeds the pending fields from the server, so a later submit resends
                    // unchanged values. sign is seeded further down.
                    originAvatar = userInfo.data.avatar
                    nickname = userInfo.data.nickname
                    loc = userInfo.data.location
                    sex = userInfo.data.gender
                    edit_name_show.text = userInfo.data.nickname
                    // The real ID is shown only once it has been changed; otherwise a placeholder
                    // is shown.
                    if (userInfo.data.idChanged == 1)
                        edit_id_show.text = "ID:" + userInfo.data.id
                    else edit_id_show.text = "未设定"
                    //设置头像
                    Glide.with(this)
                        .load(userInfo.data.avatar)
                        .apply(RequestOptions.circleCropTransform())
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(edit_avatar_show)
                    // Gender values other than 0, 1 and 2 leave the label's previous text
                    // unchanged.
                    when (userInfo.data.gender) {
                        0 -> edit_sex_show.text = "未设置"
                        1 -> edit_sex_show.text = "男"
                        2 -> edit_sex_show.text = "女"
                    }
                    if (isNotEmpty(userInfo.data.location))
                        edit_loc_show.text = userInfo.data.location
                    else edit_loc_show.text = "未设置"
                    if (isNotEmpty(userInfo.data.sign)) {
                        sign = userInfo.data.sign
                        if (sign.length > 10) edit_sign_show.text = sign.substring(0, 10) + "..."
                        else edit_sign_show.text = sign
                    } else {
                        sign = ""
                        edit_sign_show.text = "未设置"
                    }
                    //设置口令
                    val scMyShop = SpannableString(userInfo.data.command + "复制")
                    scMyShop.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            val cm =
                                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // Only the command itself is copied, without the label.
                            cm.text = userInfo.data.command
                            ToastUtil.toast("口令已复制")
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            // Colours just the label with sea_highlight and removes the default
                            // link underline.
                            ds.color = resources.getColor(R.color.sea_highlight)
                            ds.isUnderlineText = false
                        }
                    }, userInfo.data.command.length, userInfo.data.command.length + 2
                        , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Without LinkMovementMethod, taps on the TextView would not reach the
                    // ClickableSpan.
                    homepage_secret.movementMethod = LinkMovementMethod.getInstance()
                    homepage_secret.text = scMyShop
                    // These cached values become the starting originAvatar and nickname in
                    // initData the next time the screen opens.
                    setLocStr("user_avatar", userInfo.data.avatar)
                    setLocStr("user_name", userInfo.data.nickname)
                } else {
                    toast("用户信息返回空")
                }
            } else {
                toast(userInfo.message)
            }
        }
        // Result of a nickname-only edit. On success it broadcasts the new name as EditCallBack
        // type 1.
        userViewModel.editName.observe(this) {
            if (it.code == 200) {
                nickname = it.data
                dataChanged = false
                titlebar_right.setTextColor(Color.parseColor("#ffc2c2c2"))
                LiveEventBus.get("edit_info", EditCallBack::class.java)
                    .post(EditCallBack(1, it.data))
                edit_name_show.text = it.data
                toast("修改昵称成功")
            } else {
                toast(it.message)
            }
        }
        // Only a result of 1 shows the first label; any other successful value shows the second.
        userViewModel.editSex.observe(this) {
            if (it.code == 200) {
                sex = it.data
                dataChanged = false
                titlebar_right.setTextColor(Color.parseColor("#ffc2c2c2"))
                if (it.data == 1) edit_sex_show.text = "男"
                else edit_sex_show.text = "女"
                toast("修改性别成功")
            } else {
                toast(it.message)
            }
        }
        userViewModel.editLoc.observe(this) {
            if (it.code == 200) {
                loc = it.data
                dataChanged = false
                titlebar_right.setTextColor(Color.parseColor("#ffc2c2c2"))
                edit_loc_show.text = it.data
                toast("修改地区成功")
            } else {
                toast(it.message)
            }
        }
        // Result of an avatar-only edit. The returned URL becomes originAvatar, is cached, and is
        // broadcast as EditCallBack type 2.
        userViewModel.editAvatar.observe(this) {
            if (it.code == 200) {
                originAvatar = it.data
                dataChanged = false
                titlebar_right.setTextColor(Color.parseColor("#ffc2c2c2"))
                Glide.with(this)
                    .load(it.data)
                    .apply(RequestOptions.circleCropTransform())
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(edit_avatar_show)
                setLocStr("user_avatar", it.data)
                LiveEventBus.get("edit_info", EditCallBack::class.java)
                    .post(EditCallBack(2, it.data))
                toast("修改头像成功")
            } else {
                toast(it.message)
            }
        }
        // Result of the combined submit, which succeeds on code 2000. If a new avatar was picked,
        // its local path becomes originAvatar, so the broadcast and the reloaded image use that
        // path rather than a server URL.
        userViewModel.editInfo.observe(this) {
            if (it.code == 2000) {
                if (avatarPath != "") originAvatar = avatarPath
                dataChanged = false
                titlebar_right.setTextColor(Color.parseColor("#ffc2c2c2"))
                LiveEventBus.get("edit_mutiinfo", EditInfoCallBack::class.java)
                    .post(EditInfoCallBack(nickname, originAvatar, loc, sex, sign))
                Glide.with(this)
                    .load(originAvatar)
                    .apply(RequestOptions.circleCropTransform())
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(edit_avatar_show)
                edit_name_show.text = nickname
                if (isNotEmpty(loc)) edit_loc_show.text = loc
                else edit_loc_show.text = "未设置"
                when (sex) {
                    0 -> edit_sex_show.text = "未设置"
                    1 -> edit_sex_show.text = "男"
                    2 -> edit_sex_show.text = "女"
                }
                // The cached avatar is overwritten only when the server returns a non-empty value.
                // The nickname is always cached.
                if (!it.data.isNullOrEmpty()) setLocStr("user_avatar", it.data)
                setLocStr("user_name", nickname)
                toast("修改成功")
                // The screen closes only after a successful combined save. On failure it stays
                // open with the pending values intact.
                finish()
            } else {
                toast(it.message)
            }
        }
        // Routes taps on these views to onClick, which switches on the view ID.
        setOnClickListener(
            R.id.edit_avatar,
            R.id.edit_name,
            R.id.edit_id,
            R.id.edit_qrcode,
            R.id.edit_sex,
            R.id.edit_loc,
            R.id.edit_sign,
            R.id.titlebar_right,
            R.id.homepage_secret_parent
        )
    }

    // Seeds avatar and name from the local cache, then fetches fresh data. The userInfo observer
    // overwrites these fields when the response succeeds.
    override fun initData() {
        originAvatar = getLocStr("user_avatar", "")
        nickname = getLocStr("user_name", "")
        userViewModel.getUserInfo_2()
    }

    @SingleClick
    override fun onClick(v: View) {
        // The base class handling runs before this screen's own dispatch.
        super.onClick(v)
        when (v.id) {
            // Position 0 of the bottom list picks from the album and position 1 takes a photo.
            // Both paths only set a preview and pending fields; nothing is uploaded until submit.
            R.id.edit_avatar -> {
                XPopup.Builder(this).asBottomList(
                    "请选择头像",
                    arrayOf("从相册获取", "拍照"),
                    OnSelectListener { position, text ->
                        when (position) {
                            0 -> {
                                // Asks only for storage permission. If it is denied, the
                                // subscriber does nothing and no message is shown.
                                RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe { b ->
                                        if (b) {
                                            // Single selection of images only, in a four-column
                                            // grid with the camera tile shown, cropped to a 1:1
                                            // ratio.
                                            ImagePicker
                                                .withMulti(WXImgPickerPresenter())
                                                .mimeTypes(MimeType.ofImage())
                                                .setColumnCount(4)
                                                .showCamera(true)
                                                .setSelectMode(0)
                                                .setCropRatio(1, 1)
                                                .crop(
                                                    this,
                                                    object : OnImagePickCompleteListener {
                                                        override fun onImagePickComplete(items: ArrayList<ImageItem>?) {
                                                            // Ignores a null or empty result, so cancelling the
                                                            // picker leaves the earlier choice in place.
                                                            if (items != null && items.size > 0 && items[0] != null) {
                                                                // GIF items keep their original path; every other
                                                                // type uses the cropped file's URL.
                                                                if (items[0].mimeType == "image/gif")
                                                                    avatarPath = items[0].path
                                                                else avatarPath = items[0].cropUrl
                                                                avatarType = items[0].mimeType
                                                                Glide.with(this@EditProfileActivity)
                                                                    .load(avatarPath)
                                                                    .apply(RequestOptions.circleCropTransform())
                                                                    .skipMemoryCache(false)
                                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                                    .into(edit_avatar_show)
                                                                titlebar_right.setTextColor(
                                                                    Color.parseColor(
                                                                        "#1E6FFF"
                                                                    )
                                                                )
                                                                dataChanged = true
                                                            }
                                                        }
                                                    }
                                                )
                                        }
                                    }
                            }
                            1 -> {
                                // Needs both storage and camera permission; if either is denied, a
                                // message is shown and nothing else happens.
                                RxPermissions(this).request(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                                )
                                    .subscribe {
                                        if (!it) showToastMsg("需要读写手机存储和拍照权限哦")
                                        else {
                                            val mCropConfig = CropConfig()
                                            // Uses a rectangular crop rather than a circular one.
                                            mCropConfig.setCircle(false)
                                            ImagePicker.takePhotoAndCrop(
                                                this,
                                                WXImgPickerPresenter(),
                                                mCropConfig,
                                                object : OnImagePickCompleteListener {
                                                    override fun onImagePickComplete(items: ArrayList<ImageItem>?) {
                                                        if (items != null && items.size > 0 && items[0] != null) {
                                                            avatarPath =
                                                                if (items[0].mimeType == "image/gif") items[0].path
                                                                else items[0].cropUrl
                                                            avatarType = items[0].mimeType
                                                            Glide.with(this@EditProfileActivity)
                                                                .load(avatarPath)
                                                                .apply(RequestOptions.circleCropTransform())
                                                                .skipMemoryCache(false)
                                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                                .into(edit_avatar_show)
                                                            titlebar_right.setTextColor(
                                                                Color.parseColor(
                                                                    "#1E6FFF"
                                                                )
                                                            )
                                                            dataChanged = true
                                                        }
                                                    }
                                                })
                                        }
                                    }
                            }
                        }
                    }).show()
            }
            R.id.edit_name -> {
                if (dataX == null) return
                // The dialog opens with the keyboard raised and focus already in its text field.
                XPopup.Builder(this).autoOpenSoftInput(true).autoFocusEditText(true)
                    .asCustom(
                        EditInfoDialog(
                            this,
                            "修改昵称",
                            object :
                                com.welsalor.cpchatpro.kotlin.ui.dialog.EditInfoDialog.ClickListener {
                                override fun cancel() {
                                }

                                override fun sure(content: String) {
                                    // Changes only the pending nickname and its label; no request
                                    // is sent until submit.
                                    nickname = content
                                    edit_name_show.text = content
                                    titlebar_right.setTextColor(Color.parseColor("#1E6FFF"))
                                    dataChanged = true
                                }
                            }, sureText = "确认修改", hint = "修改你的昵称", maxLength = 12, content = dataX!!.nickname
                        )
                    ).show()
            }
            R.id.edit_id -> {
                //允许修改一次ID
                if (dataX == null) return
                // The ID can be changed only once, so this returns when dataX.idChanged is 1.
                if (dataX?.idChanged == 1) return
                XPopup.Builder(this)
                    .asCustom(
                        CommonSecSureDialog(
                            this,
                            "ID仅限修改一次，请谨慎修改，是否确定",
                            object :
                                com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog.ClickListener {
                                override fun cancel() {
                                }

                                // Confirming opens EditUserIdActivity; cancelling does nothing.
                                override fun sure() {
                                    startActivity(
                                        Intent(
                                            this@EditProfileActivity,
                                            EditUserIdActivity::class.java
                                        )
                                    )
                                }
                            })
                    )
                    .show()
            }
            R.id.edit_qrcode -> {
                //查看二维码
                if (dataX == null) return
                if (privacyConfig == null) return
                // Passes the QR code URL and the user's fromQrcode privacy value under the key
                // isOpen.
                val bundle = Bundle()
                bundle.putString("url", dataX!!.qrcode)
                bundle.putInt("isOpen", privacyConfig!!.fromQrcode)//当前用户隐私设置
                start(this, QrCodeActivity::class.java, bundle)
            }
            R.id.edit_sex -> {
                XPopup.Builder(this).asBottomList(
                    "请选择性别",
                    arrayOf("男", "女"),
                    OnSelectListener { position, text ->
                        when (position) {
                            // List position 0 maps to sex 1 and position 1 maps to sex 2. Choosing
                            // either marks the data as changed, even when it equals the current
                            // value.
                            0 -> sex = 1
                            1 -> sex = 2
                        }
                        when (sex) {
                            0 -> edit_sex_show.text = "未设置"
                            1 -> edit_sex_show.text = "男"
                            2 -> edit_sex_show.text = "女"
                        }
                        titlebar_right.setTextColor(Color.parseColor("#1E6FFF"))
                        dataChanged = true
                    }).show()
            }
            R.id.edit_loc -> {
                // The picker stays null until parsing finishes, so a tap before then does nothing.
                if (locationPicker != null)
                    locationPicker!!.show()
            }
            R.id.edit_sign -> {
                if (dataX == null) return
                val bundle = Bundle()
                // Passes the server's current signature under the key originSigh. The new value
                // comes back through the edit_sign observer.
                bundle.putString("originSigh", dataX!!.sign)
                start(this, EditSignActivity::class.java, bundle)
            }
            R.id.homepage_secret_parent -> {
                if (dataX != null) {
                    val cm =
                        getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cm.text = dataX!!.command
                    ToastUtil.toast("口令已复制")
                    // Also stores the copied command locally under last_secret.
                    setLocStr("last_secret", dataX!!.command)
                }
            }
            R.id.titlebar_right -> {
                if (dataChanged) {
                    // Every pending field is sent at once. avatarPath is still empty when no new
                    // image was picked in this session.
                    userViewModel.editUserInfo(avatarPath, avatarType, nickname, loc, sex, sign)
                }
            }
        }
    }

    //地区
    var thread: Thread? = null
    // Message codes for mHandler: start parsing, parsing finished, and parsing failed.
    private val MSG_LOAD_DATA = 1
    private val MSG_LOAD_SUCCESS = 2
    private val MSG_LOAD_FAILED = 3
    // Built by initLocationData after MSG_LOAD_SUCCESS is handled.
    private var locationPicker: OptionsPickerView<String?>? = null
    // Set from the picker selection. China uses 100000 together with province and city IDs; any
    // other country uses its own ID with 0 for area and city.
    private var countryCode = ""
    private var areaCode = ""
    private var cityCode = ""
    // The first picker column: index 0 is China and each later index is one country in file order.
    private val options1Items: ArrayList<String> = ArrayList()
    // The second column, aligned with options1Items. Index 0 holds all province names, and each
    // country holds a one-item list containing an empty string.
    private val options2Items: MutableList<MutableList<String?>?> =
        java.util.ArrayList<MutableList<String?>?>()
    // The third column, aligned the same way. Index 0 holds each province's city list, and each
    // country holds one list containing one empty string.
    private val options3Items: MutableList<MutableList<MutableList<String?>?>?> =
        java.util.ArrayList<MutableList<MutableList<String?>?>?>()
    // Offset by one from options1Items because China sits at index 0 there, so country k in the
    // picker maps to countryIdList[k - 1].
    private val countryIdList: ArrayList<String> = arrayListOf()
    // Same order as options2Items[0]: provinceIdList[p] is the ID of province p.
    private val provinceIdList: ArrayList<String> = arrayListOf()
    // cityIdList[p][c] matches options3Items[0][p][c], the city c of province p.
    private val cityIdList: ArrayList<ArrayList<String>> = arrayListOf()

    // Created with no looper argument, so it uses the looper of the thread that builds the
    // activity. That is how the worker's MSG_LOAD_SUCCESS ends up running initLocationData on that
    // thread.
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_LOAD_DATA -> {
                    if (thread == null) {
                        // On the first message, creates a worker thread that runs initJsonData and
                        // starts it.
                        thread = Thread(object : Runnable {
                            override fun run() {
                                initJsonData()
                            }
                        })
                        thread?.start()
                    } else thread?.start()
                }
                MSG_LOAD_SUCCESS -> initLocationData()
                MSG_LOAD_FAILED -> showToastMsg("城市数据解析异常")
            }
        }
    }

    // Runs on the worker thread. It reads the country and China-region files with GetJsonDataUtil,
    // parses them with Gson, appends to the shared lists, and then posts MSG_LOAD_SUCCESS. The
    // picker reads the lists only after that message is handled.
    private fun initJsonData() {//解析数据
        val jsonCountry: String = GetJsonDataUtil().getJson(this, "countryArea.json")
        val jsonCity = GetJsonDataUtil().getJson(this, "chinaProvinceCity.json")
        val country = Gson().fromJson<CountryData>(jsonCountry, CountryData::class.java)
        val city = Gson().fromJson<AreaCity>(jsonCity, AreaCity::class.java)
        /**
         * 添加市
         */
        options1Items.add("中国")
        val cityList02: MutableList<String?> = ArrayList()
        val cityAreaList: MutableList<MutableList<String?>?> =
            java.util.ArrayList<MutableList<String?>?>()
        // For each province, its name and ID go into parallel lists, and its children's names and
        // IDs go into a nested pair of lists in the same order.
        for (i in 0 until city.data.size) {
            cityList02.add(city.data[i].name)
            provinceIdList.add(city.data[i].id)
            val cityList: MutableList<String?> = ArrayList()
            val cityAreaId: MutableList<String> = ArrayList()
            for (j in 0 until city.data[i].children.size) {
                cityList.add(city.data[i].children[j].name)
                cityAreaId.add(city.data[i].children[j].id)
            }
            cityAreaList.add(cityList)
            cityIdList.add(cityAreaId as ArrayList<String>)
        }
        // All provinces and cities together form the single entry for China at index 0.
        options2Items.add(cityList02)
        options3Items.add(cityAreaList)
        /**
         * 添加国
         */
        val countryList: MutableList<String> = ArrayList()
        // Each country adds one empty placeholder to the second and third columns. This keeps all
        // three lists the same length as options1Items, so picking a country shows blank lower
        // columns.
        for (i in 0 until country.data.size) {
            countryList.add(country.data[i].name)
            countryIdList.add(country.data[i].id)
            val _m1: MutableList<String?> = ArrayList()
            _m1.add("")
            options2Items.add(_m1)
            val _m2: MutableList<MutableList<String?>?> =
                java.util.ArrayList<MutableList<String?>?>()
            val _m3: MutableList<String?> = ArrayList()
            _m3.add("")
            _m2.add(_m3)
            options3Items.add(_m2)
        }
        // Countries are appended after China, so country i in the file lands at picker index i +
        // 1.
        options1Items.addAll(countryList)
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS)
    }

    // Builds the three-column picker. The selection callback converts the chosen indexes into a
    // display string and codes, and marks the data as changed.
    private fun initLocationData() {
        locationPicker =
            OptionsPickerBuilder(
                this,
                OnOptionsSelectListener { options1, options2, options3, v ->
                    var loc = ""
                    if (options1 == 0) {//中国
                        countryCode = "100000"
                        // For China, options2 indexes the province list directly. For example,
                        // options2 = 2 gives the third province's ID.
                        areaCode = provinceIdList[options2]
                        if (options3Items.size > 0) {//2、3
                            cityCode = cityIdList[options2][options3]
                            // The names are joined with no separator. For example, indexes (0, 2,
                            // 1) give China's name, then the third province, then that province's
                            // second city.
                            loc =
                                options1Items[options1] + options2Items[options1]?.get(options2) + options3Items[options1]?.get(
                                    options2
                                )?.get(options3)
                        } else {//1、2
                            cityCode = "0"
                            loc =
                                options1Items[1] + options2Items[1]?.get(options2)
                        }
                    } else {//国外
                        // For a foreign country, only the country name is used. For example,
                        // options1 = 3 gives countryIdList[2], the third country in the file.
                        loc = options1Items[options1]
                        countryCode = countryIdList[options1 - 1]
                        areaCode = "0"
                        cityCode = "0"
                    }
                    // Writes the pending location field, which the local variable loc shadows
                    // inside this lambda.
                    this.loc = loc
                    if (isNotEmpty(this.loc)) edit_loc_show.text = this.loc
                    else edit_loc_show.text = "未设置"
                    titlebar_right.setTextColor(Color.parseColor("#1E6FFF"))
                    dataChanged = true
                })
                .setTitleText("选择地区")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build()
        // Links the three aligned lists, so choosing an index in one column picks the matching
        // sublist for the next column.
        locationPicker?.setPicker(options1Items, options2Items, options3Items)
    }
}
