/*
 * Builds an InputFilter that caps typed text by weighted length: code points below 128 count one,
 * all others two, so overflowing input is cut at the last character that fits.
 */
package com.welsalor.cpchatpro.kotlin.utils.input

import android.text.InputFilter
import android.text.Spanned

object  InputUtils{


  /**
   * 动态输入框，长度限制，中文占2个长度
   * 文_英文各占一个长度。
   */
  fun lengthResult(textLength: Int) = object : InputFilter {
    override fun filter(
      sequence: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int
    ): CharSequence? {
      var count = 0
      //遍历输入框以前的字符、数字个数
      var index = 0
      while (count <= textLength && index < dest.length) {
        val c = dest[index++]
        // Characters in dest positions dstart..dend are being replaced, so they are skipped and
        // not counted.
        if (index > dstart && index <= dend) continue
        if (c.code <= 128) {
          count++
        } else {
          count += 2
        }
      }
      // Existing text already exceeds the limit, so the input is rejected.
      if (count > textLength) {
        return ""
      }
      //遍历输入的字符、数字个数
      var indexs = 0
      while (count <= textLength && indexs < sequence.length) {
        val c = sequence[indexs++]
        if (c.code < 128) {
          count++
        } else {
          count += 2
        }
      }
      // The loop stops just after the overflowing character, so it is dropped: limit 4, dest "ab"
      // (2), input "中文" gives 4 then 6, returning "中".
      return if (count > textLength) {
        sequence.subSequence(0, indexs - 1)
      } else {
        sequence.subSequence(0, indexs)
      }
    }
  }
}
