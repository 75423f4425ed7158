package com.welsalor.cpchatpro.kotlin.ext

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.tencent.qcloud.tim.uikit.utils.keybord.KeyBordUtils

fun View.show() {
    visibility = View.VISIBLE
}

@JvmName("showOf")
fun show(view: View) = view.show()

fun View.hide() {
    visibility = View.GONE
}

@JvmName("hideOf")
fun hide(view: View) = view.hide()

fun View.noshow() {
    visibility = View.INVISIBLE
}

@JvmName("noshowOf")
fun noshow(view: View) = view.noshow()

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

/**
 * Focuses the field and opens the soft keyboard for it.
 */
fun EditText.showsoft() {
    requestFocus()
    KeyBordUtils.showSoftInput(context, this)
}

@JvmName("showsoftOf")
fun showsoft(editText: EditText) = editText.showsoft()

/**
 * Calls [action] with each child's index and view, from the last child to the first.
 */
inline fun ViewGroup.forEachReversedByIndexed(action: (index: Int, view: View) -> Unit) {
    for (index in childCount - 1 downTo 0) {
        action(index, getChildAt(index))
    }
}
