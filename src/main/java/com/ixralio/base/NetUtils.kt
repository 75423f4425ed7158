package com.ixralio.base

/** The base module's name for the app's network check. */
typealias NetUtils = com.welsalor.cpchatpro.kotlin.utils.net.NetUtils
