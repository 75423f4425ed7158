/*
 * Covers logging in with an SMS code for a number already registered through
 * LoginSteps.registerElsewhere. After the slider the code screen opens, and the code typed is read
 * back from the test server with sms(). One test checks what a successful log-in leaves in MMKV,
 * in the IM login and in the toast. The other follows the code screen's resend countdown and its
 * no-code mail link.
 */
package com.welsalor.cpchatpro.login

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.activity.log.CodeInputActivity
import com.welsalor.cpchatpro.login.LoginSteps.awaitNext
import com.welsalor.cpchatpro.login.LoginSteps.idle
import com.welsalor.cpchatpro.login.LoginSteps.sms
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SmsLoginTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = LoginSteps.host()
    }

    @Before
    fun start() = LoginSteps.freshStart()

    /** A registered user types the number, passes the slider, types the SMS code and lands on the main screen. */
    @Test
    fun logsInWithPhoneAndSmsCode() {
        LoginSteps.registerElsewhere("86", "13700000002", "小明")
        val log = LoginSteps.startApp()
        LoginSteps.type(log.findViewById(R.id.login_inputphone), "13700000002")
        log.findViewById<View>(R.id.login_btn).performClick()
        LoginSteps.passSlider(log)
        val code = awaitNext(log, CodeInputActivity::class.java)

        LoginSteps.typeCode(code, sms("86", "13700000002"))
        val main = LoginSteps.awaitStarted(code)
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // isFromLog is read with a default of 0, so the assertion fails if the code screen did not
        // set it.
        assertEquals(1, main.getIntExtra("isFromLog", 0))
        val kv = MMKV.defaultMMKV()
        assertEquals("小明", kv.decodeString("user_name", ""))
        assertTrue(kv.decodeString("sign_token", "")!!.isNotEmpty())
        // The IM user ID is the stored numeric user_id with the prefix oc_.
        assertEquals("oc_" + kv.decodeInt("user_id", 0), V2TIMManager.getInstance().loginUser)
        assertEquals("登录成功", LoginSteps.lastToast())
    }

    /** The code can be sent again only after 60 s; the new code logs in; "no code" opens a mail. */
    @Test
    fun resendsTheCodeAfterSixtySeconds() {
        LoginSteps.registerElsewhere("86", "13700000004", "小李")
        val log = LoginSteps.startApp()
        LoginSteps.type(log.findViewById(R.id.login_inputphone), "13700000004")
        log.findViewById<View>(R.id.login_btn).performClick()
        LoginSteps.passSlider(log)
        val code = awaitNext(log, CodeInputActivity::class.java)
        val first = sms("86", "13700000004")

        code.findViewById<View>(R.id.codeinput_email_ll).performClick()
        // nextStartedActivity takes the mail intent off the queue, so the later awaitStarted sees
        // the main screen instead.
        val mail = shadowOf(code).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("+86 13700000004 ，no code", mail.getStringExtra(Intent.EXTRA_SUBJECT))

        val repeat = code.findViewById<TextView>(R.id.repeat_code)
        // Thirty seconds into the sixty, the label still counts down, and a tap then sends
        // nothing: the last code on the server stays the same.
        idle(30_000)
        assertTrue(repeat.text.endsWith("s后重新发送"))
        repeat.performClick()
        idle(500)
        assertEquals(first, sms("86", "13700000004"))

        // Another 31 s brings the total to 61 s, past the countdown, so the label reads as plain
        // resend and a tap asks for a new code.
        idle(31_000)
        assertEquals("重新发送", repeat.text.toString())
        repeat.performClick()
        LoginSteps.awaitToast("发送验证码成功")
        assertNotEquals(first, sms("86", "13700000004"))
        LoginSteps.typeCode(code, sms("86", "13700000004"))
        assertEquals(MainActivity::class.java.name, LoginSteps.awaitStarted(code).component!!.className)
    }
}
