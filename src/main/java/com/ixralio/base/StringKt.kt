/*
 * String helpers for toasts, logging, emptiness and all-digit checks. The toast path checks
 * connectivity first, so while offline any message is replaced by a fixed disconnected notice.
 */
@file:JvmName("StringKt")

package com.ixralio.base

import android.content.Context
import android.util.Log
import android.widget.Toast

fun String?.toast(content: Context){
    if (!NetUtils.isNetworkAvailable(content)){
        Toast.makeText(content,"网络已断开~",Toast.LENGTH_SHORT).show()
    }else{
        Toast.makeText(content,this.toString(),Toast.LENGTH_SHORT).show()
    }
}

fun String.log(){
    Log.e("ixralio",this)
}

fun String?.isNotEmpty(): Boolean {
       return this!=null && this != ""
}
/**
 * Scans every character from the end; an empty string has none to reject, so it returns true.
 */
fun String.isNumberical():Boolean{
    for (i in this.length-1 downTo 0){
        if (!Character.isDigit(this[i])){
            return false
        }
    }
    return true
}

@JvmName("toastOf")
fun toast(msg: String?, content: Context) = msg.toast(content)
