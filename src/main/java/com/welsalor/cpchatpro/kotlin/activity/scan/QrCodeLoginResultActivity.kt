package com.welsalor.cpchatpro.kotlin.activity.scan

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.kproduce.roundcorners.RoundTextView
import com.ixralio.base.common.BaseActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

//扫码登录确认界面
class QrCodeLoginResultActivity : BaseActivity() {

    private lateinit var userViewModel: UserViewModel

    override fun setRes() {
        setRes(R.layout.activity_qrcodelogin_result)
    }

    override fun initData() {}

    override fun initView() {
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)

        // The observer is tied to this activity's lifecycle and is removed when it is destroyed;
        // code 2000 is the only value treated as success and closes the screen,
        // while any other code shows the message.
        userViewModel.scanLogin.observe(this){
            when(it.code){
                2000->{
                    toast("登录成功")
                    this.finish()
                }
                else->{
                    toast(it.msg)
                }
            }
        }

        // Closing here sends no request, so the scan stays unconfirmed.
        findViewById<RelativeLayout>(R.id.qrcodelogin_del).setOnClickListener {
            this.finish()
        }

        findViewById<RoundTextView>(R.id.qrcodelogin_sure).setOnClickListener {
            // The uuid extra must be set by whoever starts this screen; if it is missing, the !!
            // throws when confirm is tapped.
            val uuid = intent.getStringExtra("uuid")!!
            userViewModel.scanLogin(uuid)
        }

        findViewById<TextView>(R.id.qrcodelogin_cancel).setOnClickListener {
        }


    }

}
