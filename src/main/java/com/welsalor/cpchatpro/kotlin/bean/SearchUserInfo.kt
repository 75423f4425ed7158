/*
 * Pairs a numeric code and message with a non-null DataXX payload.
 */
package com.welsalor.cpchatpro.kotlin.bean

data class SearchUserInfo(
    val code: Int,
    val `data`: DataXX,
    val message: String
)
