/*
 * Handles a tap on the "more" control of a sub-account detail screen and chooses one of three
 * paths from the viewer's relation to the account. If the account's userId matches the stored
 * "user_id", a bottom menu opens the info or fans screen. If the viewer follows the account, the
 * menu waits on an asynchronous IM conversation lookup. Otherwise a bottom menu offers sharing or
 * reporting. Every screen is started from the observer's activity, so that activity must still be
 * alive whenever a click or a menu selection arrives.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import android.content.Intent
import android.view.View
import com.lxj.xpopup.XPopup
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.SubAccDetail
import com.welsalor.cpchatpro.kotlin.activity.im.ShareMsgActivity
import com.welsalor.cpchatpro.kotlin.activity.user.JubaoEnterenceActivity
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils

/**
 * Keeps the detail and the observer for the listener's whole life, so callbacks that fire later,
 * after the dialog or the lookup returns, still act on the same account.
 */
class SubAccDetailMoreListener(val detail: SubAccDetail, private val observer: SubAccDetailObserver<*>): View.OnClickListener {
    // The names the menu callbacks read.
    val subAccDetail get() = detail
    /**
     * Makes the private observer readable from outside, for code such as ConversationListCallback,
     * which is handed this listener rather than the observer.
     */
    val outer get() = observer

    override fun onClick(p0: View?) {
        // The viewer counts as the owner only when the account's userId equals the int getLocInt
        // returns for "user_id", called with 0 as the default argument.
        if (detail.data.userId == getLocInt("user_id", 0)) {
            // The order of this list matters: select receives an index into it, so position 0 is
            // the first entry and 1 the second.
            val optionsText = arrayListOf<String>("推广号信息", "关注我的")
            XPopup.Builder(observer.getActivity()).hasShadowBg(true).moveUpToKeyboard(false)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(
                    BottomSelectDialog(
                        observer.getActivity(),
                        optionsText,
                        "",
                        object : BottomSelectDialog.SelectCallBack {
                            override fun select(position: Int) {
                                // Any position other than 0 or 1 falls through and nothing
                                // happens.
                                if (position == 0) {
                                    // No extras are attached, so the info and fans screens receive
                                    // nothing but their class as the target.
                                    observer.getActivity().startActivity(
                                        Intent(
                                            observer.getActivity(),
                                            PubAccInfoActivity::class.java
                                        )
                                    )
                                } else if (position == 1) {
                                    observer.getActivity().startActivity(
                                        Intent(
                                            observer.getActivity(),
                                            PubAccFansActivity::class.java
                                        )
                                    )
                                }
                            }

                        })
                ).show()
        } else {
            // For a followed account the menu depends on the conversation with it
            // (ConversationListCallback), which hides the loading indicator.
            if (observer.getActivity().isFollow == 1) {
                // The loading indicator is shown before the request, because the menu cannot be
                // built until the conversation result arrives. For an account id of 42, the lookup
                // list holds the single ID "c2c_ocs_42".
                LoadingUtils.showLoading()
                // Looks up the conversation with this account
                V2TIMManager.getConversationManager().getConversationList(
                    arrayListOf<String>("c2c_ocs_" + detail.data.id),
                    ConversationListCallback(this))
            } else {
                // A viewer who neither owns nor follows the account gets the share and report
                // options, in that index order.
                val optionsText = arrayListOf<String>("推荐给朋友", "举报投诉")
                XPopup.Builder(observer.getActivity()).hasShadowBg(true).moveUpToKeyboard(false)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(true)
                    .asCustom(
                        BottomSelectDialog(
                            observer.getActivity(),
                            optionsText,
                            "",
                            object : BottomSelectDialog.SelectCallBack {
                                override fun select(position: Int) {
                                    if (position == 0) {
                                        // The account's id, avatar and name go to ShareMsgActivity
                                        // as the extras pubId, pubAvatar and pubName.
                                        observer.getActivity().startActivity(
                                            Intent(
                                                observer.getActivity(),
                                                ShareMsgActivity::class.java
                                            )
                                                .putExtra("pubId", detail.data.id)
                                                .putExtra("pubAvatar", detail.data.avatar)
                                                .putExtra("pubName", detail.data.name)
                                        )
                                        // This is called right after startActivity, so the share
                                        // screen slides up over the current screen, which holds
                                        // still.
                                        observer.getActivity().overridePendingTransition(
                                            R.anim.slide_in_up,
                                            R.anim.anim_hold
                                        )
                                    } else if (position == 1) {
                                        // The report screen receives the account id as objId,
                                        // together with the fixed values isPubAcc = 1 and fbType =
                                        // 1.
                                        observer.getActivity().startActivity(
                                            Intent(
                                                observer.getActivity(),
                                                JubaoEnterenceActivity::class.java
                                            ).putExtra("objId", detail.data.id)
                                                .putExtra("isPubAcc", 1)
                                                .putExtra("fbType", 1)
                                        )
                                    }
                                }

                            })
                    ).show()
            }
        }
    }
}
