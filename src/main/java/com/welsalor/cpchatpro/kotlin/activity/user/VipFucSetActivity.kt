/*
 * Screen where a user toggles VIP-only privacy options and picks a nickname colour, keeping
 * locally stored integer settings and server state in step. initView attaches three observers on a
 * UserViewModel and the colour-row click handler. initData then fills the switches from the
 * locally stored values and asks the view model for the server's list, whose observer overwrites
 * those values and switches again. Each switch change goes through postVipFucSet with a string
 * key. The vipFucSet observer stores the confirmed value under the matching local key on code
 * 2000, or flips the switch back otherwise.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.graphics.Color
import android.widget.RelativeLayout
import android.widget.Switch
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseTitleBarActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.VipFucSet
import com.welsalor.cpchatpro.java.event.RefreshNameColor
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.setLocInt
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.ui.dialog.SetNickColorDialog
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import org.greenrobot.eventbus.EventBus

/**
 * Relies on lifecycle-bound LiveData observers, so a reply that arrives while the screen is
 * stopped is only applied once it is started again.
 */
class VipFucSetActivity : BaseTitleBarActivity() {
    /**
     * Colour handed to SetNickColorDialog as its starting choice. It is loaded from the local
     * 'nick_color' in initData and replaced by entry 1 of the server list when that list arrives.
     */
    private var currNameColor = 0
    /**
     * Assigned in initView, and used by initData and every switch listener, so initView must run
     * before them or the lateinit access throws.
     */
    private lateinit var userViewModel: UserViewModel
    override fun setRes() {
        setRes(R.layout.activity_vipfuc_set)
    }

    override fun initView() {
        titlebar_title.text = "功能设置"
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // Each emission pairs the key that was sent to postVipFucSet with the server reply, and
        // the key picks the local setting or switch to touch. Keys '1', '5', '6' and '7' map to
        // 'free_adv', 'hide_id', 'hide_onlinetime' and 'hide_msgread', and key '4' maps to
        // 'nick_color'.
        userViewModel.vipFucSet.observe(this, object : Observer<Pair<String, HttpWithData<Int>>> {
            override fun onChanged(t: Pair<String, HttpWithData<Int>>) {
                // Code 2000 is treated as success, and the !! unwraps below require data to be
                // non-null in that case.
                if (t.second.code == 2000) {
                    if (t.first == "1") {
                        setLocInt("free_adv", t.second.data!!)
                    } else if (t.first == "5") {
                        setLocInt("hide_id", t.second.data!!)
                    } else if (t.first == "6") {
                        setLocInt("hide_onlinetime", t.second.data!!)
                    } else if (t.first == "7") {
                        setLocInt("hide_msgread", t.second.data!!)
                    } else if (t.first =="4") {
                        // Besides being saved, key '4' is posted as a RefreshNameColor event on
                        // the default EventBus, so any subscriber to that event receives the new
                        // colour value.
                        RefreshNameColor().let { ret ->
                            ret.setNickNameColor(t.second?.data!!)
                            EventBus.getDefault().post(ret)
                        }
                        setLocInt("nick_color", t.second?.data!!)
                    }
                    // One success toast covers every key, including keys not matched above.
                    showToastMsg("设置成功")
                } else {
                    // On failure the switch is redrawn opposite to the returned data: data 1
                    // leaves it off, and anything else (0 or null) leaves it on. Each initXxxSw
                    // installs the no-op listener first, so this revert sends no new request. For
                    // example, turning hide-ID on sends ('5', 1); a failure reply with data 1 then
                    // calls initHideIdSw(0), and the switch shows off again.
                    if (t.first == "1") {
                        if (t.second.data == 1) {
                            initFreeAdvSw(0)
                        } else {
                            initFreeAdvSw(1)
                        }
                    } else if (t.first == "5") {
                        if (t.second.data == 1) {
                            initHideIdSw(0)
                        } else {
                            initHideIdSw(1)
                        }
                    } else if (t.first == "6") {
                        if (t.second.data == 1) {
                            initHideOnlineTimeSw(0)
                        } else {
                            initHideOnlineTimeSw(1)
                        }
                    } else if (t.first == "7") {
                        if (t.second.data == 1) {
                            initHideMsgReadSw(0)
                        } else {
                            initHideMsgReadSw(1)
                        }
                    }
                    // Key '4' has no revert step; on failure only the server message is shown.
                    toast(t.second.message)
                }
            }
        })
        // Unlike key '4' in the observer above, a success here only stores 'nick_color' and posts
        // no RefreshNameColor event.
        userViewModel.setNickColor.observe(this, object : Observer<HttpWithData<Int>> {
            override fun onChanged(t: HttpWithData<Int>) {
                if (t.code == 2000) {
                    setLocInt("nick_color", t.data!!)
                    toast("设置成功")
                } else {
                    toast(t.message)
                }
            }
        })
        // Applies the server's list by position. Entry 1 is the nickname colour, and entries 2, 3
        // and 4 are hide-ID, hide-online-time and hide-message-read; entry 0 is not read. Each of
        // those three is both saved locally and pushed to its switch.
        userViewModel.vipFucSetList.observe(this, object : Observer<VipFucSet> {
            override fun onChanged(t: VipFucSet) {
                if (t.code == 2000) {
                    // A success with a null or empty list is shown as an error toast. A non-empty
                    // list is read up to index 4, so it needs at least five entries.
                    if (!t.data.isNullOrEmpty()) {
                        // Only kept in memory; the local 'nick_color' value is left as it was.
                        currNameColor = t.data[1].openStatus
                        setLocInt("hide_id", t.data[2].openStatus)
                        setLocInt("hide_onlinetime", t.data[3].openStatus)
                        setLocInt("hide_msgread", t.data[4].openStatus)
                        initHideIdSw(t.data[2].openStatus)
                        initHideOnlineTimeSw(t.data[3].openStatus)
                        initHideMsgReadSw(t.data[4].openStatus)
                    } else {
                        toast(t.message)
                    }
                } else {
                    toast(t.message)
                }
            }
        })
        // The colour row opens SetNickColorDialog seeded with currNameColor, and the chosen colour
        // is sent only for VIP users.
        findViewById<RelativeLayout>(R.id.nickname_color).setOnClickListener {
            XPopup.Builder(this).hasShadowBg(true).enableDrag(true).asCustom(
                SetNickColorDialog(this, currNameColor, object : SetNickColorDialog.SetNickColorCallBack {
                    override fun setColor(color: Int) {
                        // VIP status is read from the local 'is_vip' value at the moment a colour
                        // is chosen, not when the screen starts.
                        if (getLocInt("is_vip", 0) == 1) {
                            userViewModel.postVipFucSet("4",color)
                        } else {
                            XPopup.Builder(this@VipFucSetActivity).asCustom(
                                CommonSecSureDialog(this@VipFucSetActivity, "提示", object : CommonSecSureDialog.ClickListener {
                                    // Confirming the VIP prompt closes this screen; the cancel
                                    // callback does nothing here.
                                    override fun sure() {
                                        finish()
                                    }

                                    override fun cancel() {
                                    }
                                }, "此功能为Vip会员功能", "取消", "开通会员", Color.parseColor("#1F1F1F"), Color.parseColor("#5C5C5C"), Color.parseColor("#1F1F1F"), Color.parseColor("#1E6FFF"))
                            ).show()
                        }
                    }
                })
            ).show()
        }
    }

    /**
     * Paints the switches from locally cached values first, then requests the server list, whose
     * observer overwrites three of them.
     */
    override fun initData() {
        currNameColor = getLocInt("nick_color", 0)
        // VIP users get the ad switch fixed on and unclickable, and no listener is installed for
        // it.
        if (getLocInt("is_vip", 0) == 1) {
            findViewById<Switch>(R.id.free_adv_switch).isChecked = true
            findViewById<Switch>(R.id.free_adv_switch).isClickable = false
        } else {
            findViewById<Switch>(R.id.free_adv_switch).isClickable = true
            // is_vip is not 1 in this branch, so res == 1 is false and the switch always starts
            // off, with the guarding listener installed.
            initFreeAdvSw(getLocInt("is_vip", 0))
        }
        initHideIdSw(getLocInt("hide_id", 0))
        initHideOnlineTimeSw(getLocInt("hide_onlinetime", 0))
        initHideMsgReadSw(getLocInt("hide_msgread", 0))
        // Last step: ask the view model for the server's settings, whose reply is handled by the
        // vipFucSetList observer.
        userViewModel.getVipFucSet_2()
    }

    /**
     * Sets the ad switch to res (1 means on, anything else off) and installs a listener that only
     * guards against non-VIP users; it sends no request in either direction.
     */
    fun initFreeAdvSw(res: Int) {
        // Swap in a no-op listener so setting the state does not trigger the real one
        findViewById<Switch>(R.id.free_adv_switch).setOnCheckedChangeListener { buttonView, isChecked -> }
        findViewById<Switch>(R.id.free_adv_switch).isChecked = res == 1
        findViewById<Switch>(R.id.free_adv_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked && getLocInt("is_vip", 0) != 1) {
                // Calling itself with 0 unchecks the switch under the no-op listener, so this
                // handler is not re-entered, and then re-installs this same guard.
                initFreeAdvSw(0)
                XPopup.Builder(this@VipFucSetActivity).asCustom(
                    CommonSecSureDialog(this@VipFucSetActivity, "提示", object : CommonSecSureDialog.ClickListener {
                        override fun sure() {
                            finish()
                        }

                        override fun cancel() {
                        }
                    }, "此功能为Vip会员功能", "取消", "开通会员", Color.parseColor("#1F1F1F"), Color.parseColor("#5C5C5C"), Color.parseColor("#1F1F1F"), Color.parseColor("#1E6FFF"))
                ).show()
            }
        }
    }

    /**
     * Same pattern as initFreeAdvSw, but the listener also sends key '5' to the server: 1 when a
     * VIP turns it on, and 0 whenever it is turned off, with no VIP check for turning off.
     */
    fun initHideIdSw(res: Int) {
        // Swap in a no-op listener so setting the state does not trigger the real one
        findViewById<SwitchCompat>(R.id.hide_id_switch).setOnCheckedChangeListener { buttonView, isChecked -> }
        findViewById<SwitchCompat>(R.id.hide_id_switch).isChecked = res == 1
        findViewById<SwitchCompat>(R.id.hide_id_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                if (getLocInt("is_vip", 0) == 1) {
                    userViewModel.postVipFucSet("5",1)
                } else {
                    // The reset runs under the no-op listener, so a non-VIP attempt sends nothing,
                    // not even the ('5', 0) request of the off branch.
                    initHideIdSw(0)
                    XPopup.Builder(this@VipFucSetActivity).asCustom(
                        CommonSecSureDialog(this@VipFucSetActivity, "提示", object : CommonSecSureDialog.ClickListener {
                            override fun sure() {
                                finish()
                            }

                            override fun cancel() {
                            }
                        }, "此功能为Vip会员功能", "取消", "开通会员", Color.parseColor("#1F1F1F"), Color.parseColor("#5C5C5C"), Color.parseColor("#1F1F1F"), Color.parseColor("#1E6FFF"))
                    ).show()
                }
            } else {
                userViewModel.postVipFucSet("5",0)
            }
        }
    }

    /**
     * Same as initHideIdSw, for the online-time switch and key '6'; the vipFucSet observer saves
     * the result under 'hide_onlinetime'.
     */
    fun initHideOnlineTimeSw(res: Int) {
        // Swap in a no-op listener so setting the state does not trigger the real one
        findViewById<SwitchCompat>(R.id.hide_onlinetime_switch).setOnCheckedChangeListener { buttonView, isChecked -> }
        findViewById<SwitchCompat>(R.id.hide_onlinetime_switch).isChecked = res == 1
        findViewById<SwitchCompat>(R.id.hide_onlinetime_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                if (getLocInt("is_vip", 0) == 1) {
                    userViewModel.postVipFucSet("6",1)
                } else {
                    initHideOnlineTimeSw(0)
                    XPopup.Builder(this@VipFucSetActivity).asCustom(
                        CommonSecSureDialog(this@VipFucSetActivity, "提示", object : CommonSecSureDialog.ClickListener {
                            override fun sure() {
                                finish()
                            }

                            override fun cancel() {
                            }
                        }, "此功能为Vip会员功能", "取消", "开通会员", Color.parseColor("#1F1F1F"), Color.parseColor("#5C5C5C"), Color.parseColor("#1F1F1F"), Color.parseColor("#1E6FFF"))
                    ).show()
                }
            } else {
                userViewModel.postVipFucSet("6",0)
            }
        }
    }

    /**
     * Same as initHideIdSw, for the message-read switch and key '7', saved under 'hide_msgread';
     * its view id is close_msgread_switch.
     */
    fun initHideMsgReadSw(res: Int) {
        // Swap in a no-op listener so setting the state does not trigger the real one
        findViewById<SwitchCompat>(R.id.close_msgread_switch).setOnCheckedChangeListener { buttonView, isChecked -> }
        findViewById<SwitchCompat>(R.id.close_msgread_switch).isChecked = res == 1
        findViewById<SwitchCompat>(R.id.close_msgread_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                if (getLocInt("is_vip", 0) == 1) {
                    userViewModel.postVipFucSet("7",1)
                } else {
                    initHideMsgReadSw(0)
                    XPopup.Builder(this@VipFucSetActivity).asCustom(
                        CommonSecSureDialog(this@VipFucSetActivity, "提示", object : CommonSecSureDialog.ClickListener {
                            override fun sure() {
                                finish()
                            }

                            override fun cancel() {
                            }
                        }, "此功能为Vip会员功能", "取消", "开通会员", Color.parseColor("#1F1F1F"), Color.parseColor("#5C5C5C"), Color.parseColor("#1F1F1F"), Color.parseColor("#1E6FFF"))
                    ).show()
                }
            } else {
                userViewModel.postVipFucSet("7",0)
            }
        }
    }
}
