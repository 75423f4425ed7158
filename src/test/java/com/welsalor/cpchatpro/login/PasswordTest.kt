/*
 * Covers the password flows end to end: logging in with a password, resetting a forgotten one, and
 * setting one from the account settings. Each account is created on the server first through
 * LoginSteps.registerElsewhere, so only the app's screens are under test. Every flow moves through
 * started intents with next or awaitNext, reads SMS codes back from the test server, and finally
 * proves the new password by a direct HTTP password log-in that fails the test unless the answer
 * holds code 2000.
 */
package com.welsalor.cpchatpro.login

import android.view.View
import android.widget.EditText
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.activity.log.ForgetPwdActivity
import com.welsalor.cpchatpro.kotlin.activity.log.PwdLoginActivity
import com.welsalor.cpchatpro.kotlin.activity.log.SetPwdActivity
import com.welsalor.cpchatpro.kotlin.activity.log.VertifyPhoneActivity
import com.welsalor.cpchatpro.login.LoginSteps.awaitNext
import com.welsalor.cpchatpro.login.LoginSteps.next
import com.welsalor.cpchatpro.login.LoginSteps.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PasswordTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = LoginSteps.host()
    }

    @Before
    fun start() = LoginSteps.freshStart()

    /** From the SMS log-in screen to password log-in; zone, number and password open the main screen. */
    @Test
    fun logsInWithPassword() {
        // The password is set on the server beforehand, so this test only exercises the app's
        // password log-in screen.
        LoginSteps.registerElsewhere("86", "13700000005", "小王", "wang2024")
        val log = LoginSteps.startApp()
        type(log.findViewById(R.id.login_inputphone), "13700000005")
        log.findViewById<View>(R.id.pwd_login_btn).performClick()
        val pwd = next(log, PwdLoginActivity::class.java)
        // The number typed on the SMS screen must carry over to the password screen.
        assertEquals("13700000005", pwd.findViewById<EditText>(R.id.login_inputphone).text.toString())
        pwd.findViewById<View>(R.id.login_zone_number).performClick()
        LoginSteps.pickZone(pwd, "86")
        type(pwd.findViewById(R.id.login_inputpwd), "wang2024")
        pwd.findViewById<View>(R.id.login_btn).performClick()

        val main = awaitNext(pwd, MainActivity::class.java)
        assertEquals(1, main.intent.getIntExtra("isFromLog", 0))
        assertEquals("小王", MMKV.defaultMMKV().decodeString("user_name", ""))
        assertEquals("登录成功", LoginSteps.lastToast())
    }

    /** Forgot password: code to the phone, a new password, back on password log-in; the new one works. */
    @Test
    fun resetsAForgottenPassword() {
        LoginSteps.registerElsewhere("86", "13700000006", "小赵", "old12345")
        val log = LoginSteps.startApp()
        log.findViewById<View>(R.id.pwd_login_btn).performClick()
        val pwd = next(log, PwdLoginActivity::class.java)
        pwd.findViewById<View>(R.id.forget_pwd).performClick()
        val forget = next(pwd, ForgetPwdActivity::class.java)
        forget.findViewById<View>(R.id.login_zone_parent).performClick()
        LoginSteps.pickZone(forget, "86")
        type(forget.findViewById(R.id.your_phone), "13700000006")
        // The toast confirms the code was sent before it is read back from the server.
        forget.findViewById<View>(R.id.send_vertify_code).performClick()
        LoginSteps.awaitToast("发送验证码成功")
        type(forget.findViewById(R.id.code_vertify), LoginSteps.sms("86", "13700000006"))
        forget.findViewById<View>(R.id.nextstep_btn).performClick()

        val set = awaitNext(forget, SetPwdActivity::class.java)
        type(set.findViewById(R.id.set_pwd_edit), "new12345")
        set.findViewById<View>(R.id.sure_btn).performClick()
        // The reset ends back on the password log-in screen, not on the main screen.
        awaitNext(set, PwdLoginActivity::class.java)
        assertEquals("设置密码成功", LoginSteps.lastToast())
        // The new password is proven by a direct HTTP log-in; call fails unless the answer holds
        // code 2000.
        LoginSteps.call("POST", "v1/users/spaceUserPasswordLogin", "zone" to "86", "phone" to "13700000006", "password" to "new12345")
    }

    /** Settings → 账号与安全 → 修改密码: the SMS code to the bound phone, then the new password is set. */
    @Test
    fun setsAPasswordFromSettings() {
        LoginSteps.registerElsewhere("86", "13700000007", "小周")
        val main = LoginSteps.logInBySms("86", "13700000007")
        val account = LoginSteps.openAccount(main)
        account.findViewById<View>(R.id.edit_pwd).performClick()
        LoginSteps.idle(300)
        // 修改 is in the dialog that the edit_pwd row opens, which is why the test idles before
        // tapping it.
        LoginSteps.tapText(account, "修改")
        val verify = next(account, VertifyPhoneActivity::class.java)
        LoginSteps.awaitToast("发送验证码成功")
        LoginSteps.typeCode(verify, LoginSteps.sms("86", "13700000007"))

        val set = awaitNext(verify, SetPwdActivity::class.java)
        type(set.findViewById(R.id.set_pwd_edit), "zhou888")
        set.findViewById<View>(R.id.sure_btn).performClick()
        LoginSteps.awaitToast("设置密码成功")
        assertTrue(set.isFinishing)
        // The stored user_pwd value must read 1 once a password has been set.
        assertEquals(1, MMKV.defaultMMKV().decodeInt("user_pwd", 0))
        LoginSteps.call("POST", "v1/users/spaceUserPasswordLogin", "zone" to "86", "phone" to "13700000007", "password" to "zhou888")
    }
}
