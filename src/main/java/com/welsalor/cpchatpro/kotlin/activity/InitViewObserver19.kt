/*
 * Saves the is_vip integer locally when the response code is 2000.
 */
package com.welsalor.cpchatpro.kotlin.activity

import androidx.lifecycle.Observer
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData
import com.welsalor.cpchatpro.kotlin.ext.setLocInt

object InitViewObserver19 : Observer<HttpWithData<Int>> {
    override fun onChanged(t: HttpWithData<Int>) {
        when (t.code) {
            2000 -> {
                // Unlike the string observers, there is no null check here, so a 2000 response
                // with null data throws NullPointerException.
                setLocInt("is_vip", t.data!!)
            }
        }
    }
}
