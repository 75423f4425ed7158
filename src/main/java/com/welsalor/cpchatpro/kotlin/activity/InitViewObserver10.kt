/*
 * Stores groupsort_limit as a local int when the response code is 2000 and the data string is
 * non-empty; every other case is ignored.
 */
package com.welsalor.cpchatpro.kotlin.activity

import androidx.lifecycle.Observer
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData
import com.welsalor.cpchatpro.kotlin.ext.setLocInt

object InitViewObserver10 : Observer<HttpWithData<String>> {
    override fun onChanged(t: HttpWithData<String>) {
        when (t.code) {
            2000 -> {
                if (!t.data.isNullOrEmpty()) {
                    // toInt throws NumberFormatException if the data is not a numeric string.
                    setLocInt("groupsort_limit", t.data!!.toInt())
                }
            }
        }
    }
}
