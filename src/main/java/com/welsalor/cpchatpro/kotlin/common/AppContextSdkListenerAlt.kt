/*
 * Handles the same IM SDK events with the same kick-offline flow. Back is disabled on the current
 * screen, a modal confirm dialog appears, and on confirm TUIKit.logout runs; both of its callbacks
 * fall into one cleanup that clears UserInfo, the database and MMKV (keeping a few keys) and then
 * opens LogActivity. Unlike AppContextSdkListener, it never touches NetWorkUtils and each override
 * calls super first. It also reports errors through the app's own ToastUtil and closes screens
 * with finishBeforeActivity. An expired signature asks AppContext for a new token.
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
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.ui.CommonTipDialog
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.java.utils.tim.UserInfo
import com.welsalor.cpchatpro.kotlin.activity.log.LogActivity
import com.welsalor.cpchatpro.kotlin.common.AppContext.Companion.mContext
import com.welsalor.cpchatpro.kotlin.ext.log
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils

/**
 * Holds the AppContext that is used to start LogActivity and to request a new token.
 */
class AppContextSdkListenerAlt(val appContext: AppContext) : V2TIMSDKListener() {
    /**
     * Only forwards to the base class; this listener keeps no connection flag.
     */
    override fun onConnectFailed(code: Int, error: String?) {
        super.onConnectFailed(code, error)
    }
    // 被踢下线：当前帐号在其他终端登录时会收到该错误
    override fun onKickedOffline() {
        // The base handler runs before any screen is changed or the dialog is shown.
        super.onKickedOffline()
        // The first matching base type wins; a current activity of none of these types keeps back
        // enabled.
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
        val back : CommonTipDialog.CommonTipCallBack =object :CommonTipDialog.CommonTipCallBack{
            // Reached only through the dialog's single confirm button, because back and outside
            // taps are disabled below.
            override fun sure() {
                TUIKit.logout(object : IUIKitCallBack {
                    override fun onSuccess(data: Any?) {
                        LoadingUtils.hideLoading()
                        log("注销成功")
                        logout()
                    }

                    override fun onError(module: String, errCode: Int, errMsg: String) {
                        LoadingUtils.hideLoading()
                        // A failed logout shows the app's own toast and then still runs the full
                        // local cleanup.
                        ToastUtil.toast("logout fail: $errCode=$errMsg")
                        logout()
                    }

                    // Order matters here: the kept MMKV values are read before clearAll and
                    // re-encoded after it, because once clearAll runs only the defaults would
                    // remain.
                    private fun logout(){
                        //注销

                        ConversationManagerKit.getInstance().destroyConversation()

                        UserInfo.getInstance().userId = ""
                        UserInfo.getInstance().token = ""
                        UserInfo.getInstance().isAutoLogin = false
                        AppContext.mContext.removeAdavanceListener()


                        // Each value is read with a default of "" or 0. For example, a stored
                        // isshow_nearbytip of 1 survives as 1, and an unset key is stored
                        // explicitly as 0.
                        val phone = MMKV.defaultMMKV().decodeString("user_phone","")
                        val accept_call = MMKV.defaultMMKV().decodeInt("accpet_deal",0)
                        val microphone_deal = MMKV.defaultMMKV().decodeInt("accpet_deal",0)
                        val phone_permission_set = MMKV.defaultMMKV().decodeInt("phoneper_guide",0)

                        var has_codelogin = MMKV.defaultMMKV().decodeInt("has_codelogin",0)
                        var isshow_nearbydot_on_cpchat = MMKV.defaultMMKV().decodeInt("isshow_nearbydot",0)
                        var isshow_nearbytip_on_cpchat = MMKV.defaultMMKV().decodeInt("isshow_nearbytip",0)

                        // Five cache tables are emptied first, and then clearAllTables empties
                        // every table in the database.
                        AppDataBase.getInstance(mContext).delFriReqCacheDao().deleteAll()
                        AppDataBase.getInstance(mContext).freeUserIdCacheDao().deleteAll()
                        AppDataBase.getInstance(mContext).msgFlagUnreadCache().deleteAll()
                        AppDataBase.getInstance(mContext).freeMsgNumCacheDao().deleteAll()
                        AppDataBase.getInstance(mContext).fabuPicLocalCacheDao().deleteAll()

                        AppDataBase.getInstance(mContext).clearAllTables()
                        // Removes every key in the default MMKV instance; only the keys encoded
                        // below come back.
                        MMKV.defaultMMKV().clearAll()
                        MMKV.defaultMMKV().encode("user_phone",phone)
                        MMKV.defaultMMKV().encode("accpet_deal",accept_call)
                        MMKV.defaultMMKV().encode("accpet_deal",microphone_deal)
                        MMKV.defaultMMKV().encode("phoneper_guide",phone_permission_set)

                        MMKV.defaultMMKV().encode("has_codelogin",has_codelogin)
                        MMKV.defaultMMKV().encode("isshow_nearbydot",isshow_nearbydot_on_cpchat)
                        MMKV.defaultMMKV().encode("isshow_nearbytip",isshow_nearbytip_on_cpchat)
                        // FLAG_ACTIVITY_NEW_TASK is set because the start goes through appContext
                        // rather than through an activity.
                        appContext.startActivity(
                            Intent(
                                mContext, LogActivity::class.java
                            ).setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                            )
                        )
                        // Called only after the LogActivity start has been requested; this
                        // listener uses finishBeforeActivity instead of finishAllActivity.
                        ActivityManager.finishBeforeActivity()
                    }
                })
            }
        }
        // Requires a non-null current activity to own the dialog, and it cannot be dismissed
        // except by confirming.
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
        // The base handler runs first, and then a token refresh is requested instead of a logout.
        super.onUserSigExpired()
        MyLog.print("AppContext用户签名过期22")
        appContext.getUserTokenAsync()
    }

    // 自己的资料发生了修改
    override fun onSelfInfoUpdated(info: V2TIMUserFullInfo?) {
        // Only forwards to the base class; the updated info is not read here.
        super.onSelfInfoUpdated(info)
    }
}
