/*
 * Defines string keys for user, group, location, request, web-address and SMS-type values; each
 * value is the lowercase form of its constant's name.
 */
package com.welsalor.cpchatpro.kotlin.constant

const val FROM_TYPE = "from_type"

const val USER_ID = "user_id"
const val USER_NAME = "user_name"
const val USER_NICKNAME = "user_nickname"
const val USER_AVATAR = "user_avatar"
const val USER_QRCODE = "user_qrcode"

const val GROUP_ID = "group_id"

const val CHAT_LON = "chat_lon"
const val CHAT_LAT = "chat_lat"

const val REQ_ID = "req_id" //好友请求id

const val WEB_URL = "web_url"


const val SMS_TYPE = "sms_type"
