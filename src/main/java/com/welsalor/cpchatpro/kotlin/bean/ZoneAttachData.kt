/*
 * Describes one attachment by path, width, height and Int ids for itself, post and user.
 */
package com.welsalor.cpchatpro.kotlin.bean

data class ZoneAttachData(
    val attachPath: String,
    val height: Int,
    val id: Int,
    val postId: Int,
    val userId: Int,
    val width: Int
)
