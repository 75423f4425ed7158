/*
 * String extension helpers. toast maps message text to what is shown. The getLoc/setLoc pairs read
 * and write the default MMKV store, keyed by the receiver. toReq wraps text as a text/plain
 * request body. firstUpper derives an uppercase index letter from a string's first character,
 * using containsEmoji, Pinyin and isEglish to classify it. Most extensions have a @JvmName twin
 * for Java callers.
 */
package com.welsalor.cpchatpro.kotlin.ext

import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils

import com.github.promeg.pinyinhelper.Pinyin
import com.lljjcoder.style.citylist.Toast.ToastUtils
import com.ixralio.base.NetUtils
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.kotlin.common.AppContext

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Cases are checked in order and the first match wins. A null receiver shows nothing. Text
 * containing 账号涉嫌 shows nothing. No network overrides every later case. Then come retrofit text
 * with 504, 502 or 404, any Timeout, other retrofit text, and null/Connect/Failed words. Anything
 * else is shown unchanged. Example: "retrofit 504 Timeout" takes the 504 branch, because that
 * branch is checked before Timeout.
 */
fun String?.toast() {
    this?.let {
        val msg = when {
            it.contains("账号涉嫌") -> {
                // This return exits toast itself, so no toast is shown.
                return
            }
            !NetUtils.isNetworkAvailable(AppContext.mContext) -> {
                "网络已断开~"
            }
            it.contains("retrofit") && it.contains("504") -> {
                "服务器错误~"
            }
            it.contains("retrofit") && it.contains("502") -> {
                "服务器错误502~"
            }
            it.contains("retrofit") && it.contains("404") -> {
                "服务器错误404~"
            }
            it.contains("Timeout") -> {
                "网络连接超时，请重试"
            }
            it.contains("retrofit") -> {
                "服务器未知错误"
            }
            it.contains("Null") || it.contains("null") || it.contains("NULL") || it.contains("Connect") || it.contains(
                "Failed"
            ) -> {
                "服务器错误~"
            }
            else -> it
        }
        ToastUtils.showLongToast(AppContext.mContext, msg)
    }
}

@JvmName("toastOf")
fun toast(msg: String?) = msg.toast()

/**
 * Returns false for null or a zero-length string; a string of spaces counts as not empty.
 */
fun String?.isNotEmpty() = this != null && this !=""

@JvmName("isNotEmptyOf")
fun isNotEmpty(s: String?) = s.isNotEmpty()

fun String?.toReq(): RequestBody = RequestBody.create(MediaType.parse("text/plain"), this)

@JvmName("toReqOf")
fun toReq(s: String?) = s.toReq()

/**
 * The get/set pairs share the default MMKV instance with the receiver as key, so setLocStr
 * followed by getLocStr on the same key reads the value back.
 */
fun String.getLocStr(defValue: String): String =
    MMKV.defaultMMKV().getString(this, defValue)!!

@JvmName("getLocStrOf")
fun getLocStr(key: String, defValue: String) = key.getLocStr(defValue)

fun String.setLocStr(value: String) {
    MMKV.defaultMMKV().encode(this, value)
}

@JvmName("setLocStrOf")
fun setLocStr(key: String, value: String) = key.setLocStr(value)

fun String.getLocInt(defValue: Int) =
    MMKV.defaultMMKV().getInt(this, defValue)

@JvmName("getLocIntOf")
fun getLocInt(key: String, defValue: Int) = key.getLocInt(defValue)

fun String.setLocInt(value: Int) {
    MMKV.defaultMMKV().encode(this, value)
}

@JvmName("setLocIntOf")
fun setLocInt(key: String, value: Int) = key.setLocInt(value)


fun String.isNumberical(): Boolean {
    // Scans from the last character to the first and stops at the first non-digit. An empty string
    // returns true, and isDigit also accepts Unicode digits beyond 0-9.
    for (i in length - 1 downTo 0) {
        if (!get(i).isDigit()) return false
    }
    return true
}

fun String.copyToClip(tip:String){
    (AppContext.mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setText(this)
    // The tip goes through toast, so it gets the same message mapping, including the no-network
    // override.
    tip.toast()
}

@JvmName("firstUpperOf")
fun firstUpper(s: String) = s.firstUpper()

/**
 * Empty text gives #. A leading digit gives #. A character that containsEmoji flags gives #. A
 * Chinese character gives the first letter of its pinyin, an ASCII letter gives itself uppercased,
 * and anything else gives #. Example: "apple" gives "A".
 */
fun String.firstUpper(): String {
    return if (TextUtils.isEmpty(this)) {
        "#".toUpperCase()
    }else{
        // Only the first UTF-16 unit is examined, so an emoji is seen as its high surrogate.
        val c = this.toLowerCase()[0]
        if (c.isDigit()) {
            return "#".toUpperCase()
        }
        if (containsEmoji("" + c)){
            "#".toUpperCase()
        } else if (Pinyin.isChinese(c)) {
            // A character whose pinyin starts with "zh" yields Z.
            Pinyin.toPinyin(c).toLowerCase()[0].toString().toUpperCase()
        } else if (isEglish(c)) {
            c.toString().toUpperCase()
        } else "#".toUpperCase()
    }
}

/**
 * Returns true as soon as one UTF-16 unit falls outside isEmojiCharacter's accepted set. Surrogate
 * halves (0xD800 to 0xDFFF), 0xFFFE, 0xFFFF and control characters other than 0x0, tab, LF and CR
 * all trigger it.
 */
fun containsEmoji(source: String): Boolean {
    val len: Int = source.length
    for (i in 0 until len) {
        val codePoint: Char = source[i]
        if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
            return true
        }
    }
    return false
}

/**
 * Only ASCII letters pass; accented Latin letters fail.
 */
fun isEglish(c: Char) = ('A' <= c && 'Z' >= c) || ('a' <= c && 'z' >= c)

private fun isEmojiCharacter(codePoint: Char): Boolean {
    return codePoint == 0x0.toChar() || codePoint == 0x9.toChar() || codePoint == 0xA.toChar() || codePoint == 0xD.toChar() || (codePoint.toInt() in 0x20..0xD7FF) || (codePoint.toInt() in 0xE000..0xFFFD) || (codePoint.toInt() in 0x10000..0x10FFFF)
}

fun String.log(){
}

@JvmName("logOf")
fun log(s: String) = s.log()
