/*
 * notEmpty returns the same result as isNotEmpty for any list.
 */
package com.welsalor.cpchatpro.kotlin.ext

fun <T> List<T>.notEmpty() = isNotEmpty()
