/*
 * Process-wide Application that starts local storage and the event-bus link for forwarding at
 * launch. Once the privacy agreement is accepted, it also starts the IM kit, the IM SDK and the ad
 * manager. It keeps one message listener that posts an unread-refresh event for each new message,
 * and at most one lifecycle observer for the app lock. Both fetch methods call the server on an IO
 * thread and handle the result on the main thread.
 */
package com.welsalor.cpchatpro.kotlin.common

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.TUIKit
import com.welsalor.cpchatpro.java.bean.FreeUserIds
import com.welsalor.cpchatpro.java.config.GMAdManagerHolder
import com.welsalor.cpchatpro.java.event.RefreshTabUnread
import com.welsalor.cpchatpro.java.listener.MyLifecycleObserver
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.java.room.FreeUserIdCache
import com.welsalor.cpchatpro.java.utils.http.BaseObserver
import com.welsalor.cpchatpro.java.utils.http.RetrofitClient
import com.welsalor.cpchatpro.java.utils.tim.UserInfo
import com.welsalor.cpchatpro.kotlin.activity.im.ChatActivity
import com.welsalor.cpchatpro.kotlin.bean.GetUserSign
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.setLocStr
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class AppContext : Application() {

    companion object {
        /**
         * Set first thing in onCreate. Reading it before the Application is created throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mContext: AppContext

        //IM 应用 ID
        const val SDKAPPID = 0
    }

    //应用锁的前后台监听，只注册一次（重新登录、切换版本后不再重复添加）
    private var lifeObserver: MyLifecycleObserver? = null

    //新消息到达时刷新首页消息角标
    private val advancedMsgListener = object : V2TIMAdvancedMsgListener() {
        // Posts an empty RefreshTabUnread for every incoming message, whatever its sender or type.
        override fun onRecvNewMessage(msg: V2TIMMessage) {
            EventBus.getDefault().post(RefreshTabUnread())
        }
    }

    override fun onCreate() {
        super.onCreate()
        mContext = this
        MMKV.initialize(this)
        //服务地址可由启动参数 api.base.url 指定
        System.getProperty("api.base.url")?.let { RetrofitClient.reSet(it) }
        //转发到所选聊天（无论是否有聊天页打开）
        if (!EventBus.getDefault().isRegistered(ChatActivity)) {
            // The target is ChatActivity's companion object. The isRegistered guard avoids
            // EventBus's exception when the same object is registered a second time.
            EventBus.getDefault().register(ChatActivity)
        }
        //已同意隐私协议时直接初始化第三方 SDK
        if (getLocInt("accpet_deal", 0) == 1) {
            // Without the stored acceptance the SDKs stay uninitialised until thirdSdkInit() is
            // called.
            thirdSdkInit()
        }
    }

    /**
     * 同意隐私协议后初始化 IM
     */
    fun thirdSdkInit() {
        TUIKit.init(this)
        com.welsalor.cpchatpro.java.fragment.ChatFragment.registerKitControllers()
        V2TIMManager.getInstance().initSDK(this, SDKAPPID, V2TIMSDKConfig(), AppContextSdkListener(this))
        // removeAdavanceListener() removes this same field instance, so the listener must stay
        // this one object.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener)
        GMAdManagerHolder.init(this)
    }

    /**
     * Stops the unread-refresh events; a later thirdSdkInit() adds the listener again.
     */
    fun removeAdavanceListener() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(advancedMsgListener)
    }

    /**
     * 前后台切换监听（应用锁）
     */
    fun setAppLifeListener() {
        if (lifeObserver == null) {
            lifeObserver = MyLifecycleObserver()
            // ProcessLifecycleOwner covers the whole app, so this one observer sees every switch
            // between foreground and background.
            ProcessLifecycleOwner.get().lifecycle.addObserver(lifeObserver!!)
        }
    }

    /**
     * 拉取免打扰的好友列表并写入本地缓存
     */
    fun getFreeUserId() {
        // Nothing is written on error, and a code other than 2000 leaves the old cache as it was.
        RetrofitClient.api().getFreeUserId()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FreeUserIds>() {
                override fun onSuccess(data: FreeUserIds) {
                    if (data.code == 2000) {
                        val dao = AppDataBase.getInstance(this@AppContext).freeUserIdCacheDao()
                        // The cache is cleared before inserting, so it holds only the latest list,
                        // and only entries with objType 1 are kept, each as its objId. For
                        // example, entries (objType 1, objId 5) and (objType 2, objId 7) leave a
                        // cache of just 5. A null list leaves it empty.
                        dao.deleteAll()
                        dao.insertAll(data.data.orEmpty().filter { it.objType == 1 }.map {
                            FreeUserIdCache().apply { userId = it.objId }
                        })
                    }
                }

                override fun onError(errorCode: Int, errorMessage: String?) {}
            })
    }

    /**
     * 用户签名过期时重新获取签名并重新登录 IM
     */
    fun getUserTokenAsync() {
        RetrofitClient.api().getUserTokenAsync()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<GetUserSign>() {
                override fun onSuccess(data: GetUserSign) {
                    if (data.code == 2000) {
                        // The new signature is stored both locally and in UserInfo before login,
                        // so later reads of either source get the same value.
                        setLocStr("tu_token", data.userSig)
                        UserInfo.getInstance().userSig = data.userSig
                        // Logs in with the current userId and the new signature. The outcome is
                        // not acted on.
                        V2TIMManager.getInstance().login(UserInfo.getInstance().userId, data.userSig, object : V2TIMCallback {
                            override fun onSuccess() {}
                            override fun onError(code: Int, desc: String?) {}
                        })
                    }
                }

                override fun onError(errorCode: Int, errorMessage: String?) {}
            })
    }
}
