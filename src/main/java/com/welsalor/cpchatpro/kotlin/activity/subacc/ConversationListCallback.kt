/*
 * Turns the result of a conversation-list query into a bottom menu for the sub account. A
 * non-empty list starts a second lookup for the conversation whose ID is "c2c_ocs_" plus
 * subAccDetail.data.id, and hands PinStateCallback a pin flag read from the list's first entry. A
 * null or empty list, or an error, shows a three-item menu (recommend, report, unfollow) right
 * away.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import com.lxj.xpopup.XPopup
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import kotlin.jvm.internal.Ref

class ConversationListCallback(val outer: SubAccObserveLambda):V2TIMValueCallback<List<V2TIMConversation>> {
    override fun onSuccess(t: List<V2TIMConversation>?) {
        if (t!=null&&t.isNotEmpty()){
            // true while the first conversation is not pinned, so the menu offers pinning
            val pinRes=Ref.BooleanRef()
            pinRes.element=true
            // Only the first list entry is read; the guard above makes t[0] safe.
            if (t[0].isPinned){
                pinRes.element=false
            }
            // The loading indicator stays up here, since PinStateCallback hides it in each of its
            // branches.
            V2TIMManager.getConversationManager().getConversation("c2c_ocs_"+outer.subAccDetail.data.id,PinStateCallback(this,pinRes))
        }else{
            var menu= arrayListOf("推荐给朋友","举报投诉","取消关注")
            var bottomSelectDialog= BottomSelectDialog(outer.outer.outer, menu, "", SubAccMenuSelectCallback(this))
            XPopup.Builder(outer.outer.outer)
                .hasShadowBg(true)
                .moveUpToKeyboard(false)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(bottomSelectDialog).show()
            LoadingUtils.hideLoading()
        }
    }

    override fun onError(code: Int, desc: String?) {
        // This menu has the same three entries as the empty-list case, so indices 0 to 2 mean the
        // same in both select callbacks.
        var menu= arrayListOf("推荐给朋友","举报投诉","取消关注")
        var bottomSelectDialog= BottomSelectDialog(outer.outer.outer, menu, "", SubAccMenuErrorSelectCallback(this))
        XPopup.Builder(outer.outer.outer)
            .hasShadowBg(true)
            .moveUpToKeyboard(false)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .asCustom(bottomSelectDialog).show()
        LoadingUtils.hideLoading()
    }
}
