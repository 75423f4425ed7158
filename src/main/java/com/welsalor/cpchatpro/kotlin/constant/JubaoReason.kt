/*
 * Data class holding an integer code, a list of strings and a message.
 */
package com.welsalor.cpchatpro.kotlin.constant

data class JubaoReason(
        val code: Int,
        val `data`: List<String>,
        val message: String
)
