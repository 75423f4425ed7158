/*
 * Response model with reassignable code and message plus a read-only userSig.
 */
package com.welsalor.cpchatpro.kotlin.bean

data class GetUserSign (var code: Int, var message: String, val userSig: String)
