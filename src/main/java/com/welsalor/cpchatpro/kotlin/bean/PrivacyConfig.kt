package com.welsalor.cpchatpro.kotlin.bean

/**
 * Flags are mostly 0/1, but the polarity differs: showCellphone, openShock and openVoice use 0 for
 * allowed or on, and openNotice uses 2 for refusal.
 */
data class PrivacyConfig
/**
 * @param fromId 来源ID 0：无可查此ID；1：有可查此ID；
 * @param fromQrcode 来源二维码 0：不可扫描此二维码；1：允许扫描此二维码；
 * @param fromCard 来源名片 0：微操不可直接添加我为好友；1：微操可直接添加我为好友；
 * @param fromCellphone 来源电话簿 0：微操不可通过电话簿中查找此手机号添加我为好友；1：微操可通过电话簿中查找此手机号添加我为好友；
 * @param showCellphone 是否允许别人通过我的电话号码找到我 0：可以；1：不可以；注意：此处需要弹出提示，表示此操作的重要性。
 * @param showNoticeInfo 是否显示我发布的通知 0：不显示；1：显示；
 * @param needVerify 加我为好友是否需要我认证 0：不需要认证；1：需要认证；
 * @param openShock 通知震动 0：打开；1：关闭；
 * @param openVoice 通知声音 0：打开；1：关闭；
 * @param openNotice 是否允许别人搜索到我信息的特例标记(针对非好友而言) 0：允许；2：拒绝；
 * @param password 修改交易密码
 */
(val fromCard: Int,
 val fromCellphone: Int,
 val fromId: Int,
 val fromQrcode: Int,
 val needVerify: Int,
 val openNotice: Int,
 val openShock: Int,
 val openVoice: Int,
 val showNoticeInfo: Int,
 val showCellphone: Int,
 val password: Int)
