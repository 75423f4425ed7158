/*
 * These view animations start at once on the receiver. scale pulses the view to 1.2 times its size
 * and back on both axes over 500 ms. horShake slides it 100 px right, then 100 px left of its rest
 * position, then back to rest over 200 ms.
 */
package com.welsalor.cpchatpro.kotlin.ext

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View

fun View.scale() {
    val animator =
        (ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f),
            PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f)
        ))
    animator.duration = 500
    animator.start()
}

@JvmName("scaleOf")
fun scale(view: View) = view.scale()

fun View.horShake() {
    val animator: ObjectAnimator =
        ObjectAnimator.ofFloat(this, "translationX", 0f, 100f, -100f, 0f)
    animator.duration = 200
    animator.start()//播放动画
}
