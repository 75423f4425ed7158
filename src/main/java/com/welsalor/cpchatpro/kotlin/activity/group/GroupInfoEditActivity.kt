/*
 * Shows and edits one group's settings screen, which is opened with the group's id, name, intro,
 * avatar, size, permission flags and the caller's role as intent extras. initView registers for
 * EventBus events, shows or hides rows by role, fills the fields and observes two GroupViewModel
 * results: edit and dissolve. Edits to the name, intro or avatar set the isChanage flag, which
 * turns the Save button blue and makes back ask before leaving. Save and dissolve send requests
 * through the view model, and their observers post refresh events and close the screen. The
 * permission fields are kept current by RefreshGroupPer events so that the permission screen opens
 * with the latest values.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.XPopup
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ixralio.base.common.BaseRightBarActivity
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.selectconfig.CropConfig
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.FinishChatWithGroup
import com.welsalor.cpchatpro.java.event.MoveMaster
import com.welsalor.cpchatpro.java.event.RefrehGroupInfo
import com.welsalor.cpchatpro.java.event.RefreshChatRecWithDelay
import com.welsalor.cpchatpro.java.event.RefreshGroupPer
import com.welsalor.cpchatpro.java.event.RefreshGroupSize
import com.welsalor.cpchatpro.java.event.RefreshMyGroupList
import com.welsalor.cpchatpro.java.ui.WXImgPickerPresenter
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.ui.superbutton.SuperButton
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil
import com.welsalor.cpchatpro.kotlin.viewmodel.GroupViewModel
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The right title-bar text acts as Save; onClick handles row taps and onBackPressed guards against
 * losing unsaved edits.
 */
class GroupInfoEditActivity: BaseRightBarActivity(){
    override fun setRes() {
        setRes(R.layout.activity_groupinfo_edit)
    }
    private lateinit var groupViewModel: GroupViewModel
    /**
     * 1 when the caller owns the group; read once from the "isMaster" extra in initView.
     */
    private var isMaster = 0
    /**
     * Dirty flag (0/1) that gates both Save and the back confirmation; it stays 1 after the text
     * fields are emptied again and is cleared only after a successful save.
     */
    private var isChanage = 0//判断编辑的各项是否有修改过，头像、群名称或简介
    private var groupId = ""
    /**
     * Empty until an avatar is picked, so a save without a new picture sends an empty path.
     */
    private var avatarPath = ""
    /**
     * Set to 1 on any keystroke in the name field and passed to editGroup, so the request can tell
     * whether the name itself was edited.
     */
    private var nickNameChanged = 0
    /**
     * MIME type of the picked avatar, e.g. "image/gif"; empty if none was picked.
     */
    private var avatarType = ""
    private var isManager = 0
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshGroupPer: RefreshGroupPer){
        // Only the first field that is not -1 is applied, so each event carries one change; e.g.
        // sendMsg=-1, inviteFriend=0 sets only inviteFriend to 0.
        if(refreshGroupPer.sendMsg != -1){
            sendMsg = refreshGroupPer.sendMsg
        } else if(refreshGroupPer.inviteFriend != -1){
            inviteFriend = refreshGroupPer.inviteFriend
        } else if(refreshGroupPer.editGroup != -1){
            editGroup = refreshGroupPer.editGroup
        } else if(refreshGroupPer.memberProtect != -1){
            memberProtect = refreshGroupPer.memberProtect
        }
    }
    /**
     * Another screen reports that ownership was transferred, so this owner-level screen closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(moveMaster: MoveMaster){
        finish()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshGroupSize: RefreshGroupSize){
        // Updates the size label, e.g. groupScaleNum 1000 shows "1000人群".
        findViewById<TextView>(R.id.group_size_number).text = "${refreshGroupSize.groupScaleNum}人群"
        // A view holds one click listener, so this replaces the one set in initView; later taps
        // bypass onClick and pass only groupId and the new size as "groupType".
        findViewById<RelativeLayout>(R.id.group_size).setOnClickListener {
            if (getLocInt("is_business_version", 0) == 1) {
                return@setOnClickListener
            }
            startActivity(Intent(this@GroupInfoEditActivity, GroupSizeActivity::class.java).putExtra("groupId", groupId).putExtra("groupType", refreshGroupSize.groupScaleNum))

        }
    }
    override fun initData() {

    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Guarded because initView may run again while the activity is already registered, and a
        // second register call would throw.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        isMaster = intent.getIntExtra("isMaster", 0)
        isManager = intent.getIntExtra("isManager", 0)
        // Passes isMaster and the dissolve button to a keyboard helper, which decides how those
        // views behave around the keyboard.
        keyBordUtil.hideViewWithMaster(this@GroupInfoEditActivity, findViewById(R.id.parent_view), findViewById(R.id.btn_delgroup), isMaster)
        getTitlebar_title().text = "群设置"
        getTitlebar_right().text = "保存" //群头像、名字、介绍
        findViewById<TextView>(R.id.group_size_number).text = "${intent.getIntExtra("groupType", 500)}人群"
        // Three role cases: the owner sees every row, a manager sees only permissions, and any
        // other member sees none of these rows.
        if (isMaster == 1) {
            findViewById<RelativeLayout>(R.id.group_permission_control).show() //显示群权限
            findViewById<RelativeLayout>(R.id.group_manager).show() //显示群管理
            findViewById<RelativeLayout>(R.id.group_movemaster).show() //显示群转让
            findViewById<SuperButton>(R.id.btn_delgroup).show() //显示解散群
            findViewById<RelativeLayout>(R.id.group_size).show() //显示群规模
        } else if (isManager == 1) {
            findViewById<RelativeLayout>(R.id.group_manager).hide() //隐藏群管理
            findViewById<RelativeLayout>(R.id.group_movemaster).hide() //隐藏群转让
            findViewById<RelativeLayout>(R.id.group_permission_control).show() //显示群权限
            findViewById<SuperButton>(R.id.btn_delgroup).hide() //隐藏解散群
            findViewById<RelativeLayout>(R.id.group_size).hide() //隐藏群规模
        }else{
            findViewById<RelativeLayout>(R.id.group_manager).hide() //隐藏群管理
            findViewById<RelativeLayout>(R.id.group_movemaster).hide() //隐藏群转让
            findViewById<RelativeLayout>(R.id.group_permission_control).hide() //隐藏群权限
            findViewById<SuperButton>(R.id.btn_delgroup).hide() //隐藏解散群
            findViewById<RelativeLayout>(R.id.group_size).hide() //隐藏群规模
        }
        // Throws if the caller omitted "groupId"; every request and event below depends on it.
        groupId = intent.getStringExtra("groupId")!!
        // The extras default to 1,1,1,0, which differs from the field initialisers; these values
        // overwrite the fields before any click can read them.
        sendMsg = intent.getIntExtra("send_msg", 1)
        inviteFriend = intent.getIntExtra("invite_friend", 1)
        editGroup = intent.getIntExtra("edit_info", 1)
        memberProtect = intent.getIntExtra("member_protect", 0)
        groupViewModel = ViewModelProvider(this).get(GroupViewModel::class.java)
        groupViewModel.groupDestory.observe(this, Observer {
            // 2000 is the success code checked by both observers; any other code shows the server
            // message and keeps the screen open.
            if (it.first.code == 2000) {
                toast("解散成功")
                EventBus.getDefault().post(RefreshMyGroupList())
                // The local conversation id is "group_ocg_" plus the group id, and the refresh
                // target is "ocg_" plus the id, e.g. id 42 gives "group_ocg_42" and "ocg_42".
                V2TIMManager.getConversationManager()
                    .deleteConversation("group_ocg_$groupId", object : V2TIMCallback {
                        override fun onSuccess() {
                            val refreshChatRecWithDelay = RefreshChatRecWithDelay()
                            refreshChatRecWithDelay.setTargetId("ocg_$groupId")
                            EventBus.getDefault().post(refreshChatRecWithDelay)
                        }

                        // A failed delete is ignored; the group is already dissolved on the server
                        // and the screen still closes.
                        override fun onError(code: Int, desc: String?) {

                        }
                    })
                // Posted and finished straight away, without waiting for the deleteConversation
                // callback, which may arrive after this activity is gone.
                EventBus.getDefault().post(FinishChatWithGroup(groupId))
                finish()
            } else {
                toast(it.first.message)
            }
        })
        groupViewModel.groupEdit.observe(this, Observer {
            if (it.first.code == 2000) {
                // Sends the current field values, plus avatarPath even when it is empty, so that
                // other screens can refresh without reloading.
                EventBus.getDefault().post(RefrehGroupInfo(avatarPath, findViewById<EditText>(R.id.groupedit_name).text.toString(), findViewById<EditText>(R.id.groupinfo_intro_input).text.toString()))
                EventBus.getDefault().post(RefreshMyGroupList())
                toast("修改群资料成功")
                // Clears the dirty state before finish so the back confirmation cannot appear
                // during teardown.
                isChanage = 0
                nickNameChanged = 0
                getTitlebar_right().setTextColor(Color.parseColor("#ffc2c2c2"))
                finish()
            } else {
                toast(it.first.message)
            }
        })
        // Loads the current avatar as a circle from the URL extra, keeping both memory and disk
        // caching on.
        Glide.with(this)
            .load(intent.getStringExtra("groupAvatar"))
            .apply(RequestOptions.circleCropTransform())
            .skipMemoryCache(false)//true不让内存缓存
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(findViewById<ImageView>(R.id.groupedit_avatar_icon))
        findViewById<EditText>(R.id.groupedit_name).setText(intent.getStringExtra("groupName"))
        // Moves the cursor to the end of the prefilled name.
        findViewById<EditText>(R.id.groupedit_name).setSelection(findViewById<EditText>(R.id.groupedit_name).text.toString().length)
        findViewById<EditText>(R.id.groupinfo_intro_input).setText(intent.getStringExtra("groupIntro"))
        // The watchers are attached after setText so that prefilling does not mark the form as
        // changed.
        findViewById<EditText>(R.id.groupedit_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Counts as a name change even if the text is typed back to its original value.
                nickNameChanged = 1
                if (!s.toString().isNullOrEmpty()) {
                    isChanage = 1
                    // Blue marks Save as active, and grey marks it inactive when the field is
                    // empty.
                    getTitlebar_right().setTextColor(Color.parseColor("#1E6FFF"))
                } else {
                    getTitlebar_right().setTextColor(Color.parseColor("#ffc2c2c2"))
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        findViewById<EditText>(R.id.groupinfo_intro_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.toString().isNullOrEmpty()) {
                    isChanage = 1
                    getTitlebar_right().setTextColor(Color.parseColor("#1E6FFF"))
                } else {
                    getTitlebar_right().setTextColor(Color.parseColor("#ffc2c2c2"))
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        getTitlebar_back().setOnClickListener {
            this@GroupInfoEditActivity.onBackPressed()
        }
        // Routes these views to onClick; group_size may later get its own listener from the
        // RefreshGroupSize handler.
        setOnClickListener(R.id.group_size, R.id.groupedit_avatar, R.id.group_permission_control, R.id.btn_delgroup, R.id.titlebar_right, R.id.group_manager, R.id.group_movemaster)
    }

    private var sendMsg = 0//发送信息（0全体成员，1群主和管理员）true是1，false是0
    private var inviteFriend = 0//邀请好友（0全体成员，1群主和管理员）true是1，false是0
    private var editGroup = 0//编辑群信息（0全体成员，1群主和管理员）true是1，false是0
    private var memberProtect = 0//成员保护（0关闭，1开启）

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.group_size -> {//群规模
                // When the stored "is_business_version" flag is 1, the size row does nothing.
                if (getLocInt("is_business_version", 0) == 1) {
                    return
                }
                // Forwards the size-related extras this screen received, each with its own
                // default, e.g. groupScaleNum 200 and groupType 500.
                startActivity(Intent(this@GroupInfoEditActivity, GroupSizeActivity::class.java)
                    .putExtra("groupId", groupId)
                    .putExtra("fiveHundredNum", intent.getIntExtra("fiveHundredNum", 0))
                    .putExtra("thousandNum", intent.getIntExtra("thousandNum", 0))
                    .putExtra("groupUpStatus", intent.getIntExtra("groupUpStatus", 0))
                    .putExtra("groupScaleNum", intent.getIntExtra("groupScaleNum", 200))
                    .putExtra("groupType", intent.getIntExtra("groupType", 500))
                )
            }
            R.id.groupedit_avatar -> {
                //头像
                selectPhoto()
            }
            R.id.group_permission_control -> {
                // Passes the permission values as they stand now, including updates received
                // through RefreshGroupPer while this screen was open.
                startActivity(Intent(this, GroupPercontrolActivity::class.java)
                    .putExtra("groupId", groupId)
                    .putExtra("send_msg", sendMsg)
                    .putExtra("invite_friend", inviteFriend)
                    .putExtra("edit_info", editGroup)
                    .putExtra("member_protect", memberProtect)
                )
            }
            R.id.group_manager -> {
                // "currNum" is read from the "currManagerNum" extra and defaults to 0.
                startActivity(Intent(this, GroupManagerActivity::class.java).putExtra("groupId", groupId).putExtra("currNum", intent.getIntExtra("currManagerNum", 0)))
            }
            R.id.group_movemaster->{
                startActivity(Intent(this, MoveMasterActivity::class.java).putExtra("groupId", groupId))
            }
            R.id.titlebar_right -> {
                // When nothing was changed, Save does nothing at all, with no toast.
                if (isChanage == 1) {    //保存修改

                    // An empty name blocks the request; the intro may be empty.
                    if (findViewById<EditText>(R.id.groupedit_name).text.toString().isNullOrEmpty())
                        toast("群名称不能为空")
                    else
                        groupViewModel.editGroup(
                            groupId,
                            avatarPath,
                            avatarType,
                            findViewById<EditText>(R.id.groupedit_name).text.toString(),
                            findViewById<EditText>(R.id.groupinfo_intro_input).text.toString(),
                            nickNameChanged)
                }
            }
            // Dissolving goes through a one-item bottom sheet; the result arrives through the
            // groupDestory observer, which also removes the local conversation.
            R.id.btn_delgroup -> {

                //解散群聊，需要和删聊天一并做掉
                val list = ArrayList<String>()
                list.add("解散群组")
                XPopup.Builder(this)
                    .hasShadowBg(true) // 显示半透明背景
                    .moveUpToKeyboard(false) //是否移动到软键盘上面，默认为true
                    .dismissOnBackPressed(true) //按返回键是否关闭弹窗，默认为true
                    .dismissOnTouchOutside(true) //点击外部是否关闭弹窗，默认为true
                    .asCustom(BottomSelectDialog(this@GroupInfoEditActivity, list, "", object : BottomSelectDialog.SelectCallBack {
                        override fun select(position: Int) {
                            // Position 0 is the only entry, so this runs whenever the user taps
                            // it; dismissing the sheet sends nothing.
                            if (position == 0)
                                groupViewModel.destoryGroup(groupId)
                        }
                    }))
                    .show()
            }
        }
    }

    /**
     * Offers two sources: position 0 opens the gallery after the storage permission is granted,
     * and position 1 takes a photo after the camera permission is granted. Both store the result
     * the same way.
     */
    fun selectPhoto(){
        XPopup.Builder(this).asBottomList("请选择头像", arrayOf("从相册获取", "拍照")) { position: Int, text: String? ->
            when (position) {
                0 -> {
                    //从相册获取
                    val rxPermissions = RxPermissions(this@GroupInfoEditActivity) // where this is an Activity or Fragment instance
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(object : Consumer<Boolean> {
                            @SuppressLint("CheckResult")
                            @Throws(Exception::class)
                            override fun accept(aBoolean: Boolean) {
                                // If storage permission is denied, nothing happens and no message
                                // is shown.
                                if (aBoolean) {

                                    // Single-select picker limited to images, with a 1:1 crop.
                                    ImagePicker.withMulti(WXImgPickerPresenter())
                                        .mimeTypes(MimeType.ofImage()) //选择类型
                                        .setColumnCount(4)
                                        .showCamera(true)
                                        .setSelectMode(0)
                                        .setCropRatio(1, 1)
                                        .crop(
                                            this@GroupInfoEditActivity,
                                            object : OnImagePickCompleteListener {
                                                override fun onImagePickComplete(
                                                    items: ArrayList<ImageItem>?
                                                ) {
                                                    // Only the first item is used; a null or empty
                                                    // result leaves the previous avatar and the dirty
                                                    // flag unchanged.
                                                    if (items != null && items.size > 0 && items[0] != null) {
                                                        // GIFs keep their original path, while other types
                                                        // use the cropped file's URL.
                                                        if(items[0].mimeType == "image/gif"){
                                                            avatarPath = items[0].path
                                                        }else{
                                                            avatarPath = items[0].cropUrl
                                                        }

                                                        avatarType = items[0].mimeType
                                                        // Shows the local file at once; it is uploaded only
                                                        // when Save is pressed.
                                                        Glide.with(this@GroupInfoEditActivity).load(avatarPath).apply(RequestOptions.circleCropTransform()).skipMemoryCache(false)
                                                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(findViewById<ImageView>(R.id.groupedit_avatar_icon))
                                                        isChanage = 1
                                                        getTitlebar_right().setTextColor(Color.parseColor("#1E6FFF"))
                                                    }
                                                }
                                            })
                                }
                            }
                        })
                }
                1 -> {
                    //拍照
                    val rxPermissions = RxPermissions(this@GroupInfoEditActivity) // where this is an Activity or Fragment instance
                    rxPermissions.request(Manifest.permission.CAMERA)
                        .subscribe(object : Consumer<Boolean> {
                            @SuppressLint("CheckResult")
                            @Throws(Exception::class)
                            override fun accept(aBoolean: Boolean) {
                                // Unlike the gallery branch, a denial here shows a toast.
                                if (!aBoolean) {
                                    showToastMsg("需要读写手机存储和拍照权限哦")
                                } else {
                                    // A rectangular crop instead of a circular one; the avatar is
                                    // still shown as a circle by Glide.
                                    val cropConfig = CropConfig()
                                    cropConfig.setCircle(false)
                                    ImagePicker.takePhotoAndCrop(
                                        this@GroupInfoEditActivity,
                                        WXImgPickerPresenter(),
                                        cropConfig,
                                        object : OnImagePickCompleteListener {
                                            override fun onImagePickComplete(items: ArrayList<ImageItem>?) {
                                                // Same handling as the gallery result: a GIF uses
                                                // its path, anything else uses its cropUrl, and the
                                                // form is marked changed.
                                                if (items != null && items.size > 0 && items[0] != null) {
                                                    if(items[0].mimeType == "image/gif"){
                                                        avatarPath = items[0].path
                                                    }else{
                                                        avatarPath = items[0].cropUrl
                                                    }
                                                    avatarType = items[0].mimeType
                                                    Glide.with(this@GroupInfoEditActivity).load(avatarPath).apply(RequestOptions.circleCropTransform()).skipMemoryCache(false)
                                                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(findViewById<ImageView>(R.id.groupedit_avatar_icon))
                                                    isChanage = 1
                                                    getTitlebar_right().setTextColor(Color.parseColor("#1E6FFF"))
                                                }
                                            }
                                        })
                                }
                            }
                        })
                }
            }
        }.show()
    }

    /**
     * Both the system back key and the title-bar back arrow come here, so unsaved edits always ask
     * for confirmation.
     */
    override fun onBackPressed() {
        if (isChanage == 1) {
            // The dialog shows "返回" and "放弃" as its two buttons; sure() finishes without saving,
            // and cancel() leaves the screen open with the edits kept.
            XPopup.Builder(this)
                .asCustom(
                    CommonSecSureDialog(
                        this,
                        "是否放弃对群信息的修改？", object : CommonSecSureDialog.ClickListener {
                            override fun sure() {
                                finish()
                            }

                            override fun cancel() {

                            }
                        }, null, "返回", "放弃", 0, 0,
                        Color.parseColor("#1F1F1F"), Color.parseColor("#FF4747"),
                        200,
                        null
                    )
                ).show()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so that events posted after destruction do not reach this finished activity.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }
}
