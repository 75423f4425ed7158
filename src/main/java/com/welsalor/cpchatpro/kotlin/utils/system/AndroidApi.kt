/*
 * Reads the country of the default locale and looks up its calling code through PhoneNumberUtil,
 * giving 0 when no instance is returned.
 */
package com.welsalor.cpchatpro.kotlin.utils.system

import com.welsalor.cpchatpro.java.utils.phone.PhoneNumberUtil
import java.util.Locale

object AndroidApi {

    fun getCurrentCountry(): String =  Locale.getDefault().country

    fun getCurrentCountryCode(): Int = PhoneNumberUtil.getInstance()?.getCountryCodeForRegion(getCurrentCountry()) ?: 0

}
