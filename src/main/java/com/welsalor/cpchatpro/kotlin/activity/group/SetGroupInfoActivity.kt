/*
 * Lets the user name a new group and optionally choose an avatar, then asks GroupViewModel to
 * create the group with the member ids handed over by the launching screen. initView reads the
 * "selUserId" list from the intent, observes the view model's createGroup result and wires the
 * text and click listeners, so it must run before any click can reach onClick. The avatar
 * chooser's callbacks write avatarPath and avatarType, and btn_add reads them, so whatever image
 * was picked last goes out with the create request. A successful result posts two EventBus events,
 * opens ChatActivity for the new group and closes this screen.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.ixralio.base.common.BaseActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.selectconfig.CropConfig
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.FinishCreateGroupPage
import com.welsalor.cpchatpro.java.event.RefreshMyGroupList
import com.welsalor.cpchatpro.java.ui.WXImgPickerPresenter
import com.welsalor.cpchatpro.kotlin.activity.im.ChatActivity
import com.welsalor.cpchatpro.kotlin.common.AppContext
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.viewmodel.GroupViewModel

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_set_groupinfo.*

import org.greenrobot.eventbus.EventBus

class SetGroupInfoActivity : BaseActivity() {
    private lateinit var groupViewModel : GroupViewModel

    /**
     * Mime type sent with the avatar; it stays "image/png" until a picker callback replaces it, so
     * a group created without picking an image sends this default together with an empty
     * avatarPath.
     */
    var avatarType = "image/png"
    /**
     * Path of the chosen avatar, set only by the picker callbacks below; it is empty until an
     * image has been picked.
     */
    var avatarPath = ""
    /**
     * Member ids copied once from the intent in initView and joined with commas when the add
     * button is pressed.
     */
    private val selUserList =  mutableListOf<String>()
    override fun setRes() {
        setRes(R.layout.activity_set_groupinfo)
    }
    override fun initView() {
        mImmersionBar.titleBarMarginTop(parent_header).init()
        // Precondition: the launching intent must carry a "selUserId" string array list, because
        // the !! throws if the extra is absent.
        selUserList.addAll(intent.getStringArrayListExtra("selUserId")!!)
        groupViewModel = ViewModelProvider(this)[GroupViewModel::class.java]
        // Runs for each value posted to createGroup while this activity is active, so every create
        // request ends either in the chat screen or in a toast.
        groupViewModel.createGroup.observe(this, Observer {
            if (it.code == 2000) {
                // Both events are posted before the chat screen is launched and before this
                // activity finishes.
                EventBus.getDefault().post(FinishCreateGroupPage())
                EventBus.getDefault().post(RefreshMyGroupList())
                toast("创建成功")
                // Builds the chat target for the new group: type 2, group type "Public", and an id
                // made by prefixing "ocg_" to the returned data, e.g. data 10086 gives
                // "ocg_10086"; the name is read from the edit box when the result arrives.
                var info = ChatInfo()
                info.type = 2
                info.groupType = "Public"
                info.id = "ocg_"+it.data //使用it.data作为群号
                info.chatName = edit_group_name.text.toString()
                ChatManagerKit.markMessageAsRead(info)
                // The intent is started from the application context rather than from this
                // activity, and Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity
                // from a non-activity context.
                var intent = Intent(AppContext.mContext, ChatActivity::class.java)
                intent.putExtra("chatInfo", info)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.mContext.startActivity(intent)
                finish()
            } else {
                // Any code other than 2000 only shows the returned msg, leaving the screen open so
                // the user can edit and press add again.
                toast(it.msg)
            }
        })
        edit_group_name.addTextChangedListener(object : TextWatcher {
            // Restyles the screen on every edit: text that is empty after trimming, such as "   ",
            // hides the clear button and greys the add button, and anything else shows the clear
            // button and gives the add button a yellow fill with dark text. This uses the same
            // trimmed test as the add button's click check.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var content = s.toString()
                if (content.trim().isEmpty()) {
                    input_clear_btn.hide()
                    btn_add.setColorNormal(Color.parseColor("#F1F1F1"))
                    btn_add.setTextColor(Color.parseColor("#C2C2C2"))
                } else {
                    input_clear_btn.show()
                    btn_add.setColorNormal(Color.parseColor("#FFFC00"))
                    btn_add.setTextColor(Color.parseColor("#1F1F1F"))
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // Sends clicks on the back, avatar, clear and add views through the base class to onClick
        // below.
        setOnClickListener(R.id.view_back, R.id.set_groupavatar, R.id.input_clear_btn, R.id.btn_add)
    }

    @SuppressLint("CheckResult")
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.view_back -> finish()
            R.id.btn_add -> {
                // The button stays clickable when greyed out, so this trimmed check is what
                // actually ignores a blank name.
                var content = edit_group_name.text.toString()
                if (content.trim().isNotEmpty()) {
                    // Joins the ids with a trailing comma and then drops the final character, e.g.
                    // ["a","b"] becomes "a,b," and then "a,b"; the name is sent untrimmed.
                    var selUserId = StringBuilder()
                    for (i in selUserList) {
                        selUserId.append(i)
                        selUserId.append(",")
                    }
                    groupViewModel.createGroup(edit_group_name.text.toString(),avatarType,avatarPath,selUserId.substring(0,selUserId.toString().length-1))
                }
            }
            R.id.input_clear_btn -> {
                // Setting empty text also fires onTextChanged, which greys the add button again.
                edit_group_name.setText("")
                input_clear_btn.hide()
            }
            R.id.set_groupavatar -> {
                // Bottom sheet with two entries: position 0 opens the album picker and position 1
                // opens the camera.
                XPopup.Builder(this).asBottomList("请选择头像", arrayOf("从相册获取", "拍照"),
                        object : OnSelectListener{
                            override fun onSelect(position: Int, text: String?) {
                                when(position) {
                                    0 -> {
                                        // The album picker opens only after the storage permission
                                        // is granted; a refusal produces no message on this path.
                                        RxPermissions(this@SetGroupInfoActivity)
                                                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                .subscribe(object : Consumer<Boolean> {
                                                    override fun accept(aBoolean: Boolean?) {
                                                        if (aBoolean!!) {
                                                            // Single-select picker (select mode 0) over images
                                                            // only, in four columns with a camera tile, cropping
                                                            // to a 1:1 ratio.
                                                            ImagePicker
                                                                    .withMulti(WXImgPickerPresenter())
                                                                    .mimeTypes(MimeType.ofImage())
                                                                    .setColumnCount(4)
                                                                    .showCamera(true)
                                                                    .setSelectMode(0)
                                                                    .setCropRatio(1, 1)
                                                                    .crop(
                                                                            this@SetGroupInfoActivity,
                                                                            object : OnImagePickCompleteListener {
                                                                                override fun onImagePickComplete(items: java.util.ArrayList<ImageItem>?) {
                                                                                    // Ignores a null or empty result and a null first
                                                                                    // item, so the previous avatar values stay
                                                                                    // unchanged.
                                                                                    if (items != null && items.size > 0 && items[0] != null){
                                                                                        // A GIF keeps its original file path, while every
                                                                                        // other type uses the cropped output as the avatar
                                                                                        // path.
                                                                                        if (items[0].mimeType == "image/gif") {
                                                                                            avatarPath = items[0].path
                                                                                        } else {
                                                                                            avatarPath = items[0].cropUrl
                                                                                        }
                                                                                        avatarType = items[0].mimeType
                                                                                        // Previews the picked file on the avatar view with a
                                                                                        // circle crop; only avatarPath and avatarType are
                                                                                        // sent on create, and the circular preview is not.
                                                                                        Glide.with(this@SetGroupInfoActivity)
                                                                                            .load(avatarPath)
                                                                                            .apply(RequestOptions.circleCropTransform())
                                                                                            .skipMemoryCache(false)
                                                                                            .diskCacheStrategy(
                                                                                                DiskCacheStrategy.ALL)
                                                                                            .into(set_groupavatar)
                                                                                    }
                                                                                }
                                                                            })
                                                        }
                                                    }

                                                });
                                    }
                                    1 -> {
                                        // The camera path requests only the CAMERA permission
                                        // before taking the photo.
                                        RxPermissions(this@SetGroupInfoActivity)
                                                .request(Manifest.permission.CAMERA)
                                                .subscribe(object : Consumer<Boolean> {
                                                    override fun accept(aBoolean: Boolean?) {
                                                        if (aBoolean!!) {
                                                            // Crop settings for the photo, with circle cropping
                                                            // turned off.
                                                            val imageConfig = CropConfig()
                                                            imageConfig.setCircle(false)
                                                            ImagePicker.takePhotoAndCrop(
                                                                this@SetGroupInfoActivity,
                                                                WXImgPickerPresenter(),
                                                                imageConfig,
                                                                object : OnImagePickCompleteListener {
                                                                    override fun onImagePickComplete(items: java.util.ArrayList<ImageItem>?) {
                                                                        // Handles the photo result the same way as the album
                                                                        // callback: GIFs keep their path, others use the
                                                                        // crop URL, and the result is shown on the avatar
                                                                        // view.
                                                                        if (items != null && items.size > 0 && items[0] != null){
                                                                            if (items[0].mimeType == "image/gif") {
                                                                                avatarPath = items[0].path
                                                                            } else {
                                                                                avatarPath = items[0].cropUrl
                                                                            }
                                                                            avatarType = items[0].mimeType
                                                                            Glide.with(this@SetGroupInfoActivity)
                                                                                .load(avatarPath
                                                                                )
                                                                                .apply(
                                                                                    RequestOptions.circleCropTransform()
                                                                                )
                                                                                .skipMemoryCache(false)
                                                                                .diskCacheStrategy(
                                                                                    DiskCacheStrategy.ALL
                                                                                )
                                                                                .into(
                                                                                    set_groupavatar
                                                                                )
                                                                        }
                                                                    }
                                                                }
                                                            )
                                                        } else {
                                                            // Shown only when the camera permission is refused.
                                                            showToastMsg("需要读写手机存储和拍照权限哦")
                                                        }
                                                    }
                                                });
                                    }
                                }
                            }

                        }

                ).show()
            }
        }
    }
    /**
     * No data is loaded here, because all setup happens in initView.
     */
    override fun initData() {
    }


}
