/*
 * Wraps a single string payload in a one-field data class.
 */
package com.welsalor.cpchatpro.kotlin.bean

data class DataBack(
    val data: String
)
