/*
 * Holds a read-only user summary, with status and fromType kept as integers.
 */
package com.welsalor.cpchatpro.kotlin.bean

data class DataXX(
    val avatar: String,
    val id: String,
    val nickname: String,
    val status: Int,
    val userId: Int,
    val fromType: Int
)
