/*
 * Covers the app lock: setting a PIN, switching it off and on, the delay before it asks, keeping
 * it across a version switch and a new log-in, and the rules it enforces. setLock walks from
 * Account to a checked lock switch and is reused by most tests. The PIN goes in twice and is
 * confirmed with the SMS code read from the test server. Settings.awayAndBack(seconds) returns the
 * intent the app starts on coming back, or null, and the tests open that intent as UnlockActivity.
 * Results are checked in MMKV (appLockPwd, appLockState, applicationLockTime) and in the server's
 * applicationLock record.
 */
package com.welsalor.cpchatpro.settings

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.activity.log.PwdLoginActivity
import com.welsalor.cpchatpro.kotlin.activity.user.AppLockMainActivity
import com.welsalor.cpchatpro.kotlin.activity.user.SetLockPwdActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UnlockActivity
import com.welsalor.cpchatpro.kotlin.activity.user.VertifyLockCodeActivity
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSwitchVersionDialog
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.login.LoginSteps.tapText
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.next
import com.welsalor.cpchatpro.settings.Settings.expectToast
import com.welsalor.cpchatpro.settings.Settings.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LockTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = LoginSteps.host()

        /** 账号与安全 → 应用锁 → on → PINs that differ refused → the same PIN twice → the SMS code: the lock is set. */
        fun setLock(main: MainActivity, pin: String): AppLockMainActivity {
            val account = LoginSteps.openAccount(main)
            click(account.window.decorView, R.id.edit_applock)
            val lock = next(account, AppLockMainActivity::class.java)
            // A hidden delay row means no lock yet; waiting for it lets the lock screen load its
            // state before the switch is clicked.
            AppHost.waitFor("no lock yet") { !lock.findViewById<View>(R.id.applock_timeset).isShown }
            click(lock.window.decorView, R.id.applock_isopen)
            val set = next(lock, SetLockPwdActivity::class.java)
            // Two different PINs come first and must show the mismatch tip and stay on this
            // screen.
            pins(set, pin, "654321")
            assertEquals("两次密码不一致", text(set, R.id.pwd_wrong_tip))
            assertTrue(set.findViewById<View>(R.id.pwd_wrong_tip).isShown)
            pins(set, pin, pin)
            val verify = next(set, VertifyLockCodeActivity::class.java)
            LoginSteps.awaitToast("发送验证码成功")
            // The code is the one the server sent to this user's phone, fetched by country code 86
            // and number.
            expectToast("设置成功") { LoginSteps.typeCode(verify, LoginSteps.sms("86", Settings.me!!.cellphone)) }
            assertTrue(set.isFinishing && verify.isFinishing)
            // A new AppLockMainActivity follows the verification, not the one opened above; it is
            // returned once its switch shows on.
            val again = next(verify, AppLockMainActivity::class.java)
            AppHost.waitFor("the lock shown on") { again.findViewById<SwitchCompat>(R.id.applock_isopen).isChecked }
            return again
        }

        /**
         * Fills both PIN fields and presses next; the two values may differ, for the mismatch
         * case.
         */
        private fun pins(set: Activity, first: String, second: String) {
            set.findViewById<EditText>(R.id.input_pwd).setText(first)
            set.findViewById<EditText>(R.id.input_pwd_again).setText(second)
            click(set.window.decorView, R.id.nextstep_btn)
        }
    }

    @Before
    fun fresh() {
        LoginSteps.freshStart()
        MainScreens.freshProcess()
        Settings.startProcess()
    }

    /**
     * A getter, so every read calls MMKV.defaultMMKV() again instead of holding an instance from
     * before the reset.
     */
    private val kv get() = MMKV.defaultMMKV()

    /** The app lock is set with a PIN, the server keeps it, the phone stores it. */
    @Test
    fun setsAppLock() {
        val main = Settings.logInNew("小锁")
        val lock = setLock(main, "246810")
        assertTrue(lock.findViewById<View>(R.id.applock_timeset).isShown)
        // A newly set lock starts with the delay 立即.
        assertEquals("立即", text(lock, R.id.applock_time))
        assertEquals("246810", kv.decodeString("appLockPwd", ""))
        assertTrue(Settings.call("v1/applicationLock/getByUserId").contains("\"lockPassword\":\"246810\""))
    }

    /** The lock switched off and on again, and its delay set to one minute. */
    @Test
    fun switchesLockAndDelay() {
        val main = Settings.logInNew("小关")
        val lock = setLock(main, "135790")
        expectToast("设置成功") { click(lock.window.decorView, R.id.applock_isopen) }
        // Each default is the opposite of the expected value, so a missing key fails the check.
        assertEquals(0, kv.decodeInt("appLockState", 1))
        assertFalse(lock.findViewById<View>(R.id.applock_timeset).isShown)
        expectToast("设置成功") { click(lock.window.decorView, R.id.applock_isopen) }
        assertEquals(1, kv.decodeInt("appLockState", 0))
        click(lock.window.decorView, R.id.applock_timeset)
        expectToast("修改成功") { tapText(lock, "1分钟") }
        assertEquals("1分钟", text(lock, R.id.applock_time))
        // The one-minute choice is stored as 1, the same number the server keeps as
        // lockWaitingTime.
        assertEquals(1, kv.decodeInt("applicationLockTime", 0))
        assertTrue(Settings.call("v1/applicationLock/getByUserId").contains("\"lockStatus\":1,\"lockPassword\":\"135790\",\"lockWaitingTime\":1"))
    }

    /**
     * With a one-minute delay, the app asks for the PIN when it comes back after a minute, not before; a wrong PIN
     * is refused. The main screen started again (as after a version switch) adds no second lock watcher.
     */
    @Test
    fun asksForPinAfterDelay() {
        val main = Settings.logInNew("小开")
        // Counts the observers on the process lifecycle; opening MainActivity again must leave the
        // count unchanged.
        val watchers = { (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).observerCount }
        val before = watchers()
        MainScreens.open(Intent(main, MainActivity::class.java), MainActivity::class.java)
        assertEquals(before, watchers())
        val lock = setLock(main, "112233")
        click(lock.window.decorView, R.id.applock_timeset)
        expectToast("修改成功") { tapText(lock, "1分钟") }

        // With a 60 s delay, 30 s away gives no intent, while 61 s, just past it, gives the unlock
        // intent.
        assertEquals(null, Settings.awayAndBack(30))
        val intent = Settings.awayAndBack(61)!!
        val unlock = MainScreens.open(intent, UnlockActivity::class.java)
        LoginSteps.typeCode(unlock, "332211")
        // A wrong PIN shows the error text and the unlock screen stays open.
        assertTrue(unlock.findViewById<TextView>(R.id.pwd_wrong).isShown)
        assertFalse(unlock.isFinishing)
        LoginSteps.typeCode(unlock, "112233")
        assertTrue(unlock.isFinishing)
    }

    /**
     * Switching the version and logging out and in again wipe the phone's store; the lock the server holds is
     * fetched again at the start, so coming back to the app shows one unlock screen, which the PIN opens.
     */
    @Test
    fun lockKeptAfterSwitchAndLogIn() {
        val phone = MainScreens.newPhone()
        Settings.me = MainScreens.register(phone, "小守")
        // Starts an enterprise trial on the server first, so the Mine tab has the version switch
        // used below.
        LoginSteps.call("POST", "v1/enterpriseSpaceFreeTrial/userFreeTrialSpace", "placeHolder" to "", token = Settings.me!!.token)
        var main = MainScreens.logIn(phone)
        setLock(main, "147258")
        LoginSteps.openMineTab(main)
        AppHost.waitFor("profile") { text(main, R.id.mine_name) == "小守" }
        click(main.window.decorView, R.id.switch_version)
        val dialog = LoginSteps.find(main.window.decorView, BottomSwitchVersionDialog::class.java)!!
        expectToast("切换成功") { dialog.findViewById<View>(R.id.common_version).performClick() }
        main = next(main, MainActivity::class.java)
        // The version switch wiped the store; the lock must come back from the server and open
        // with the same PIN.
        unlocksWith("147258")

        LoginSteps.openMineTab(main)
        val settings = Settings.openSettings(main)
        // Log out as a password-less user: not-now on the password prompt, then confirm.
        click(settings.window.decorView, R.id.quit_login)
        click(settings.window.decorView, R.id.secsure_cancel)
        click(settings.window.decorView, R.id.bottom_surebtn)
        next(settings, PwdLoginActivity::class.java)
        MainScreens.logIn(phone)
        unlocksWith("147258")
    }

    private fun unlocksWith(pin: String) {
        // Waits until the PIN is fetched back into MMKV, so the away-and-back check does not run
        // before the lock is known.
        AppHost.waitFor("the lock fetched") { kv.decodeString("appLockPwd", "") == pin }
        // At the default 立即 delay, one second away is enough for the unlock intent.
        val unlock = MainScreens.open(Settings.awayAndBack(1)!!, UnlockActivity::class.java)
        LoginSteps.typeCode(unlock, pin)
        assertTrue(unlock.isFinishing)
    }

    /** The lock's rules: a wrong SMS code refused; at once means at once; a lock switched off never asks; 账号与安全 asks first. */
    @Test
    fun lockRules() {
        val main = Settings.logInNew("小规")
        val account = LoginSteps.openAccount(main)
        click(account.window.decorView, R.id.edit_applock)
        val lock = next(account, AppLockMainActivity::class.java)
        AppHost.waitFor("no lock yet") { !lock.findViewById<View>(R.id.applock_timeset).isShown }
        click(lock.window.decorView, R.id.applock_isopen)
        val set = next(lock, SetLockPwdActivity::class.java)
        pins(set, "102030", "102030")
        val verify = next(set, VertifyLockCodeActivity::class.java)
        LoginSteps.awaitToast("发送验证码成功")
        val code = LoginSteps.sms("86", Settings.me!!.cellphone)
        // Picks a code sure to be wrong: 111111 if the real code happens to be 000000, otherwise
        // 000000. The six-digit field is then cleared for the next try.
        expectToast("验证码错误") { LoginSteps.typeCode(verify, if (code == "000000") "111111" else "000000") }
        assertEquals("", verify.findViewById<EditText>(R.id.codeinput_six).text.toString())
        expectToast("设置成功") { LoginSteps.typeCode(verify, code) }
        val on = next(verify, AppLockMainActivity::class.java)
        AppHost.waitFor("the lock on") { on.findViewById<SwitchCompat>(R.id.applock_isopen).isChecked }

        // The lock is on with the default delay, so one second away already asks for the PIN.
        assertTrue(Settings.awayAndBack(1) != null)
        expectToast("设置成功") { click(on.window.decorView, R.id.applock_isopen) }
        // Switched off, even an hour away asks nothing.
        assertEquals(null, Settings.awayAndBack(3600))

        // The account screen still under the lock screen is clicked again; with a lock set it
        // opens UnlockActivity first, and the right PIN leads on to the lock settings.
        click(account.window.decorView, R.id.edit_applock)
        val unlock = next(account, UnlockActivity::class.java)
        LoginSteps.typeCode(unlock, "102030")
        next(unlock, AppLockMainActivity::class.java)
    }
}
