/*
 * Checks whether a phone number is valid for a given region by parsing it with PhoneNumberUtil and
 * then validating the parsed result.
 */
package com.welsalor.cpchatpro.kotlin.utils.phone

import com.welsalor.cpchatpro.java.utils.phone.NumberParseException
import com.welsalor.cpchatpro.java.utils.phone.PhoneNumberUtil

object PhoneApi {
    fun isValidNumber(number: String?, region: String?) : Boolean {
        val phoneUtil = PhoneNumberUtil.getInstance()
        return try {
            phoneUtil.isValidNumber(phoneUtil.parse(number, region))
        } catch (e: NumberParseException) {
            // Input that cannot be parsed returns false instead of letting NumberParseException
            // reach the caller.
            false
        }
    }
}
