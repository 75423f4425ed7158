/*
 * Four read-only strings (thumb, title, url and bage) compared by value as a data class.
 */
package com.welsalor.cpchatpro.kotlin.bean

data class ParseResult(val thumb: String,
                       val title: String,
                       val url: String,
                       val bage: String)
