/*
 * Defines string constants that serve as event keys for profile edits, contact, QR-code and
 * friend-request refreshes, blacklist and unfriend changes, mute notices and returning from
 * search.
 */
package com.welsalor.cpchatpro.kotlin.constant

const val VERSION_UPDATE = "version_update"

const val EDIT_INFO = "edit_info"
const val EDIT_MUTIINFO = "edit_mutiinfo"
const val EDIT_PHONE = "edit_phone"
const val EDIT_SIGN = "edit_sign"

const val REFRESH_CONTACT = "refresh_contact"
const val REMARK_NAME = "remark_name"

const val FRI_BLACK = "friend_black" //加入或脱离黑名单
const val FRI_BEDEL = "friend_bedel" //被删除好友


const val FORBIDDEN_ME = "forbidden_me" //好友被禁言
const val FORBIDDEN_TARGET = "forbidden_target" //好友禁言别人

const val REFRESH_QRCODE = "refresh_qrcode"
const val SEARCHMAIN_BACK = "searchmain_back"

const val REFRESH_FRIREQ = "refresh_frireq"
