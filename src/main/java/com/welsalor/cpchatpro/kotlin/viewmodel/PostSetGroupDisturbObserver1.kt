/*
 * Receives the reply to the group do-not-disturb request through BaseObserver and ignores both
 * success and error.
 */
package com.welsalor.cpchatpro.kotlin.viewmodel

import com.welsalor.cpchatpro.java.bean.MutiIntData
import com.welsalor.cpchatpro.java.utils.http.BaseObserver
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData

/**
 * 设置群免打扰请求的回调，结果不做处理
 */
    class PostSetGroupDisturbObserver1 : BaseObserver<HttpWithData<MutiIntData>>() {
        /**
         * The HttpWithData reply is discarded, so nothing is updated here.
         */
        override fun onSuccess(data: HttpWithData<MutiIntData>) {
        }

        override fun onError(errorCode: Int, errorMessage: String) {
        }
    }
