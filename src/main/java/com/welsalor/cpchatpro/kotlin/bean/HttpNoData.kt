/*
 * Response shape holding only a code and message, with no payload field.
 */
package com.welsalor.cpchatpro.kotlin.bean

data class HttpNoData(

        val code: Int,

        val message: String
) {

}
