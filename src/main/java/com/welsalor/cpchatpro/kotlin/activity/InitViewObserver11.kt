/*
 * Maps a sub-account detail response onto the pubacc_state flag in the default MMKV store.
 */
package com.welsalor.cpchatpro.kotlin.activity

import androidx.lifecycle.Observer
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.java.bean.SubAccDetail

object InitViewObserver11 : Observer<SubAccDetail> {
    override fun onChanged(t: SubAccDetail) {
        when (t.code) {
            // Code 2002 resets the flag to 0.
            2002 -> {
                MMKV.defaultMMKV().encode("pubacc_state", 0)
            }
            2000 -> {
                if (t.data != null) {
                    // Status 0 or 2 stores 0, and status 1 or 3 stores 1. Any other status leaves
                    // the stored value as it was.
                    when (t.data?.status) {
                        0, 2 -> {
                            MMKV.defaultMMKV().encode("pubacc_state", 0)
                        }
                        1, 3 -> {
                            MMKV.defaultMMKV().encode("pubacc_state", 1)
                        }
                    }
                }
            }
        }
    }
}
