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
) {
    // Listeners also read the avatar as img, the name as nick and the location as address.
    val img: String
        get() = avatar
    val nick: String
        get() = name
    val address: String
        get() = loc
}
