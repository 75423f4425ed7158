/*
 * Handles IM SDK connection events. Connect success and failure set NetWorkUtils.sIMSDKConnected,
 * and an expired user signature asks AppContext for a new token. Being kicked offline runs in a
 * fixed order: back is disabled on the current screen, then a modal dialog is shown, and only when
 * the user confirms does TUIKit.logout run. Its success and error callbacks both end in the same
 * local logout, which clears UserInfo, the database and MMKV (keeping a few keys), opens
 * LogActivity and finishes the other screens.
 */
package com.welsalor.cpchatpro.kotlin.common

import android.content.Intent
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.ActivityManager
import com.ixralio.base.common.BaseActivity
import com.ixralio.base.common.BaseBackBarActivity
import com.ixralio.base.common.BaseRightBarActivity
import com.ixralio.base.common.BaseRightIconActivity
import com.ixralio.base.common.BaseTitleBarActivity
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.ui.CommonTipDialog
import com.tencent.qcloud.tim.uikit.utils.NetWorkUtils
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.java.utils.tim.UserInfo
import com.welsalor.cpchatpro.kotlin.activity.log.LogActivity
import com.welsalor.cpchatpro.kotlin.common.AppContext.Companion.mContext
import com.welsalor.cpchatpro.kotlin.ext.log
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils

/**
 * Keeps the AppContext it was built with so callbacks that fire outside any screen can still start
 * activities and request a token.
 */
class AppContextSdkListener(val appContext: AppContext) :  V2TIMSDKListener(){
    // IM SDK 连接成功
    override fun onConnectSuccess() {
        // Only this callback and onConnectFailed write the flag; onConnecting leaves it alone, so
        // during a reconnect it still holds the last outcome.
        NetWorkUtils.sIMSDKConnected = true
    }

    // IM SDK 连接失败
    override fun onConnectFailed(code: Int, error: String) {
        NetWorkUtils.sIMSDKConnected = false
    }

    // 被踢下线：当前帐号在其他终端登录时会收到该错误
    override fun onKickedOffline() {

        MyLog.print("被踢下线")
        // The checks run in order and only the first matching base type is changed; the current
        // activity is fetched again for each test and for the cast. If it matches none of the five
        // types, back stays enabled, but the dialog below still ignores the back key.
        if (ActivityManager.currentActivity()is BaseActivity) { //单列布局
            (ActivityManager.currentActivity() as BaseActivity).isEnableBack = false
        } else if (ActivityManager.currentActivity()is BaseBackBarActivity) { //返回按钮布局
            (ActivityManager.currentActivity() as BaseBackBarActivity).isEnableBack = false
        } else if (ActivityManager.currentActivity()is BaseRightBarActivity) { //右边布局
            (ActivityManager.currentActivity() as BaseRightBarActivity).isEnableBack = false
        } else if (ActivityManager.currentActivity()is BaseTitleBarActivity) { //头部布局
            (ActivityManager.currentActivity() as BaseTitleBarActivity).isEnableBack = false
        } else if (ActivityManager.currentActivity()is BaseRightIconActivity) { //右边图标布局
            (ActivityManager.currentActivity() as BaseRightIconActivity).isEnableBack = false
        }

        // 确认后注销并回到登录页
        val back : CommonTipDialog.CommonTipCallBack = object :CommonTipDialog.CommonTipCallBack{
            // The dialog has one confirm button and cannot be closed by back or by an outside tap,
            // so this is the only way out of it.
            override fun sure() {
                TUIKit.logout(object : IUIKitCallBack {
                    override fun onSuccess(data: Any?) {
                        LoadingUtils.hideLoading()
                        log("注销成功")
                        logout()
                    }

                    // Local cleanup still runs when logout fails, and the error code and message
                    // are shown in a long toast first.
                    override fun onError(module: String, errCode: Int, errMsg: String) {
                        LoadingUtils.hideLoading()
                        ToastUtil.toastLongMessage("logout fail: $errCode=$errMsg")
                        logout()
                    }

                    // Both callbacks share this cleanup. The MMKV values to keep are read before
                    // clearAll and written back after it, because reading them after clearAll
                    // would return only the defaults.
                    private fun logout(){
                        //注销

                        ConversationManagerKit.getInstance().destroyConversation()

                        UserInfo.getInstance().userId = ""
                        UserInfo.getInstance().token = ""
                        UserInfo.getInstance().isAutoLogin = false
                        AppContext.mContext.removeAdavanceListener()


                        // Each kept value is read with a default of "" or 0. For example, a stored
                        // has_codelogin of 1 is read as 1, survives clearAll and is encoded back
                        // as 1. A key that was never set is read as 0 and is then stored
                        // explicitly as 0.
                        val phone = MMKV.defaultMMKV().decodeString("user_phone","")
                        val accept_call = MMKV.defaultMMKV().decodeInt("accpet_deal",0)
                        val microphone_deal = MMKV.defaultMMKV().decodeInt("accpet_deal",0)
                        val phone_permission_set = MMKV.defaultMMKV().decodeInt("phoneper_guide",0)

                        var has_codelogin = MMKV.defaultMMKV().decodeInt("has_codelogin",0)
                        var isshow_nearbydot_on_cpchat = MMKV.defaultMMKV().decodeInt("isshow_nearbydot",0)
                        var isshow_nearbytip_on_cpchat = MMKV.defaultMMKV().decodeInt("isshow_nearbytip",0)

                        // These five cache tables are emptied one by one before clearAllTables
                        // empties every table in the database.
                        AppDataBase.getInstance(mContext).delFriReqCacheDao().deleteAll()
                        AppDataBase.getInstance(mContext).freeUserIdCacheDao().deleteAll()
                        AppDataBase.getInstance(mContext).msgFlagUnreadCache().deleteAll()
                        AppDataBase.getInstance(mContext).freeMsgNumCacheDao().deleteAll()
                        AppDataBase.getInstance(mContext).fabuPicLocalCacheDao().deleteAll()

                        AppDataBase.getInstance(mContext).clearAllTables()
                        // Removes every key in the default MMKV instance, including any key that
                        // the lines below do not encode again.
                        MMKV.defaultMMKV().clearAll()
                        MMKV.defaultMMKV().encode("user_phone",phone)
                        MMKV.defaultMMKV().encode("accpet_deal",accept_call)
                        MMKV.defaultMMKV().encode("accpet_deal",microphone_deal)
                        MMKV.defaultMMKV().encode("phoneper_guide",phone_permission_set)

                        MMKV.defaultMMKV().encode("has_codelogin",has_codelogin)
                        MMKV.defaultMMKV().encode("isshow_nearbydot",isshow_nearbydot_on_cpchat)
                        MMKV.defaultMMKV().encode("isshow_nearbytip",isshow_nearbytip_on_cpchat)
                        // The start is made on appContext rather than on an activity, and starting
                        // from a non-activity Context needs FLAG_ACTIVITY_NEW_TASK.
                        appContext.startActivity(
                            Intent(
                                mContext, LogActivity::class.java
                            ).setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                            )
                        )
                        // Closes every screen open now; the login screen asked for above starts
                        // after them, so it is the only one left.
                        ActivityManager.finishAllActivity()
                    }
                })
            }
        }
        // Built on mContext, but the dialog's owner is the current activity, which must be
        // non-null because of the !!. Back presses and outside taps are disabled, so confirming is
        // the only way to close the dialog.
        XPopup.Builder(mContext)
            .hasShadowBg(true)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(
                CommonTipDialog(
                    ActivityManager.currentActivity()!!,
                    "您的CPchat账号在其他设备上登录。如果这不是你的操作，你的账号可能存在泄露风险，如有问题联系CPchat客服。",
                    "确认",back))
            .show()
    }

    // 用户签名过期：
    override fun onUserSigExpired() {
        // No logout happens here; a token refresh is requested from AppContext instead.
        MyLog.print("AppContext用户签名过期11")
        appContext.getUserTokenAsync()
    }

    /**
     * Left empty, so the connected flag keeps its last value while the SDK reconnects.
     */
    override fun onConnecting() {}

}
