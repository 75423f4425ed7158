/*
 * Wraps the network calls behind a sub-account and public-account feature: submitting or
 * resubmitting an account application with an avatar and an ID picture, sending its SMS code,
 * checking its state, managing articles, following accounts, and listing fans and notices. Every
 * method follows one pattern: it shows the loading overlay, calls `RetrofitClient.api()` on the IO
 * scheduler, observes on the main thread, hides loading in both callbacks, and posts the result to
 * a LiveData that belongs to that call. Errors are only toasted, so observers receive nothing on
 * failure. The exception is `getArticleList`, which posts a synthetic failure object. Beyond these
 * LiveData fields, no state is kept between calls.
 */
package com.welsalor.cpchatpro.kotlin.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.welsalor.cpchatpro.java.bean.ArticleDetail
import com.welsalor.cpchatpro.java.bean.ArticleList
import com.welsalor.cpchatpro.java.bean.MyPubAcc
import com.welsalor.cpchatpro.java.bean.OfficalNotice
import com.welsalor.cpchatpro.java.bean.PubAccFans
import com.welsalor.cpchatpro.java.bean.SubAccDetail
import com.welsalor.cpchatpro.java.utils.http.BaseObserver
import com.welsalor.cpchatpro.java.utils.http.RetrofitClient
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData
import com.welsalor.cpchatpro.kotlin.common.AppContext.Companion.mContext
import com.welsalor.cpchatpro.kotlin.ext.toReq
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils.hideLoading
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils.showLoading
import com.welsalor.cpchatpro.kotlin.utils.net.NetUtils.isNetworkAvailable

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody

class SubAccViewModel : ViewModel() {

    /**
     * Both `submitSubAcc` and `repeatSubmitSubAcc` post here, so an observer cannot tell from this
     * field alone which of the two calls succeeded.
     */
    val submitSubAcc = MutableLiveData<HttpNoData>()

    /**
     * Builds one multipart map holding two file parts, avatar and ID picture, and seven text
     * fields converted with `toReq`. The two type strings go through `MediaType.parse`, which
     * yields null for an unparsable type. The files are handed to OkHttp as `File` bodies, so they
     * are read when the request is written, not here.
     */
    fun submitSubAcc(avatarPath: String, avatarType: String, name: String, intro: String, zone: String, phone: String, code: String, trueName: String, idcard: String, idPath: String, idType: String) {
        showLoading()
        val map = HashMap<String, RequestBody>()
        val file = File(avatarPath)
        val requestFile = RequestBody.create(MediaType.parse(avatarType), file)
        // the file name is carried inside the multipart part key
        map["avatarFile\"; filename=\"${file.name}"] = requestFile
        // The ID picture uses the same part-key trick as the avatar, under the key `idPicFile`.
        val idPathFile = File(idPath)
        val idPathRequestFile = RequestBody.create(MediaType.parse(idType), idPathFile)
        map["idPicFile\"; filename=\"${idPathFile.name}"] = idPathRequestFile
        map["name"] = name.toReq()
        map["description"] = intro.toReq()
        map["zone"] = zone.toReq()
        map["cellphone"] = phone.toReq()
        map["smsCode"] = code.toReq()
        map["realName"] = trueName.toReq()
        map["idCard"] = idcard.toReq()
        RetrofitClient.api().submitSubAcc(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<HttpNoData>() {
            override fun onSuccess(data: HttpNoData) {
                hideLoading()
                submitSubAcc.postValue(data)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                hideLoading()
                errorMessage.toast()
            }
        })
    }

    /**
     * Sends the same fields and files as `submitSubAcc` plus an `id` field, through a different
     * endpoint. The result is posted to the shared `submitSubAcc` LiveData.
     */
    fun repeatSubmitSubAcc(id: Int, avatarPath: String, avatarType: String, name: String, intro: String, zone: String, phone: String, code: String, trueName: String, idcard: String, idPath: String, idType: String) {
        showLoading()
        val map = HashMap<String, RequestBody>()
        map["id"] = id.toReq()
        val file = File(avatarPath)
        val requestFile = RequestBody.create(MediaType.parse(avatarType), file)
        map["avatarFile\"; filename=\"${file.name}"] = requestFile
        val idPathFile = File(idPath)
        val idPathRequestFile = RequestBody.create(MediaType.parse(idType), idPathFile)
        map["idPicFile\"; filename=\"${idPathFile.name}"] = idPathRequestFile
        map["name"] = name.toReq()
        map["description"] = intro.toReq()
        map["zone"] = zone.toReq()
        map["cellphone"] = phone.toReq()
        map["smsCode"] = code.toReq()
        map["realName"] = trueName.toReq()
        map["idCard"] = idcard.toReq()
        RetrofitClient.api().repeatSubmitSubAcc(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<HttpNoData>() {
            override fun onSuccess(data: HttpNoData) {
                hideLoading()
                submitSubAcc.postValue(data)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                hideLoading()
                errorMessage.toast()
            }
        })
    }

    val submitSubAccSendCode = MutableLiveData<HttpNoData>()

    /**
     * Note the argument order: `phone` goes before `zone`, and the fixed third argument 5 is sent
     * on every call. On success the response is posted unchanged.
     */
    fun submitSubAccSendCode(zone: String, phone: String) {
        showLoading()
        RetrofitClient.api().sendCode(phone, zone, 5).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<HttpNoData>() {
            override fun onSuccess(data: HttpNoData) {
                hideLoading()
                submitSubAccSendCode.postValue(data)
            }

            // This override takes a nullable message, unlike the other error handlers, and passes
            // it straight to `toast`.
            override fun onError(errorCode: Int, errorMessage: String?) {
                hideLoading()
                errorMessage.toast()
            }
        })

    }

    val submitSubAccState = MutableLiveData<HttpNoData>()

    /**
     * Takes no parameters. The server's reply is posted as-is, with no local interpretation of the
     * state.
     */
    fun getSubmitSubAccState() {
        showLoading()
        RetrofitClient.api().getSubmitSubAccState().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<HttpNoData>() {
            override fun onSuccess(data: HttpNoData) {
                hideLoading()
                submitSubAccState.postValue(data)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                hideLoading()
                errorMessage.toast()
            }
        })

    }

    val submitSubAccDetail = MutableLiveData<SubAccDetail>()

    /**
     * Both `pageNum` and `id` are forwarded, so each page of detail arrives as a separate post to
     * `submitSubAccDetail`.
     */
    fun getSubAccDetail(pageNum: Int, id: Int) {
        showLoading()
        RetrofitClient.api().getSubAccDetail(pageNum, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<SubAccDetail>() {
            override fun onSuccess(data: SubAccDetail) {
                hideLoading()
                submitSubAccDetail.postValue(data)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                hideLoading()
                // This is the only handler that checks connectivity. When
                // `isNetworkAvailable(mContext)` is false, a fixed message is toasted in place of
                // the server's `errorMessage`.
                if (!isNetworkAvailable(mContext)) "\u7f51\u7edc\u5df2\u65ad\u5f00~".toast() else errorMessage.toast()
            }
        })

    }

    val delPubAccPaper = MutableLiveData<HttpWithData<Int>>()

    /**
     * On success, the response payload is overwritten with the `paperId` that was requested.
     */
    fun delPubAccPaper(paperId: Int) {
        showLoading()
        RetrofitClient.api().delPubAccPaper(paperId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<HttpWithData<Int>>() {
            override fun onSuccess(data: HttpWithData<Int>) {
                hideLoading()
                // For example, deleting paper 42 posts a response whose `data` is 42, so the
                // observer knows which item to remove without keeping its own record.
                data.data = paperId
                delPubAccPaper.postValue(data)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                hideLoading()
                errorMessage.toast()
            }
        })

    }

    val fabuArticle = MutableLiveData<HttpNoData>()

    /**
     * Unlike `postRepeatArticle`, the picture part is always built here, so `articlePath` must
     * name a file. `forword` is sent as the `needToPost` field.
     */
    fun postArticle(articlePath: String, articleType: String, title: String, content: String, forword: Int) {
        showLoading()
        val map = HashMap<String, RequestBody>()
        val file = File(articlePath)
        val requestFile = RequestBody.create(MediaType.parse(articleType), file)
        map["pictureFile\"; filename=\"${file.name}"] = requestFile
        map["title"] = title.toReq()
        map["content"] = content.toReq()
        map["needToPost"] = forword.toReq()
        RetrofitClient.api().postArticle(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<HttpNoData>() {
            override fun onSuccess(data: HttpNoData) {
                hideLoading()
                fabuArticle.postValue(data)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                hideLoading()
                errorMessage.toast()
            }
        })

    }

    val repeatArticle = MutableLiveData<HttpNoData>()

    /**
     * Edits an existing article identified by `essayId`. The picture is optional, while title,
     * content and `needToPost` are always sent.
     */
    fun postRepeatArticle(articlePath: String, articleType: String, title: String, content: String, essayId: Int, isForword: Int) {
        showLoading()
        val map = HashMap<String, RequestBody>()
        // An empty `articlePath` skips the picture part entirely, so only the text fields and
        // `essayId` go to the server.
        if (articlePath != "".toString()) {
            val file = File(articlePath)
            val requestFile = RequestBody.create(MediaType.parse(articleType), file)
            map["pictureFile\"; filename=\"${file.name}"] = requestFile
        }

        map["title"] = title.toReq()
        map["content"] = content.toReq()
        map["essayId"] = essayId.toReq()
        map["needToPost"] = isForword.toReq()
        RetrofitClient.api().postRepeatArticle(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<HttpNoData>() {
            override fun onSuccess(data: HttpNoData) {
                hideLoading()
                repeatArticle.postValue(data)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                hideLoading()
                errorMessage.toast()
            }
        })

    }

    val articleDetail = MutableLiveData<ArticleDetail>()

    /**
     * The server's article detail is posted unchanged. A failure leaves `articleDetail` untouched
     * apart from the toast.
     */
    fun getArticleDetail(paperId: Int) {
        showLoading()
        RetrofitClient.api().getArticleDetail(paperId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<ArticleDetail>() {
            override fun onSuccess(data: ArticleDetail) {
                hideLoading()
                articleDetail.postValue(data)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                hideLoading()
                errorMessage.toast()
            }
        })

    }

    val articleList = MutableLiveData<ArticleList>()

    /**
     * The request goes through the `getChatArticleList` endpoint with the page number and account
     * id.
     */
    fun getArticleList(pageNum: Int, accId: Int) {
        showLoading()
        RetrofitClient.api().getChatArticleList(pageNum, accId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<ArticleList>() {
            override fun onSuccess(data: ArticleList) {
                hideLoading()
                articleList.postValue(data)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                hideLoading()
                // On failure, loading is hidden and a stand-alone ArticleList with
                // code 3000 and the server message is posted, so the list observer sees success
                // and failure through the same LiveData and must check code before reading the
                // list.
                val articleList = ArticleList()
                articleList.code = 3000
                articleList.message = errorMessage
                // The qualified `this@SubAccViewModel` is required because the local `articleList`
                // above shadows the property. Without it, `postValue` would not resolve on the
                // local `ArticleList`.
                this@SubAccViewModel.articleList.postValue(articleList)
            }
        })

    }

    val followPubAcc = MutableLiveData<HttpWithData<Int>>()

    /**
     * Maps `state` to the request type: 0 sends type 2, and any other value, for example 1, sends
     * type 1.
     */
    fun postFollowPubAcc(pubAccId: Int, state: Int) {
        showLoading()
        val type = if (state == 0) 2 else 1
        RetrofitClient.api().postFollowPubAcc(pubAccId, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<HttpWithData<Int>>() {
            override fun onSuccess(data: HttpWithData<Int>) {
                hideLoading()
                // The server payload is replaced with the caller's original `state`, so the
                // observer sees the state it sent in (0 or otherwise), not the type that went to
                // the server.
                data.data = state
                followPubAcc.postValue(data)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                hideLoading()
                errorMessage.toast()
            }
        })

    }

    val myPubAccList = MutableLiveData<MyPubAcc>()

    /**
     * Pages through the account list one `pageNum` at a time. Each page replaces the previous
     * value in `myPubAccList`, so an observer that wants the full list must append the pages
     * itself.
     */
    fun getMyPubAccList(pageNum: Int) {
        showLoading()
        RetrofitClient.api().getMyPubAccList(pageNum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<MyPubAcc>() {
            override fun onSuccess(data: MyPubAcc) {
                hideLoading()
                myPubAccList.postValue(data)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                hideLoading()
                errorMessage.toast()
            }
        })

    }

    val pubAccFansList = MutableLiveData<PubAccFans>()

    /**
     * Like `getMyPubAccList`, each page is posted on its own, and the observer must merge the
     * pages.
     */
    fun getPubAccFans(pageNum: Int) {
        showLoading()
        RetrofitClient.api().getPubAccFans(pageNum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<PubAccFans>() {
            override fun onSuccess(data: PubAccFans) {
                hideLoading()
                pubAccFansList.postValue(data)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                hideLoading()
                errorMessage.toast()
            }
        })

    }

    val pubAccDisable = MutableLiveData<HttpWithData<Int>>()

    /**
     * `spreadId` and `receiveMsg` are passed through unchanged. Unlike `delPubAccPaper` and
     * `postFollowPubAcc`, the response's `data` is not overwritten before posting.
     */
    fun postPubAccDisable(spreadId: String, receiveMsg: Int) {
        showLoading()
        RetrofitClient.api().postDisablePubAcc(spreadId, receiveMsg).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<HttpWithData<Int>>() {
            override fun onSuccess(data: HttpWithData<Int>) {
                hideLoading()
                pubAccDisable.postValue(data)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                hideLoading()
                errorMessage.toast()
            }
        })

    }

    val noticeList = MutableLiveData<OfficalNotice>()
    /**
     * Fetches one page of notices per call. On failure only a toast is shown and `noticeList`
     * keeps its previous value.
     */
    fun getNoticeList(pageNum: Int) {
        showLoading()
        RetrofitClient.api().getNoticeList(pageNum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<OfficalNotice>() {
            override fun onSuccess(data: OfficalNotice) {
                hideLoading()
                noticeList.postValue(data)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                hideLoading()
                errorMessage.toast()
            }
        })

    }

}
