/*
 * Holds a response's code, message, DataXXX payload, nullable attachment list, beShield value and
 * channelName, which callers may omit.
 */
package com.welsalor.cpchatpro.kotlin.bean

data class FriendInfo(val code: Int,
                      val data: DataXXX,
                      val message: String,
                      val attaches: List<ZoneAttachData>?,
                      val beShield: Int,
                      val channelName: String = "")
