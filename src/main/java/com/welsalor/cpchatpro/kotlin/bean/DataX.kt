/*
 * Holds a user profile whose sign, qrcode, command and idChanged can be reassigned.
 */
package com.welsalor.cpchatpro.kotlin.bean

/**
 * getVip and nickNameColor default to 0 when omitted.
 */
data class DataX(
    val avatar: String,
    val gender: Int,
    val id: String,
    var idChanged: Int,
    val location: String,
    val nickname: String,
    var sign: String,
    val userId: Int,
    var qrcode: String,
    var command: String,
    var getVip : Int = 0,
    var nickNameColor: Int = 0
)
