/*
 * Wraps the app's server calls for profile editing, contacts, friend requests, conversation
 * settings, quick replies, friend groups, bulk messages, VIP, payment and app-lock screens in one
 * ViewModel that exposes one MutableLiveData per result. Each public method takes the API from
 * RetrofitClient.api(), subscribes on the io scheduler and observes on the Android main thread. In
 * the success callback it posts the response to the matching LiveData, often after overwriting its
 * data field with a request argument. Most user-triggered calls show LoadingUtils before the
 * request and hide it in both callbacks. Failures are usually passed to toast, but several methods
 * post a synthetic response with a fixed code, and a few ignore errors. Some LiveData fields are
 * filled by more than one method, such as friInfo, contact, sendFriReq, acceptFriReq and jubao, so
 * an observer cannot tell which call produced a value.
 */
package com.welsalor.cpchatpro.kotlin.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.amap.api.fence.GeoFence
import com.ypx.imagepicker.bean.ImageItem
import com.welsalor.cpchatpro.java.bean.BlackList
import com.welsalor.cpchatpro.java.bean.ChatDetail
import com.welsalor.cpchatpro.java.bean.FriReq
import com.welsalor.cpchatpro.java.bean.FriReqUnread
import com.welsalor.cpchatpro.java.bean.FriendGroupList
import com.welsalor.cpchatpro.java.bean.FriendGroupListWithOutPage
import com.welsalor.cpchatpro.java.bean.FriendGroupMember
import com.welsalor.cpchatpro.java.bean.MutiCombineDataAdd
import com.welsalor.cpchatpro.java.bean.MutiIntData
import com.welsalor.cpchatpro.java.bean.MutiSendList
import com.welsalor.cpchatpro.java.bean.PwdLoginCallBack
import com.welsalor.cpchatpro.java.bean.QuickReplyList
import com.welsalor.cpchatpro.java.bean.ScanLoginCallBack
import com.welsalor.cpchatpro.java.bean.SeaPubAccRes
import com.welsalor.cpchatpro.java.bean.SubAccDetail
import com.welsalor.cpchatpro.java.bean.UoloadLocThumb
import com.welsalor.cpchatpro.java.bean.VipCenterInfo
import com.welsalor.cpchatpro.java.bean.VipFucSet
import com.welsalor.cpchatpro.java.bean.VoiceUserSign
import com.welsalor.cpchatpro.java.bean.WePayCallBack
import com.welsalor.cpchatpro.java.utils.http.BaseObserver
import com.welsalor.cpchatpro.java.utils.http.RetrofitClient
import com.welsalor.cpchatpro.kotlin.bean.AppLockDetailInfo
import com.welsalor.cpchatpro.kotlin.bean.Contact
import com.welsalor.cpchatpro.kotlin.bean.ContactList
import com.welsalor.cpchatpro.kotlin.bean.FriZoneNewMsg
import com.welsalor.cpchatpro.kotlin.bean.FriendInfo
import com.welsalor.cpchatpro.kotlin.bean.GetUserSign
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData
import com.welsalor.cpchatpro.kotlin.bean.ScanResult
import com.welsalor.cpchatpro.kotlin.bean.SearchUserInfo
import com.welsalor.cpchatpro.kotlin.bean.UserFriendList
import com.welsalor.cpchatpro.kotlin.bean.UserInfo
import com.welsalor.cpchatpro.kotlin.bean.Version
import com.welsalor.cpchatpro.kotlin.constant.JubaoReason
import com.welsalor.cpchatpro.kotlin.ext.toReq
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ext.isNotEmpty
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.getLocStr
import com.welsalor.cpchatpro.kotlin.ext.isNumberical
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 用户viewModel
 */
class UserViewModel : ViewModel() {
    //新版本
    val newVersion = MutableLiveData<Version>()

    //通知未读消息数
    val unreadNum = MutableLiveData<HttpNoData>()

    //用户签名
    val userToken = MutableLiveData<GetUserSign>()

    //获取用户信息
    val userInfo = MutableLiveData<UserInfo>()

    //编辑name状态
    val editName = MutableLiveData<HttpWithData<String>>()

    //编辑sex状态
    val editSex = MutableLiveData<HttpWithData<Int>>()

    //编辑location状态
    val editLoc = MutableLiveData<HttpWithData<String>>()

    //逻辑id是否可用
    val idInvalid = MutableLiveData<HttpNoData>()

    //编辑用户id
    val editId = MutableLiveData<HttpWithData<String>>()

    //编辑用户头像
    val editAvatar = MutableLiveData<HttpWithData<String>>()

    //编辑用户信息
    val editInfo = MutableLiveData<HttpWithData<String>>()

    //重置二维码
    val resetQrcode = MutableLiveData<HttpWithData<String>>()

    //开启二维码
    val openQrcode = MutableLiveData<HttpNoData>()

    //搜索用户
    val searchUser = MutableLiveData<SearchUserInfo>()

    //注销账号
    val delAcc = MutableLiveData<HttpNoData>()

    //添加好友设置
    val addFriCalLBack = MutableLiveData<HttpWithData<MutiIntData>>()

    //通知设置
    val updateNotifyCalLBack = MutableLiveData<HttpWithData<MutiIntData>>()

    //意见反馈
    val feedBack = MutableLiveData<HttpNoData>()

    //扫码
    val scan = MutableLiveData<ScanResult>()

    //渠道二维码扫码
    val scanChannel = MutableLiveData<HttpWithData<Int>>()

    //好友信息
    val friInfo = MutableLiveData<FriendInfo>()

    //添加或移除黑名单
    val blackManage = MutableLiveData<HttpWithData<Int>>()

    //发送好友请求
    val sendFriReq = MutableLiveData<HttpNoData>()

    //发送大招呼
    val sendDaZhaoHu = MutableLiveData<HttpNoData>()

    //回复好友请求
    val replyFriReq = MutableLiveData<HttpWithData<String>>()

    //接受或拒绝好友请求
    val acceptFriReq = MutableLiveData<HttpWithData<MutiCombineDataAdd>>()

    //举报
    val jubao = MutableLiveData<HttpNoData>()

    //举报类型
    val jubaoReason = MutableLiveData<JubaoReason>()

    //设置备注
    val setRemark = MutableLiveData<HttpNoData>()

    //获取联系人
    val contact = MutableLiveData<Contact>()

    //获取好友请求消息
    val friReq = MutableLiveData<FriReq>()

    //获取大招呼请求消息
    val daZhaoHuReq = MutableLiveData<FriReq>()

    //删除好友/黑名单
    val delFri = MutableLiveData<HttpNoData>()

    //获取黑名单
    val black = MutableLiveData<BlackList>()

    //获取好友请求未读数
    val friUnread = MutableLiveData<FriReqUnread>()

    //获取好友间关系
    val chatFriInfo = MutableLiveData<ChatDetail>()

    //通过id获取用户chatdetail
    val chatDetail = MutableLiveData<ChatDetail>()

    //设置会话
    val setConversationCalLBack = MutableLiveData<HttpWithData<MutiIntData>>()

    //交易获取用户信息
    val transUserInfo = MutableLiveData<ChatDetail>()

    //禁止对方给我聊天
    val forbiddenMe = MutableLiveData<HttpWithData<Int>>()

    //禁止聊天
    val forbiddenTarget = MutableLiveData<HttpWithData<Int>>()

    //朋友圈新消息
    val friZoneUnread = MutableLiveData<FriZoneNewMsg>()

    //清除朋友圈新消息
    val clearFindPostMsg = MutableLiveData<HttpNoData>()

    //获取快捷回复
    val quickReply = MutableLiveData<QuickReplyList>()

    //删除快捷回复
    val delQuickReply = MutableLiveData<HttpWithData<Int>>()

    //新增快捷回复
    val createQuickReply = MutableLiveData<HttpNoData>()

    //编辑快捷回复
    val editQuickReply = MutableLiveData<HttpNoData>()

    //排序快捷回复
    val sortQuickReply = MutableLiveData<HttpNoData>()

    //通过私聊搜索联系人
    val seaFriBySecret = MutableLiveData<HttpWithData<String>>()

    //通过渠道搜索联系人
    val seaFriByChannel = MutableLiveData<HttpWithData<Int>>()

    //上传地理围栏图片
    val uploadLocThumb = MutableLiveData<UoloadLocThumb>()

    //获取邀请群成员限制
    val groupLimit = MutableLiveData<HttpWithData<String>>()

    //设置个人隐私允许和禁止电话
    val privicityPhoneSet = MutableLiveData<HttpWithData<Int>>()

    //群管理员最大管理群限制
    val groupManagerLimit = MutableLiveData<HttpWithData<String>>()

    //搜索公众号
    val searchPubAcc = MutableLiveData<SeaPubAccRes>()

    //获取子账号
    val submitSubAccDetail = MutableLiveData<SubAccDetail>()

    //好友活跃列表
    val friActiveList = MutableLiveData<Contact>()

    //清理活跃好友
    val cleanActFri = MutableLiveData<HttpWithData<Int>>()

    //批量删除好友
    val cleanFriByAct = MutableLiveData<HttpWithData<Int>>()

    //删除好友and群 好友
    val cleanFriAndGroup = MutableLiveData<HttpWithData<Int>>()

    //删除好友and群 好友返回
    val cleanFriAndGroupRes = MutableLiveData<HttpNoData>()

    //删除好友and群 群返回
    val cleanGroupRes = MutableLiveData<HttpNoData>()

    //获取语音通话用户签名
    val getVoiceUserSign = MutableLiveData<VoiceUserSign>()

    //获取好友分组
    val getFriendGroupSort = MutableLiveData<FriendGroupList>()

    //获取好友分组
    val getFriendGroupSortWithOutPage = MutableLiveData<FriendGroupListWithOutPage>()

    //获取好友分组成员
    val getGroupSortMember = MutableLiveData<FriendGroupMember>()

    //保存分组
    val saveGroupSortInfo = MutableLiveData<HttpNoData>()

    //创建分组
    val createGroupSortInfo = MutableLiveData<HttpNoData>()

    //删除好友分组
    val delGroupSort = MutableLiveData<HttpWithData<Long>>()

    //获取多人消息记录
    val getMutiSendHelperList = MutableLiveData<MutiSendList>()

    //清除多人消息记录
    val cleanMutiSend = MutableLiveData<HttpNoData>()

    //删除多人消息记录
    val delMutiSend = MutableLiveData<HttpWithData<Int>>()

    //发送多人消息
    val postMutiMsg = MutableLiveData<HttpNoData>()

    //获取多人聊天人数限制
    val groupMutiChatLimit = MutableLiveData<HttpWithData<String>>()

    //获取分组数量限制
    val groupSortLimit = MutableLiveData<HttpWithData<String>>()

    //扫码登录
    val scanLogin = MutableLiveData<ScanLoginCallBack>()

    //开屏广告开关
    val splashAdvSwitch = MutableLiveData<HttpWithData<String>>()

    //朋友圈广告开关
    val zoneAdvSwitch = MutableLiveData<HttpWithData<String>>()

    //个人中心广告开关
    val userhomeAdvSwitch = MutableLiveData<HttpWithData<String>>()

    //群资料广告开关
    val grouprofileAdvSwitch = MutableLiveData<HttpWithData<String>>()

    //附近的人广告
    val nearbyAdvSwitch = MutableLiveData<HttpWithData<String>>()

    //获取vip信息
    val vipPriceInfo = MutableLiveData<VipCenterInfo>()

    //获取vip功能设置
    val vipFucSet = MutableLiveData<Pair<String, HttpWithData<Int>>>()

    //设置超级名字
    val setNickColor = MutableLiveData<HttpWithData<Int>>()

    //支付宝
    val payAli = MutableLiveData<HttpWithData<String>>()

    //微信支付
    val payWeChat = MutableLiveData<WePayCallBack>()

    //清聊天记录
    val clearBothMsg = MutableLiveData<Pair<String, HttpWithData<String>>>()

    //vip功能按钮列表
    val vipFucSetList = MutableLiveData<VipFucSet>()

    //获取本人是否vip接口
    val getIsVip = MutableLiveData<HttpWithData<Int>>()

    //设置附近的人
    val setNearBySex = MutableLiveData<HttpNoData>()

    //删除砸招呼
    val delSayHiReq = MutableLiveData<HttpWithData<Int>>()

    //设置已查看状态
    val updateVoiceState = MutableLiveData<HttpNoData>()

    //设置应用锁
    val setAppLockPwd = MutableLiveData<AppLockDetailInfo>()

    //修改应用锁
    val updateAppLockPwd = MutableLiveData<AppLockDetailInfo>()

    //应用锁 获取验证码
    val sendAppLockCode = MutableLiveData<HttpNoData>()

    //应用锁 获取详情信息
    val appLockDetailInfo = MutableLiveData<AppLockDetailInfo>()

    //修改应用锁 状态
    val updateAppLockState = MutableLiveData<AppLockDetailInfo>()

    //修改应用锁 时长
    val updateAppLockTime = MutableLiveData<AppLockDetailInfo>()

    //切换版本
    val switchAppVersion = MutableLiveData<PwdLoginCallBack>()

    //客服是否显示
    val isShowOnlineConsult = MutableLiveData<HttpWithData<String>>()

    /**
     * 获取版本号
     */
    fun getVer(lngLat: String, wifiInfo: String) {
        // The caller's coordinate string and Wi-Fi description go to getVersion unchanged. A
        // failure is ignored, so newVersion keeps its previous value, which is null if nothing was
        // ever posted, and observers get no callback.
        val api = RetrofitClient.api()
        // subscribeOn runs the network call on RxJava's io pool and observeOn delivers onSuccess
        // and onError on the Android main thread. Every method in this class uses the same chain,
        // so a callback can touch UI helpers such as LoadingUtils and toast directly.
        api.getVersion(lngLat, wifiInfo).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Version>() {
                override fun onSuccess(data: Version) {
                    // postValue hands the value to the main thread asynchronously, even though
                    // this callback already runs there. If two responses are posted before that
                    // queued task runs, observers receive only the later one, which matters for
                    // LiveData fed by several calls.
                    newVersion.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                }
            })
    }

    /**
     * 获取未读消息数
     */
    fun getUnreadNum_2() {
        // No loading indicator is shown here, so the empty onError has nothing to undo. On failure
        // unreadNum keeps its last value and no observer is notified.
        val api = RetrofitClient.api()
        api.getUnreadNum().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    unreadNum.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                }
            })
    }

    /**
     * 获取用户签名
     */
    fun getUserTokenAsync() {
        // Unlike most methods here, a failure is not toasted. It becomes a value on userToken, so
        // the screen waiting for the sign hears back on failure as well as on success and must
        // look at the code to tell them apart.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.getUserTokenAsync().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<GetUserSign>() {
                override fun onSuccess(data: GetUserSign) {
                    LoadingUtils.hideLoading()
                    userToken.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    // errorMessage is nullable in this override, so the elvis operator turns a
                    // null message into an empty string before GetUserSign is built with the fixed
                    // code 2001 and an empty last field.
                    val sign = GetUserSign(2001, errorMessage ?: "", "")
                    userToken.postValue(sign)
                }
            })
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo_2() {
        //加载个人信息
        LoadingUtils.showLoading()
        // The show call above has to be matched by a hide in both callbacks, otherwise the
        // indicator would stay up after a response. Every loading-wrapped method below follows
        // this pairing.
        val api = RetrofitClient.api()
        api.getUserInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UserInfo>() {
                override fun onSuccess(data: UserInfo) {
                    //加载结束个人信息
                    LoadingUtils.hideLoading()
                    userInfo.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    //加载结束个人信息
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取好友信息
     * friId:好友userid
     */
    fun getFriInfo(friId: Int, reqId: Int, channelNo: String = "", sayHelloFlag: Int = 0) {
        // friId and reqId go to the API together with channelNo and sayHelloFlag, which default to
        // an empty string and 0 when the caller leaves them out. The FriendInfo lands in friInfo,
        // the same LiveData that getFriInfo_2 fills with the user's own profile. A screen that
        // triggers both receives whichever response is posted last.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.getFriInfo(friId, reqId, channelNo, sayHelloFlag).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FriendInfo>() {
                override fun onSuccess(data: FriendInfo) {
                    LoadingUtils.hideLoading()
                    friInfo.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取自己信息
     */
    fun getFriInfo_2() {
        //加载个人信息
        LoadingUtils.showLoading()
        // Calls getSelfInfo rather than getFriInfo but still posts the FriendInfo into friInfo.
        // Own-profile and friend-profile responses therefore share one stream, and an observer
        // cannot tell them apart by source.
        val api = RetrofitClient.api()
        api.getSelfInfo().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FriendInfo>() {
                override fun onSuccess(data: FriendInfo) {
                    //加载结束个人信息
                    LoadingUtils.hideLoading()
                    friInfo.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    //加载结束个人信息
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 编辑用户nickname
     * nickName:用户新昵称
     */
    fun editUserName(nickName: String) {
        // Builds a one-entry multipart map in which the toReq extension turns the nickname into a
        // RequestBody under the key nickname. The server's HttpWithData<String> reply is forwarded
        // to editName unchanged.
        LoadingUtils.showLoading()
        val map = HashMap<String, RequestBody>()
        map["nickname"] = nickName.toReq()
        val api = RetrofitClient.api()
        api.editUserName(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<String>>() {
                override fun onSuccess(data: HttpWithData<String>) {
                    LoadingUtils.hideLoading()
                    editName.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 编辑用户sex
     * sex:性别
     */
    fun editUserSex(sex: Int) {
        // gender is sent as the decimal text of sex, so 2 becomes "2" before toReq. Unlike
        // editUserId, the reply goes to editSex as received, without a local value written into
        // data.
        LoadingUtils.showLoading()
        val map = HashMap<String, RequestBody>()
        map["gender"] = sex.toString().toReq()
        val api = RetrofitClient.api()
        api.editUserSex(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<Int>>() {
                override fun onSuccess(data: HttpWithData<Int>) {
                    LoadingUtils.hideLoading()
                    editSex.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 编辑用户loc
     * loc:用户新地区
     */
    fun editUserLoc(loc: String) {
        // Same single-field pattern as editUserName, with the location text under the key location
        // and the reply posted to editLoc without changes.
        LoadingUtils.showLoading()
        val map = HashMap<String, RequestBody>()
        map["location"] = loc.toReq()
        val api = RetrofitClient.api()
        api.editUserLoc(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<String>>() {
                override fun onSuccess(data: HttpWithData<String>) {
                    LoadingUtils.hideLoading()
                    editLoc.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 检测id可用性
     * id:用户新id
     */
    fun getIdInvalid(id: String) {
        //加载id有效性
        LoadingUtils.showLoading()
        // Only asks getIdValid whether id is acceptable; nothing is saved here. Saving is the
        // separate call editUserId, and the HttpNoData verdict is posted to idInvalid for the
        // caller to inspect.
        val api = RetrofitClient.api()
        api.getIdValid(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    //加载结束id有效性
                    LoadingUtils.hideLoading()
                    idInvalid.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    //加载结束id有效性
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 保存用户id
     * id:用户新id
     */
    fun editUserId(id: String) {
        //保存用户id
        LoadingUtils.showLoading()
        // The new id travels as a multipart text field named id.
        val map = HashMap<String, RequestBody>()
        map["id"] = id.toReq()
        val api = RetrofitClient.api()
        api.editUserId(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<String>>() {
                override fun onSuccess(data: HttpWithData<String>) {
                    //保存用户id
                    LoadingUtils.hideLoading()
                    // The server's data is replaced with the id that was sent, so observers of
                    // editId receive the value just saved regardless of what the response carried.
                    // Example: saving "abc123" posts data "abc123".
                    data.data = id
                    editId.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    //保存用户id
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 修改用户头像
     * avatarPath:头像路径
     */
    fun editUserAvatar(avatarPath: String, avatarType: String) {
        //修改头像
        LoadingUtils.showLoading()
        // An empty avatarPath skips the file part entirely and leaves the map empty, but the
        // request is still sent with no parts.
        val map = HashMap<String, RequestBody>()
        if (avatarPath != "") {
            val file = File(avatarPath)
            // In OkHttp 3, MediaType.parse returns null for a malformed avatarType, and the part
            // then goes out without a content type instead of failing here. The file itself is
            // only read when the body is written, on the io thread.
            val requestBody = RequestBody.create(MediaType.parse(avatarType), file)
            // The key embeds a filename clause. Placed inside name="…" in the part's
            // Content-Disposition header, as Retrofit does for part-map keys, it reads
            // name="attachAvatar"; filename="photo.jpg" for a file called photo.jpg. That is what
            // lets the part be sent as a file upload instead of a plain field.
            map["attachAvatar\"; filename=\"" + file.name] = requestBody
        }
        val api = RetrofitClient.api()
        api.editUserAvatar(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<String>>() {
                override fun onSuccess(data: HttpWithData<String>) {
                    //加载结束修改头像
                    LoadingUtils.hideLoading()
                    // isNotEmpty is the project's extension. When it reports the server's data as
                    // empty, the local avatarPath is stored in data instead. Example: server data
                    // "" with path "/sdcard/a.jpg" posts "/sdcard/a.jpg", so the observer still
                    // has an image source to show.
                    if (!data.data.isNotEmpty()) {
                        data.data = avatarPath
                    }
                    editAvatar.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    //加载结束修改头像
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 修改用户信息
     * avatarPath:头像路径
     */
    fun editUserInfo(
        avatarPath: String, avatarType: String,
        nickName: String, loc: String, sex: Int, sign: String
    ) {
        // All profile fields but sign are optional: an empty nickName, empty loc or sex 0 is left
        // out of the map. Example: nickName "Bob", loc "", sex 0, sign "" produces only the keys
        // nickname and sign.
        LoadingUtils.showLoading()
        val map = HashMap<String, RequestBody>()
        if (avatarPath != "") {
            val file = File(avatarPath)
            val requestBody = RequestBody.create(MediaType.parse(avatarType), file)
            // Same filename-in-key form as in editUserAvatar, under the attachAvatar part name, so
            // both methods upload the avatar file in the same way.
            map["attachAvatar\"; filename=\"" + file.name] = requestBody
        }
        if (nickName != "") {
            val requestBody = nickName.toReq()
            map["nickname"] = requestBody
        }
        if (loc != "") {
            val requestBody = loc.toReq()
            map["location"] = requestBody
        }
        if (sex != 0) {
            val requestBody = sex.toString().toReq()
            map["gender"] = requestBody
        }
        // sign is added unconditionally after the optional fields, so an empty signature is still
        // transmitted, as an empty text field.
        val requestBody = sign.toReq()
        map["sign"] = requestBody
        val api = RetrofitClient.api()
        api.editUserInfo(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<String>>() {
                override fun onSuccess(data: HttpWithData<String>) {
                    LoadingUtils.hideLoading()
                    editInfo.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 重置二维码
     */
    fun resetQrcode() {
        //重置二维码
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        // The API method is spelled resetQrocode. Its HttpWithData<String> reply is forwarded
        // unchanged to the resetQrcode LiveData.
        api.resetQrocode().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<String>>() {
                override fun onSuccess(data: HttpWithData<String>) {
                    //加载结束重置二维码
                    LoadingUtils.hideLoading()
                    resetQrcode.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    //加载结束重置二维码
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 开启二维码
     */
    fun openQrcode(
        fromQrcode: Int
    ) {
        //开启二维码
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        // fromQrcode is passed through unchanged and the HttpNoData result is posted as received.
        api.openQrcode(fromQrcode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    //加载结束开启二维码
                    LoadingUtils.hideLoading()
                    // The method and the LiveData share the name openQrcode. Used as a value with
                    // postValue, the unqualified name resolves to the property. resetQrcode,
                    // searchUser, scan and delAcc rely on the same resolution.
                    openQrcode.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    //加载结束开启二维码
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 搜素用户
     * keyword:关键词
     */
    fun searchUser(
        keyword: String
    ) {
        //搜素用户
        LoadingUtils.showLoading()
        // A non-zero business_id from getLocInt, which falls back to 0, scopes the search with
        // searchUserInBusiness, and the stored value is read again for the argument. With 0 the
        // plain searchUser endpoint is used. Example: a stored id of 37 sends the keyword plus 37;
        // no stored id takes the else branch. Both branches post to the same LiveData, so
        // observers do not know which path ran.
        if (getLocInt("business_id", 0) != 0) {
            val api = RetrofitClient.api()
            api.searchUserInBusiness(keyword, getLocInt("business_id", 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<SearchUserInfo>() {
                    override fun onSuccess(data: SearchUserInfo) {
                        //加载结束搜素用户
                        LoadingUtils.hideLoading()
                        searchUser.postValue(data)
                    }

                    override fun onError(errorCode: Int, errorMessage: String?) {
                        //加载结束搜素用户
                        LoadingUtils.hideLoading()
                        toast(errorMessage)
                    }
                })
        } else {
            val api = RetrofitClient.api()
            api.searchUser(keyword).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<SearchUserInfo>() {
                    override fun onSuccess(data: SearchUserInfo) {
                        //加载结束搜素用户
                        LoadingUtils.hideLoading()
                        searchUser.postValue(data)
                    }

                    override fun onError(errorCode: Int, errorMessage: String?) {
                        //加载结束搜素用户
                        LoadingUtils.hideLoading()
                        toast(errorMessage)
                    }
                })
        }
    }

    /**
     * 扫码
     */
    fun scan(
        openId: String
    ) {
        //扫一扫
        LoadingUtils.showLoading()
        // Same business_id switch as searchUser: a non-zero stored id sends openId to
        // scanInBusiness together with that id, otherwise to scan. Both branches deliver a
        // ScanResult into the single scan LiveData.
        if (getLocInt("business_id", 0) != 0) {
            val api = RetrofitClient.api()
            api.scanInBusiness(openId, getLocInt("business_id", 0)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ScanResult>() {
                    override fun onSuccess(data: ScanResult) {
                        //加载结束扫一扫
                        LoadingUtils.hideLoading()
                        scan.postValue(data)
                    }

                    override fun onError(errorCode: Int, errorMessage: String?) {
                        //加载结束扫一扫
                        LoadingUtils.hideLoading()
                        toast(errorMessage)
                    }
                })
        } else {
            val api = RetrofitClient.api()
            api.scan(openId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ScanResult>() {
                    override fun onSuccess(data: ScanResult) {
                        //加载结束扫一扫
                        LoadingUtils.hideLoading()
                        scan.postValue(data)
                    }

                    override fun onError(errorCode: Int, errorMessage: String?) {
                        //加载结束扫一扫
                        LoadingUtils.hideLoading()
                        toast(errorMessage)
                    }
                })
        }
    }

    /**
     * 扫码
     */
    fun scanChannelQrcode(
        openId: String
    ) {
        //扫一扫
        LoadingUtils.showLoading()
        // No business_id branch here; openId always goes to scanChannelQrCode, and the Int inside
        // the reply reaches scanChannel unchanged.
        val api = RetrofitClient.api()
        api.scanChannelQrCode(openId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<Int>>() {
                override fun onSuccess(data: HttpWithData<Int>) {
                    //加载结束扫一扫
                    LoadingUtils.hideLoading()
                    scanChannel.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    //加载结束扫一扫
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 注销账号
     */
    fun delAcc() {
        //注销账号
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        // The request carries a fixed empty-string argument and no user input. Success posts the
        // HttpNoData to delAcc, and errors are toasted.
        api.delAcc("").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    //加载结束注销账号
                    LoadingUtils.hideLoading()
                    delAcc.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    //加载结束注销账号
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 编辑添加好友设置
     * type:0:手机号；1：userName；2：二维码；3：profile；4：是否需要验证
     * res:设置值
     */
    fun updateAddFriWaySet(
        type: Int, res: Int
    ) {
        //编辑添加好友设置
        LoadingUtils.showLoading()
        // type selects one of five endpoints, 0 to 4. Any other value matches no branch, so no
        // request is sent and nothing is posted to addFriCalLBack.
        when (type) {
            0 -> {
                val api = RetrofitClient.api()
                api.updateAddFriWayPhone(res).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<HttpWithData<MutiIntData>>() {
                        override fun onSuccess(data: HttpWithData<MutiIntData>) {
                            //加载结束编辑添加好友设置
                            LoadingUtils.hideLoading()
                            // Whatever the server put in data is replaced with a MutiIntData
                            // holding the requested type and res, so one observer of
                            // addFriCalLBack can tell which switch changed and to what. Example:
                            // type 2, res 1 posts data with type 2 and res 1.
                            data.data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            addFriCalLBack.postValue(data)
                        }

                        // This override takes a non-null String, unlike the String? overrides
                        // elsewhere. Instead of a toast it posts a HttpWithData with the fixed
                        // code 2001, the same type and res pair and the message, so the observer
                        // learns which switch the failure belongs to.
                        override fun onError(errorCode: Int, errorMessage: String) {
                            //加载结束编辑添加好友设置
                            LoadingUtils.hideLoading()
                            val data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            addFriCalLBack.postValue(
                                HttpWithData(
                                    2001,
                                    data, errorMessage
                                )
                            )
                        }
                    })
            }
            // type 1 calls updateAddFriWayUserName; its success and failure handling is identical
            // to branch 0.
            1 -> {
                val api = RetrofitClient.api()
                api.updateAddFriWayUserName(res).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<HttpWithData<MutiIntData>>() {
                        override fun onSuccess(data: HttpWithData<MutiIntData>) {
                            //加载结束编辑添加好友设置
                            LoadingUtils.hideLoading()
                            data.data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            addFriCalLBack.postValue(data)
                        }

                        override fun onError(errorCode: Int, errorMessage: String) {
                            //加载结束编辑添加好友设置
                            LoadingUtils.hideLoading()
                            val data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            addFriCalLBack.postValue(
                                HttpWithData(
                                    2001,
                                    data, errorMessage
                                )
                            )
                        }
                    })
            }
            // type 2 calls updateAddFriWayQrcode with the same echo of type and res on both
            // outcomes.
            2 -> {
                val api = RetrofitClient.api()
                api.updateAddFriWayQrcode(res).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<HttpWithData<MutiIntData>>() {
                        override fun onSuccess(data: HttpWithData<MutiIntData>) {
                            //加载结束编辑添加好友设置
                            LoadingUtils.hideLoading()
                            data.data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            addFriCalLBack.postValue(data)
                        }

                        override fun onError(errorCode: Int, errorMessage: String) {
                            //加载结束编辑添加好友设置
                            LoadingUtils.hideLoading()
                            val data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            addFriCalLBack.postValue(
                                HttpWithData(
                                    2001,
                                    data, errorMessage
                                )
                            )
                        }
                    })
            }
            // type 3 calls updateAddFriWayProfile; the observer again gets type 3 and the
            // requested res whatever the server returns.
            3 -> {
                val api = RetrofitClient.api()
                api.updateAddFriWayProfile(res).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<HttpWithData<MutiIntData>>() {
                        override fun onSuccess(data: HttpWithData<MutiIntData>) {
                            //加载结束编辑添加好友设置
                            LoadingUtils.hideLoading()
                            data.data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            addFriCalLBack.postValue(data)
                        }

                        override fun onError(errorCode: Int, errorMessage: String) {
                            //加载结束编辑添加好友设置
                            LoadingUtils.hideLoading()
                            val data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            addFriCalLBack.postValue(
                                HttpWithData(
                                    2001,
                                    data, errorMessage
                                )
                            )
                        }
                    })
            }
            // type 4 calls updateAddFriIsVertify, the last branch handled.
            4 -> {
                val api = RetrofitClient.api()
                api.updateAddFriIsVertify(res).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<HttpWithData<MutiIntData>>() {
                        override fun onSuccess(data: HttpWithData<MutiIntData>) {
                            //加载结束编辑添加好友设置
                            LoadingUtils.hideLoading()
                            data.data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            addFriCalLBack.postValue(data)
                        }

                        override fun onError(errorCode: Int, errorMessage: String) {
                            //加载结束编辑添加好友设置
                            LoadingUtils.hideLoading()
                            val data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            addFriCalLBack.postValue(
                                HttpWithData(
                                    2001,
                                    data, errorMessage
                                )
                            )
                        }

                    })
            }
        }
    }

    /**
     * 更新通知设置
     * type:0:是否接收新消息通知，1：是否显示消息详情，2：是否开启声音，3:震动
     * res:设置值
     */
    fun updateNotifySet(
        type: Int, res: Int
    ) {
        // Same dispatch shape as updateAddFriWaySet, mapped to four endpoints for types 0 to 3.
        // All of them report through updateNotifyCalLBack with the requested type and res, and a
        // type outside 0..3 sends nothing.
        LoadingUtils.showLoading()
        when (type) {
            0 -> {
                val api = RetrofitClient.api()
                api.updateNotifyRemind(res).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<HttpWithData<MutiIntData>>() {
                        override fun onSuccess(data: HttpWithData<MutiIntData>) {
                            LoadingUtils.hideLoading()
                            // The server's payload is discarded in favour of the requested pair.
                            // Example: type 3, res 0 posts data with type 3 and res 0, which
                            // identifies the setting even though every branch shares one LiveData.
                            data.data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            updateNotifyCalLBack.postValue(data)
                        }

                        // A failure is posted rather than toasted, with code 2001 and the
                        // requested type and res, so the observer can tell which notification
                        // switch did not save.
                        override fun onError(errorCode: Int, errorMessage: String) {
                            LoadingUtils.hideLoading()
                            val data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            updateNotifyCalLBack.postValue(
                                HttpWithData(
                                    2001,
                                    data, errorMessage
                                )
                            )
                        }
                    })
            }
            // type 1 calls updateNotifyDetail with the same callbacks as branch 0.
            1 -> {
                val api = RetrofitClient.api()
                api.updateNotifyDetail(res).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<HttpWithData<MutiIntData>>() {
                        override fun onSuccess(data: HttpWithData<MutiIntData>) {
                            LoadingUtils.hideLoading()
                            data.data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            updateNotifyCalLBack.postValue(data)
                        }

                        override fun onError(errorCode: Int, errorMessage: String) {
                            LoadingUtils.hideLoading()
                            val data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            updateNotifyCalLBack.postValue(
                                HttpWithData(
                                    2001,
                                    data, errorMessage
                                )
                            )
                        }
                    })
            }
            // type 2 calls updateNotifyVoice with the same callbacks as branch 0.
            2 -> {
                val api = RetrofitClient.api()
                api.updateNotifyVoice(res).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<HttpWithData<MutiIntData>>() {
                        override fun onSuccess(data: HttpWithData<MutiIntData>) {
                            LoadingUtils.hideLoading()
                            data.data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            updateNotifyCalLBack.postValue(data)
                        }

                        override fun onError(errorCode: Int, errorMessage: String) {
                            LoadingUtils.hideLoading()
                            val data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            updateNotifyCalLBack.postValue(
                                HttpWithData(
                                    2001,
                                    data, errorMessage
                                )
                            )
                        }
                    })
            }
            // type 3 calls updateNotifyShake, the last branch handled.
            3 -> {
                val api = RetrofitClient.api()
                api.updateNotifyShake(res).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<HttpWithData<MutiIntData>>() {
                        override fun onSuccess(data: HttpWithData<MutiIntData>) {
                            LoadingUtils.hideLoading()
                            data.data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            updateNotifyCalLBack.postValue(data)
                        }

                        override fun onError(errorCode: Int, errorMessage: String) {
                            LoadingUtils.hideLoading()
                            val data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            updateNotifyCalLBack.postValue(
                                HttpWithData(
                                    2001,
                                    data, errorMessage
                                )
                            )
                        }
                    })
            }
        }
    }

    /**
     * 反馈
     * content:反馈内容
     * imageItem:图包（可以为空）
     */
    fun postFeedBack(
        content: String, imageItem: ArrayList<ImageItem>
    ) {
        //发送反馈
        LoadingUtils.showLoading()
        // General feedback is tagged with objType "2", objId "0", an empty fbSort and fbType "1".
        // postJubao sends the same field set to the same feedBack endpoint with objType "1" and
        // caller-supplied values, so the two requests differ only in these fields.
        val map = HashMap<String, RequestBody>()
        map["objType"] = "2".toReq()
        map["fbContent"] = content.toReq()
        map["objId"] = "0".toReq()
        map["fbSort"] = "".toReq()
        map["fbType"] = "1".toReq()
        // forEachIndexed already does nothing on an empty list. Without images the request carries
        // only the five text fields.
        if (imageItem.size > 0) {
            imageItem.forEachIndexed { _, it ->
                val file = File(it.path)
                val requestBody = RequestBody.create(MediaType.parse(it.mimeType), file)
                // Every image uses the attaches prefix, so a key is unique only through the file
                // name. Two images with the same name, such as x/a.png and y/a.png, map to one
                // key, and the later replaces the earlier. HashMap also does not keep insertion
                // order, so the parts may not follow the picked order.
                map["attaches\"; filename=\"" + file.name] = requestBody
            }
        }
        val api = RetrofitClient.api()
        api.feedBack(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    //加载结束发送反馈
                    LoadingUtils.hideLoading()
                    feedBack.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    //加载结束发送反馈
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 举报
     * friendId:被举报对象id
     */
    fun postJubao(
        friendId: Int, fbSort: String, content: String, imageItem: ArrayList<ImageItem>, fbType: String
    ) {
        //发送举报
        LoadingUtils.showLoading()
        // Report variant of postFeedBack: objType "1", objId is the reported friendId as text, and
        // fbSort and fbType come from the caller. Success goes to jubao, not feedBack, even though
        // the endpoint is the same.
        val map = HashMap<String, RequestBody>()
        map["objType"] = "1".toReq()
        map["fbContent"] = content.toReq()
        map["objId"] = friendId.toString().toReq()
        map["fbSort"] = fbSort.toReq()
        map["fbType"] = fbType.toReq()
        if (imageItem.size > 0) {
            imageItem.forEachIndexed { _, it ->
                val file = File(it.path)
                val requestBody = RequestBody.create(MediaType.parse(it.mimeType), file)
                // Image parts use the same attaches filename-in-key form as postFeedBack, so the
                // same rule holds: images with equal file names collapse to one entry.
                map["attaches\"; filename=\"" + file.name] = requestBody
            }
        }
        val api = RetrofitClient.api()
        api.feedBack(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    //加载结束发送举报
                    LoadingUtils.hideLoading()
                    jubao.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    //加载结束发送举报
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 添加或移除黑名单
     */
    fun blackManage(
        updateType: Int, blackUserId: Int, type: Int
    ) {
        //添加或移除黑名单
        LoadingUtils.showLoading()
        // updateType, blackUserId and type go to the server as given. On failure only a toast
        // appears and blackManage is not updated.
        val api = RetrofitClient.api()
        api.blackManage(updateType, blackUserId, type).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<Int>>() {
                override fun onSuccess(data: HttpWithData<Int>) {
                    //加载结束添加或移除黑名单
                    LoadingUtils.hideLoading()
                    // The response data is replaced with updateType, so the observer learns which
                    // operation succeeded without tracking it itself. type is sent but not echoed
                    // back.
                    data.data = updateType
                    blackManage.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    //加载结束添加或移除黑名单
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 发送好友请求
     * friendUserId:好友id,fromType：来源渠道，channelNo：渠道号
     */
    fun sendFriReq(
        friendUserId: Int,
        fromType: Int,
        content: String,
        channelNo: String = ""
    ) {
        // channelNo defaults to an empty string and is passed before content in the API call, an
        // order that differs from this method's own parameter list. Keep that in mind when
        // changing either signature.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.sendFriReq(friendUserId, fromType, channelNo, content).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    sendFriReq.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 发送好友请求
     * friendUserId:好友id,fromType：来源渠道，channelNo：渠道号
     */
    fun sendFriReqWithGroup(
        friendUserId: Int,
        fromType: Int,
        content: String,
        channelNo: String = "",
        groupId: String = "",
    ) {
        // Adds groupId, default empty, as the last API argument. Success is posted to sendFriReq,
        // the same LiveData as the plain variant, so both share one observer and look identical to
        // it.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.sendFriReqWithGroup(friendUserId, fromType, channelNo, content, groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    sendFriReq.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 发送大招呼
     */
    fun sendDaZhaoHu(
        friendUserId: Int,
        content: String
    ) {
        // Sends content to friendUserId through the sendDaZhaoHu endpoint; success reaches its own
        // LiveData and errors go to toast.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.sendDaZhaoHu(friendUserId, content).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    sendDaZhaoHu.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 回复好友请求
     * requestId:请求id,content：验证内容，friendUserId：请求人id
     */
    fun replyFriReq(
        requestId: Int,
        content: String,
        friendUserId: Int
    ) {
        //回复好友请求
        LoadingUtils.showLoading()
        // requestId, content and friendUserId are forwarded in the order the API expects, which
        // matches this method's parameters.
        val api = RetrofitClient.api()
        api.replyFriReq(requestId, content, friendUserId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<String>>() {
                override fun onSuccess(data: HttpWithData<String>) {
                    //加载结束回复好友请求
                    LoadingUtils.hideLoading()
                    // The reply text replaces the server's data, so observers of replyFriReq
                    // receive exactly the content that was sent.
                    data.data = content
                    replyFriReq.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    //加载结束回复好友请求
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 接受或拒绝好友请求
     * requestId:请求id,status：状态
     */
    fun acceptFriReq(
        requestId: Int,
        status: Int,
        friendUserId: Int = 0,
        posi: Int = 0,
        avatar: String = "",
        name: String = ""
    ) {
        //接受或拒绝好友请求
        LoadingUtils.showLoading()
        // Only requestId and status reach the server. friendUserId, posi, avatar and name stay
        // local and are packed into the result.
        val api = RetrofitClient.api()
        api.acceptFriReq(requestId, status).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<MutiCombineDataAdd>>() {
                override fun onSuccess(data: HttpWithData<MutiCombineDataAdd>) {
                    //加载结束接受或拒绝好友请求
                    LoadingUtils.hideLoading()
                    // The server payload is replaced by a MutiCombineDataAdd holding posi as
                    // attach, friendUserId as data, and avatar and name. The observer therefore
                    // knows which position and user the answer concerns. Omitted arguments arrive
                    // as 0 and empty strings.
                    data.data = MutiCombineDataAdd().apply {
                        this.attach = posi
                        this.data = friendUserId
                        this.avatar = avatar
                        this.name = name
                    }
                    acceptFriReq.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    //加载结束接受或拒绝好友请求
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 接受或拒绝好友请求
     * requestId:请求id,status：状态
     */
    fun acceptFriReqNew(
        requestId: Int,
        status: Int,
        friendUserId: Int = 0,
        posi: Int = 0,
        avatar: String = "",
        name: String = ""
    ) {
        //接受或拒绝好友请求
        val api = RetrofitClient.api()
        // Unlike acceptFriReq, this variant shows no loading indicator and reports failure through
        // the acceptFriReq LiveData instead of a toast. Both variants feed the same observer.
        api.acceptFriReq(requestId, status).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<MutiCombineDataAdd>>() {
                override fun onSuccess(data: HttpWithData<MutiCombineDataAdd>) {
                    data.data = MutiCombineDataAdd().apply {
                        this.attach = posi
                        this.data = friendUserId
                        this.avatar = avatar
                        this.name = name
                    }
                    acceptFriReq.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    // The failure payload is an empty MutiCombineDataAdd, so posi, friendUserId,
                    // avatar and name are absent. Only the code 2001 and errorMessage set it apart
                    // from a success.
                    val data = MutiCombineDataAdd().apply {
                    }
                    acceptFriReq.postValue(HttpWithData(2001, data, errorMessage))
                }
            })
    }

    /**
     * 获取举报reason
     */
    fun getJubaoReason_2() {
        //获取举报reason
        LoadingUtils.showLoading()
        // Fetches the JubaoReason list into jubaoReason behind the loading indicator; errors are
        // toasted and leave the previous value in place.
        val api = RetrofitClient.api()
        api.getJubaoReason().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<JubaoReason>() {
                override fun onSuccess(data: JubaoReason) {
                    LoadingUtils.hideLoading()
                    jubaoReason.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 设置备注
     * friendUserId：好友id,remarkName：备注内容
     */
    fun setRemark(
        friendUserId: Int,
        remarkName: String
    ) {
        // friendUserId and remarkName are sent as given. The HttpNoData result is posted
        // unchanged, so the observer must keep the new remark text itself if it needs it.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.setRemark(friendUserId, remarkName).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    setRemark.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取联系人
     */
    fun getContact(orderType: Int) {
        // Loading-wrapped fetch of the contact list for orderType, posted to contact.
        // getContactNew and getContactNewByPage write to the same LiveData.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.getContacts(orderType).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Contact>() {
                override fun onSuccess(data: Contact) {
                    LoadingUtils.hideLoading()
                    contact.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取联系人
     */
    fun getContactNew(orderType: Int) {
        // Silent variant with no indicator. A failure posts an empty Contact instead of toasting,
        // so the observer always receives something to render.
        val api = RetrofitClient.api()
        api.getContacts(orderType).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Contact>() {
                override fun onSuccess(data: Contact) {
                    contact.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    val list = ArrayList<ContactList>()
                    // The fallback Contact has code 2001, the error message, a null field and a
                    // UserFriendList over an empty ArrayList with both numbers 0.0. The list an
                    // observer reads is therefore empty rather than missing.
                    contact.postValue(Contact(2001, 0, errorMessage, null, UserFriendList(list, 0.0, 0.0)))
                }
            })
    }

    /**
     * 根据页数获取联系人
     */
    fun getContactNewByPage(orderType: Int, page: Int) {
        // Same as getContactNew but calls getContactsByPage with page. Every page goes to the same
        // contact LiveData, so the observer must merge pages itself, and a failure on any page
        // replaces the last value with the empty fallback.
        val api = RetrofitClient.api()
        api.getContactsByPage(orderType, page).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Contact>() {
                override fun onSuccess(data: Contact) {
                    contact.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    val list = ArrayList<ContactList>()
                    contact.postValue(Contact(2001, 0, errorMessage, null, UserFriendList(list, 0.0, 0.0)))
                }
            })
    }

    /**
     * 获取好友请求
     */
    fun getFriReq(
        pageNum: Int
    ) {
        //获取好友请求
        LoadingUtils.showLoading()
        // pageNum goes to getFriReq unchanged; each page is posted to friReq as a separate value
        // for the observer to accumulate.
        val api = RetrofitClient.api()
        api.getFriReq(pageNum).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FriReq>() {
                override fun onSuccess(data: FriReq) {
                    //获取好友请求
                    LoadingUtils.hideLoading()
                    friReq.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    //获取好友请求
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取大招呼请求
     */
    fun getDaZhaoHuReq(
        pageNum: Int
    ) {
        //获取大招呼请求
        LoadingUtils.showLoading()
        // Uses getDazhaoHu but the same FriReq type as friend requests, and posts into daZhaoHuReq
        // so the two lists stay in separate LiveData.
        val api = RetrofitClient.api()
        api.getDazhaoHu(pageNum).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FriReq>() {
                override fun onSuccess(data: FriReq) {
                    //获取大招呼请求
                    LoadingUtils.hideLoading()
                    daZhaoHuReq.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    //获取大招呼请求
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 删除好友/黑名单
     */
    fun delFri(
        friendId: Int
    ) {
        //删除好友/黑名单
        LoadingUtils.showLoading()
        // friendId goes to delFri. The HttpNoData result is posted as received, without the id, so
        // the observer has to remember which entry it removed.
        val api = RetrofitClient.api()
        api.delFri(friendId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    //删除好友/黑名单
                    LoadingUtils.hideLoading()
                    delFri.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    //删除好友/黑名单
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取黑名单
     */
    fun getBlack_2() {
        //获取黑名单
        LoadingUtils.showLoading()
        // Loads the block list into black behind the loading indicator; on error only a toast
        // appears.
        val api = RetrofitClient.api()
        api.getBlack().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BlackList>() {
                override fun onSuccess(data: BlackList) {
                    //获取黑名单
                    LoadingUtils.hideLoading()
                    black.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    //获取黑名单
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取与朋友之间的关系
     */
    fun getChatRelationShip(friId: String) {
        // friId is a String here, unlike the Int ids elsewhere. The ChatDetail goes to
        // chatFriInfo, separate from the chatDetail LiveData filled by getChatDetail.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.getFriShip(friId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ChatDetail>() {
                override fun onSuccess(data: ChatDetail) {
                    LoadingUtils.hideLoading()
                    chatFriInfo.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取好友请求未读数
     */
    fun getFriUnreadNum(
    ) {
        // No indicator is shown, yet errors are still toasted, unlike the other calls made without
        // a loading indicator that stay silent.
        val api = RetrofitClient.api()
        api.getFriUnreadNum().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FriReqUnread>() {
                override fun onSuccess(data: FriReqUnread) {
                    friUnread.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    toast(errorMessage)
                }
            })
    }

    /**
     * 根据userid获取聊天用户信息
     */
    fun getChatDetail(
        friendUserId: Int
    ) {
        // The lookup is by numeric friendUserId and is wrapped in the loading indicator.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.getChatDetail(friendUserId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ChatDetail>() {
                override fun onSuccess(data: ChatDetail) {
                    LoadingUtils.hideLoading()
                    // The response's inner data may be null. When present, its userId is
                    // overwritten with the requested friendUserId, so the posted detail always
                    // carries the id that was asked for. Example: requesting 1001 yields
                    // data.userId 1001 even if the server left it unset.
                    if (data.data != null) {
                        data.data.userId = friendUserId
                    }
                    chatDetail.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 设置会话
     * type:0、置顶，1、免打扰，res:结果
     */
    fun postSetConversation(
        type: Int, res: Int, targetId: String, conType: Int
    ) {

        // type 0 selects the pin endpoints and any other type the do-not-disturb endpoints. Within
        // each, res 1 sets and any other res clears. Example: type 1, res 0 calls
        // removeConversationFree. Every path reports through setConversationCalLBack with the
        // requested type and res.
        LoadingUtils.showLoading()
        if (type == 0) {
            //消息置顶
            if (res == 1) {
                //设置会话置顶
                val api = RetrofitClient.api()
                // targetId and conType are forwarded unchanged to all four endpoints; only the
                // choice of endpoint depends on type and res.
                api.conversationTop(targetId, conType).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<HttpWithData<MutiIntData>>() {
                        override fun onSuccess(data: HttpWithData<MutiIntData>) {
                            LoadingUtils.hideLoading()
                            // The echoed MutiIntData replaces the server's payload, so the
                            // observer can update the matching switch from type and res alone.
                            data.data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            setConversationCalLBack.postValue(data)
                        }

                        override fun onError(errorCode: Int, errorMessage: String) {
                            LoadingUtils.hideLoading()
                            val data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            // Failure is posted, not toasted, with code 2001 and the same type and
                            // res, so the observer knows which setting failed.
                            setConversationCalLBack.postValue(HttpWithData(2001, data, errorMessage))
                        }
                    })
            } else {
                //取消会话置顶
                val api = RetrofitClient.api()
                // Clearing the pin uses removeConversationTop with the same arguments and the same
                // success and failure handling.
                api.removeConversationTop(targetId, conType).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<HttpWithData<MutiIntData>>() {
                        override fun onSuccess(data: HttpWithData<MutiIntData>) {
                            LoadingUtils.hideLoading()
                            data.data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            setConversationCalLBack.postValue(data)
                        }

                        override fun onError(errorCode: Int, errorMessage: String) {
                            LoadingUtils.hideLoading()
                            val data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            setConversationCalLBack.postValue(HttpWithData(2001, data, errorMessage))
                        }
                    })
            }
        } else {
            //是否免打扰
            if (res == 1) {
                //设置免打扰
                val api = RetrofitClient.api()
                // Setting do-not-disturb goes through conversationFree, the endpoint
                // postSetGroupDisturb also uses for res 1.
                api.conversationFree(targetId, conType).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<HttpWithData<MutiIntData>>() {
                        override fun onSuccess(data: HttpWithData<MutiIntData>) {
                            LoadingUtils.hideLoading()
                            data.data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            setConversationCalLBack.postValue(data)
                        }

                        override fun onError(errorCode: Int, errorMessage: String) {
                            LoadingUtils.hideLoading()
                            val data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            setConversationCalLBack.postValue(HttpWithData(2001, data, errorMessage))
                        }
                    })
            } else {
                //取消免打扰
                val api = RetrofitClient.api()
                // Clearing do-not-disturb uses removeConversationFree, mirroring the pin branch
                // above.
                api.removeConversationFree(targetId, conType).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<HttpWithData<MutiIntData>>() {
                        override fun onSuccess(data: HttpWithData<MutiIntData>) {
                            LoadingUtils.hideLoading()
                            data.data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            setConversationCalLBack.postValue(data)
                        }

                        override fun onError(errorCode: Int, errorMessage: String) {
                            LoadingUtils.hideLoading()
                            val data = MutiIntData().apply {
                                this.type = type
                                this.res = res
                            }
                            setConversationCalLBack.postValue(HttpWithData(2001, data, errorMessage))
                        }
                    })
            }
        }
    }

    /**
     * Calls the same do-not-disturb endpoints as postSetConversation, with res 1 setting and any
     * other value clearing. There is no loading indicator and no LiveData: results go to a new
     * PostSetGroupDisturbObserver1 or PostSetGroupDisturbObserver2 instance on each call.
     */
    fun postSetGroupDisturb(type: Int, res: Int, targetId: String, conType: Int) {
        if (res == 1) {
            //设置免打扰
            val api = RetrofitClient.api()
            api.conversationFree(targetId, conType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PostSetGroupDisturbObserver1())
        } else {
            //取消免打扰
            val api = RetrofitClient.api()
            api.removeConversationFree(targetId, conType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PostSetGroupDisturbObserver2())
        }
    }

    /**
     * 交易中心获取用户信息
     */
    fun getTransUserInfo(
        friendUserId: String
    ) {
        // friendUserId is a String here and is forwarded unchanged to getTransUserInfo.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.getTransUserInfo(friendUserId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ChatDetail>() {
                override fun onSuccess(data: ChatDetail) {
                    LoadingUtils.hideLoading()
                    if (data.data != null) {
                        // When isNumberical accepts the string, toInt converts it for data.userId;
                        // otherwise userId becomes 0. Example: "1024" gives 1024 and "abc" gives
                        // 0. toInt throws NumberFormatException for digits beyond Int range, such
                        // as "3000000000", if isNumberical lets them through.
                        if (friendUserId.isNumberical()) {
                            data.data.userId = friendUserId.toInt()
                        } else {
                            data.data.userId = 0
                        }
                    }
                    transUserInfo.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 禁止对方与我对话
     */
    fun forbiddenMe(
        targetId: Int, type: Int
    ) {
        // targetId and type are sent as given; errors only toast and leave forbiddenMe untouched.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.forbiddenMe(targetId, type).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<Int>>() {
                override fun onSuccess(data: HttpWithData<Int>) {
                    LoadingUtils.hideLoading()
                    // data is replaced with the type that was sent, so the observer receives the
                    // requested state rather than the server payload.
                    data.data = type
                    forbiddenMe.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * Mirror of forbiddenMe against the forbiddenTarget endpoint. targetId and type are sent, and
     * on success type replaces the response data before it is posted to forbiddenTarget. Errors
     * are toasted.
     */
    fun forbiddenTarget(
        targetId: Int, type: Int
    ) {
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.forbiddenTarget(targetId, type).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<Int>>() {
                override fun onSuccess(data: HttpWithData<Int>) {
                    LoadingUtils.hideLoading()
                    data.data = type
                    forbiddenTarget.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取朋友圈新消息数
     */
    fun getFriZoneUnreadNum(
    ) {
        // No indicator is shown; the FriZoneNewMsg count is posted to friZoneUnread and errors are
        // toasted.
        val api = RetrofitClient.api()
        api.getFriZoneUnreadNum().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FriZoneNewMsg>() {
                override fun onSuccess(data: FriZoneNewMsg) {
                    friZoneUnread.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    toast(errorMessage)
                }
            })
    }

    /**
     * 清除找圈新消息数
     */
    fun clearFindPostMsg() {
        // Sends the fixed argument 1; the method takes no input, and success posts the HttpNoData
        // to clearFindPostMsg.
        val api = RetrofitClient.api()
        api.clearFindPostMsg(1).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    clearFindPostMsg.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取快捷回复列表
     */
    fun getQuickReplyList(
        page: Int
    ) {
        //获取快捷回复列表
        LoadingUtils.showLoading()
        // page is forwarded unchanged. Each page's QuickReplyList replaces the previous value in
        // quickReply, so appending pages is up to the observer.
        val api = RetrofitClient.api()
        api.getQuickReply(page).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<QuickReplyList>() {
                override fun onSuccess(data: QuickReplyList) {
                    //获取快捷回复列表
                    LoadingUtils.hideLoading()
                    quickReply.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    //获取快捷回复列表
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 删除快捷回复列表
     */
    fun delQuickReplyList(
        id: Int, posi: Int
    ) {
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        // Sends the record id with a fixed second argument 1. The list position posi never reaches
        // the server.
        api.postDelQuickReply(id, 1).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<Int>>() {
                override fun onSuccess(data: HttpWithData<Int>) {
                    LoadingUtils.hideLoading()
                    // posi replaces data, so observers get the position passed in. Example:
                    // deleting the third row with posi 2 posts data 2.
                    data.data = posi
                    delQuickReply.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 新增快捷回复
     */
    fun createQuickReplyList(content: String) {
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        // content is sent as a plain argument, not multipart; the reply has no data, so the
        // observer typically has to reload the list to see the new entry.
        api.postCreateQuickReply(content).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    createQuickReply.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 编辑快捷回复
     */
    fun editQuickReplyList(content: String, id: Int) {
        //编辑快捷回复列表
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        // The API takes content before id, matching this method's parameter order.
        api.postEditQuickReply(content, id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    //编辑快捷回复列表
                    LoadingUtils.hideLoading()
                    editQuickReply.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    //编辑快捷回复列表
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 重新对快捷语进行排序
     */
    fun sortQuickReplyList(ids: String, sorts: String) {
        //对快捷语进行排序列表
        LoadingUtils.showLoading()
        // ids and sorts are caller-built strings sent as they are; the two MyLog lines print them
        // before the request so the pair can be checked in logs.
        MyLog.print("排序id:$ids")
        MyLog.print("排序顺序:$sorts")
        val api = RetrofitClient.api()
        api.postSortQuickReply(ids, sorts).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    //对快捷语进行排序列表
                    LoadingUtils.hideLoading()
                    sortQuickReply.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    //对快捷语进行排序列表
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 通过用户私聊搜索联系人
     */
    fun seaFriBySecret(ids: String) {
        // Quiet lookup with no indicator; the String data in the reply goes to seaFriBySecret
        // unchanged and errors are toasted.
        val api = RetrofitClient.api()
        api.postSeaFriBySecret(ids).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<String>>() {
                override fun onSuccess(data: HttpWithData<String>) {
                    seaFriBySecret.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    toast(errorMessage)
                }
            })
    }

    /**
     * 通过渠道搜索联系人
     */
    fun seaFriByChannel(ids: String) {
        // Same as seaFriBySecret but against postSeaFriByChannel, whose reply data is an Int.
        val api = RetrofitClient.api()
        api.postSeaFriByChannel(ids).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<Int>>() {
                override fun onSuccess(data: HttpWithData<Int>) {
                    seaFriByChannel.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    toast(errorMessage)
                }
            })
    }

    /**
     * 上传地理围栏图片
     */
    fun uploadLocThumb(file: File, geoFence: GeoFence) {
        // The thumbnail is always declared image/png, whatever the file's actual format.
        val map = HashMap<String, RequestBody>()
        val requestBody = RequestBody.create(MediaType.parse("image/png"), file)
        // Same filename-in-key form as the avatar upload, under the part name picture.
        map["picture\"; filename=\"" + file.name] = requestBody
        //上传地理围栏图片列表
        val api = RetrofitClient.api()
        // No loading indicator is shown before this request.
        api.uploadLocThumb(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<UoloadLocThumb>() {
                override fun onSuccess(data: UoloadLocThumb) {
                    //上传地理围栏图片列表
                    data.geoFence = geoFence
                    // The geoFence argument is attached to the response before posting, pairing
                    // the uploaded image with the GeoFence it belongs to. The fence itself is
                    // never sent to the server.
                    uploadLocThumb.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    //上传地理围栏图片列表
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取群邀请限制
     */
    fun getGroupLimit_2() {
        // getGroupLimit is a configuration lookup keyed by a string. This method asks for
        // groupInviteLimit, and the other limit getters and the five advertisement switches reuse
        // it with their own keys, each routed to its own LiveData. Errors are dropped, so a value
        // only changes on success.
        val api = RetrofitClient.api()
        api.getGroupLimit("groupInviteLimit").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<String>>() {
                override fun onSuccess(data: HttpWithData<String>) {
                    groupLimit.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                }
            })
    }

    /**
     * 设置个人隐私事项
     */
    fun postSetPriPhone(phoneSet: Int) {
        // phoneSet is sent as given behind the loading indicator.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.postSetPriPhone(phoneSet).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<Int>>() {
                override fun onSuccess(data: HttpWithData<Int>) {
                    LoadingUtils.hideLoading()
                    // data becomes the phoneSet value that was sent, so the observer receives the
                    // new privacy state directly.
                    data.data = phoneSet
                    privicityPhoneSet.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取群管理员限制
     */
    fun getGroupManagerLimit_2() {
        // Same lookup with the key groupManagerLimit, posted to groupManagerLimit; failures are
        // ignored.
        val api = RetrofitClient.api()
        api.getGroupLimit("groupManagerLimit").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<String>>() {
                override fun onSuccess(data: HttpWithData<String>) {
                    groupManagerLimit.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                }
            })
    }

    /**
     * 搜索公众号
     */
    fun postSeaPubAcc(keyword: String) {
        // keyword goes to seaPubAcc unchanged, and the SeaPubAccRes is posted to searchPubAcc;
        // errors are toasted.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.seaPubAcc(keyword).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<SeaPubAccRes>() {
                override fun onSuccess(data: SeaPubAccRes) {
                    LoadingUtils.hideLoading()
                    searchPubAcc.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取子账号
     */
    fun getSubAccDetail(pageNum: Int) {
        // pageNum plus a fixed 0 go to getSubAccDetail. The result goes to submitSubAccDetail, and
        // failures are dropped with neither toast nor post.
        val api = RetrofitClient.api()
        api.getSubAccDetail(pageNum, 0).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<SubAccDetail>() {
                override fun onSuccess(data: SubAccDetail) {
                    submitSubAccDetail.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                }
            })
    }

    /**
     * 提交公众号投诉/反馈
     */
    fun postPubAccJubao(id: Int, fbSort: String, content: String, imageItem: ArrayList<ImageItem>, fbType: Int) {
        //发送反馈
        LoadingUtils.showLoading()
        // Unlike postJubao, no objType is set, and fbType arrives as an Int that is passed
        // straight to toReq, as duration is in postMutiMsg.
        val map = HashMap<String, RequestBody>()
        map["fbContent"] = content.toReq()
        map["objId"] = id.toString().toReq()
        map["fbSort"] = fbSort.toReq()
        map["fbType"] = fbType.toReq()
        if (imageItem.size > 0) {
            imageItem.forEachIndexed { _, it ->
                val file = File(it.path)
                val requestBody = RequestBody.create(MediaType.parse(it.mimeType), file)
                // Images use the shared attaches prefix, so equal file names collapse to one part
                // here as well.
                map["attaches\"; filename=\"" + file.name] = requestBody
            }
        }
        // The endpoint is pubAccFeedBack, but success is posted to jubao, the LiveData postJubao
        // also uses, so one observer serves both report forms.
        val api = RetrofitClient.api()
        api.pubAccFeedBack(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    //加载结束发送反馈
                    LoadingUtils.hideLoading()
                    jubao.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    //加载结束发送反馈
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取好友活跃列表
     */
    fun getFriActive(pageNum: Int) {
        // Sends pageNum with a fixed 2 and reuses the Contact type. Results go to friActiveList,
        // which stays separate from contact.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.getFriActive(pageNum, 2).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Contact>() {
                override fun onSuccess(data: Contact) {
                    LoadingUtils.hideLoading()
                    friActiveList.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * Sends type to postCleanActFri behind the loading indicator and posts the HttpWithData<Int>
     * reply unchanged to cleanActFri; failures are toasted.
     */
    fun postCleanActFri(type: Int) {
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.postCleanActFri(type).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<Int>>() {
                override fun onSuccess(data: HttpWithData<Int>) {
                    LoadingUtils.hideLoading()
                    cleanActFri.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * Same shape as postCleanActFri against postCleanFriByAct, with its reply posted unchanged to
     * cleanFriByAct.
     */
    fun postCleanFriByAct(type: Int) {
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.postCleanFriByAct(type).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<Int>>() {
                override fun onSuccess(data: HttpWithData<Int>) {
                    LoadingUtils.hideLoading()
                    cleanFriByAct.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    //删除好友and群 好友
    fun postCleanFriAndGroup(type: Int) {
        // postCleanFriAndGroup, postCleanFriAndGroupRes and postCleanGroupRes each post to a
        // separate LiveData, and nothing here chains them. Any required order between them is up
        // to the caller.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.postCleanFriAndGroup(type).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<Int>>() {
                override fun onSuccess(data: HttpWithData<Int>) {
                    LoadingUtils.hideLoading()
                    cleanFriAndGroup.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    //删除好友and群 好友返回
    fun postCleanFriAndGroupRes(type: Int) {
        // type is forwarded and the HttpNoData result reaches cleanFriAndGroupRes unchanged.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.postCleanFriAndGroupRes(type).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    cleanFriAndGroupRes.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    //删除好友and群 群返回
    fun postCleanGroupRes() {
        // Takes no input and always sends the fixed value 8; the result is posted to
        // cleanGroupRes.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.postCleanGroupRes(8).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    cleanGroupRes.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取语音通话签名
     */
    fun getVoiceCallSign() {
        // Fetches the voice-call signature without showing an indicator. Success is posted to
        // getVoiceUserSign, a LiveData whose name reads like a method, and errors are toasted.
        val api = RetrofitClient.api()
        api.getVoiceCallSign().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<VoiceUserSign>() {
                override fun onSuccess(data: VoiceUserSign) {
                    getVoiceUserSign.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取好友分组
     */
    fun getFriendGroupSort(page: Int, isShowLoad: Boolean) {
        // isShowLoad is checked before the request and again in each callback through the captured
        // value, so hide runs only when show did. Example: with false, neither is called.
        if (isShowLoad) {
            LoadingUtils.showLoading()
        }
        val api = RetrofitClient.api()
        api.getFriendGroupSort(page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FriendGroupList>() {
                override fun onSuccess(data: FriendGroupList) {
                    if (isShowLoad) {
                        LoadingUtils.hideLoading()
                    }
                    getFriendGroupSort.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    if (isShowLoad) {
                        LoadingUtils.hideLoading()
                    }
                    toast(errorMessage)
                }
            })
    }

    /**
     * Despite its name it still forwards page, to getFriendGroupSortWithOutPage, and returns the
     * FriendGroupListWithOutPage type into its own LiveData. The isShowLoad pairing works as in
     * getFriendGroupSort.
     */
    fun getFriendGroupSortWithOutPage(page: Int, isShowLoad: Boolean) {
        if (isShowLoad) {
            LoadingUtils.showLoading()
        }
        val api = RetrofitClient.api()
        api.getFriendGroupSortWithOutPage(page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FriendGroupListWithOutPage>() {
                override fun onSuccess(data: FriendGroupListWithOutPage) {
                    if (isShowLoad) {
                        LoadingUtils.hideLoading()
                    }
                    getFriendGroupSortWithOutPage.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    if (isShowLoad) {
                        LoadingUtils.hideLoading()
                    }
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取好友分组成员
     */
    fun getGroupSortMember(tagId: Long) {
        // The Long tagId is converted with toString before the call, since this endpoint takes a
        // string id.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.getGroupSortMember(tagId.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FriendGroupMember>() {
                override fun onSuccess(data: FriendGroupMember) {
                    LoadingUtils.hideLoading()
                    getGroupSortMember.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 保存分组
     */
    fun saveGroupSortInfo(tagName: String, memberIds: String, tagId: Long) {
        // tagName, memberIds and tagId are sent as given; memberIds is a single caller-built
        // string.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.saveGroupSortInfo(tagName, memberIds, tagId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    saveGroupSortInfo.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 创建分组
     */
    fun createGroupSortInfo(tagName: String, memberIds: String) {
        // Same as saveGroupSortInfo but without a tagId; success goes to createGroupSortInfo.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.createGroupSortInfo(tagName, memberIds).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    createGroupSortInfo.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 删除好友分组
     */
    fun delFriSort(tagId: Long) {
        // tagId is sent as a string, like in getGroupSortMember.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.delGroupSort(tagId.toString()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<Long>>() {
                override fun onSuccess(data: HttpWithData<Long>) {
                    LoadingUtils.hideLoading()
                    // The Long tagId replaces data, so observers of delGroupSort know which group
                    // was removed.
                    data.data = tagId
                    delGroupSort.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取多人消息助手记录
     */
    fun getMutiSendHelperList(pageNum: Int, isLoad: Boolean) {
        // isLoad plays the same role as isShowLoad in getFriendGroupSort, keeping show and hide
        // balanced when the indicator is skipped.
        if (isLoad) {
            LoadingUtils.showLoading()
        }
        val api = RetrofitClient.api()
        api.getMutiHelperList(pageNum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MutiSendList>() {
                override fun onSuccess(data: MutiSendList) {
                    if (isLoad) {
                        LoadingUtils.hideLoading()
                    }
                    getMutiSendHelperList.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    if (isLoad) {
                        LoadingUtils.hideLoading()
                    }
                    toast(errorMessage)
                }
            })
    }

    /**
     * Calls cleanMutiSend with no arguments behind the loading indicator and posts the HttpNoData
     * result to cleanMutiSend.
     */
    fun cleanMutiSendRec() {
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.cleanMutiSend().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    cleanMutiSend.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * Deletes record id. On success posi replaces data before posting to delMutiSend, the same
     * position echo used by delQuickReplyList.
     */
    fun delMutiSendRec(id: Int, posi: Int) {
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.delMutiSend(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<Int>>() {
                override fun onSuccess(data: HttpWithData<Int>) {
                    LoadingUtils.hideLoading()
                    data.data = posi
                    delMutiSend.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 发送多人消息
     * msgType:48:语音 32:图片 其他:文本
     */
    fun postMutiMsg(
        mediaPath: String,
        mediaType: String,
        msgType: Int,
        toUserIds: String,
        duration: Int
    ) {
        // No loading indicator is used. Every branch sends msgType, toAccount and voiceLength;
        // they differ in the msgType tag and in whether the media goes as a file part or as text.
        // Failures are posted as HttpNoData with code 0 and the message, so the observer always
        // gets an answer instead of a toast.
        when (msgType) {
            48 -> {
                val map = HashMap<String, RequestBody>()
                // This branch tags the message TIMSoundElem and attaches the recording as a file
                // part.
                val requestBody = "TIMSoundElem".toReq()
                map["msgType"] = requestBody
                // An empty mediaPath leaves out the file part, but the request is still sent.
                if (mediaPath != "") {
                    val file = File(mediaPath)
                    val body = RequestBody.create(MediaType.parse(mediaType), file)
                    // The file part uses the filename-in-key form with the part name file, so the
                    // server sees the recording's real file name.
                    map["file\"; filename=\"" + file.name] = body
                }
                val requestBodyId = toUserIds.toReq()
                map["toAccount"] = requestBodyId
                // duration is passed straight to toReq and sent as voiceLength. Example: a
                // 12-second clip sends 12.
                val requestBodyDuration = duration.toReq()
                map["voiceLength"] = requestBodyDuration
                val api = RetrofitClient.api()
                api.postMutiMsg(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<HttpNoData>() {
                        override fun onSuccess(data: HttpNoData) {
                            postMutiMsg.postValue(data)
                        }

                        override fun onError(errorCode: Int, errorMessage: String?) {
                            // errorMessage is nullable here, so a null message becomes an empty
                            // string in the posted HttpNoData.
                            postMutiMsg.postValue(HttpNoData(0, errorMessage ?: ""))
                        }
                    })
            }
            // This branch is tagged TIMImageElem and attaches mediaPath as a file part under the
            // same rules as the sound branch.
            32 -> {
                val map = HashMap<String, RequestBody>()
                val requestBody = "TIMImageElem".toReq()
                map["msgType"] = requestBody
                if (mediaPath != "") {
                    val file = File(mediaPath)
                    val body = RequestBody.create(MediaType.parse(mediaType), file)
                    map["file\"; filename=\"" + file.name] = body
                }
                val requestBodyId = toUserIds.toReq()
                map["toAccount"] = requestBodyId
                val requestBodyDuration = duration.toReq()
                // voiceLength is sent for images too, with whatever duration the caller passed.
                map["voiceLength"] = requestBodyDuration
                val api = RetrofitClient.api()
                api.postMutiMsg(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<HttpNoData>() {
                        override fun onSuccess(data: HttpNoData) {
                            postMutiMsg.postValue(data)
                        }

                        override fun onError(errorCode: Int, errorMessage: String?) {
                            postMutiMsg.postValue(HttpNoData(0, errorMessage ?: ""))
                        }
                    })
            }
            else -> {
                val map = HashMap<String, RequestBody>()
                // Any msgType other than the two above is sent as TIMTextElem.
                val requestBody = "TIMTextElem".toReq()
                map["msgType"] = requestBody
                // For text, mediaPath carries the message body itself and goes out as textMsg.
                // mediaType is not used and no file is read.
                map["textMsg"] = mediaPath.toReq()
                val requestBodyId = toUserIds.toReq()
                map["toAccount"] = requestBodyId
                val requestBodyDuration = duration.toReq()
                map["voiceLength"] = requestBodyDuration
                val api = RetrofitClient.api()
                api.postMutiMsg(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<HttpNoData>() {
                        override fun onSuccess(data: HttpNoData) {
                            postMutiMsg.postValue(data)
                        }

                        override fun onError(errorCode: Int, errorMessage: String?) {
                            postMutiMsg.postValue(HttpNoData(0, errorMessage ?: ""))
                        }
                    })
            }
        }
    }

    /**
     * 获取多聊消息限制
     */
    fun getGroupMutiChatLimit_2() {
        // Asks getGroupLimit for the key listUserNun and posts the string result to
        // groupMutiChatLimit; failures are ignored.
        val api = RetrofitClient.api()
        api.getGroupLimit("listUserNun").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<String>>() {
                override fun onSuccess(data: HttpWithData<String>) {
                    groupMutiChatLimit.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                }
            })
    }

    /**
     * 获取分组人数限制
     */
    fun getGroupSortLimit_2() {
        // Key groupListNum, routed to groupSortLimit; failures are ignored.
        val api = RetrofitClient.api()
        api.getGroupLimit("groupListNum").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<String>>() {
                override fun onSuccess(data: HttpWithData<String>) {
                    groupSortLimit.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                }
            })
    }

    /**
     * 开屏广告开关
     */
    fun getSplashAdverSwitch() {
        // The five advertisement switches use keys advertisement1 to advertisement5 and map, in
        // order, to splash, zone, user-home, group-profile and nearby LiveData. This one posts
        // advertisement1 to splashAdvSwitch.
        val api = RetrofitClient.api()
        api.getGroupLimit("advertisement1").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<String>>() {
                override fun onSuccess(data: HttpWithData<String>) {
                    splashAdvSwitch.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                }
            })
    }

    /**
     * 朋友圈广告开关
     */
    fun getZoneAdverSwitch() {
        // Key advertisement2, posted to zoneAdvSwitch; failures leave the switch at its last
        // value.
        val api = RetrofitClient.api()
        api.getGroupLimit("advertisement2").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<String>>() {
                override fun onSuccess(data: HttpWithData<String>) {
                    zoneAdvSwitch.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                }
            })
    }

    /**
     * 个人主页广告开关
     */
    fun getUserHomeAdverSwitch() {
        // Key advertisement3, posted to userhomeAdvSwitch.
        val api = RetrofitClient.api()
        api.getGroupLimit("advertisement3").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<String>>() {
                override fun onSuccess(data: HttpWithData<String>) {
                    userhomeAdvSwitch.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                }
            })
    }

    /**
     * 群资料广告开关
     */
    fun getGroupProfileAdverSwitch() {
        // Key advertisement4, posted to grouprofileAdvSwitch.
        val api = RetrofitClient.api()
        api.getGroupLimit("advertisement4").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<String>>() {
                override fun onSuccess(data: HttpWithData<String>) {
                    grouprofileAdvSwitch.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                }
            })
    }

    /**
     * 附近的人广告开关
     */
    fun getNearByAdverSwitch() {
        // Key advertisement5, posted to nearbyAdvSwitch.
        val api = RetrofitClient.api()
        api.getGroupLimit("advertisement5").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<String>>() {
                override fun onSuccess(data: HttpWithData<String>) {
                    nearbyAdvSwitch.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                }
            })
    }

    /**
     * 扫码登录
     */
    fun scanLogin(uuid: String) {
        // uuid is sent as given to postScanLogin. The ScanLoginCallBack is posted to scanLogin,
        // and errors are toasted.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.postScanLogin(uuid).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ScanLoginCallBack>() {
                override fun onSuccess(data: ScanLoginCallBack) {
                    LoadingUtils.hideLoading()
                    scanLogin.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取vip价格列表
     */
    fun getVipPriceInfo_2() {
        // Loads VipCenterInfo into vipPriceInfo behind the loading indicator.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.getVipPriceInfo().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<VipCenterInfo>() {
                override fun onSuccess(data: VipCenterInfo) {
                    LoadingUtils.hideLoading()
                    vipPriceInfo.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * vip功能设置
     */
    fun postVipFucSet(type: String, res: Int) {
        // Results are posted as Pair(type, response), so one vipFucSet observer can handle every
        // feature switch. On success res replaces data.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.postVipFucSetNew(type, res)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<Int>>() {
                override fun onSuccess(data: HttpWithData<Int>) {
                    LoadingUtils.hideLoading()
                    data.data = res
                    vipFucSet.postValue(Pair(type, data))
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    // On failure a HttpWithData with code 201 and the requested res is posted
                    // under the same type, so the observer knows which switch the error concerns.
                    val data = HttpWithData<Int>(201, res, errorMessage)
                    vipFucSet.postValue(Pair(type, data))
                }
            })
    }

    /**
     *  设置vip超级身份
     */
    fun postSetNickColor(type: Int) {
        // type is sent as given and the reply reaches setNickColor unchanged; errors are toasted.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.postSetNickColor(type).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<Int>>() {
                override fun onSuccess(data: HttpWithData<Int>) {
                    LoadingUtils.hideLoading()
                    setNickColor.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * Sends type with the fixed channel string ALIPAY behind the loading indicator. The
     * HttpWithData<String> reply goes to payAli unchanged, and failures are toasted.
     */
    fun postPayAli(type: String) {
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.postPayAli(type, "ALIPAY").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<String>>() {
                override fun onSuccess(data: HttpWithData<String>) {
                    LoadingUtils.hideLoading()
                    payAli.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * Same as postPayAli with the channel string WECHAT. The reply type is WePayCallBack, posted
     * to payWeChat.
     */
    fun postPayWeChat(type: String) {
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.postPayWeChat(type, "WECHAT").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<WePayCallBack>() {
                override fun onSuccess(data: WePayCallBack) {
                    LoadingUtils.hideLoading()
                    payWeChat.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 清除聊天记录
     */
    fun postClearBothMsg(targetId: String, type: String) {
        // business_id picks postClearBothMsgWithBusines or postClearBothMsg, as in searchUser.
        // Either way targetId replaces data and the result is posted as Pair(type, data). type
        // never reaches the server; it only labels the result for the observer.
        LoadingUtils.showLoading()
        if (getLocInt("business_id", 0) != 0) {
            val api = RetrofitClient.api()
            api.postClearBothMsgWithBusines(targetId, getLocInt("business_id", 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<HttpWithData<String>>() {
                    override fun onSuccess(data: HttpWithData<String>) {
                        LoadingUtils.hideLoading()
                        data.data = targetId
                        clearBothMsg.postValue(Pair(type, data))
                    }

                    override fun onError(errorCode: Int, errorMessage: String) {
                        LoadingUtils.hideLoading()
                        toast(errorMessage)
                    }
                })
        } else {
            val api = RetrofitClient.api()
            api.postClearBothMsg(targetId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<HttpWithData<String>>() {
                    override fun onSuccess(data: HttpWithData<String>) {
                        LoadingUtils.hideLoading()
                        data.data = targetId
                        clearBothMsg.postValue(Pair(type, data))
                    }

                    override fun onError(errorCode: Int, errorMessage: String) {
                        LoadingUtils.hideLoading()
                        toast(errorMessage)
                    }
                })
        }
    }

    /**
     * 获取vip功能列表
     */
    fun getVipFucSet_2() {
        // Fetches the VipFucSet list into vipFucSetList; postVipFucSet reports changes to
        // individual entries through a different LiveData.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.getVipFucSet().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<VipFucSet>() {
                override fun onSuccess(data: VipFucSet) {
                    LoadingUtils.hideLoading()
                    vipFucSetList.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取本人是否vip接口
     */
    fun getIsVip() {
        // No indicator is shown. The Int status is posted to getIsVip unchanged, and errors are
        // toasted.
        val api = RetrofitClient.api()
        api.getIsVip().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<Int>>() {
                override fun onSuccess(data: HttpWithData<Int>) {
                    getIsVip.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    toast(errorMessage)
                }
            })
    }

    /**
     * 设置附近的人性别
     */
    fun setNearBySex(sex: Int) {
        // Quiet call: the sex value is sent, success posts to setNearBySex, and failures are
        // dropped.
        val api = RetrofitClient.api()
        api.setNearBySex(sex).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    setNearBySex.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                }
            })
    }

    /**
     * 删除砸招呼的人
     */
    fun delSayHiReq(reqId: Int, posi: Int) {
        // The server sees only reqId; posi replaces data on success so the observer can find the
        // row it removed.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.delSayHiReq(reqId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<Int>>() {
                override fun onSuccess(data: HttpWithData<Int>) {
                    LoadingUtils.hideLoading()
                    data.data = posi
                    delSayHiReq.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 设置已查看状态
     */
    fun updateCallState(id: Int, status: Int) {
        // Sends id and status to postUpdateVoiceState. The LiveData is named updateVoiceState
        // while the method is updateCallState; failures are dropped.
        val api = RetrofitClient.api()
        api.postUpdateVoiceState(id, status).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    updateVoiceState.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                }
            })
    }

    /**
     * 设置应用锁
     */
    fun setAppLockPwd(pwd: String, code: String) {
        // Zone and phone are not parameters: getLocStr reads them from user_zone and user_phone,
        // falling back to empty strings. They are sent with pwd, the verification code and the
        // fixed values 1 and 0.
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        api.setAppLockPwd(
            1,
            pwd,
            0,
            getLocStr("user_zone", ""),
            getLocStr("user_phone", ""),
            code
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AppLockDetailInfo>() {
                override fun onSuccess(data: AppLockDetailInfo) {
                    LoadingUtils.hideLoading()
                    setAppLockPwd.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 修改应用锁
     */
    fun updateAppLockPwd(applicationLockId: Int, pwd: String, code: String) {
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        // Uses the same locally read zone and phone as setAppLockPwd, sent with the lock id, the
        // new pwd and the code.
        api.updateAppLockPwd(
            applicationLockId,
            pwd,
            getLocStr("user_zone", ""),
            getLocStr("user_phone", ""),
            code,
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AppLockDetailInfo>() {
                override fun onSuccess(data: AppLockDetailInfo) {
                    LoadingUtils.hideLoading()
                    updateAppLockPwd.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 发送应用锁短信验证码
     */
    fun sendAppLockCode(phone: String, zone: String) {
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        // Here phone and zone come from the caller rather than local storage. The API takes phone
        // first, then zone, matching this method's parameter order.
        api.sendAppLockCode(phone, zone).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    sendAppLockCode.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取应用锁详情信息
     */
    fun getAppLockPwdInfo() {
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        // Loads the AppLockDetailInfo into appLockDetailInfo; errors are toasted and leave the
        // previous value.
        api.getAppLockDetailInfo().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AppLockDetailInfo>() {
                override fun onSuccess(data: AppLockDetailInfo) {
                    LoadingUtils.hideLoading()
                    appLockDetailInfo.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 修改应用锁状态
     */
    fun updateAppLockState(applicationLockId: Int, state: Int) {
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        // applicationLockId and state are forwarded unchanged behind the loading indicator.
        api.updateAppLockState(applicationLockId, state).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AppLockDetailInfo>() {
                override fun onSuccess(data: AppLockDetailInfo) {
                    LoadingUtils.hideLoading()
                    updateAppLockState.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    // Failure posts a new AppLockDetailInfo with code 101 and the message instead
                    // of toasting, so the observer gets a value it can tell apart by code.
                    updateAppLockState.postValue(AppLockDetailInfo().apply {
                        code = 101
                        message = errorMessage
                    })
                }
            })
    }

    /**
     * 修改应用锁 时长
     */
    fun updateAppLockTime(applicationLockId: Int, time: Int) {
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        // Failures here are toasted, unlike updateAppLockState, so the observer of
        // updateAppLockTime only ever sees successes.
        api.updateAppLockTime(applicationLockId, time).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<AppLockDetailInfo>() {
                override fun onSuccess(data: AppLockDetailInfo) {
                    LoadingUtils.hideLoading()
                    updateAppLockTime.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 切换版本
     */
    fun switchAppVersion() {
        LoadingUtils.showLoading()
        val api = RetrofitClient.api()
        // Sends a fixed empty-string argument and posts the PwdLoginCallBack to switchAppVersion;
        // errors are toasted.
        api.switchAppVersion("").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PwdLoginCallBack>() {
                override fun onSuccess(data: PwdLoginCallBack) {
                    LoadingUtils.hideLoading()
                    switchAppVersion.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取客服是否显示
     */
    fun getIsshowOnlineConsult() {
        val api = RetrofitClient.api()
        // Uses getIsshowOnlineConsult with the key showCustomerService rather than getGroupLimit.
        // Failures are ignored, so isShowOnlineConsult changes only on success.
        api.getIsshowOnlineConsult("showCustomerService").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<String>>() {
                override fun onSuccess(data: HttpWithData<String>) {
                    isShowOnlineConsult.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                }
            })
    }
}
