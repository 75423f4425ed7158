/*
 * Swallows log output: print takes a string and discards it unused.
 */
package com.welsalor.cpchatpro.kotlin.utils

object MyLog {
    // 日志输出已关闭，调用不产生任何输出
    fun print(str : String){
    }
}
