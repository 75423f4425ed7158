/*
 * Shows four notification switches: remind, detail, voice and shake, numbered 0 to 3 in requests.
 * Each switch state is stored in MMKV as 1 (on) or 0 (off), and 1 is the default when nothing is
 * stored yet. Toggling a switch calls updateNotifySet(type, value), and the updateNotifyCalLBack
 * observer handles the reply. On success it saves the returned res under the key for that type. On
 * failure it flips the switch back to the opposite of res. Every initNoti* method sets a switch
 * without sending a request, so both startup and rollback use them.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.ixralio.base.common.BaseTitleBarActivity
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

import kotlinx.android.synthetic.main.activity_notifyset.*

class NotifySetActivity : BaseTitleBarActivity(){
    private lateinit var userViewModel: UserViewModel

    override fun setRes() {
        setRes(R.layout.activity_notifyset)
    }

    override fun initData() {
    }

    override fun initView() {
        titlebar_title.text = "通知与提醒"

        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        userViewModel.apply {
            updateNotifyCalLBack.observe(this@NotifySetActivity , Observer {
                if (it.code == 2000){
                    // Maps the reply's type to its MMKV key: 0 is noti_remind, 1 noti_detail, 2
                    // noti_voice and 3 noti_shake. Any other type saves nothing but still shows
                    // the success toast.
                    if (it.data.type == 0){
                        MMKV.defaultMMKV().encode("noti_remind" , it.data.res)
                    }else if (it.data.type == 1){
                        MMKV.defaultMMKV().encode("noti_detail" , it.data.res)
                    }else if (it.data.type == 2){
                        MMKV.defaultMMKV().encode("noti_voice" , it.data.res)
                    }else if (it.data.type == 3){
                        MMKV.defaultMMKV().encode("noti_shake" , it.data.res)
                    }
                    showToastMsg("设置成功")
                }else{
                    // Rolls the switch back. For example, if the user turns remind on, the request
                    // carries res=1 and fails, so initNotiRemind(0) unchecks the switch without
                    // sending another request.
                    if (it.data.type==0){
                        if (it.data.res==1) {
                            initNotiRemind(0)
                        }else{
                            initNotiRemind(1)
                        }
                    }else if (it.data.type==1){
                        if (it.data.res==1) {
                            initNotiDetail(0)
                        }else{
                            initNotiDetail(1)
                        }
                    }else if (it.data.type==2){
                        if (it.data.res==1) {
                            initNotiVoice(0)
                        }else{
                            initNotiVoice(1)
                        }
                    }else if (it.data.type==3){
                        if (it.data.res==1) {
                            initNotiShake(0)
                        }else{
                            initNotiShake(1)
                        }
                    }
                    toast(it.message)
                }
            })
        }

        // Restores each switch from storage before the user can touch it. A missing key reads as
        // 1, so a new install shows all four switches on.
        initNotiRemind(MMKV.defaultMMKV().decodeInt("noti_remind" , 1))
        initNotiDetail(MMKV.defaultMMKV().decodeInt("noti_detail" , 1))
        initNotiVoice(MMKV.defaultMMKV().decodeInt("noti_voice" , 1))
        initNotiShake(MMKV.defaultMMKV().decodeInt("noti_shake" , 1))

    }

    private fun initNotiRemind(res: Int) {
        // no-op listener so setting the state doesn't send an update
        notifyset_remind.setOnCheckedChangeListener { buttonView, isChecked ->  }
        notifyset_remind.isChecked = res==1
        // The real listener is attached only after isChecked is set, so only user taps send
        // requests.
        notifyset_remind.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                // The first argument is the setting type, 0 for remind, and the second is 1 for on
                // or 0 for off.
                userViewModel.updateNotifySet(0 , 1)
            }else{
                userViewModel.updateNotifySet(0 , 0)
            }
        }
    }

    private fun initNotiDetail(res: Int) {
        // Same pattern as initNotiRemind, for type 1.
        notifyset_detail.setOnCheckedChangeListener { buttonView, isChecked ->  }
        notifyset_detail.isChecked = res==1
        notifyset_detail.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                userViewModel.updateNotifySet(1 , 1)
            }else{
                userViewModel.updateNotifySet(1 , 0)
            }
        }
    }

    private fun initNotiVoice(res: Int) {
        // Same pattern as initNotiRemind, for type 2.
        notifyset_voice.setOnCheckedChangeListener { buttonView, isChecked ->  }
        notifyset_voice.isChecked = res==1
        notifyset_voice.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                userViewModel.updateNotifySet(2 , 1)
            }else{
                userViewModel.updateNotifySet(2 , 0)
            }
        }
    }

    private fun initNotiShake(res: Int) {
        // Same pattern as initNotiRemind, for type 3.
        notifyset_shake.setOnCheckedChangeListener { buttonView, isChecked ->  }
        notifyset_shake.isChecked = res==1
        notifyset_shake.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                userViewModel.updateNotifySet(3 , 1)
            }else{
                userViewModel.updateNotifySet(3 , 0)
            }
        }
    }
}
