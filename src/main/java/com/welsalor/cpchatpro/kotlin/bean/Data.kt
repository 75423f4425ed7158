/*
 * Holds a user's account record; only the enterprise fields can be reassigned after creation.
 */
package com.welsalor.cpchatpro.kotlin.bean

/**
 * enterpriseSpaceId has no default, so every call must pass it, even if null; the three enterprise
 * Int flags default to 0.
 */
data class Data(
    val avatar: String,
    val cellphone: String,
    val createdAt: Int,
    val id: String,
    val nickname: String,
    val offAt: Any,
    val qrCodePath: String,
    val sign: String,
    val status: Int,
    val token: String,
    val userId: Int,
    val userSig: String,
    val zone: Int,
    //企业空间id
    var enterpriseSpaceId:Int?,
    var isEnterpriseOwner: Int=0,
    var isActiveEnterpriseUser: Int=0,
    var isHaveEnterpriseSpace: Int=0,
)
