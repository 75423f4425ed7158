/*
 * Routing screen with no layout that picks the next activity from the stored user id and then
 * closes itself.
 */
package com.welsalor.cpchatpro.kotlin.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.welsalor.cpchatpro.kotlin.activity.log.LogActivity
import com.welsalor.cpchatpro.kotlin.ext.getLocInt

/**
 * 启动页：已登录的用户进入主页并重新连接 IM，否则进入登录页
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A stored user_id of 0, which is the default, counts as logged out.
        if (getLocInt("user_id", 0) != 0) {
            startActivity(Intent(this, MainActivity::class.java).putExtras(intent).putExtra("isNeedConnect", 1))
        } else {
            // All extras of the launching intent are forwarded to the next screen.
            startActivity(Intent(this, LogActivity::class.java).putExtras(intent))
        }
        finish()
    }
}
