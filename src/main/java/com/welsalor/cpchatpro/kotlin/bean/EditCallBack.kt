package com.welsalor.cpchatpro.kotlin.bean

/**
 * Pairs an Int type code with a String content. The code shown does not define what each type
 * value means.
 */
data class EditCallBack(
    val type: Int,
    val content: String
)
