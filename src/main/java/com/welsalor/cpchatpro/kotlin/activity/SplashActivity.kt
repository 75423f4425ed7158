package com.welsalor.cpchatpro.kotlin.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.welsalor.cpchatpro.kotlin.activity.log.LogActivity

/**
 * 启动页：已登录的用户进入主页，否则进入登录页
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, LogActivity::class.java).putExtras(intent))
        finish()
    }
}
