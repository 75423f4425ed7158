/*
 * Holds the string keys under which user profile fields, feature switches and limits, tokens,
 * unread counts, guide flags, notification settings and business or VIP flags are saved and read.
 * Each constant is only a key name, and the type of the stored value is set by whoever reads or
 * writes it. Keeping every key in one object lets the writer and the reader of a setting use the
 * same string.
 */
package com.welsalor.cpchatpro.kotlin.utils.storage

object UserInfo {
    /**
     * A key string must stay unchanged once data has been stored under it, or earlier values will
     * no longer be found under the new string.
     */
    const val USER_ID = "user_id"
    const val USER_OURID = "user_ourid"
    const val USER_AVATAR = "user_avatar"
    const val USER_SEX = "user_sex"
    const val USER_NAME = "user_name"
    const val USER_ZONE = "user_zone"
    const val USER_PHONE = "user_phone"
    const val USER_QRCODE = "user_qrcode"

    const val USER_PWD = "user_pwd"

    /**
     * Location coordinates, then feature toggles, visibility options and per-feature limits.
     */
    const val USER_LAT = "user_lat"
    const val USER_LNG = "user_lng"
    const val SPLASHADV_SWITCH = "splashadv_switch"
    const val HAS_CODELOGIN = "has_codelogin"
    const val PHONESET_PERMISSION = "phoneset_permission"
    const val MANAGER_LIMIT = "manager_limit"
    const val GROUP_LIMIT = "group_limit"
    const val MUTISEND_LIMIT = "mutisend_limit"
    const val GROUPSORT_LIMIT = "groupsort_limit"
    const val HIDE_ONLINETIME = "hide_onlinetime"
    const val HIDE_MSGREAD = "hide_msgread"
    const val GROUPPROFILE_SWITCH = "groupprofile_switch"
    /**
     * The constant name and its string are spelled differently. Lookups use only the string, so
     * the constant can be renamed freely, but the string must keep matching what is already
     * stored.
     */
    const val ONLINECOUSLT_SWITCH = "onlinecounsult_switch"
    const val HIDE_ID = "hide_id"
    const val QUICKREPLY_WAY = "quickreply_way"
    const val NICK_COLOR = "nick_color"

    /**
     * Unread counts, tokens, version, and last-used QR code and secret values, followed by
     * add-friend guide and method keys.
     */
    const val FRIZONE_UNREAD = "frizone_unread"
    const val MSG_UNREAD = "msg_unread"
    const val DEVICE_TOKEN = "device_token"
    const val SIGN_TOKEN = "sign_token"
    const val TU_TOKEN = "tu_token"
    const val VERSION_NAME = "version_name"
    const val MAIL_TO = "mail_to"
    const val LAST_QRCODE = "last_qrcode"
    const val LAST_FRISECRET = "last_frisecret"
    const val LAST_SECRET = "last_secret"
    const val ADDFRI_GUIDE = "addfri_guide"
    const val PHONEPER_GUIDE = "phoneper_guide"
    const val ADDFRI_PHONE = "addfri_phone"
    const val ADDFRI_QRCODE = "addfri_qrcode"
    const val ADDFRI_USERNAME = "addfri_username"
    const val ADDFRI_PROFILE = "addfri_profile"
    const val ADDFRI_ISVERTIFY = "addfri_isvertify"

    /**
     * Notification preferences, then nearby-people filter and visibility switches, and the home
     * page switch.
     */
    const val NOTI_DETAIL = "noti_detail"
    const val NOTI_REMIND = "noti_remind"
    const val NOTI_VOICE = "noti_voice"
    const val NOTI_SHAKE = "noti_shake"

    const val NEARBY_SELSEX = "nearby_selsex"
    const val NEARBY_SWITCH = "nearby_switch"
    const val USERHOME_SWITCH = "userhome_switch"

    const val ACCEPT_DEAL = "accpet_deal"
    /**
     * Business account, VIP and display flags, followed by location posting, zone advert, contact
     * storage, public account and advert keys.
     */
    const val BUSINESS_ID = "business_id"
    const val IS_BUSINESS_VERSION = "is_business_version"
    const val IS_BUSINESS_MASTER = "is_business_master"
    const val IS_BUSINESS_USER = "is_business_user"
    const val IS_VIP = "is_vip"
    const val IS_SHOW_FREEUSETITLE = "is_show_freeusetitle"
    const val IS_SHOW_SWITCHBTN = "is_show_switchbtn"

    const val ISSHOW_NEARBYDOT = "isshow_nearbydot"
    const val ISSHOW_NEARBYTIP = "isshow_nearbytip"
    const val ISPOST_LOCINFO = "ispost_locinfo"

    const val ZONEADV_SWITCH = "zoneadv_switch"

    const val CONTACT_STORAGE = "contact_storage"

    const val PUBACC_STATE = "pubacc_state"

    const val FREE_ADV = "free_adv"
}
