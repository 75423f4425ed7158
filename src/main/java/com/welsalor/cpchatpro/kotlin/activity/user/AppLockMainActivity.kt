/*
 * Shows and edits the app-lock settings. On start it asks UserViewModel for the lock record, and
 * its observer copies that record into MMKV and sets the on/off switch, the password and timing
 * rows, and the delay label. Flipping the switch or picking a delay in AppLockTimeDialog sends an
 * update through the view model. The matching observers save the new state to MMKV only when the
 * response code is 2000; for other codes they toast the message. MMKV is the store shared by
 * observers and listeners, so the lock id and password read in listeners are whatever the last
 * fetch wrote.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseTitleBarActivity
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.AppLockTimeDialog
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

class AppLockMainActivity: BaseTitleBarActivity() {

    /**
     * Delay in minutes chosen in the dialog. It is held until the update response arrives so the
     * observer can save it, and it starts from MMKV, where a key that was never stored reads as 0.
     */
    private var applicationLockTime = 0
    /**
     * Index of the dialog row, 0 to 4. It is passed back into AppLockTimeDialog to preselect the
     * current choice and is saved together with the delay.
     */
    private var lockTimePosi = 0
    private lateinit var userViewModel: UserViewModel
    override fun setRes() = setRes(R.layout.activity_applock_main)

    override fun initView() {
        getTitlebar_title().text = "应用锁"

        lockTimePosi = MMKV.defaultMMKV().decodeInt("lockTimePosi")
        applicationLockTime = MMKV.defaultMMKV().decodeInt("applicationLockTime")

        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]

        userViewModel.apply {

            // Runs for each fetch result. Besides refreshing the UI, this is where the switch
            // listener gets installed, so the switch sends nothing until a response with code 2000
            // has arrived.
            appLockDetailInfo.observe(this@AppLockMainActivity) {
                if (it.code == 2000) {

                    if(it.data != null){
                        MMKV.defaultMMKV().encode("appLockState",it.data!!.lockStatus)
                        // A null password is stored as an empty string, which the switch listener
                        // below treats as no password set.
                        MMKV.defaultMMKV().encode("appLockPwd",it.data!!.lockPassword ?: "")
                        MMKV.defaultMMKV().encode("applicationLockId",it.data!!.applicationLockId)
                        MMKV.defaultMMKV().encode("applicationLockTime",it.data!!.lockWaitingTime)

                        // A lockStatus of 0 unchecks the switch and hides both rows; any other
                        // value checks it and shows them.
                        if (it.data!!.lockStatus == 0){
                            findViewById<SwitchCompat>(R.id.applock_isopen).isChecked = false
                            findViewById<RelativeLayout>(R.id.change_applockpwd).hide()
                            findViewById<RelativeLayout>(R.id.applock_timeset).hide()
                        }else{
                            findViewById<SwitchCompat>(R.id.applock_isopen).isChecked = true
                            findViewById<RelativeLayout>(R.id.change_applockpwd).show()
                            findViewById<RelativeLayout>(R.id.applock_timeset).show()
                        }

                        // A waiting time of 5 renders as 5 followed by the minute suffix, while 0
                        // uses the fixed label instead.
                        if (it.data!!.lockWaitingTime == 0){
                            findViewById<TextView>(R.id.applock_time).text = "立即"
                        }else{
                            findViewById<TextView>(R.id.applock_time).text = "${it.data!!.lockWaitingTime}分钟"
                        }

                    }else{
                        // With no record, only the two rows are hidden; the switch keeps the state
                        // it has from the layout.
                        findViewById<RelativeLayout>(R.id.change_applockpwd).hide()
                        findViewById<RelativeLayout>(R.id.applock_timeset).hide()
                    }


                    // Installed after the checked state was set above, so that change made in code
                    // does not send a request.
                    findViewById<SwitchCompat>(R.id.applock_isopen).setOnCheckedChangeListener { buttonView, isChecked ->
                        if (isChecked) {
                            // In either direction, when no password is cached the screen closes
                            // and opens SetLockPwdActivity instead of sending a state change.
                            if (MMKV.defaultMMKV().decodeString("appLockPwd", "") == ""){
                                finish()
                                startActivity(Intent(this@AppLockMainActivity, SetLockPwdActivity::class.java))
                            }else{
                                findViewById<RelativeLayout>(R.id.change_applockpwd).show()
                                findViewById<RelativeLayout>(R.id.applock_timeset).show()
                                // The lock id is the one the last fetch wrote to MMKV, or 0 if
                                // none was written.
                                updateAppLockState(MMKV.defaultMMKV().decodeInt("applicationLockId"),1)
                            }
                        }else{

                            if (MMKV.defaultMMKV().decodeString("appLockPwd", "") == ""){
                                finish()
                                startActivity(Intent(this@AppLockMainActivity, SetLockPwdActivity::class.java))
                            }else{
                                findViewById<RelativeLayout>(R.id.change_applockpwd).hide()
                                findViewById<RelativeLayout>(R.id.applock_timeset).hide()

                                updateAppLockState(MMKV.defaultMMKV().decodeInt("applicationLockId"),0)
                            }

                        }
                    }

                } else {
                    toast(it.message)
                }
            }

            updateAppLockState.observe(this@AppLockMainActivity) {
                if (it.code == 2000) {

                    // The saved state is taken from the switch's current position, because the
                    // request was sent right after the user flipped it.
                    if (findViewById<SwitchCompat>(R.id.applock_isopen).isChecked) {
                        MMKV.defaultMMKV().encode("appLockState",1)
                    }else{
                        MMKV.defaultMMKV().encode("appLockState",0)
                    }
                    toast("设置成功")

                } else {
                    //防止重复触发响应事件
                    findViewById<SwitchCompat>(R.id.applock_isopen).setOnCheckedChangeListener { _, _ ->

                    }
                    // The switch is flipped back while a no-op listener is attached, so the revert
                    // itself does not send another request.
                    findViewById<SwitchCompat>(R.id.applock_isopen).isChecked = !(findViewById<SwitchCompat>(R.id.applock_isopen).isChecked)
                    // This replacement listener sends the update directly, without the
                    // cached-password check or the row show and hide of the first listener; the
                    // rows are instead brought in line once, just below.
                    findViewById<SwitchCompat>(R.id.applock_isopen).setOnCheckedChangeListener { buttonView, isChecked ->
                        if (isChecked) {
                            userViewModel.updateAppLockState(MMKV.defaultMMKV().decodeInt("applicationLockId"),1)
                        }else{
                            userViewModel.updateAppLockState(MMKV.defaultMMKV().decodeInt("applicationLockId"),0)
                        }
                    }
                    if (findViewById<SwitchCompat>(R.id.applock_isopen).isChecked) {
                        findViewById<RelativeLayout>(R.id.change_applockpwd).show()
                        findViewById<RelativeLayout>(R.id.applock_timeset).show()
                    }else{
                        findViewById<RelativeLayout>(R.id.change_applockpwd).hide()
                        findViewById<RelativeLayout>(R.id.applock_timeset).hide()
                    }
                    toast(it.message)
                }
            }

            updateAppLockTime.observe(this@AppLockMainActivity) {
                if (it.code == 2000) {
                    // The fields are saved only here, so a rejected update leaves MMKV at the
                    // previous choice while the two fields still hold the new selection.
                    MMKV.defaultMMKV().encode("lockTimePosi",lockTimePosi)
                    MMKV.defaultMMKV().encode("applicationLockTime",applicationLockTime)
                    // The label follows the lockWaitingTime in the response, not the local
                    // applicationLockTime field.
                    if(it.data!!.lockWaitingTime == 0){
                        findViewById<TextView>(R.id.applock_time).text = "立即"
                    }else{
                        findViewById<TextView>(R.id.applock_time).text = "${it.data!!.lockWaitingTime}分钟"
                    }
                    toast("修改成功")
                } else {
                    toast(it.message)
                }
            }

        }

        // Opens the password screen with a fromType extra, unlike the switch path, which opens it
        // without one and closes this screen first.
        findViewById<RelativeLayout>(R.id.change_applockpwd).setOnClickListener {
            startActivity(Intent(this, SetLockPwdActivity::class.java).putExtra("fromType",1))
        }

        findViewById<RelativeLayout>(R.id.applock_timeset).setOnClickListener {
            XPopup.Builder(this)
                .hasShadowBg(true)
                .moveUpToKeyboard(false)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(AppLockTimeDialog(this, lockTimePosi,object : AppLockTimeDialog.SelectCallBack{
                    // Example: picking row 3 sets applicationLockTime to 10 and sends 10 with the
                    // cached lock id. An index outside 0 to 4 changes only lockTimePosi and sends
                    // nothing.
                    override fun select(posi: Int) {
                        lockTimePosi = posi
//                        0是立即锁定
//                        1是1分钟锁定
//                        2是5分钟锁定
//                        3是10分钟锁定
//                        4是30分钟锁定
                        if (lockTimePosi == 0) {
                            applicationLockTime = 0
                            userViewModel.updateAppLockTime(MMKV.defaultMMKV().decodeInt("applicationLockId"),0)
                        }else if (lockTimePosi == 1) {
                            applicationLockTime = 1
                            userViewModel.updateAppLockTime(MMKV.defaultMMKV().decodeInt("applicationLockId"),1)
                        }else if (lockTimePosi == 2) {
                            applicationLockTime = 5
                            userViewModel.updateAppLockTime(MMKV.defaultMMKV().decodeInt("applicationLockId"),5)
                        }else if (lockTimePosi == 3) {
                            applicationLockTime = 10
                            userViewModel.updateAppLockTime(MMKV.defaultMMKV().decodeInt("applicationLockId"),10)
                        }else if (lockTimePosi == 4) {
                            applicationLockTime = 30
                            userViewModel.updateAppLockTime(MMKV.defaultMMKV().decodeInt("applicationLockId"),30)
                        }
                    }
                }))
                .show()

        }

    }

    override fun initData() {
        // Starts the fetch whose result drives the appLockDetailInfo observer. It needs
        // userViewModel to be assigned in initView first, or the lateinit access throws.
        userViewModel.getAppLockPwdInfo()
    }
}
