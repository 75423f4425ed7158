/*
 * Accepts an HTTP response that carries no data and ignores both the success and the error
 * outcome.
 */
package com.welsalor.cpchatpro.kotlin.common

import com.welsalor.cpchatpro.java.utils.http.BaseObserver
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData

class UpdateCallStateObserver : BaseObserver<HttpNoData>() {
    override fun onSuccess(data: HttpNoData) {

    }

    override fun onError(errorCode: Int, errorMessage: String) {

    }
}
