package com.welsalor.cpchatpro.kotlin.activity.group

import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * Result callback of V2TIMManager.setFriendInfo; callers supply onSuccess and onError.
 */
abstract class FriendInfoResultCallback : V2TIMValueCallback<MutableList<V2TIMFriendOperationResult>>
