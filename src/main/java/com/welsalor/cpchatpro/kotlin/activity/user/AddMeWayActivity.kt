/*
 * Settings screen with four switches for how others may add the user as a friend: phone, username,
 * QR code and profile, sent as types 0 to 3. Each switch starts from an MMKV int under its
 * "addfri_" key. Toggling a switch sends updateAddFriWaySet(type, value) through UserViewModel.
 * The observed result either stores the value in MMKV on code 2000 or resets the switch without
 * sending again.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.widget.CompoundButton
import androidx.lifecycle.ViewModelProvider
import com.ixralio.base.common.BaseTitleBarActivity
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_addmeway.*

class AddMeWayActivity : BaseTitleBarActivity() {
    // Assigned in initView before any switch listener is attached, since those listeners call it.
    private lateinit var userViewModel: UserViewModel

    override fun setRes() {
        setRes(R.layout.activity_addmeway)
    }

    override fun initView() {
        getTitlebar_title().setText("添加我的方式")
        userViewModel =
            ViewModelProvider(this).get(
                UserViewModel::class.java
            )
        // t.data.type names the switch and t.data.res is the value that was sent; 2000 is the only
        // code treated as success.
        userViewModel.addFriCalLBack.observe(this, { t ->
            if (t.code == 2000) {
                if (t.data.type == 0) {
                    // Storing the sent value makes the next opening of this screen show the same
                    // state; types other than 0 to 3 are ignored.
                    MMKV.defaultMMKV().encode("addfri_phone", t.data.res)
                }else if (t.data.type == 1) {
                    MMKV.defaultMMKV().encode("addfri_username", t.data.res)
                }else if (t.data.type == 2) {
                    MMKV.defaultMMKV().encode("addfri_qrcode", t.data.res)
                }else if (t.data.type == 3) {
                    MMKV.defaultMMKV().encode("addfri_profile", t.data.res)
                }
                toast("设置成功")
            }else {
                // The update failed: switch back to the state before the change
                if (t.data.type == 0) {
                    // res is the requested value, so a failed attempt to turn phone on (res 1)
                    // calls initAddFriPhone(0), unchecking it again.
                    if (t.data.res == 1) {
                        initAddFriPhone(0)
                    }else {
                        initAddFriPhone(1)
                    }
                }else if (t.data.type == 1) {
                    if (t.data.res == 1) {
                        initAddFriUserName(0)
                    }else {
                        initAddFriUserName(1)
                    }
                }else if (t.data.type == 2) {
                    if (t.data.res == 1) {
                        initAddFriQrcode(0)
                    }else {
                        initAddFriQrcode(1)
                    }
                }else if (t.data.type == 3) {
                    if (t.data.res == 1) {
                        initAddFriProfile(0)
                    }else {
                        initAddFriProfile(1)
                    }
                }
                // Any non-2000 result shows the server's message after the switch is reset.
                toast(t.message)
            }
        })
        // Default 1 means a switch shows as on when its key was never stored.
        initAddFriPhone(MMKV.defaultMMKV().decodeInt("addfri_phone",1))
        initAddFriUserName(MMKV.defaultMMKV().decodeInt("addfri_username",1))
        initAddFriQrcode(MMKV.defaultMMKV().decodeInt("addfri_qrcode",1))
        initAddFriProfile(MMKV.defaultMMKV().decodeInt("addfri_profile",1))
    }

    private fun initAddFriPhone(res : Int) {
        // Detach the real listener so setting the state does not send an update
        addfri_phone.setOnCheckedChangeListener { compoundButton, b -> }
        // Only exactly 1 checks the switch; any other stored value shows it off.
        addfri_phone.setChecked(res == 1)
        // Switches send 1 when checked and 0 when unchecked, and MMKV is written only after the
        // observer sees success.
        addfri_phone.setOnCheckedChangeListener(object :  CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                if (p1) {
                    userViewModel.updateAddFriWaySet(0,1)
                }else{
                    userViewModel.updateAddFriWaySet(0,0)
                }
            }

        })
    }

    // Same detach, set and reattach pattern as the phone switch, using type 1.
    private fun initAddFriUserName(res : Int) {
        addfri_username.setOnCheckedChangeListener { compoundButton, b -> }
        addfri_username.setChecked(res == 1)
        addfri_username.setOnCheckedChangeListener(object :  CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                if (p1) {
                    userViewModel.updateAddFriWaySet(1,1)
                }else{
                    userViewModel.updateAddFriWaySet(1,0)
                }
            }

        })
    }

    // Same pattern for the QR code switch, using type 2.
    private fun initAddFriQrcode(res : Int) {
        addfriway_qrcode.setOnCheckedChangeListener { compoundButton, b -> }
        addfriway_qrcode.setChecked(res == 1)
        addfriway_qrcode.setOnCheckedChangeListener(object :  CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                if (p1) {
                    userViewModel.updateAddFriWaySet(2,1)
                }else{
                    userViewModel.updateAddFriWaySet(2,0)
                }
            }

        })
    }

    // Same pattern for the profile switch, using type 3.
    private fun initAddFriProfile(res : Int) {
        addfriway_profile.setOnCheckedChangeListener { compoundButton, b -> }
        addfriway_profile.setChecked(res == 1)
        addfriway_profile.setOnCheckedChangeListener(object :  CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                if (p1) {
                    userViewModel.updateAddFriWaySet(3,1)
                }else{
                    userViewModel.updateAddFriWaySet(3,0)
                }
            }

        })
    }

    // Left empty; all setup, including loading the stored states, happens in initView.
    override fun initData() {

    }
}
