/*
 * Wraps a friend-list response with code, message, count and lists.
 */
package com.welsalor.cpchatpro.kotlin.bean

data class Contact(
    val code: Int,
    val friendCount: Int,
    val message: String,
    val starFriendList: List<Any>?,
    val userFriendList: UserFriendList
)
