/*
 * Runs two account flows end to end against the test server: changing the bound phone through two
 * SMS-code screens, and being forced to log out after the account is deleted from another device.
 * host() starts the server once for the class in @BeforeClass, and freshStart in @Before clears
 * the state left over from the previous test.
 */
package com.welsalor.cpchatpro.login

import android.view.View
import android.widget.TextView
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.log.CodeInputActivity
import com.welsalor.cpchatpro.kotlin.activity.log.LogActivity
import com.welsalor.cpchatpro.login.LoginSteps.awaitNext
import com.welsalor.cpchatpro.login.LoginSteps.next
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = LoginSteps.host()
    }

    @Before
    fun start() = LoginSteps.freshStart()

    /** 账号与安全 → 手机号: a code to the old number, then the new number and its code; the account now has it. */
    @Test
    fun changesTheBoundPhone() {
        LoginSteps.registerElsewhere("86", "13700000008", "小孙")
        val main = LoginSteps.logInBySms("86", "13700000008")
        val account = LoginSteps.openAccount(main)
        // The phone row opens a dialog; idling for 300 ms lets it show before 修改 is tapped.
        account.findViewById<View>(R.id.account_phone).performClick()
        LoginSteps.idle(300)
        LoginSteps.tapText(account, "修改")
        val oldCode = next(account, CodeInputActivity::class.java)
        // The code is read from the server only after the toast confirms it was sent to the old
        // number.
        LoginSteps.awaitToast("发送验证码成功")
        LoginSteps.typeCode(oldCode, LoginSteps.sms("86", "13700000008"))

        // The new number is entered on LogActivity again; the title check tells this screen apart
        // from the log-in screen.
        val newPhone = awaitNext(oldCode, LogActivity::class.java)
        assertEquals("输入您的新电话号码", newPhone.findViewById<TextView>(R.id.login_title).text.toString())
        LoginSteps.type(newPhone.findViewById(R.id.login_inputphone), "13700000018")
        newPhone.findViewById<View>(R.id.login_btn).performClick()
        LoginSteps.passSlider(newPhone)
        val newCode = awaitNext(newPhone, CodeInputActivity::class.java)
        LoginSteps.typeCode(newCode, LoginSteps.sms("86", "13700000018"))

        LoginSteps.awaitToast("手机号修改完成")
        assertTrue(newCode.isFinishing)
        assertEquals("13700000018", MMKV.defaultMMKV().decodeString("user_phone", ""))
        assertEquals("+86 13700000018", account.findViewById<TextView>(R.id.account_phoneshow).text.toString())
        // The old number is checked with anyCode, and the answer must hold code 2001 rather than
        // 2000.
        assertTrue(LoginSteps.call("GET", "v1/users/checkCellphoneRegister?cellphone=13700000008&zone=86", anyCode = true).contains("\"code\":2001"))
    }

    /** The account is deleted on another device; the next call (the 我的 tab's profile) answers 10000: a blocking dialog, a wipe, log-in. */
    @Test
    fun deletedElsewhereForcesLogout() {
        LoginSteps.registerElsewhere("86", "13700000009", "小吴")
        val main = LoginSteps.logInBySms("86", "13700000009")
        // A second session is opened on another device to get a token for loginOff; the session
        // stored on this device is left unchanged.
        val token = LoginSteps.logInElsewhere("86", "13700000009")
        LoginSteps.call("POST", "v1/users/loginOff", token = token)

        // Opening the 我的 tab sends the profile request, which is the first call to hit the deleted
        // account.
        LoginSteps.openMineTab(main)
        AppHost.waitFor("forced log-out dialog") { LoginSteps.shows(main.window.decorView, "账号已注销，请重新登录") }
        LoginSteps.tapText(main, "好的")
        val log = next(main, LogActivity::class.java)
        val kv = MMKV.defaultMMKV()
        // The wipe clears the user id and the token but keeps the phone, which the log-in screen
        // then shows already filled in.
        assertEquals(0, kv.decodeInt("user_id", 0))
        assertEquals("", kv.decodeString("sign_token", ""))
        assertEquals("13700000009", kv.decodeString("user_phone", ""))
        assertNull(V2TIMManager.getInstance().loginUser)
        assertTrue(main.isFinishing)
        assertEquals("13700000009", log.findViewById<TextView>(R.id.login_inputphone).text.toString())
    }
}
