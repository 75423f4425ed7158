/*
 * Runs the login, registration, SMS-code and password requests for the sign-in screens through
 * RetrofitClient.api(). Each request subscribes on the io scheduler and delivers its callback on
 * the Android main thread. Most calls show the shared LoadingUtils indicator first and hide it in
 * the callback. A successful payload is posted to the matching MutableLiveData field, which the UI
 * observes. A failure only shows a toast with the server's message, and no field is updated.
 */
package com.welsalor.cpchatpro.kotlin.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.welsalor.cpchatpro.java.bean.PwdLoginCallBack
import com.welsalor.cpchatpro.java.utils.http.BaseObserver
import com.welsalor.cpchatpro.java.utils.http.RetrofitClient
import com.welsalor.cpchatpro.kotlin.bean.HttpData
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.bean.Reg
import com.welsalor.cpchatpro.kotlin.ext.toReq
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody

class LogRegViewModel : ViewModel() {
    val TAG = "LogRegViewModel"
    /**
     * Each field receives only successful payloads from its request method. An observer therefore
     * sees no change at all when a call fails, and the toast is the only feedback.
     */
    val loginIsReg = MutableLiveData<HttpNoData>()
    val getMailAddress = MutableLiveData<HttpData>()
    val codeVertify = MutableLiveData<HttpNoData>()
    val reg = MutableLiveData<Reg>()
    val login = MutableLiveData<Reg>()
    val sendCode = MutableLiveData<HttpNoData>()
    val bindPhoneCodeVertify = MutableLiveData<HttpNoData>()
    val pwdLogin = MutableLiveData<PwdLoginCallBack>()
    val setPwd = MutableLiveData<HttpNoData>()
    val vertifyPhone = MutableLiveData<HttpNoData>()
    val forgetPwd = MutableLiveData<HttpNoData>()

    //是否注册
    fun loginIsReg(phone: String, zone: String) {
        // The indicator goes up before the request and comes down in both callbacks. In reg and
        // login, however, the success path leaves it showing.
        LoadingUtils.showLoading()
        RetrofitClient.api().loginIsReg(phone, zone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    // postValue defers delivery to a later main-loop pass even when called on the
                    // main thread. If two results land before that pass, observers receive only
                    // the last one.
                    loginIsReg.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    //获取邮箱
    fun getMailAddress() {
        // No loading indicator is shown here, and onError is empty. A failed fetch therefore
        // leaves getMailAddress unchanged and shows no message.
        RetrofitClient.api().getMailAddress()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpData>() {

                override fun onSuccess(data: HttpData) {
                    getMailAddress.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                }
            })
    }

    //验证码验证
    fun codeVertify(
        phone: String,
        zone: String,
        smsCode: String,
        smsType: Int
    ) {
        LoadingUtils.showLoading()
        // smsCode and smsType are passed through unchanged. This method does not check their
        // format or range.
        RetrofitClient.api().codeVertify(phone, zone, smsCode, smsType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    codeVertify.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    //绑定手机号验证码验证
    fun bindPhoneVertifyCode(phone: String, zone: String, smsCode: String, smsType: Int) {
        LoadingUtils.showLoading()
        // This follows the same flow as codeVertify but posts to bindPhoneCodeVertify, so a screen
        // can observe the bind check apart from the plain code check.
        RetrofitClient.api().bindPhoneVertifyCode(phone, zone, smsCode, smsType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    bindPhoneCodeVertify.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    //上传注册
    fun reg(
        avatarPath: String, avatarType: String, zone: String,
        phone: String, nickname: String
    ) {
        LoadingUtils.showLoading()
        // Each key becomes a multipart part name. The text values are wrapped by toReq before
        // being sent.
        val requestBody = HashMap<String, RequestBody>()
        requestBody["zone"] = toReq(zone)
        requestBody["cellphone"] = toReq(phone)
        requestBody["nickname"] = toReq(nickname)
        // An empty avatarPath skips the avatar part entirely. The request then carries only zone,
        // cellphone and nickname.
        if ("" != avatarPath) {
            val file = File(avatarPath)
            // avatarType is used as the media type of the file body, for example "image/png".
            val requestFile: RequestBody = RequestBody.create(MediaType.parse(avatarType), file)
            //文件名写进multipart的part名里
            requestBody["avatarAttach\"; filename=\"" + file.name] = requestFile
        }
        RetrofitClient.api().reg(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Reg>() {
                // hideLoading is not called on success, so the indicator stays visible while
                // observers of reg handle the result.
                override fun onSuccess(data: Reg) {
                    reg.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    fun login(phone: String, zone: String, smsCode: String, smsType: Int) {
        LoadingUtils.showLoading()
        RetrofitClient.api().login(phone, zone, smsCode, smsType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Reg>() {
                // Like reg, success leaves the loading indicator showing. Only the error path
                // hides it.
                override fun onSuccess(data: Reg) {
                    login.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * The indicator is hidden in both callbacks. The server's reply is posted to sendCode, and a
     * failure only toasts.
     */
    fun sendCode(phone: String, zone: String, smsType: Int) {
        LoadingUtils.showLoading()
        RetrofitClient.api().sendCode(phone, zone, smsType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    sendCode.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    fun postPwdLogin(phone: String, zone: String, pwd: String) {
        LoadingUtils.showLoading()
        // The arguments are passed in a different order from the parameters: this method takes
        // phone then zone, but the API receives zone then phone. Keep both orders in mind when
        // changing either signature.
        RetrofitClient.api().postPwdLogin(zone, phone, pwd)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<PwdLoginCallBack>() {
                override fun onSuccess(data: PwdLoginCallBack) {
                    LoadingUtils.hideLoading()
                    pwdLogin.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    fun postSetPwd(pwd: String) {
        LoadingUtils.showLoading()
        // Only the new password is sent. Nothing in this call identifies the account, so the
        // request carries no user information of its own.
        RetrofitClient.api().postSetPwd(pwd)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    setPwd.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    fun postVertifyPhone(zone: String, phone: String, code: String) {
        LoadingUtils.showLoading()
        // zone, phone and code are forwarded in the order received, and the reply goes to
        // vertifyPhone.
        RetrofitClient.api().postVertifyPhone(zone, phone, code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    vertifyPhone.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    fun postForgetPwd(zone: String, phone: String, pwd: String) {
        LoadingUtils.showLoading()
        // The request carries zone, phone and the new password but no SMS code. Any code check
        // happens outside this method before it is called.
        RetrofitClient.api().postForgetPwd(zone, phone, pwd)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    forgetPwd.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }
}
