/*
 * Response model pairing a code and message with a Data payload.
 */
package com.welsalor.cpchatpro.kotlin.bean

data class Reg (
        val code: Int,
        val data: Data,
        val message: String
)
