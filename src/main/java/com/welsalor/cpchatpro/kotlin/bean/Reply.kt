package com.welsalor.cpchatpro.kotlin.bean

/**
 * Plain value holder; data class gives equality and copy over both fields.
 */
data class Reply(
    val content: String,
    val role: String
)
