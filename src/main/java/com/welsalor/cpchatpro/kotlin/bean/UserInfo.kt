/*
 * Carries a code and message; data and privacyConfig may both be null.
 */
package com.welsalor.cpchatpro.kotlin.bean

data class UserInfo(
    val code: Int,
    val `data`: DataX?,
    val message: String,
    val privacyConfig: PrivacyConfig?
)
