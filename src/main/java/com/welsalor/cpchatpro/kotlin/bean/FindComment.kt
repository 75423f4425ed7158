/*
 * Wraps a code, a message and one comment's Data, plus a posi field that stays mutable.
 */
package com.welsalor.cpchatpro.kotlin.bean

data class FindComment(
    val code: Int,
    val `data`: Data,
    val message: String,
    var posi:Int
) {
    /**
     * toNickname is the only nullable field here.
     */
    data class Data(
        val content: String,
        val createdAt: Int,
        val fatherId: Int,
        val id: Int,
        val nickname: String,
        val postId: Int,
        val toNickname: String?,
        val toUserId: Int,
        val userId: Int
    )
}
