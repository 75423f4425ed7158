/*
 * Response shape with code, message and a payload kept as a plain String.
 */
package com.welsalor.cpchatpro.kotlin.bean

data class HttpData(

        val code: Int,

        val data: String,

        val message: String
) {

}
