/*
 * TUICalling callback that ignores every result code and message it receives.
 */
package com.welsalor.cpchatpro.kotlin.activity

import com.tencent.liteav.trtccalling.TUICalling

object TuiCallingCallback3 : TUICalling.TUICallingCallback {
    override fun onCallback(p0: Int, p1: String?) {
    }
}
