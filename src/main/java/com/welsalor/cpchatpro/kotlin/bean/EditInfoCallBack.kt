package com.welsalor.cpchatpro.kotlin.bean

/**
 * Every field has a default, so an instance can be built with any subset of them.
 */
data class EditInfoCallBack(
        val name :String = "",
        val avatar : String = "",
        val loc : String = "",
        val sex : Int = 0,
        val sign : String = ""
)
