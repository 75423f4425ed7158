/*
 * Holds a mutable ContactList list with its totals typed as Double.
 */
package com.welsalor.cpchatpro.kotlin.bean

data class UserFriendList(
    val list: MutableList<ContactList>,
    val totalCount: Double,
    val totalPage: Double
)
