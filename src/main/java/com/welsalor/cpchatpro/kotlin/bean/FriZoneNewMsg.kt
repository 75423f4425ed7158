/*
 * Holds a response code, a message, an avatar and an Int data value.
 */
package com.welsalor.cpchatpro.kotlin.bean

data class FriZoneNewMsg(
    val avatar: String,
    val code: Int,
    val `data`: Int,
    val message: String
)
