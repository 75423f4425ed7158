package com.welsalor.cpchatpro.kotlin.bean

/**
 * Plain value holder; data class gives equality and copy over both fields.
 */
data class Reply(
    val content: String,
    val role: String
) {
    companion object {
        /** A reply built by its sender side: data is the text, name the speaker label (e.g. "我："). */
        operator fun invoke(data: String, name: String) = Reply(content = data, role = name)
    }
}
