/*
 * Builds the settings screen: it shows the stored version label, sends each settings row to its
 * own screen, asks before clearing the app cache, and runs the sign-out flow. initView measures
 * the cache once and registers the clickable rows, initData shows or hides the version label, and
 * onClick branches on the clicked view id. Sign-out first ends any call in progress and rejects
 * the pending signaling invite, then logs out of the IM kit. Whether that logout succeeds or
 * fails, the same local cleanup wipes the Room database and the MMKV store except a few kept keys,
 * closes the tracked activities and opens the password login screen. When the user_pwd flag is not
 * 1, a set-password prompt comes first, and its dismiss button leads into the same sign-out
 * confirmation.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.lxj.xpopup.XPopup
import com.ixralio.base.common.ActivityManager
import com.ixralio.base.common.BaseTitleBarActivity
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.liteav.trtccalling.TUICallingImpl
import com.tencent.liteav.trtccalling.model.TRTCCalling
import com.tencent.liteav.trtccalling.ui.floatwindow.FloatWindowService
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.java.utils.ConfigParams
import com.welsalor.cpchatpro.java.utils.tim.UserInfo
import com.welsalor.cpchatpro.kotlin.activity.log.PwdLoginActivity
import com.welsalor.cpchatpro.kotlin.activity.log.VertifyPhoneActivity
import com.welsalor.cpchatpro.kotlin.common.AppContext
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.getLocStr
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.log
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.utils.CacheUtils.DataCleanManager
import com.welsalor.cpchatpro.kotlin.utils.aop.SingleClick
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils

/**
 * Overrides the title-bar base activity's hooks: setRes supplies the layout, initView and initData
 * fill it, and onClick handles the row ids registered in initView.
 */
class SettingActivity : BaseTitleBarActivity(){

    /**
     * Cache size as text, assigned only in initView. The clear-cache branch treats an empty value
     * as nothing to clear and otherwise puts it into the confirmation message.
     */
    var cacheNum=""

    /**
     * Passes the layout resource to the base class's own setRes overload.
     */
    override fun setRes() {
        setRes(R.layout.activity_setting)
    }

    override fun initView() {
        titlebar_title.text="设置"
        // The size is measured once, when the view is built, so the confirmation dialog shows the
        // size as it was when this screen was created.
        cacheNum=DataCleanManager.getTotalCacheSize(this).toString()
        // Each id registered here has a matching branch in onClick's when block; a new row needs
        // both an id here and a branch there.
        setOnClickListener(R.id.account_secreity,R.id.privicity_setting,R.id.notify_remind,R.id.about_ixralio,R.id.clear_cache,R.id.quit_login,R.id.notify_subfuc)
    }

    override fun initData() {
        // The label is shown only when the stored version_name is non-empty. A missing key returns
        // the empty default, so the label is hidden.
        if(getLocStr("version_name","")!=""){
            findViewById<TextView>(R.id.version_number).text= getLocStr("version_name","")
            show(findViewById<TextView>(R.id.version_number))
        }else{
            hide(findViewById<TextView>(R.id.version_number))
        }
    }

    /**
     * Branches on the clicked view's id after super.onClick has handled the click. The navigation
     * rows each open their screen with an empty Bundle.
     */
    @SingleClick
    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.account_secreity->{
                //账号安全
                start(this,AccountActivity::class.java, Bundle())
            }
            R.id.privicity_setting->{
                //隐私设置
                start(this,PrivicityActivity::class.java, Bundle())
            }
            R.id.notify_remind->{
                //通知提醒
                start(this,NotifySetActivity::class.java, Bundle())
            }
            R.id.about_ixralio->{
                //关于我们
                start(this,AboutUsActivity::class.java, Bundle())
            }
            // Clearing the cache always goes through a confirmation dialog unless the measured
            // size string is empty.
            R.id.clear_cache->{
                // An empty size string shows the already-cleared toast and no dialog. Any other
                // value opens the confirmation.
                if(cacheNum==""){
                    toast("缓存清除完了")
                }else{
                    XPopup.Builder(this)
                        .asCustom(CommonSecSureDialog(this,"提示",object : CommonSecSureDialog.ClickListener{
                            override fun sure() {
                                // The cache is cleared only from the dialog's sure callback.
                                // Cancel leaves everything unchanged.
                                DataCleanManager.clearAllCache(this@SettingActivity)
                                toast("清除缓存成功")
                            }

                            override fun cancel() {
                            }

                        },"缓存大小为${cacheNum}，确定要清理缓存吗？"))
                        .show()
                }
            }
            // Sign-out has two entry paths that end in the same teardown. They differ in the
            // prompt shown first and in the MMKV keys they keep.
            R.id.quit_login->{
                //退出登录
                if (getLocInt("user_pwd",0)==1){
                    XPopup.Builder(this)
                        .asCustom(
                            BottomSureDialog(
                                this,
                                "退出登录后不会删除任何历史数据，下次登录依然可以使用本账号。",
                                object : BottomSureDialog.ClickListener {
                                    override fun sure() {
                                        // Closes the calling UI if one exists. The ?. chain skips
                                        // the step when the singleton, its call view or that
                                        // view's calling engine is null.
                                        TUICallingImpl.sharedInstanceSelf(this@SettingActivity)?.getmCallView()?.getmTRTCCalling()?.hangup()
                                        TUICallingImpl.sharedInstanceSelf(this@SettingActivity)?.getmCallView()?.finishCallingPage()

                                        // The shared calling engine then hangs up, leaves its room
                                        // and stops the call, and the floating call window service
                                        // is stopped, so the teardown covers a call that has no
                                        // call view.
                                        TRTCCalling.sharedInstance(this@SettingActivity).hangup()
                                        TRTCCalling.sharedInstance(this@SettingActivity).exitRoom()
                                        TRTCCalling.sharedInstance(this@SettingActivity).stopCall()
                                        FloatWindowService.stopService(this@SettingActivity)

                                        // Rejects the signaling invite whose id is held in
                                        // ConfigParams.inviteId. Both callbacks are empty, so the
                                        // outcome of the reject does not affect the rest of the
                                        // sign-out.
                                        V2TIMManager.getSignalingManager().reject(ConfigParams.inviteId, "", object : V2TIMCallback {
                                            override fun onSuccess() {

                                            }

                                            override fun onError(errorCode: Int, errorMsg: String?) {

                                            }
                                        })
                                        // The loading indicator is shown before the asynchronous
                                        // IM logout and hidden again in each of the two callbacks.
                                        LoadingUtils.showLoading()
                                        TUIKit.logout(object : IUIKitCallBack {
                                            override fun onSuccess(data: Any?) {
                                                //IM注销成功
                                                LoadingUtils.hideLoading()
                                                // After a successful IM logout, control goes on to
                                                // the local cleanup.
                                                log("注销成功")
                                                logout()
                                            }

                                            // A failed IM logout is shown in a long toast with its
                                            // code and message. It then runs the same local
                                            // cleanup as a success, so the user is signed out
                                            // locally either way.
                                            override fun onError(module: String, errCode: Int, errMsg: String) {
                                                //IM注销失败
                                                LoadingUtils.hideLoading()
                                                ToastUtil.toastLongMessage("logout fail: $errCode=$errMsg")
                                                logout()
                                            }

                                            // Local sign-out: destroys the conversation data,
                                            // blanks the in-memory user id and token, turns off
                                            // auto login and removes AppContext's listener before
                                            // wiping stored data.
                                            private fun logout() {
                                                ConversationManagerKit.getInstance().destroyConversation()
                                                UserInfo.getInstance().userId = ""
                                                UserInfo.getInstance().token = ""
                                                UserInfo.getInstance().autoLogin = false
                                                AppContext.mContext.removeAdavanceListener()
                                                // Values that must outlive the wipe are read before
                                                // MMKV.clearAll. If they were read after it, they
                                                // would only return the defaults, for example an
                                                // empty phone and 0 for each int flag.
                                                val phone = MMKV.defaultMMKV().decodeString("user_phone", "")
                                                val dealAccpet = MMKV.defaultMMKV().decodeInt("accpet_deal", 0)
                                                val dealAccpet1 = MMKV.defaultMMKV().decodeInt("accpet_deal", 0)
                                                val oldPerGuide= MMKV.defaultMMKV().decodeInt("phoneper_guide", 0)
                                                val oldCode= MMKV.defaultMMKV().decodeInt("has_codelogin", 0)
                                                val showDot= MMKV.defaultMMKV().decodeInt("isshow_nearbydot", 0)
                                                val showTip= MMKV.defaultMMKV().decodeInt("isshow_nearbytip", 0)
                                                // Each listed DAO is emptied first, and then
                                                // clearAllTables empties every table of the Room
                                                // database.
                                                AppDataBase.getInstance(this@SettingActivity).delFriReqCacheDao().deleteAll()
                                                AppDataBase.getInstance(this@SettingActivity).freeUserIdCacheDao().deleteAll()
                                                AppDataBase.getInstance(this@SettingActivity).msgFlagUnreadCache().deleteAll()
                                                AppDataBase.getInstance(this@SettingActivity).freeMsgNumCacheDao().deleteAll()
                                                AppDataBase.getInstance(this@SettingActivity).fabuPicLocalCacheDao().deleteAll()
                                                AppDataBase.getInstance(this@SettingActivity).clearAllTables()
                                                // Everything in the default MMKV store is removed.
                                                // On this path the encodes that follow write back
                                                // user_phone, accpet_deal, phoneper_guide,
                                                // has_codelogin, isshow_nearbydot and
                                                // isshow_nearbytip.
                                                MMKV.defaultMMKV().clearAll()
                                                MMKV.defaultMMKV().encode("user_phone",phone)
                                                MMKV.defaultMMKV().encode("accpet_deal",dealAccpet)
                                                MMKV.defaultMMKV().encode("accpet_deal",dealAccpet1)
                                                MMKV.defaultMMKV().encode("phoneper_guide",oldPerGuide)
                                                MMKV.defaultMMKV().encode("has_codelogin",oldCode)
                                                MMKV.defaultMMKV().encode("isshow_nearbydot",showDot)
                                                MMKV.defaultMMKV().encode("isshow_nearbytip",showTip)
                                                // Finishes the activities tracked by
                                                // ActivityManager, then starts the password login
                                                // screen from this activity's context.
                                                ActivityManager.finishAllActivity()
                                                startActivity(Intent(this@SettingActivity,PwdLoginActivity::class.java))
                                            }
                                        })
                                    }

                                    override fun cancel() {
                                    }

                                },
                                null,
                                "退出登录",
                                Color.parseColor("#5C5C5C"),
                                0,
                                Color.parseColor("#FF4747")
                            )
                        )
                        .show()
                }else{
                    // Shown when the user_pwd flag is not 1. The confirm button opens phone
                    // verification, and the dismiss button continues to the sign-out confirmation
                    // in cancel.
                    XPopup.Builder(this)
                        .asCustom(CommonSecSureDialog(this,"提示",object : CommonSecSureDialog.ClickListener{
                            override fun sure() {
                                // Only opens VertifyPhoneActivity with needExit set to 1. No
                                // sign-out step runs in this callback, and this screen is not
                                // finished here.
                                startActivity(Intent(this@SettingActivity,VertifyPhoneActivity::class.java).putExtra("needExit",1))
                            }

                            override fun cancel() {
                                // Same sign-out confirmation and teardown as the user_pwd==1
                                // branch. The only difference is which MMKV keys survive the wipe.
                                XPopup.Builder(this@SettingActivity)
                                    .asCustom(
                                        BottomSureDialog(
                                            this@SettingActivity,
                                            "退出登录后不会删除任何历史数据，下次登录依然可以使用本账号。",
                                            object : BottomSureDialog.ClickListener {
                                                override fun sure() {
                                                    // Ends the call UI, the calling engine, the floating
                                                    // window and the pending invite in the same order as
                                                    // the first sign-out path.
                                                    TUICallingImpl.sharedInstanceSelf(this@SettingActivity)?.getmCallView()?.getmTRTCCalling()?.hangup()
                                                    TUICallingImpl.sharedInstanceSelf(this@SettingActivity)?.getmCallView()?.finishCallingPage()

                                                    TRTCCalling.sharedInstance(this@SettingActivity).hangup()
                                                    TRTCCalling.sharedInstance(this@SettingActivity).exitRoom()
                                                    TRTCCalling.sharedInstance(this@SettingActivity).stopCall()
                                                    FloatWindowService.stopService(this@SettingActivity)

                                                    V2TIMManager.getSignalingManager().reject(ConfigParams.inviteId, "", object : V2TIMCallback {
                                                        override fun onSuccess() {

                                                        }

                                                        override fun onError(errorCode: Int, errorMsg: String?) {

                                                        }
                                                    })
                                                    // The loading indicator is again hidden in both IM
                                                    // logout callbacks, and both callbacks lead to the
                                                    // local cleanup.
                                                    LoadingUtils.showLoading()
                                                    TUIKit.logout(object : IUIKitCallBack {
                                                        override fun onSuccess(data: Any?) {
                                                            //IM注销成功
                                                            LoadingUtils.hideLoading()
                                                            log("注销成功")
                                                            logout()
                                                        }

                                                        override fun onError(module: String, errCode: Int, errMsg: String) {
                                                            //IM注销失败
                                                            LoadingUtils.hideLoading()
                                                            // As on the first path, a failed IM logout only adds
                                                            // a toast before the same local cleanup runs.
                                                            ToastUtil.toastLongMessage("logout fail: $errCode=$errMsg")
                                                            logout()
                                                        }

                                                        private fun logout() {
                                                            ConversationManagerKit.getInstance().destroyConversation()
                                                            UserInfo.getInstance().userId = ""
                                                            UserInfo.getInstance().token = ""
                                                            UserInfo.getInstance().autoLogin = false
                                                            AppContext.mContext.removeAdavanceListener()
                                                            // This path keeps only user_phone, accpet_deal and
                                                            // has_codelogin. phoneper_guide, isshow_nearbydot
                                                            // and isshow_nearbytip are removed by clearAll and
                                                            // not written back, so afterward they read as their
                                                            // defaults.
                                                            val phone = MMKV.defaultMMKV().decodeString("user_phone", "")
                                                            val dealAccpet = MMKV.defaultMMKV().decodeInt("accpet_deal", 0)
                                                            val dealAccpet1 = MMKV.defaultMMKV().decodeInt("accpet_deal", 0)
                                                            val oldCode= MMKV.defaultMMKV().decodeInt("has_codelogin", 0)
                                                            AppDataBase.getInstance(this@SettingActivity).delFriReqCacheDao().deleteAll()
                                                            AppDataBase.getInstance(this@SettingActivity).freeUserIdCacheDao().deleteAll()
                                                            AppDataBase.getInstance(this@SettingActivity).msgFlagUnreadCache().deleteAll()
                                                            AppDataBase.getInstance(this@SettingActivity).freeMsgNumCacheDao().deleteAll()
                                                            AppDataBase.getInstance(this@SettingActivity).fabuPicLocalCacheDao().deleteAll()
                                                            AppDataBase.getInstance(this@SettingActivity).clearAllTables()
                                                            // clearAll runs only after the kept values have been
                                                            // read above. The three encode calls after it
                                                            // restore those values.
                                                            MMKV.defaultMMKV().clearAll()
                                                            MMKV.defaultMMKV().encode("user_phone",phone)
                                                            MMKV.defaultMMKV().encode("accpet_deal",dealAccpet)
                                                            MMKV.defaultMMKV().encode("accpet_deal",dealAccpet1)
                                                            MMKV.defaultMMKV().encode("has_codelogin",oldCode)
                                                            // Closes the tracked activities and opens the
                                                            // password login screen, ending this path the same
                                                            // way as the first one.
                                                            ActivityManager.finishAllActivity()
                                                            startActivity(Intent(this@SettingActivity,PwdLoginActivity::class.java))
                                                        }
                                                    })
                                                }

                                                override fun cancel() {
                                                }

                                            },
                                            null,
                                            "退出登录",
                                            Color.parseColor("#5C5C5C"),
                                            0,
                                            Color.parseColor("#FF4747")
                                        )
                                    )
                                    .show()
                            }

                        },"您还没有设置密码，为了方便您下次登录请设置","暂不设置","去设置",
                            Color.parseColor("#ff1f1f1f"),Color.parseColor("#ff5c5c5c"),
                            Color.parseColor("#1F1F1F"),Color.parseColor("#1E6FFF")
                        ))
                        .show()

                }
            }
            R.id.notify_subfuc->{
                // Opens SubFucActivity with an empty Bundle, in the same way as the other
                // navigation rows.
                start(this,SubFucActivity::class.java, Bundle())
            }
        }
    }
}
