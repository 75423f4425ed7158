/*
 * Models a response that holds a page of posts, each with attachments, comments, like state and an
 * optional native ad. Each post is a MultiItemEntity, so a multi-type list adapter chooses its
 * layout from itemType, which defaults to 2. The like fields and the comment list are mutable, so
 * a post already on screen can be changed in place.
 */
package com.welsalor.cpchatpro.kotlin.bean

import com.bytedance.msdk.api.nativeAd.TTNativeAd
import com.chad.library.adapter.base.entity.MultiItemEntity

data class FindZone(
    val code: Int,
    val `data`: Data?,
    val message: String
) {
    /**
     * The list may be null, and both totals are Double values rather than whole numbers.
     */
    data class Data(
        val list: List<DataBean>?,
        val totalCount: Double,
        val totalPage: Double
    ) {
        data class DataBean(
            val attaches: List<Attache>?,
            val avatar: String,
            val content: String,
            val createdAt: Int,
            var isLike: Int,
            var likeNames: String,
            var likeUserIds: String,
            val nickname: String,
            var postComments: MutableList<PostComment>?,
            val postId: Int,
            val userId: Int,
            override var itemType: Int = 2,
            val contentType:Int,
            val essayId: Int,//原文id
            val isAdv: Int = 0,//是否是广告
            var ttNativeAd: TTNativeAd? = null//广告
        ) : MultiItemEntity {
            // Screens set the like state under this name; it is the same value as isLike.
            var like: Int
                get() = isLike
                /**
                 * Without the JvmName, this setter would compile to setLike(int), which is the
                 * same JVM signature as the setter Kotlin generates for isLike.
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
}
