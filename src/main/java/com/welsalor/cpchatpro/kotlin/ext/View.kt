package com.welsalor.cpchatpro.kotlin.ext

import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.noshow() {
    visibility = View.INVISIBLE
}

/**
 * A false value uses GONE, so the view also gives up its layout space.
 */
fun View.canshow(isCanShow:Boolean) {
    if(isCanShow){
        visibility = View.VISIBLE
    }else{
        visibility = View.GONE
    }
}
