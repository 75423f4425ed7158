/*
 * Friend-info callback that does nothing on success or on error, so failures pass silently.
 */
package com.welsalor.cpchatpro.kotlin.activity

import com.tencent.imsdk.v2.V2TIMCallback

class ContactFriendRemarkCallback : V2TIMCallback {
    override fun onSuccess() {
    }

    override fun onError(p0: Int, p1: String?) {
    }
}
