/*
 * Returns true only while the fragment has an activity and that activity is not destroyed.
 */
package com.welsalor.cpchatpro.kotlin.ext

import androidx.fragment.app.Fragment

fun Fragment.isDestory() = activity != null && !requireActivity().isDestroyed
