/*
 * Holds one user's profile fields and relationship flags as a value type, compared and copied by
 * its properties.
 */
package com.welsalor.cpchatpro.kotlin.bean

/**
 * Only cellphone has a default, so every other field must be supplied; the var fields can change
 * after construction.
 */
data class DataXXX(
    val avatar: String,
    val friendRequestMsgViews: ArrayList<Reply>,
    val fromType: Int,
    val channelName: String,
    val gender: Int,
    val id: String,
    var isBlack: Int,
    var isFriend: Int,
    val location: String?,
    val nickname: String,
    val onlineAt: String,
    var remarkName: String,
    val sign: String?,
    val status: Int,
    val userId: Int,
    var showPost: Int,
    var shield: Int,
    var zone: Int,
    val cellphone: String = "",
    val getVip: Int,
    val nickNameColor: Int
)
