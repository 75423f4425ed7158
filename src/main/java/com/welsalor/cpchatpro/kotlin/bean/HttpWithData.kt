/*
 * Generic response shape whose data field has a caller-chosen type T; all fields are reassignable.
 */
package com.welsalor.cpchatpro.kotlin.bean

data class HttpWithData<T>(

        var code: Int,

        var data: T,

        var message: String
) {

}
