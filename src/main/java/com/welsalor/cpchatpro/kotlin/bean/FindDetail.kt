/*
 * Models a server reply for one post: a status code, a message and a nullable Data holding the
 * post's text, author, attachments, like state and comments. Data's var fields let screens update
 * likes and comments in place.
 */
package com.welsalor.cpchatpro.kotlin.bean

data class FindDetail(
    val code: Int,
    val data: Data?,
    val message: String
) {
    data class Data(
        val attaches: List<Attache>,
        val avatar: String,
        val content: String,
        val createdAt: Int,
        var isLike: Int,
        var likeNames: String,
        var likeUserIds: String,
        val nickname: String,
        var postComments: List<PostComment>?,
        val postId: Int,
        val userId: Int,
        val contentType: Int,
        val essayId: Int,
    ) {
        // Screens set the like state under this name; it is the same value as isLike.
        var like: Int
            get() = isLike
            /**
             * Renamed for the JVM because the setter of isLike already compiles to setLike, which
             * this setter's default name would clash with.
             */
            @JvmName("setLikeAlias") set(value) {
                isLike = value
            }

        data class Attache(
            val attachPath: String,
            val height: Int,
            val id: Int,
            val postId: Int,
            val userId: Int,
            val width: Int
        )

        data class PostComment(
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
}
