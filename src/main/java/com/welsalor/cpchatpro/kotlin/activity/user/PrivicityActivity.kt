/*
 * Shows a privacy settings screen that links to three sub-screens and holds a switch for whether
 * adding this user as a friend needs verification. The switch is first set from MMKV under
 * "addfri_isvertify". Each change goes to UserViewModel.updateAddFriWaySet, and the addFriCalLBack
 * result either caches the new value or sets the switch back. The phone-visibility label is first
 * set from a local int and later replaced by RefreshPrivicityInfo events, so EventBus registration
 * in initView and unregistration in onDestroy bracket the screen's life.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.ixralio.base.common.BaseTitleBarActivity
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.RefreshPrivicityInfo
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_privicity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PrivicityActivity : BaseTitleBarActivity() {
    private lateinit var userViewModel: UserViewModel
    override fun setRes() {
        setRes(R.layout.activity_privicity)
    }

    override fun initView() {
        // The guard keeps a repeated initView from registering this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        titlebar_title.text = "隐私设置"
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        userViewModel.addFriCalLBack.observe(this, Observer {
            // A code of 2000 is treated as success, and only type 4 results are cached; res 1
            // means verification is required.
            if (it.code == 2000) {
                if (it.data.type == 4) {
                    MMKV.defaultMMKV().encode("addfri_isvertify", it.data.res)
                }
                showToastMsg("设置成功")
            } else {
                // On failure the switch is set to the opposite of the requested value. For
                // example, a failed request with res 1 leaves it unchecked (0). initAddFriVertify
                // swaps listeners first, so this reset does not send another request.
                if (it.data.type == 4) {
                    if (it.data.res == 1) {
                        initAddFriVertify(0)
                    }else{
                        initAddFriVertify(1)
                    }
                }
                toast(it.message)
            }
        })
        // The label mirrors the stored phone visibility: 1 means contacts can see it, and any
        // other value, including the default 0 when nothing is stored, means nobody can.
        if (getLocInt("phoneset_permission", 0) == 1) {
            privicity_phone_title.text = "联系人可见"
        } else {
            privicity_phone_title.text = "无人可见"
        }
        setOnClickListener(R.id.privicity_addmeway, R.id.privicity_blacklist, R.id.privicity_phone)
    }

    override fun initData() {
        // The default of 1 turns verification on when no value has been saved.
        val saveType = MMKV.defaultMMKV().decodeInt("addfri_isvertify", 1)
        initAddFriVertify(saveType)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.privicity_addmeway -> {
                start(this, AddMeWayActivity::class.java, Bundle())
            }
            R.id.privicity_blacklist -> {
                start(this, BlackListAcitivy::class.java, Bundle())
            }
            R.id.privicity_phone -> {
                start(this, PrivicityPhoneActivity::class.java, Bundle())
            }
        }
    }

    private fun initAddFriVertify(res:Int) {
        // A no-op listener is installed before isChecked is set, so the programmatic change does
        // not fire the real listener and send an update request. The real listener is attached
        // only afterward.
        addfri_vertify.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
            }

        })
        addfri_vertify.isChecked = res == 1
        addfri_vertify.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                // Checked sends 1 (verification required) for setting type 4, and unchecked sends
                // 0. The reply arrives through addFriCalLBack.
                if (p1) {
                    userViewModel.updateAddFriWaySet(4, 1)//通过验证
                } else {
                    userViewModel.updateAddFriWaySet(4, 0)
                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops events from reaching the views of a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Runs on the main thread because it writes to a TextView. The text is posted by
     * PrivicityPhoneActivity after a successful change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshPrivicityInfo: RefreshPrivicityInfo) {
        privicity_phone_title.text = refreshPrivicityInfo.content
    }
}
