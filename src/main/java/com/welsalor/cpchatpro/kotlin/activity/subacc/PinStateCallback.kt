/*
 * Builds the sub account's bottom menu once the single-conversation lookup returns. When a
 * conversation comes back, the menu has five entries, and the first one pins or unpins depending
 * on pinRes, which ConversationListCallback set from the first listed conversation. A null result
 * or an error drops that entry, leaving four. Each branch uses its own select callback, takes
 * outer.outer.outer.outer as the dialog context and hides the loading indicator after showing the
 * dialog.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import com.lxj.xpopup.XPopup
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import kotlin.jvm.internal.Ref

class PinStateCallback(val outer: ConversationListCallback,val pinRes:Ref.BooleanRef):V2TIMValueCallback<V2TIMConversation> {
    override fun onSuccess(t: V2TIMConversation?) {
        if (t!=null){
            val menu:ArrayList<String>
            // When pinRes is true the conversation is not yet pinned, so index 0 offers pinning.
            // The order is 0 pin toggle, 1 recommend, 2 report, 3 settings, 4 unfollow.
            if (pinRes.element){
                menu=arrayListOf("置顶推广号","推荐给朋友","举报投诉","设置","取消关注")
            }else{
                menu=arrayListOf("取消置顶推广号","推荐给朋友","举报投诉","设置","取消关注")
            }
            var bottomSelectDialog= BottomSelectDialog(outer.outer.outer.outer, menu, "", PinStateMenuSelectCallback(this))
            XPopup.Builder(outer.outer.outer.outer)
                .hasShadowBg(true)
                .moveUpToKeyboard(false)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(bottomSelectDialog).show()
            LoadingUtils.hideLoading()
        }else{
            // Without the pin entry every index shifts down by one (0 recommend, 1 report, 2
            // settings, 3 unfollow), so this menu needs a different callback from
            // PinStateMenuSelectCallback.
            var menu= arrayListOf("推荐给朋友","举报投诉","设置","取消关注")
            var bottomSelectDialog= BottomSelectDialog(outer.outer.outer.outer, menu, "", PinStateFallbackSelectCallback(this))
            XPopup.Builder(outer.outer.outer.outer)
                .hasShadowBg(true)
                .moveUpToKeyboard(false)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(bottomSelectDialog).show()
            LoadingUtils.hideLoading()
        }
    }

    override fun onError(code: Int, desc: String?) {
        // This is the same four-item layout as the null-result branch, but its choices go to
        // PinStateErrorSelectCallback.
        var menu= arrayListOf("推荐给朋友","举报投诉","设置","取消关注")
        var bottomSelectDialog= BottomSelectDialog(outer.outer.outer.outer, menu, "", PinStateErrorSelectCallback(this))
        XPopup.Builder(outer.outer.outer.outer)
            .hasShadowBg(true)
            .moveUpToKeyboard(false)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .asCustom(bottomSelectDialog).show()
        LoadingUtils.hideLoading()
    }
}
