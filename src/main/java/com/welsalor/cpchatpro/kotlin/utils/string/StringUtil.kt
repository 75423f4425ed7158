/*
 * Checks strings by loose containment and, with regular expressions, as phone numbers, names and
 * ID numbers.
 */
package com.welsalor.cpchatpro.kotlin.utils.string

import java.util.Locale
import java.util.regex.Pattern

object StringUtil {
    fun containNoStict(originTxt: String, regTxt: String): Boolean {
        if (originTxt.contains(regTxt)) {
            return true
        }
        // Only the fully lowercased and fully uppercased pattern are tried, so "Ab" inside "xaBx"
        // is not found.
        if (originTxt.contains(regTxt.toLowerCase())) {
            return true
        }
        return originTxt.contains(regTxt.toUpperCase())
    }

    fun isTelPhoneNumber(value: String?): Boolean {
        return value?.run {
            // Only 11-character strings reach the pattern, and null gives false.
            if (length == 11) {
                val p = Pattern.compile("^1[3|4|5|6|7|8][0-9]\\d{8}\$")
                val m = p.matcher(this)
                m.matches()
            } else {
                false
            }
        } ?: false
    }

    fun isLegalName(name: String) =
        if (name.contains("·") || name.contains("•")) {
            // With a dot present, the name must be CJK ideographs (U+4E00 to U+9FA5) on both sides
            // of exactly one · or •. Without a dot, it must be ideographs only, so an empty name
            // fails.
            Regex("^[\u4E00-\u9FA5]+[·•][\u4E00-\u9FA5]+$").matches(name)
        } else {
            Regex("^[\u4E00-\u9FA5]+$").matches(name)
        }

    fun isLegalId(id: String) =
        id.run {
            // Accepts 15 digits, or 17 digits followed by a digit or X. Uppercasing first lets a
            // trailing lowercase x pass.
            Regex("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)").matches(this.uppercase(Locale.ROOT))
        }
}
