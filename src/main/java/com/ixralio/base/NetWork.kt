/*
 * Fixed user-facing error messages, one per network failure category, each held in state.
 */
package com.ixralio.base

enum class NetWork(val state:String) {

    DISCONNECT("服务器错误~"),
    SEVER_ERROR("服务器错误502~"),
    CLIENT_ERROR("客户端错误404~"),
    OUT_TIME("网络连接超时，请重试"),
    UNKOWN_ERROR("服务器未知错误")

}
