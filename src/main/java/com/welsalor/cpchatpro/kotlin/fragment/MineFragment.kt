/*
 * Drives the profile tab: it shows the user's name, ID, avatar, VIP badge and version label, and
 * opens the profile-related screens on click. onLazyInitView sets up LiveEventBus and
 * UserViewModel observers and then calls getUserInfo_2. That response fills dataX, caches privacy
 * and notification flags in local settings, and arms the version-switch dialog. Choosing another
 * version calls switchAppVersion. On success its observer wipes the database and MMKV (keeping a
 * few keys), stores the new session, logs in to IM again and restarts MainActivity. EventBus
 * events, registered in initView and unregistered in onDestroyView, recolor the name and toggle
 * the badge and the free-use title.
 */
package com.welsalor.cpchatpro.kotlin.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kproduce.roundcorners.RoundRelativeLayout
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.ActivityManager
import com.ixralio.base.common.BaseFragment
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tuicore.TUILogin
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.wghcwc.everyshowing.LoadingHelper
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.HideFreeUseTitle
import com.welsalor.cpchatpro.java.event.RefreshNameColor
import com.welsalor.cpchatpro.java.event.RefreshVipState
import com.welsalor.cpchatpro.java.event.ShowFreeUseTitle
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.java.utils.tim.UserInfo
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.activity.im.ChatActivity
import com.welsalor.cpchatpro.kotlin.activity.user.BussinessPageActivity
import com.welsalor.cpchatpro.kotlin.activity.user.EditProfileActivity
import com.welsalor.cpchatpro.kotlin.activity.user.FeedBackActivity
import com.welsalor.cpchatpro.kotlin.activity.user.PrivicityPhoneActivity
import com.welsalor.cpchatpro.kotlin.activity.user.QrCodeActivity
import com.welsalor.cpchatpro.kotlin.activity.user.SettingActivity
import com.welsalor.cpchatpro.kotlin.activity.user.VipCenterActivity
import com.welsalor.cpchatpro.kotlin.activity.user.WebPageActivity
import com.welsalor.cpchatpro.kotlin.bean.DataX
import com.welsalor.cpchatpro.kotlin.bean.EditCallBack
import com.welsalor.cpchatpro.kotlin.bean.EditInfoCallBack
import com.welsalor.cpchatpro.kotlin.common.AppContext
import com.welsalor.cpchatpro.kotlin.ext.*
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSwitchVersionDialog
import com.welsalor.cpchatpro.kotlin.utils.DrawLongPicUtil.DrawLongPictureUtil
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.utils.aop.SingleClick
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

import java.io.File
import java.io.Serializable

import kotlinx.android.synthetic.main.fragment_mine.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseFragment() {

    /**
     * Assigned in onLazyInitView before any observer or dialog callback uses it; touching it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var userViewModel: UserViewModel
    /**
     * Holds the data of the last getUserInfo_2 response with code 2000, including null data. While
     * it is null, the QR button sends no url and the invite share falls back to the stored
     * user_qrcode.
     */
    var dataX: DataX? = null
    var qrCodeBitmap: Bitmap? = null
    /**
     * A new instance is built for each share in productQrCode; the field keeps the latest one and
     * its listener.
     */
    var drawLongPictureUtil: DrawLongPictureUtil? = null
    /**
     * Copied from privacyConfig.fromQrcode on each successful user-info response; 0 (also the
     * value before any response) makes the invite button only show a toast.
     */
    var isOpen: Int = 0
    /**
     * 0 means standard and 1 means business. lazyLoad sets it and the switch dialog changes it.
     * After a successful switch it is written to local settings, and a failed switch flips it
     * back.
     */
    var versionType = 0

    override fun setRes() {
        setRes(R.layout.fragment_mine)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshNameColor: RefreshNameColor) {
        when (refreshNameColor.nickNameColor) {
            0 -> {
                mine_name.setTextColor(Color.parseColor("#1F1F1F"))
            }
            1 -> {
                mine_name.setTextColor(Color.parseColor("#0AC257"))
            }
            2 -> {
                mine_name.setTextColor(Color.parseColor("#4326F2"))
            }
            3 -> {
                mine_name.setTextColor(Color.parseColor("#F19018"))
            }
            4 -> {
                mine_name.setTextColor(Color.parseColor("#EE4915"))
            }
            else -> mine_name.setTextColor(Color.parseColor("#1F1F1F"))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshVipState: RefreshVipState) {
        requireView().findViewById<ImageView>(R.id.user_vip).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(hideFreeUseTitle: HideFreeUseTitle) {
        requireView().findViewById<TextView>(R.id.freeuser_title).hide()
        requireView().findViewById<LinearLayout>(R.id.switch_version).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(showFreeUseTitle: ShowFreeUseTitle) {
        requireView().findViewById<TextView>(R.id.freeuser_title).show()
        requireView().findViewById<LinearLayout>(R.id.switch_version).hide()
    }

    override fun initView() {
        // EventBus throws if the same subscriber is registered twice, so the check keeps repeated
        // initView calls safe from that exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * 懒加载数据
     */
    override fun lazyLoad() {
        // A business user always gets the switch row and no free-use title. Other users are driven
        // by two independent flags whose defaults show the title (1) and hide the switch (0).
        if (getLocInt("is_business_user", 0) == 1) {
            requireView().findViewById<TextView>(R.id.freeuser_title).hide()
            requireView().findViewById<LinearLayout>(R.id.switch_version).show()
        } else {
            if (getLocInt("is_show_freeusetitle", 1) == 1) {
                requireView().findViewById<TextView>(R.id.freeuser_title).show()
            } else {
                requireView().findViewById<TextView>(R.id.freeuser_title).hide()
            }
            if (getLocInt("is_show_switchbtn", 0) == 1) {
                requireView().findViewById<LinearLayout>(R.id.switch_version).show()
            } else {
                requireView().findViewById<LinearLayout>(R.id.switch_version).hide()
            }
        }

        // Independent of the check above: is_business_version picks the label text and color and
        // which entry rows are visible. In the business branch the VIP, invite, web, consult and
        // business rows are all hidden.
        if (getLocInt("is_business_version", 0) == 1) {
            requireView().findViewById<TextView>(R.id.switch_version_title).setTextColor(Color.parseColor("#0E9EFF"))
            requireView().findViewById<TextView>(R.id.switch_version_title).text = "企业版"
            requireView().findViewById<RelativeLayout>(R.id.vip_center).hide()
            requireView().findViewById<RelativeLayout>(R.id.invite_friend).hide()
            requireView().findViewById<RelativeLayout>(R.id.web_version).hide()
            requireView().findViewById<RelativeLayout>(R.id.online_consult).hide()
            requireView().findViewById<RelativeLayout>(R.id.bussiness_version).hide()
            versionType = 1
        } else {
            requireView().findViewById<TextView>(R.id.switch_version_title).setTextColor(Color.parseColor("#1F1F1F"))
            requireView().findViewById<TextView>(R.id.switch_version_title).text = "标准版"
            requireView().findViewById<RelativeLayout>(R.id.vip_center).show()
            requireView().findViewById<RelativeLayout>(R.id.invite_friend).hide()
            requireView().findViewById<RelativeLayout>(R.id.web_version).show()
            // The consult row shows by default (1) unless onlinecounsult_switch was stored as
            // something else.
            if (getLocInt("onlinecounsult_switch", 1) == 1) {
                requireView().findViewById<RelativeLayout>(R.id.online_consult).show()
            } else {
                requireView().findViewById<RelativeLayout>(R.id.online_consult).hide()
            }
            requireView().findViewById<RelativeLayout>(R.id.bussiness_version).show()
            // Kept in step with the label so the switch dialog opens with the version currently
            // displayed.
            versionType = 0
        }
    }

    @SingleClick
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {

            R.id.mine_qrcode -> {
                val bundle = Bundle()
                // The url is added only when dataX is loaded, so before the first user-info
                // response QrCodeActivity gets a bundle without "url".
                dataX?.let { bundle.putString("url", it.qrcode) }
                start(requireActivity(), QrCodeActivity::class.java, bundle)
            }
            R.id.mine_userinfo -> {
                val bundle = Bundle()
                // Passes the locally stored user_id, or 0 when none was saved.
                bundle.putInt("user_id", getLocInt("user_id", 0))
                start(requireActivity(), EditProfileActivity::class.java, bundle)
            }
            R.id.feed_back -> {
                val bundle = Bundle()
                start(requireActivity(), FeedBackActivity::class.java, bundle)

            }
            R.id.user_setting -> {
                val bundle = Bundle()
                start(requireActivity(), SettingActivity::class.java, bundle)
            }
            R.id.web_version -> {
                val bundle = Bundle()
                start(requireActivity(), WebPageActivity::class.java, bundle)

            }
            R.id.vip_center -> {
                MyLog.print("点击去会员中心")
                val bundle = Bundle()
                start(requireActivity(), VipCenterActivity::class.java, bundle)
            }
            R.id.bussiness_version -> {
                startActivity(Intent(_mActivity, BussinessPageActivity::class.java))
            }
            R.id.invite_friend -> {
                // Flow: ask for storage permission, check isOpen, ask again, show the loading
                // dialog and build the QR image. A denial at either request only shows a toast.
                RxPermissions(requireActivity()).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { granted ->
                        if (granted) {
                            // isOpen is 0 both when fromQrcode is off and when no user-info
                            // response has arrived yet.
                            if (isOpen == 0) {
                                toast("请先打开二维码")
                            } else {
                                RxPermissions(requireActivity()).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe { granted ->
                                        if (granted) {
                                            LoadingHelper.showWith("分享中...", true)
                                            // The QR url from dataX wins, including a value
                                            // replaced through refresh_qrcode. The stored
                                            // user_qrcode is the fallback, and if both are empty
                                            // no image is generated.
                                            if (dataX != null && dataX!!.qrcode != "") {
                                                productQrCode(dataX!!.qrcode)
                                            } else if (getLocStr("user_qrcode", "") != "") {
                                                productQrCode(getLocStr("user_qrcode", ""))
                                            }


                                        } else {
                                            toast("请先开启存储权限")
                                        }
                                    }
                            }
                        } else {
                            toast("请先开启存储权限")
                        }
                    }

            }
            R.id.online_consult -> {
              // Opens a one-to-one (C2C) chat with a fixed peer id. ChatInfo travels as the
              // Serializable extra "chatInfo", and the intent carries FLAG_ACTIVITY_NEW_TASK.
              var chatInfo = ChatInfo()
              chatInfo.type = V2TIMConversation.V2TIM_C2C
              chatInfo.groupType = ""
              chatInfo.id = "oc_321307" //在线客服id
              chatInfo.chatName = "在线客服"
                val intent = Intent(activity, ChatActivity::class.java)
                intent.putExtra("chatInfo", chatInfo as Serializable)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }

        }
    }

    /**
     * 本地生成推广码并且分享
     */
    fun productQrCode(url: String) {
        // Encodes url into a square bitmap off the main thread, then on the UI thread hands it to
        // DrawLongPictureUtil, which reports a file path that is shared through ShareAction with
        // SHARE_MEDIA.MORE. The loading dialog opened by the caller is dismissed in onStart,
        // onResult or onFail; onError and onCancel only toast.
        Thread {
            // Each side is 246 dp converted by dp2px, e.g. 738 px at density 3.0.
            val bitmap = CodeUtils.createImage(
                url, dp2px(requireActivity(), 246f),
                dp2px(requireActivity(), 246f), null
            )

            // The bitmap is stored and the drawer created on the UI thread, so the view-related
            // work below runs on the main thread.
            requireActivity().runOnUiThread {
                qrCodeBitmap = bitmap
                drawLongPictureUtil =
                    DrawLongPictureUtil(requireActivity(), qrCodeBitmap)
                // The listener is attached before startDraw so that a success or failure reported
                // during drawing reaches it.
                drawLongPictureUtil?.setListener(object : DrawLongPictureUtil.Listener {
                    override fun onSuccess(path: String) {
                        // Wraps the file written by the drawer at path as the media to share.
                        var thumb = UMImage(requireActivity(), File(path))
                        ShareAction(requireActivity()).setPlatform(SHARE_MEDIA.MORE).withMedia(thumb)
                            .setCallback(object : UMShareListener {
                                override fun onStart(p0: SHARE_MEDIA?) {
                                    LoadingHelper.dismissImmediately()
                                    toast("开始分享...")
                                }

                                override fun onResult(p0: SHARE_MEDIA?) {
                                    LoadingHelper.dismissImmediately()
                                }

                                override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                                    toast("分享错误$p1")
                                }

                                override fun onCancel(p0: SHARE_MEDIA?) {
                                    toast("开始取消")
                                }
                            }).share()
                    }

                    override fun onFail() {
                        // Wrapped in runOnUiThread so the dismissal and toast run on the main
                        // thread, whichever thread reports the failure.
                        requireActivity().runOnUiThread {
                            LoadingHelper.dismissImmediately()
                            toast("生成失败,应该是存储权限未开启,请至设置-权限管理中开启")
                        }
                    }
                })
                drawLongPictureUtil?.startDraw()
            }

        }.start()
    }

    /**
     * Multiplies by screen density and adds 0.5 before truncating, which rounds to the nearest
     * pixel: 246 dp at 2.75 gives 676.5 + 0.5 = 677, while at 1.5 it gives 369 + 0.5 = 369.5,
     * truncated to 369.
     */
    fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Sets the name font, binds every observer to this fragment's lifecycle, creates the
     * ViewModel, wires clicks and the stored version label. It requests user info last, so every
     * observer already exists when the response arrives.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        //昵称字体
        requireView().findViewById<TextView>(R.id.mine_name).typeface =
            Typeface.createFromAsset(
                requireActivity().assets,
                "fonts/PingFang-SC-Medium.otf"
            )

        //监听变化,编辑信息大事件总线
        LiveEventBus
            .get("edit_info", EditCallBack::class.java)
            .observe(this) { (type, content) ->
                when (type) {
                    // type 0 updates the ID text, 1 the nickname and 2 the avatar url; any other
                    // type is ignored.
                    0 -> {
                        requireView().findViewById<TextView>(R.id.mine_id).text = "ID:" + content
                    }
                    1 -> {
                        requireView().findViewById<TextView>(R.id.mine_name).text = content
                    }
                    2 -> {
                        Glide.with(this)
                            .load(content)
                            .apply(RequestOptions.circleCropTransform())
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(requireView().findViewById<ImageView>(R.id.mine_avatar))
                    }
                }
            }

        // Updates nickname and avatar together, with the same circle crop and caching as the
        // single-field avatar update.
        LiveEventBus
            .get("edit_mutiinfo", EditInfoCallBack::class.java)
            .observe(this) { (nickname, avatar) ->
                requireView().findViewById<TextView>(R.id.mine_name).text = nickname
                Glide.with(this)
                    .load(avatar)
                    .apply(RequestOptions.circleCropTransform())
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(requireView().findViewById<ImageView>(R.id.mine_avatar))
            }

        //版本更新通知
        LiveEventBus
            .get("version_update", String::class.java)
            .observe(this) {
                // An empty string hides the version label; any other string becomes its text and
                // shows it.
                if (it != "") {
                    requireView().findViewById<TextView>(R.id.version_number).text = it
                    requireView().findViewById<TextView>(R.id.version_number).show()
                } else {
                    requireView().findViewById<TextView>(R.id.version_number).hide()
                }
            }

        //二维码更新通知
        LiveEventBus
            .get("refresh_qrcode", String::class.java)
            .observe(this) {
                if (it != "") {
                    // The URL is applied only if the user info observer has already set dataX.
                    dataX?.qrcode = it
                }
            }



        // ViewModelProvider(this) scopes the UserViewModel to this fragment.
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)

        // Code 2000 means success; any other code only shows the message. On success dataX is
        // replaced before the null check, so a response with null data also clears dataX.
        userViewModel.userInfo.observe(this) {
            if (it.code == 2000) {
                dataX = it.data
                it.data?.let { it1 ->

                    //动态昵称颜色
                    requireView().findViewById<TextView>(R.id.mine_name).typeface =
                        Typeface.createFromAsset(
                            requireActivity().assets,
                            "fonts/PingFang-SC-Medium.otf"
                        )
                    requireView().findViewById<TextView>(R.id.mine_name).text = it1.nickname
                    // Same color mapping as the RefreshNameColor handler; unknown values fall back
                    // to the color for 0.
                    when (it1.nickNameColor) {
                        0 -> {
                            mine_name.setTextColor(Color.parseColor("#1F1F1F"))
                        }
                        1 -> {
                            mine_name.setTextColor(Color.parseColor("#0AC257"))
                        }
                        2 -> {
                            mine_name.setTextColor(Color.parseColor("#4326F2"))
                        }
                        3 -> {
                            mine_name.setTextColor(Color.parseColor("#F19018"))
                        }
                        4 -> {
                            mine_name.setTextColor(Color.parseColor("#EE4915"))
                        }
                        else -> mine_name.setTextColor(Color.parseColor("#1F1F1F"))
                    }
                    //是否会员
                    if (it1.getVip == 1) {
                        // The badge shows only when getVip is 1 and is_business_version is not 1;
                        // every other case hides it.
                        if (getLocInt("is_business_version", 0) == 1) {
                            //是企业版用户就隐藏
                            requireView().findViewById<ImageView>(R.id.user_vip).hide()
                        } else {
                            //不是企业版用户就显示
                            requireView().findViewById<ImageView>(R.id.user_vip).show()
                        }
                    } else {
                        requireView().findViewById<ImageView>(R.id.user_vip).hide()
                    }
                    // The ID label takes the form "ID:" followed by the data id.
                    requireView().findViewById<TextView>(R.id.mine_id).text = "ID:" + it1.id
                    Glide.with(this)
                        .load(it1.avatar)
                        .apply(RequestOptions.circleCropTransform())
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(requireView().findViewById<ImageView>(R.id.mine_avatar))

                    // Caches avatar and nickname locally with each successful response.
                    setLocStr("user_avatar", it1.avatar)
                    setLocStr("user_name", it1.nickname)

                    // The phone-privacy tip appears only while phoneper_guide is 0 and
                    // showCellphone is 1. Tapping the tip (which also opens
                    // PrivicityPhoneActivity) or the ok button hides it and stores 1, so it is not
                    // offered again.
                    it.privacyConfig?.let { priva ->
                        if (getLocInt("phoneper_guide", 0) == 0) {
                            //保存缓存,一次引导
                            if (priva.showCellphone == 1) {
                                requireView().findViewById<RoundRelativeLayout>(R.id.phone_per_tip)
                                    .setOnClickListener {
                                        requireView().findViewById<RoundRelativeLayout>(R.id.phone_per_tip)
                                            .hide()
                                        setLocInt("phoneper_guide", 1)
                                        startActivity(
                                            Intent(
                                                _mActivity,
                                                PrivicityPhoneActivity::class.java
                                            )
                                        )
                                    }
                                requireView().findViewById<TextView>(R.id.ok_btn).setOnClickListener {
                                    requireView().findViewById<RoundRelativeLayout>(R.id.phone_per_tip)
                                        .hide()
                                    setLocInt("phoneper_guide", 1)
                                }
                                requireView().findViewById<RoundRelativeLayout>(R.id.phone_per_tip)
                                    .show()
                            }
                        }
                        //添加好友缓存配置
                        setLocInt("addfri_profile", priva.fromCard)
                        //手机添加
                        setLocInt("addfri_phone", priva.fromCellphone)
                        //用户ID添加
                        setLocInt("addfri_username", priva.fromId)
                        //二维码添加
                        setLocInt("addfri_qrcode", priva.fromQrcode)
                        //是否需要验证
                        setLocInt("addfri_isvertify", priva.needVerify)

                        //通知提醒
                        setLocInt("noti_remind", priva.openNotice)
                        //通知详情
                        setLocInt("noti_detail", priva.showNoticeInfo)
                        //声音开启
                        setLocInt("noti_voice", priva.openVoice)
                        //震动开启
                        setLocInt("noti_shake", priva.openShock)
                        //手机号隐藏保存缓存
                        setLocInt("phoneset_permission", priva.showCellphone)

                        //用户密码
                        setLocInt("user_pwd", priva.password)

                    }

                    // The switch row gets its listener only after a successful response with
                    // non-null data; before that, tapping it does nothing. The dialog receives
                    // versionType as the current choice.
                    requireView().findViewById<LinearLayout>(R.id.switch_version).setOnClickListener {
                        XPopup.Builder(_mActivity)
                            .hasShadowBg(true)
                            .moveUpToKeyboard(false)
                            .dismissOnBackPressed(true)
                            .dismissOnTouchOutside(true)
                            .asCustom(BottomSwitchVersionDialog(_mActivity, versionType, object :
                                BottomSwitchVersionDialog.SelectCallBack {
                                override fun select(value: Int) {
                                    // Picking the version already active does nothing. Picking the
                                    // other sets versionType first, e.g. 0 to 1, then shows
                                    // loading and calls switchAppVersion; a failed call flips it
                                    // back to 0.
                                    if (versionType != value) {
                                        versionType = value
                                        LoadingUtils.showLoading()
                                        userViewModel.switchAppVersion()
                                    }
                                }
                            }))
                            .show()
                    }

                } ?: let {
                    // Runs when the response has code 2000 but null data; the click listener is
                    // then left unset.
                    toast("用户信息返回空")
                }

                //是否开启二维码的推广判断
                it.privacyConfig?.let { priva ->
                    isOpen = priva.fromQrcode
                }

            } else {
                toast(it.message)
            }
        }

        //设置隐私权限通知
        userViewModel.privicityPhoneSet.observe(this) {
            // Stores the returned value as an int under phoneset_permission, the same key the
            // user-info response fills from showCellphone.
            if (it.code == 2000) {
                //保存隐私权限
                setLocInt("phoneset_permission", it.data.toInt())
            } else {
                toast(it.message)
            }
        }

        // On success the order matters: tear down the old IM session state, snapshot the keys to
        // keep, empty the database and MMKV, restore those keys, and store the new session from
        // the response. The chosen version overrides the business flags, then the code logs in to
        // IM again.
        userViewModel.switchAppVersion.observe(this) {
            if (it.code == 2000) {
                ConversationManagerKit.getInstance().destroyConversation()
                UserInfo.getInstance().userId = ""
                UserInfo.getInstance().token = ""
                UserInfo.getInstance().isAutoLogin = false
                AppContext.mContext.removeAdavanceListener()

                //清空缓存前记下需要保留的本地配置
                var user_phone = MMKV.defaultMMKV().decodeString("user_phone", "")
                // These snapshots must be read before clearAll below, since that call removes
                // every key in the default MMKV.
                var accpet_deal = MMKV.defaultMMKV().decodeInt("accpet_deal", 0)
                var accpet_dealTwo = MMKV.defaultMMKV().decodeInt("accpet_deal", 0)
                //是否提示隐私设置的选项弹窗
                var phoneper_guide = MMKV.defaultMMKV().decodeInt("phoneper_guide", 0)
                //是否有使用过验证码登录
                var has_codelogin = MMKV.defaultMMKV().decodeInt("has_codelogin", 0)

                //发现显示小红点缓存
                var isshow_nearbydot = MMKV.defaultMMKV().decodeInt("isshow_nearbydot", 0)
                //发现显示引导提示缓存
                var isshow_nearbytip = MMKV.defaultMMKV().decodeInt("isshow_nearbytip", 0)


                // Specific caches are emptied through their DAOs, then clearAllTables empties
                // every table of AppDataBase.
                AppDataBase.getInstance(_mActivity).delFriReqCacheDao().deleteAll()

                AppDataBase.getInstance(_mActivity).freeUserIdCacheDao().deleteAll()
                AppDataBase.getInstance(_mActivity).msgFlagUnreadCache().deleteAll()
                AppDataBase.getInstance(_mActivity).freeMsgNumCacheDao().deleteAll()
                AppDataBase.getInstance(_mActivity).fabuPicLocalCacheDao().deleteAll()
                AppDataBase.getInstance(_mActivity).clearAllTables()
                // After this only the keys restored just below survive from the old account;
                // everything else is written fresh from the response.
                MMKV.defaultMMKV().clearAll()
                //用户手机号
                MMKV.defaultMMKV().encode("user_phone", user_phone)
                //是否同意过协议
                MMKV.defaultMMKV().encode("accpet_deal", accpet_deal)
                MMKV.defaultMMKV().encode("accpet_deal", accpet_dealTwo)
                //是否提示隐私设置的选项弹窗
                MMKV.defaultMMKV().encode("phoneper_guide", phoneper_guide)
                //是否有使用过验证码登录
                MMKV.defaultMMKV().encode("has_codelogin", has_codelogin)

                //发现显示小红点缓存
                MMKV.defaultMMKV().encode("isshow_nearbydot", isshow_nearbydot)
                //发现显示引导提示缓存
                MMKV.defaultMMKV().encode("isshow_nearbytip", isshow_nearbytip)
                // usersView from the switch response provides all the session values stored below.
                val userView = it.data.usersView

                setLocStr("user_phone", userView.cellphone)
                // The zone is stored as the string of its integer value.
                setLocStr("user_zone", userView.zone.toInt().toString())
                setLocInt("user_id", userView.userId)
                setLocStr("user_avatar", userView.avatar)
                setLocStr("user_name", userView.nickname)
                setLocStr("user_ourid", userView.id)
                setLocStr("sign_token", userView.token)
                setLocStr("tu_token", userView.userSig)
                setLocStr("user_qrcode", userView.qrCodePath)

                //保存企业信息
                userView.enterpriseSpaceId?.let { bid ->
                    if (bid != 0) {
                        // A non-zero enterpriseSpaceId marks the account as a business user and
                        // stores the owner flag and space id; zero or null stores 0 for all four
                        // keys.
                        setLocInt("is_business_master", userView.isEnterpriseOwner)
                        setLocInt("is_business_user", 1)
                        setLocInt("is_business_version", 1)
                        setLocInt("business_id", bid)
                    } else {
                        setLocInt("is_business_master", 0)
                        setLocInt("is_business_user", 0)
                        setLocInt("is_business_version", 0)
                        setLocInt("business_id", 0)
                    }
                } ?: let {
                    setLocInt("is_business_master", 0)
                    setLocInt("is_business_user", 0)
                    setLocInt("is_business_version", 0)
                    setLocInt("business_id", 0)
                }
                //按照切换选择的版本来设置
                setLocInt("is_business_user", versionType)
                // Together with the line above, this overrides the is_business_user and
                // is_business_version values just derived from enterpriseSpaceId with the user's
                // choice. Only is_business_master and business_id keep the response values.
                setLocInt("is_business_version", versionType)
                // After any successful switch the free-use title is hidden and the switch row
                // shown; lazyLoad reads these two keys for non-business users.
                setLocInt("is_show_freeusetitle", 0)
                setLocInt("is_show_switchbtn", 1)

                // The IM id is "oc_" plus the numeric user id, e.g. userId 42 becomes "oc_42".
                UserInfo.getInstance().userId = "oc_" + userView.userId
                UserInfo.getInstance().userSig = userView.userSig

                val userID = "oc_" + userView.userId.toInt()
                // The loading dialog stays open until this login reports back through one of the
                // two callbacks.
                TUILogin.login(userID, userView.userSig, object : V2TIMCallback {
                    override fun onSuccess() {
                        _mActivity.runOnUiThread {
                            //关闭弹窗
                            LoadingUtils.hideLoading()
                        }
                        // On success it refreshes the free-user id, marks auto-login, finishes
                        // every open activity and starts MainActivity with isFromLog set to 1.
                        AppContext.mContext.getFreeUserId()
                        toast("切换成功")
                        UserInfo.getInstance().isAutoLogin = true
                        //当前用户所有关联的界面全部清空掉
                        ActivityManager.finishAllActivity()
                        val intent = Intent(_mActivity, MainActivity::class.java)
                        intent.putExtra("isFromLog", 1)
                        startActivity(intent)
                    }

                    // On failure only the loading dialog closes and the error code and text are
                    // shown; the local data cleared above is not brought back.
                    override fun onError(errCode: Int, errInfo: String) {
                        _mActivity.runOnUiThread {
                            //关闭弹窗
                            LoadingUtils.hideLoading()
                            toast(getString(R.string.failed_login_tip) + ", errCode = " + errCode
                                    + ", errInfo = " + errInfo)

                        }
                    }
                })


            } else {
                // With only two values, flipping undoes the change made in the dialog's select
                // callback, restoring the version still shown.
                if (versionType == 1) {
                    versionType = 0
                } else {
                    versionType = 1
                }
                toast(it.message)
            }
        }


        // These are the nine views whose ids onClick handles.
        setOnClickListener(
            mine_qrcode,
            mine_userinfo,
            invite_friend,
            feed_back,
            user_setting,
            web_version,
            vip_center,
            online_consult,
            bussiness_version
        )

        // Shows the stored version name at startup; later changes arrive through the
        // version_update observer.
        if (getLocStr("version_name", "") != "") {
            requireView().findViewById<TextView>(R.id.version_number).text =
                getLocStr("version_name", "")
            requireView().findViewById<TextView>(R.id.version_number).show()
        } else {
            requireView().findViewById<TextView>(R.id.version_number).hide()
        }

        // Issued last so the userInfo observer above receives the response.
        userViewModel.getUserInfo_2()
    }


    override fun onDestroyView() {
        // Unregisters only if registered, matching the guard in initView, so the EventBus handlers
        // stop once the view is gone.
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
