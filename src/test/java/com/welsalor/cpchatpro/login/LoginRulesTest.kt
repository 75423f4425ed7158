/*
 * Robolectric tests of the log-in rules: button readiness by number length and zone, the agreement
 * tick, server refusals, a wrong SMS code, the password rules, a session the server no longer
 * knows, and the HTTP response interceptor. Most tests start with LoginSteps.freshStart and
 * startApp, type into the views directly and pass the slider check. They then assert on whether an
 * activity was started, on what the test server recorded, and on the MMKV keys where the app keeps
 * the session.
 */
package com.welsalor.cpchatpro.login

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.utils.http.ResponseInterceptor
import com.welsalor.cpchatpro.java.utils.http.RetrofitClient
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.activity.log.CodeInputActivity
import com.welsalor.cpchatpro.kotlin.activity.log.LogActivity
import com.welsalor.cpchatpro.kotlin.activity.log.SetPwdActivity
import com.welsalor.cpchatpro.kotlin.ui.popup.BubbleUserDealPopup
import com.welsalor.cpchatpro.login.LoginSteps.awaitNext
import com.welsalor.cpchatpro.login.LoginSteps.idle
import com.welsalor.cpchatpro.login.LoginSteps.next
import com.welsalor.cpchatpro.login.LoginSteps.shows
import com.welsalor.cpchatpro.login.LoginSteps.tapText
import com.welsalor.cpchatpro.login.LoginSteps.type
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.ConnectException
import java.net.ServerSocket

/** The checks the log-in screens rest on: number length per zone, agreement, server answers, codes, passwords, sessions. */
@RunWith(RobolectricTestRunner::class)
class LoginRulesTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = LoginSteps.host()

        /**
         * The log-in button's text colour while the number is not yet acceptable; any other colour
         * counts as ready.
         */
        private val GREY = Color.parseColor("#C2C2C2")
    }

    @Before
    fun start() = LoginSteps.freshStart()

    /** Typing needs 6+ digits; a picked zone then asks 11 digits for +86 and 7-11 for the others. */
    @Test
    fun phoneLengthFollowsTheZone() {
        val log = LoginSteps.startApp()
        val phone = log.findViewById<EditText>(R.id.login_inputphone)
        val button = log.findViewById<TextView>(R.id.login_btn)
        // Five digits leave the button grey; seven make it ready, because typing alone asks for 6
        // or more.
        type(phone, "13800")
        assertEquals(GREY, button.currentTextColor)
        type(phone, "1380000")
        assertTrue(button.currentTextColor != GREY)

        // Picking +86 tightens the rule to 11 digits, so the same 7 digits turn grey again.
        log.findViewById<View>(R.id.login_zone_rl).performClick()
        LoginSteps.pickZone(log, "86")
        assertEquals("+86", log.findViewById<TextView>(R.id.login_zone_number).text.toString())
        assertEquals(GREY, button.currentTextColor)
        // Tapping anyway and passing the slider must not start the next screen.
        button.performClick()
        LoginSteps.passSlider(log)
        idle(1000)
        assertNull("nothing sent for a short +86 number", shadowOf(log).peekNextStartedActivity())

        log.findViewById<View>(R.id.login_zone_rl).performClick()
        // +852 accepts 7 to 11 digits, so the same number is ready again.
        LoginSteps.pickZone(log, "852")
        assertTrue(button.currentTextColor != GREY)
    }

    /** Without the agreement ticked the row shakes and a bubble points at the tick; nothing is sent. */
    @Test
    fun agreementMustBeTicked() {
        val log = LoginSteps.startApp()
        type(log.findViewById(R.id.login_inputphone), "13700000011")
        // This tap leaves the agreement unticked before log-in is tried.
        log.findViewById<View>(R.id.dealgou_icon).performClick()
        log.findViewById<View>(R.id.login_btn).performClick()
        LoginSteps.passSlider(log)
        idle(500)
        assertNotNull("bubble shown", LoginSteps.find(log.window.decorView, BubbleUserDealPopup::class.java))
        assertNull(shadowOf(log).peekNextStartedActivity())
        // The server holds no SMS code for the number, so no request reached it.
        assertNull(AppHost.server.lastSmsCode("86", "13700000011"))
    }

    /** A number typed with spaces goes to the server as typed; its refusal shows in the tip dialog. */
    @Test
    fun spacedNumberGetsTheServersAnswer() {
        val log = LoginSteps.startApp()
        // The spaces are kept; the server refuses the number and its message shows in the tip
        // dialog.
        type(log.findViewById(R.id.login_inputphone), "137 0000 0015")
        log.findViewById<View>(R.id.login_btn).performClick()
        LoginSteps.passSlider(log)
        AppHost.waitFor("server's answer") { shows(log.window.decorView, "请输入正确的手机号") }
        assertNull(shadowOf(log).peekNextStartedActivity())
    }

    /** A wrong SMS code shows the red error and empties the six boxes; the user stays on the code screen. */
    @Test
    fun wrongCodeIsRefused() {
        // The account is created first, so a code is really sent to this number.
        LoginSteps.registerElsewhere("86", "13700000012", "小郑")
        val log = LoginSteps.startApp()
        type(log.findViewById(R.id.login_inputphone), "13700000012")
        log.findViewById<View>(R.id.login_btn).performClick()
        LoginSteps.passSlider(log)
        val code = awaitNext(log, CodeInputActivity::class.java)
        val right = LoginSteps.sms("86", "13700000012")
        // Each digit is raised by one modulo 10, so "123459" becomes "234560"; every digit differs
        // and the code is surely wrong.
        LoginSteps.typeCode(code, right.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        AppHost.waitFor("code error") { code.findViewById<View>(R.id.code_error).visibility == View.VISIBLE }
        assertEquals("", code.findViewById<EditText>(R.id.codeinput_one).text.toString())
        assertEquals("", code.findViewById<EditText>(R.id.codeinput_six).text.toString())
        assertNull(shadowOf(code).peekNextStartedActivity())
        // No user_id was saved, so the default 0 comes back.
        assertEquals(0, MMKV.defaultMMKV().decodeInt("user_id", 0))
    }

    /** 6-15 characters (the field takes 15), not digits only. */
    @Test
    fun passwordRules() {
        LoginSteps.registerElsewhere("86", "13700000013", "小冯")
        // The password screen is started directly, with the phone and zone it needs stored in MMKV
        // and the forgetPwd extra set.
        MMKV.defaultMMKV().encode("user_phone", "13700000013")
        MMKV.defaultMMKV().encode("user_zone", "86")
        val set = Robolectric.buildActivity(SetPwdActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SetPwdActivity::class.java).putExtra("forgetPwd", 1)).setup().get()
        val edit = set.findViewById<EditText>(R.id.set_pwd_edit)
        // "abc12" has five characters and trips the length rule; "12345678" is digits only and
        // trips the letters rule.
        for ((pwd, says) in listOf("abc12" to "密码长度错误", "12345678" to "密码必须包含数字和字母")) {
            type(edit, pwd)
            set.findViewById<View>(R.id.sure_btn).performClick()
            idle(300)
            assertTrue(pwd, shows(set.window.decorView, says))
            // 重新输入 closes the message and empties the field for the next case.
            tapText(set, "重新输入")
            assertEquals("", edit.text.toString())
        }
    }

    /** With code 4000: a session the server no longer knows (as after its restart) ends in the log-in screen. */
    @Test
    fun unknownSessionEndsInLogIn() {
        // A stored session is faked with a user id and tokens the server never issued; with
        // accpet_deal set, startApp opens MainActivity directly.
        val kv = MMKV.defaultMMKV()
        kv.encode("accpet_deal", 1)
        kv.encode("user_id", 100999)
        kv.encode("sign_token", "0123456789abcdef0123456789abcdef")
        kv.encode("tu_token", "sig-0123456789abcdef")
        kv.encode("user_phone", "13700000014")
        kv.encode("user_zone", "86")
        val main = LoginSteps.startApp()
        assertTrue(main is MainActivity)
        // The server's refusal of the session surfaces as the forced log-out dialog.
        AppHost.waitFor("forced log-out dialog") { shows(main.window.decorView, "登录已失效，请重新登录") }
        tapText(main, "好的")
        next(main, LogActivity::class.java)
        // Logging out clears user_id but keeps the stored phone number.
        assertEquals(0, kv.decodeInt("user_id", 0))
        assertEquals("13700000014", kv.decodeString("user_phone", ""))
        assertTrue(main.isFinishing)
    }

    /**
     * What the app's response interceptor cannot read reaches the caller as it is: a plain-text page, and a refused
     * connection's own error. The token check reads the JSON code, as the interceptor does.
     */
    @Test
    fun interceptorHandsOnWhatItCannotRead() {
        // The client carries only the app's interceptor, so the plain-text 404 page must come
        // through unchanged.
        val client = OkHttpClient.Builder().addInterceptor(ResponseInterceptor()).build()
        val page = client.newCall(Request.Builder().url(AppHost.server.baseUrl() + "files/none").build()).execute()
        assertEquals(404, page.code())
        assertEquals("not found", page.body()!!.string())
        // Port 0 gets a free port that is closed at once, so the connection is refused; the
        // ConnectException must reach the caller, and the empty catch is the passing case.
        val closed = ServerSocket(0).use { it.localPort }
        try {
            client.newCall(Request.Builder().url("http://127.0.0.1:$closed/").build()).execute()
            fail("no answer from a closed port")
        } catch (e: ConnectException) {
        }

        // Builds a 200 JSON answer by hand, so isTokenExpired can be tried on a given code without
        // the server.
        fun answer(json: String) = Response.Builder().request(Request.Builder().url(AppHost.server.baseUrl()).build())
            .protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .body(ResponseBody.create(MediaType.parse("application/json"), json)).build()
        assertTrue(RetrofitClient.isTokenExpired(answer("{\"code\":2222}")))
        assertFalse(RetrofitClient.isTokenExpired(answer("{\"code\":2000}")))
    }
}
