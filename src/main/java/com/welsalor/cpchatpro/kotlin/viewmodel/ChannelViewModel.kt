/*
 * Wraps each channel, consult and round HTTP call in one ViewModel method and hands the outcome to
 * the UI through a LiveData for that call. Every method builds its request from
 * RetrofitClient.api(), runs it on the RxJava io scheduler, switches to the main thread and
 * receives the result in a BaseObserver. Most methods show the shared LoadingUtils indicator
 * before subscribing and hide it in both the success and error callbacks; justifyChannelIsValid
 * and getConsultListWithoutLoad never touch the indicator. On success the response is posted to
 * the method's LiveData; on error only a toast with the server message appears, so observers never
 * receive failures.
 */
package com.welsalor.cpchatpro.kotlin.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.welsalor.cpchatpro.java.bean.ChannelDetail
import com.welsalor.cpchatpro.java.bean.ChannelList
import com.welsalor.cpchatpro.java.bean.ConsultList
import com.welsalor.cpchatpro.java.bean.RoundList
import com.welsalor.cpchatpro.java.utils.http.BaseObserver
import com.welsalor.cpchatpro.java.utils.http.RetrofitClient
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * @Package       信道相关的viewmodel封装
 */
class ChannelViewModel :ViewModel(){
    /**
     * Each LiveData here is written by one method and only on success, so an observer fires once
     * per successful call and never on failure, and an observer registered later still receives
     * the last posted value.
     */
    val justifyChannelCallBack :MutableLiveData<HttpNoData> = MutableLiveData()
    /**
     * Filled by justifyChannelIsValid, the check that runs without the loading indicator.
     */
    val justifyChannelValid :MutableLiveData<HttpNoData> = MutableLiveData()
    /**
     * Filled by justifyChannelIsValidClick, which hits the same endpoint with the indicator shown,
     * so a screen can tell the two kinds of check apart.
     */
    val justifyChannelValidClick :MutableLiveData<HttpNoData> = MutableLiveData()
    val createChannel :MutableLiveData<HttpNoData> = MutableLiveData()
    val channelDetail :MutableLiveData<ChannelDetail> = MutableLiveData()
    val editChannel :MutableLiveData<HttpNoData> = MutableLiveData()
    val getChannelList :MutableLiveData<ChannelList> = MutableLiveData()
    val consultList :MutableLiveData<ConsultList> = MutableLiveData()
    /**
     * Same payload type as consultList but filled only by getConsultListWithoutLoad, so a refresh
     * without the indicator is observed separately.
     */
    val consultListWithOutLoad :MutableLiveData<ConsultList> = MutableLiveData()
    val createConsult :MutableLiveData<HttpNoData> = MutableLiveData()
    /**
     * The Int payload is overwritten with the caller's list position rather than server data; see
     * delConsult.
     */
    val delConsult :MutableLiveData<HttpWithData<Int>> = MutableLiveData()
    val roundList :MutableLiveData<RoundList> = MutableLiveData()
    /**
     * Carries the position in the same way, filled by delRound.
     */
    val delRound :MutableLiveData<HttpWithData<Int>> = MutableLiveData()
    val saveRound :MutableLiveData<HttpNoData> = MutableLiveData()

    /**
     * 验证频道
     */
    fun justifyChannel(){
        // Shown before the request is built so the indicator covers the whole round trip; both
        // callbacks must hide it, or it stays on screen.
        LoadingUtils.showLoading()
        // Network work runs on io and callbacks on the main thread, which is why toast and
        // LoadingUtils can be called directly inside them.
        RetrofitClient.api().justifyChannel()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>(){
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    // postValue queues the value for the main thread, so observers run on a later
                    // main-loop pass rather than inside this callback.
                    justifyChannelCallBack.postValue(data)
                }

                // errorCode is ignored; every failure becomes a toast of errorMessage and the
                // LiveData keeps its previous value.
                override fun onError(errorCode: Int, errorMessage: String) {
                   LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 检查channelId是否合法
     */
    fun justifyChannelIsValid(channelId: String){
        // No indicator is shown and none is hidden, so this check runs without blocking the
        // screen; results go to justifyChannelValid.
        RetrofitClient.api().justifyChannelValid(channelId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>(){
                override fun onSuccess(data: HttpNoData) {
                    justifyChannelValid.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                   toast(errorMessage)
                }
            })
    }


    /**
     * 检查channelId是否合法
     */
    fun justifyChannelIsValidClick(channelId: String){
        LoadingUtils.showLoading()
        // Same endpoint as justifyChannelIsValid; only the indicator and the target LiveData
        // differ.
        RetrofitClient.api().justifyChannelValid(channelId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>(){
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    justifyChannelValidClick.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 创建频道
     */
    fun createChannel(channelIName: String,channelId: String,remark: String){
        LoadingUtils.showLoading()
        // The three arguments are passed straight through in this order with no trimming or empty
        // check.
        RetrofitClient.api().postCreateChannel(channelIName,channelId,remark)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>(){
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    createChannel.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }




    /**
     * 查看相关channel
     */
    fun getChannelDetail(channelId: Int){
        LoadingUtils.showLoading()
        // The id is an Int here, unlike the String id that the validity checks take.
        RetrofitClient.api().getChannelDetail(channelId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ChannelDetail>(){
                override fun onSuccess(data: ChannelDetail) {
                    LoadingUtils.hideLoading()
                    channelDetail.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }


    /**
     * 编辑相关channel
     */
    fun editChannel(channelId: Int,channelName :String,extra :String){
        LoadingUtils.showLoading()
        RetrofitClient.api().postEditChannel(channelId,channelName,extra)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>(){
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    editChannel.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }



    /**
     * 获取频道列表
     */
    fun getChannelList(){
        LoadingUtils.showLoading()
        RetrofitClient.api().getChannelList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ChannelList>(){
                override fun onSuccess(data: ChannelList) {
                    LoadingUtils.hideLoading()
                    // Here getChannelList names the LiveData property, not this method, because it
                    // is used as the receiver of postValue.
                    getChannelList.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取请求列表
     */
    fun getConsultList_2(){
        LoadingUtils.showLoading()
        RetrofitClient.api().getConsultList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ConsultList>(){
                override fun onSuccess(data: ConsultList) {
                    LoadingUtils.hideLoading()
                    consultList.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }
    /**
     * 获取请求列表
     */
    fun getConsultListWithoutLoad(){
        // Same request as getConsultList_2, but with no indicator and a separate LiveData, so both
        // can be in flight without their results mixing.
        RetrofitClient.api().getConsultList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ConsultList>(){
                override fun onSuccess(data: ConsultList) {
                    consultListWithOutLoad.postValue(data)
                }
                override fun onError(errorCode: Int, errorMessage: String) {
                    toast(errorMessage)
                }
            })
    }

    /**
     * 创建请求
     */
    fun createConsult(consultName :String){
        LoadingUtils.showLoading()
        RetrofitClient.api().postCreateConsult(consultName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>(){
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    createConsult.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }
     /**
     * 删除请求
     */
    fun delConsult(userId :Int,posi :Int){
        // posi is never sent to the server; it is only echoed back in the success result.
        LoadingUtils.showLoading()
        RetrofitClient.api().postDelConsult(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<Int>>(){
                override fun onSuccess(data: HttpWithData<Int>) {
                    LoadingUtils.hideLoading()
                    // Replaces whatever the server returned in data with the caller's position:
                    // deleting the item shown at index 3 posts a result whose data is 3, so the
                    // observer can drop that row directly; on error nothing is posted and the row
                    // stays.
                    data.data = posi
                    delConsult.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * 获取圆桌会议列表
     */
    fun getRoundList_2(){
        LoadingUtils.showLoading()
        RetrofitClient.api().getRoundList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<RoundList>(){
                override fun onSuccess(data: RoundList) {
                    LoadingUtils.hideLoading()
                    roundList.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * Deletes a round by roundId and reports success with posi in data, the same way delConsult
     * does.
     */
    fun delRound(roundId :Int, posi : Int){
        LoadingUtils.showLoading()
        RetrofitClient.api().delRound(roundId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<Int>>(){
                override fun onSuccess(data: HttpWithData<Int>) {
                    LoadingUtils.hideLoading()
                    data.data = posi
                    delRound.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * roundData is sent as the raw request body, so it must already be serialized JSON; the string
     * is not parsed or checked here.
     */
    fun saveRound(roundData : String){
        LoadingUtils.showLoading()
        // Wraps the string with a JSON media type and UTF-8 charset, so the request declares its
        // content as UTF-8 JSON.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), roundData)
        RetrofitClient.api().saveRound(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>(){
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    saveRound.postValue(data)
                }
                // On failure saveRound is not posted, so only the toast reports the error.
                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }


}
