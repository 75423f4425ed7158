/*
 * Wraps code and message around a nullable nested Data record, which callers must null-check.
 */
package com.welsalor.cpchatpro.kotlin.bean

data class Version(
    val code: Int,
    val `data`: Data?,
    val message: String
) {
    /**
     * isForceUpdate is an Int rather than a Boolean.
     */
    data class Data(
        val createdAt: Int,
        val id: Int,
        val isForceUpdate: Int,
        val packageUrl: String,
        val platform: Int,
        val status: Int,
        val updateInfo: String,
        val version: String
    )
}
