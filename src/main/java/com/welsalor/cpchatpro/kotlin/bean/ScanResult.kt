/*
 * Carries a numeric code, a message and a string user id.
 */
package com.welsalor.cpchatpro.kotlin.bean

data class ScanResult(
    val code: Int,
    val message: String,
    val userId: String
)
