package com.welsalor.cpchatpro.kotlin.bean

data class ContactList(
        val avatar: String,
        val createdAt: String,
        val id: String,
        var remarkName: String,
        val status: Int,
        val userId: Int,
        var index: String = "#", // 索引字母，默认为 #
        var isSel: Int = 0,// 是否选中
        var getVip: Int = 0,// 是否成为 VIP
        var nickNameColor: Int = 0// 昵称颜色
) {
    // Callers name isSel "sel" and set it with setSel() (isSel's own setter is already setSel)
    var sel: Int
        get() = isSel
        @JvmName("setSelAlias") set(value) { isSel = value }

    @JvmName("setSelOf")
    fun setSel(value: Int) { isSel = value }
}
