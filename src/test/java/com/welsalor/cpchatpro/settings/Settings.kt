package com.welsalor.cpchatpro.settings

import android.app.Activity
import android.widget.TextView
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.activity.user.EditProfileActivity
import com.welsalor.cpchatpro.kotlin.activity.user.SettingActivity
import com.welsalor.cpchatpro.kotlin.bean.Data
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.next

/** The way to the profile and settings screens from the app's start. */
object Settings {
    var me: Data? = null

    /** A new user registers elsewhere, logs in on this phone, and the 我的 tab shows their profile. */
    fun logInNew(name: String): MainActivity {
        val phone = MainScreens.newPhone()
        me = MainScreens.register(phone, name)
        val main = MainScreens.logIn(phone)
        LoginSteps.openMineTab(main)
        AppHost.waitFor("profile") { text(main, R.id.mine_name) == name }
        return main
    }

    /** 我的 → the profile row → 编辑资料, loaded. */
    fun openProfile(main: MainActivity): EditProfileActivity {
        click(main.window.decorView, R.id.mine_userinfo)
        val edit = next(main, EditProfileActivity::class.java)
        AppHost.waitFor("profile loaded") { edit.dataX != null }
        return edit
    }

    /** 我的 → 设置. */
    fun openSettings(main: MainActivity): SettingActivity {
        click(main.window.decorView, R.id.user_setting)
        return next(main, SettingActivity::class.java)
    }

    fun text(a: Activity, id: Int): String = a.findViewById<TextView>(id).text.toString()
}
