package com.welsalor.cpchatpro.kotlin.bean

/**
 * Pairs an Int type code with a String content. The code shown does not define what each type
 * value means.
 */
data class EditCallBack(
    val type: Int,
    val content: String
) {
    // Listeners also read the type as code and the content as data or new.
    val code: Int
        get() = type
    val data: String
        get() = content
    val new: String
        get() = content
}
