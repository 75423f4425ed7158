/*
 * Applies a group-detail response to GroupSizeActivity. On success it copies both upgrade prices
 * onto the activity, stores the VIP flag locally, labels the current size and broadcasts that size
 * on EventBus. It then shows one of three size panels, choosing the panel and its click handlers
 * from the group size and the VIP state. The observer keeps no state of its own: everything it
 * writes lives on the activity, its views or local storage, and it runs again for every emitted
 * value.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.GroupDetailInfo
import com.welsalor.cpchatpro.java.event.RefreshGroupSize
import com.welsalor.cpchatpro.kotlin.activity.user.VipCenterActivity
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.setLocInt
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog

import org.greenrobot.eventbus.EventBus

/**
 * Passes itself as the first argument to the pay listeners it creates, and each of those listeners
 * also receives the full response.
 */
internal class GroupDetailObserver(override val activity: GroupSizeActivity) : Observer<GroupDetailInfo>, VipPayInitializer {
    override fun onChanged(groupDetailInfo: GroupDetailInfo) {
        // Any other code, or missing data, leaves the prices, flag, views and listeners untouched,
        // so the screen keeps whatever the last successful emission set up.
        if (groupDetailInfo.code == 2000 && groupDetailInfo.data != null) {
            val data = groupDetailInfo.data
            // Prices are copied onto the activity's fields, overwriting values from any earlier
            // emission.
            activity.threeThousandPeopleGroupPrice = data.threeThousandPeopleGroupPrice
            activity.sixThousandPeopleGroupPrice = data.sixThousandPeopleGroupPrice
            // The when below reads this key back in its third branch, so the flag has to be stored
            // before the branch is chosen.
            setLocInt("is_vip", data.isVip)
            activity.findViewById<TextView>(R.id.group_size_number).text = data.groupType.toString() + "人群"
            // Other subscribers learn the new size through this event, and groupScaleNum carries
            // the raw groupType, for example 3000.
            val refreshGroupSize = RefreshGroupSize()
            refreshGroupSize.groupScaleNum = data.groupType
            EventBus.getDefault().post(refreshGroupSize)
            // Show the panel that matches the current group size and VIP state
            when {
                // Order matters: a 6000 group also passes the >= 3000 test, so this check has to
                // come first. For example, 6000 lands here, 3500 goes to the next branch and 500
                // falls through to the VIP check.
                data.groupType >= 6000 -> {
                    hide(activity.findViewById(R.id.grouptype_one))
                    hide(activity.findViewById(R.id.grouptype_two))
                    activity.findViewById<TextView>(R.id.group_sizethree_tipaddadd).text = "到期时间：" + data.groupExpireDate
                    // Only the six-thousand title gets a handler in this branch, and it is built
                    // from this observer and the whole response.
                    activity.findViewById<LinearLayout>(R.id.group_sizethree_titleaddadd).setOnClickListener(SixThousandGroupPayClickListener(this, groupDetailInfo))
                    show(activity.findViewById(R.id.grouptype_three))
                }

                // Sizes from 3000 up to 5999 show their expiry date in the middle panel, and both
                // the three-thousand and six-thousand titles are wired.
                data.groupType >= 3000 -> {
                    hide(activity.findViewById(R.id.grouptype_one))
                    hide(activity.findViewById(R.id.grouptype_three))
                    activity.findViewById<TextView>(R.id.group_sizetwo_tipadd).text = "到期时间：" + data.groupExpireDate
                    activity.findViewById<LinearLayout>(R.id.group_sizetwo_titleadd).setOnClickListener(ThreeThousandGroupPayClickListener(this, groupDetailInfo))
                    activity.findViewById<LinearLayout>(R.id.group_sizethree_titleadd).setOnClickListener(SixThousandGroupPayClickListener2(this, groupDetailInfo))
                    show(activity.findViewById(R.id.grouptype_two))
                }

                // Reached only when groupType is below 3000. A stored flag of 1 shows the middle
                // panel with purchase wording in place of an expiry date.
                getLocInt("is_vip", 0) == 1 -> {
                    hide(activity.findViewById(R.id.grouptype_one))
                    hide(activity.findViewById(R.id.grouptype_three))
                    activity.findViewById<TextView>(R.id.group_sizetwo_tipadd).text = "会员支付800元可升级"
                    activity.findViewById<TextView>(R.id.group_sizetwo_btnadd).text = "购买"
                    activity.findViewById<LinearLayout>(R.id.group_sizetwo_titleadd).setOnClickListener(ThreeThousandGroupPayClickListener2(this, groupDetailInfo))
                    activity.findViewById<LinearLayout>(R.id.group_sizethree_titleadd).setOnClickListener(SixThousandGroupPayClickListener3(this, groupDetailInfo))
                    show(activity.findViewById(R.id.grouptype_two))
                }

                else -> {
                    // Non-VIP groups below 3000 (any stored flag other than 1, with 0 as the
                    // default) show the first panel, and both larger sizes are gated behind a
                    // confirmation dialog.
                    hide(activity.findViewById(R.id.grouptype_two))
                    hide(activity.findViewById(R.id.grouptype_three))
                    activity.findViewById<LinearLayout>(R.id.group_sizeone_title).setOnClickListener(VipCenterClickListener(this))
                    // Each tap builds a new dialog. Confirming opens VipCenterActivity for a
                    // result with request code 101, and cancelling does nothing.
                    activity.findViewById<LinearLayout>(R.id.group_sizetwo_title).setOnClickListener {
                        XPopup.Builder(activity).asCustom(
                            CommonSecSureDialog(activity, "提示", object : CommonSecSureDialog.ClickListener {
                                override fun sure() {
                                    activity.startActivityForResult(Intent(activity, VipCenterActivity::class.java), 101)
                                }

                                override fun cancel() {

                                }

                            }, "此功能为VIP会员功能", "取消", "开通会员")
                        ).show()
                    }
                    // Applies the same gate to the six-thousand title, with the same request code
                    // 101.
                    activity.findViewById<LinearLayout>(R.id.group_sizethree_title).setOnClickListener {
                        XPopup.Builder(activity).asCustom(
                            CommonSecSureDialog(activity, "提示", object : CommonSecSureDialog.ClickListener {
                                override fun sure() {
                                    activity.startActivityForResult(Intent(activity, VipCenterActivity::class.java), 101)
                                }

                                override fun cancel() {

                                }
                            }, "此功能为VIP会员功能", "取消", "开通会员")
                        ).show()
                    }
                    // In every branch the panel is shown last, after the other two are hidden and
                    // the listeners are set, so only one panel is visible at a time.
                    show(activity.findViewById(R.id.grouptype_one))
                }
            }
        }
    }

}
