/*
 * Immutable data classes for a paged response: a status code and message wrap nullable data, whose
 * nullable list holds the items.
 */
package com.welsalor.cpchatpro.kotlin.bean

data class FindInterface(val code: Int, val data: Data?, val message: String) {
    /**
     * Both totals are Doubles, so callers that need whole numbers must convert them.
     */
    data class Data(val list: List<DataBean>?, val totalCount: Double, val totalPage: Double) {
        data class DataBean(val avatar: String, val content: String, val createdAt: Int, val isDeleted: Int, val isRead: Int, val nickname: String, val postAttach: String, val postContent: String, val postId: Int, val toUserId: Int, val type: Int, val userId: Int)
    }
}
