/*
 * Receives the reply to setting the sex filter for nearby people, ignoring success and error
 * alike.
 */
package com.welsalor.cpchatpro.kotlin.viewmodel

import com.welsalor.cpchatpro.java.utils.http.BaseObserver
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData

/**
 * 设置附近的人性别请求的回调，结果不做处理
 */
    class SetNearBySexObserver : BaseObserver<HttpNoData>(){
        override fun onSuccess(data: HttpNoData) {
        }

        /**
         * The error code and message go unused.
         */
        override fun onError(errorCode: Int, errorMessage: String) {
        }
    }
