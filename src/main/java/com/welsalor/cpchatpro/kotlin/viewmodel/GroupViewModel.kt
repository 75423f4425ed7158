/*
 * Runs the group screens' server calls: each public method sends one request through
 * RetrofitClient.api(), does the network work on the io scheduler, handles the reply on the main
 * thread and posts the result to a matching MutableLiveData field for the UI to observe. Most
 * methods show the shared loading indicator before the request and hide it in both onSuccess and
 * onError, so every show is matched by one hide. On failure most methods only toast the message
 * and post nothing, so observers see successes only; enterGroup is the exception. Several
 * callbacks attach the request's own arguments to the posted result so the observer knows which
 * member, group or setting the reply is about.
 */
package com.welsalor.cpchatpro.kotlin.viewmodel

import android.util.Pair

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.welsalor.cpchatpro.java.bean.CreateGroupSuccess
import com.welsalor.cpchatpro.java.bean.GroupDetailInfo
import com.welsalor.cpchatpro.java.bean.GroupPermissionEdit
import com.welsalor.cpchatpro.java.bean.MyGroupList
import com.welsalor.cpchatpro.java.bean.WePayCallBack
import com.welsalor.cpchatpro.java.utils.http.BaseObserver
import com.welsalor.cpchatpro.java.utils.http.RetrofitClient
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.toReq
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody

class GroupViewModel : ViewModel() {
    /**
     * The property has the same name as the createGroup method; inside the callbacks the bare name
     * createGroup refers to this property.
     */
    val createGroup = MutableLiveData<CreateGroupSuccess>()
    val groupDetail = MutableLiveData<GroupDetailInfo>()
    /**
     * The posted data holds the isChecked value the caller sent, not a value read from the server.
     */
    val updateGroupDisturb = MutableLiveData<HttpWithData<Int>>()

    //剔除群成员
    val kickGroupMember = MutableLiveData<Pair<HttpNoData, Int>>()

    //删除/退出群聊
    val groupDelExit = MutableLiveData<Pair<HttpNoData, String>>()

    /**
     * The second value is the group id that was passed to destoryGroup.
     */
    val groupDestory = MutableLiveData<Pair<HttpNoData, String>>()

    /**
     * The second value is the id of the edited group.
     */
    val groupEdit = MutableLiveData<Pair<HttpNoData, String>>()
    /**
     * The posted data holds the permission values that were requested. A value of -1 marks a
     * setting that was not sent.
     */
    val groupEditPermission = MutableLiveData<HttpWithData<GroupPermissionEdit>>()
    val groupInvite = MutableLiveData<HttpNoData>()

    //群容量
    val groupLimit = MutableLiveData<HttpWithData<Int>>()

    /**
     * Each call replaces the value, and the request's type and pageNum are not attached, so only
     * the latest page is held here.
     */
    val myGroup = MutableLiveData<MyGroupList>()

    //设置群管理员
    val setGroupManager = MutableLiveData<Pair<HttpNoData, Int>>()

    //撤销群管理员
    val removeGroupManager = MutableLiveData<Pair<HttpNoData, Int>>()

    //批量设置群管理员
    val setGroupMutiManager = MutableLiveData<HttpNoData>()

    //移交群主
    val moveGroupMaster = MutableLiveData<HttpNoData>()

    /**
     * This field receives a value on failure as well as on success.
     */
    val enterGroup = MutableLiveData<HttpNoData>()

    /**
     * The posted data holds the groupSize the caller passed, as a string.
     */
    val increaseGroupSize = MutableLiveData<HttpWithData<String>>()

    val groupSizeDetail = MutableLiveData<HttpNoData>()

    //清空群聊天记录
    val clearGroupMsg = MutableLiveData<HttpNoData>()

    //能否清空群聊天记录
    val clearGroupJustifyMsg = MutableLiveData<HttpNoData>()

    //支付宝支付
    val payAli = MutableLiveData<HttpWithData<String>>()

    //微信支付
    val payWeChat = MutableLiveData<WePayCallBack>()


    //创建群组   包含 头像（可选） 群名称
    fun createGroup(content: String, imgType: String, imgPath: String, userIds: String) {
        LoadingUtils.showLoading()
        // This map holds the multipart parts for the request. Each key is used as a part name.
        val map = HashMap<String, RequestBody>()
        map["friendUserIds"] = userIds.toReq()
        map["groupName"] = content.toReq()
        // An empty path sends no avatar part, and the group is created from the name and member
        // ids only.
        if (imgPath != "") {
            val file = File(imgPath)
            //创建RequestBody，封装file
            val body = RequestBody.create(MediaType.parse(imgType), file)
            // When the map is sent as multipart parts, the key is placed inside name="...". This
            // key closes the name and adds a filename attribute, so for a file a.jpg the header
            // becomes name="groupAvatar"; filename="a.jpg".
            map["groupAvatar\"; filename=\"" + file.name] = body
        }

        RetrofitClient.api().createGroup(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<CreateGroupSuccess>() {
                override fun onSuccess(data: CreateGroupSuccess) {
                    MyLog.print("加群成功顶顶顶111:" + data.code)
                    // The indicator is hidden before posting, so it is already gone when observers
                    // react to the new group.
                    LoadingUtils.hideLoading()
                    createGroup.postValue(data)
                }

                // Nothing is posted on failure, so createGroup keeps whatever value it had before.
                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    fun getGroupInfo(groupId: String) {
        // A business_id of 0 is the default and means none is stored. For example, a stored value
        // of 12 calls getGroupInfoInBusiness(groupId, 12). This method shows no loading indicator
        // on either branch.
        if (getLocInt("business_id", 0) != 0) {
            RetrofitClient.api().getGroupInfoInBusiness(groupId, getLocInt("business_id", 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<GroupDetailInfo>() {
                    override fun onSuccess(data: GroupDetailInfo) {
                        groupDetail.postValue(data)
                    }

                    override fun onError(errorCode: Int, errorMessage: String?) {
                        toast(errorMessage)
                    }
                })
        } else {
            RetrofitClient.api().getGroupInfo(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<GroupDetailInfo>() {
                    override fun onSuccess(data: GroupDetailInfo) {
                        groupDetail.postValue(data)
                    }

                    override fun onError(errorCode: Int, errorMessage: String?) {
                        toast(errorMessage)
                    }
                })
        }
    }

    fun updateGroupDisturb(groupId: String, isChecked: Int) {
        LoadingUtils.showLoading()
        RetrofitClient.api().postUpdateGroupDisturb(groupId, isChecked)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<Int>>() {
                override fun onSuccess(data: HttpWithData<Int>) {
                    LoadingUtils.hideLoading()
                    // The reply's data is overwritten with the requested state. For example,
                    // isChecked 1 posts data.data = 1 whatever the server returned.
                    data.data = isChecked
                    updateGroupDisturb.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    fun kickMemberFromGroup(groupId: String, userId: Int) {
        LoadingUtils.showLoading()
        RetrofitClient.api().kickGroupMember(groupId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    // The kicked userId is paired with the reply so that one observer can handle
                    // removals of different members.
                    kickGroupMember.postValue(Pair(data, userId))
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }


    fun delExitGroup(groupId: String) {
        LoadingUtils.showLoading()
        RetrofitClient.api().delExitGroup(groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    // The groupId is paired with the reply so the observer knows which chat was
                    // deleted or left.
                    groupDelExit.postValue(Pair(data, groupId))
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }


    fun destoryGroup(groupId: String) {
        LoadingUtils.showLoading()
        RetrofitClient.api().destoryGroup(groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    // This uses the same pairing as delExitGroup but goes to a separate LiveData,
                    // so observers can tell a destroy apart from an exit.
                    groupDestory.postValue(Pair(data, groupId))
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * An empty avatarPath leaves the avatar unchanged. The name is sent only when isChangedName is
     * 1, and the introduction is always sent.
     */
    fun editGroup(
        groupId: String,
        avatarPath: String,
        avatarType: String,
        groupName: String,
        groupIntro: String,
        isChangedName: Int
    ) {
        LoadingUtils.showLoading()
        val map = HashMap<String, RequestBody>()
        map["groupId"] = groupId.toReq()
        if (avatarPath != "") {
            val file = File(avatarPath)
            //创建RequestBody，封装file
            val body = RequestBody.create(MediaType.parse(avatarType), file)
            // This builds the same filename-bearing part name as createGroup, so the avatar is
            // sent as a file part.
            map["groupAvatar\"; filename=\"" + file.name] = body
        }
        // Only the exact value 1 includes the name. Any other value leaves groupName out of the
        // request.
        if (isChangedName == 1) {
            map["groupName"] = groupName.toReq()
        }
        // The introduction is sent on every edit, even when it is an empty string.
        map["introduce"] = groupIntro.toReq()
        RetrofitClient.api().editGroup(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    groupEdit.postValue(Pair(data, groupId))
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * Each permission defaults to -1, which means "leave out of the request". For example,
     * editGroupPermission(id, sendMsg = 1) sends only groupId and allForbiddenSend=1.
     */
    fun editGroupPermission(
        groupId: String,
        sendMsg: Int = -1,
        inviteFriend: Int = -1,
        editGroup: Int = -1,
        memberProtect: Int = -1
    ) {
        LoadingUtils.showLoading()
        val map = HashMap<String, RequestBody>()
        // This log line does not include memberProtect.
        MyLog.print("editGroupPermission groupId:${groupId}   sendMsg:$sendMsg   inviteFriend:$inviteFriend   editGroup:$editGroup")
        map.apply {
            this["groupId"] = groupId.toReq()
            if (sendMsg != -1) {
                this["allForbiddenSend"] = sendMsg.toReq()
            }
            if (inviteFriend != -1) {
                this["allForbiddenInvite"] = inviteFriend.toReq()
            }
            if (editGroup != -1) {
                this["allForbiddenChange"] = editGroup.toReq()
            }
            if (memberProtect != -1) {
                // memberProtect is sent under the part name groupProduct.
                this["groupProduct"] = memberProtect.toReq()
            }
        }
        RetrofitClient.api().editGroupPermission(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<GroupPermissionEdit>>() {
                override fun onSuccess(data: HttpWithData<GroupPermissionEdit>) {
                    LoadingUtils.hideLoading()
                    // The reply's data is replaced with the requested values, and settings that
                    // were not sent stay -1. In the sendMsg = 1 example, the observer receives
                    // sendMsg 1 and -1 for the other three.
                    val edit = GroupPermissionEdit()
                    edit.sendMsg = sendMsg
                    edit.inviteFri = inviteFriend
                    edit.editInfo = editGroup
                    edit.memberProtect = memberProtect
                    data.data = edit
                    groupEditPermission.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }


    /**
     * memberIds is one string, passed to the request unchanged.
     */
    fun inviteMember(groupId: String, memberIds: String) {
        LoadingUtils.showLoading()
        RetrofitClient.api().inviteMember(groupId, memberIds)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    groupInvite.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * When isLoading is false, the indicator is neither shown nor hidden, which keeps show and
     * hide calls paired. pageNum selects the page to fetch.
     */
    fun getMyGroupList(type: Int, pageNum: Int, isLoading: Boolean = true) {
        if (isLoading) {
            LoadingUtils.showLoading()
        }
        RetrofitClient.api().getMyGroupList(type, pageNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MyGroupList>() {
                override fun onSuccess(data: MyGroupList) {
                    // The indicator is hidden only if this call showed it.
                    if (isLoading) {
                        LoadingUtils.hideLoading()
                    }
                    myGroup.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    if (isLoading) {
                        LoadingUtils.hideLoading()
                    }
                    toast(errorMessage)
                }
            })
    }

    fun setGroupManager(groupId: String, userId: Int) {
        LoadingUtils.showLoading()
        RetrofitClient.api().setGroupManager(groupId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    setGroupManager.postValue(Pair(data, userId))
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }
    /**
     * userId is a single string that can name several users. It is passed to the request
     * unchanged.
     */
    fun setGroupMutiManager(groupId: String, userId: String){
        LoadingUtils.showLoading()
        RetrofitClient.api().setGroupMutiManager(groupId, userId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData){
                    LoadingUtils.hideLoading()
                    setGroupMutiManager.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    fun removeGroupManager(groupId: String, userId: Int) {
        LoadingUtils.showLoading()
        RetrofitClient.api().removeGroupManager(groupId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    // The userId is paired with the reply, the same way setGroupManager does it.
                    removeGroupManager.postValue(Pair(data, userId))
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    fun moveGroupMaster(groupId: String, userId: Int) {
        LoadingUtils.showLoading()
        RetrofitClient.api().moveGroupMaster(groupId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    // Only the reply is posted; the new owner's userId is not attached.
                    moveGroupMaster.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }


    /**
     * No loading indicator is shown. Both outcomes are posted to enterGroup, so the observer must
     * check the result's code to tell a failure from a success.
     */
    fun enterGroup(groupId: String) {
        RetrofitClient.api().enterGroup(groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    enterGroup.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    // The failure is wrapped as an HttpNoData holding the error code and message.
                    // A null message becomes an empty string.
                    val data = HttpNoData(errorCode, errorMessage?:"")
                    enterGroup.postValue(data)
                }
            })
    }

    //群扩容
    fun increaseGroupSize(groupId: String, groupSize: Int) {
        LoadingUtils.showLoading()
        // Only groupId is sent; groupSize is never part of the request.
        RetrofitClient.api().postIncreaseGroupSize(groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<String>>() {
                override fun onSuccess(data: HttpWithData<String>) {
                    LoadingUtils.hideLoading()
                    // For example, a groupSize of 500 posts data.data = "500", replacing whatever
                    // the server returned.
                    data.data = groupSize.toString()
                    increaseGroupSize.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    //获取容量详情
    fun getGroupSizeDetail(groupId: String) {
        LoadingUtils.showLoading()
        RetrofitClient.api().getGroupSizeDetail(groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    groupSizeDetail.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    //清空群聊天记录 判断
    fun justifyClearGroupMsg(groupId: String){
        LoadingUtils.showLoading()
        // On failure, only a toast is shown and clearGroupJustifyMsg is not posted, so an observer
        // waiting on it never receives a value.
        RetrofitClient.api().jusitftyIsCanClearGroupMsg(groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    clearGroupJustifyMsg.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    //清空群聊天记录
    fun clearGroupMsg(groupId: String) {
        LoadingUtils.showLoading()
        RetrofitClient.api().clearGroupMsg(groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    // The message list is not changed here; observers of clearGroupMsg do that
                    // after a success.
                    clearGroupMsg.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    //支付宝支付
    fun postPayAli(groupId: String, groupType: Int){
        LoadingUtils.showLoading()
        // The payment channel is fixed to "ALIPAY"; groupType is passed through as given.
        RetrofitClient.api().postPayAliBugGroup(groupId, groupType, "ALIPAY")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<String>>() {
                override fun onSuccess(data: HttpWithData<String>) {
                    LoadingUtils.hideLoading()
                    // The string returned by the server is posted unchanged for the observer to
                    // use.
                    payAli.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    //微信支付
    fun postPayWeChat(groupId: String, groupType: Int){
        LoadingUtils.showLoading()
        // The payment channel is fixed to "WECHAT"; the reply type is WePayCallBack instead of
        // HttpWithData.
        RetrofitClient.api().postPayWeChatBugGroup(groupId, groupType, "WECHAT")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<WePayCallBack>() {
                override fun onSuccess(data: WePayCallBack) {
                    LoadingUtils.hideLoading()
                    // The WePayCallBack is posted as received, with nothing from the request
                    // attached.
                    payWeChat.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }
}
