/*
 * Declares one top-level constant string, LOG_PRE.
 */
package com.welsalor.cpchatpro.kotlin.constant

const val LOG_PRE = "ixralio"
