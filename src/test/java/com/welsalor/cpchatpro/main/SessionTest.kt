/*
 * Drives the two ways a logged-in session ends, using the real screens under Robolectric against
 * the shared test server. The first test logs out from Settings and the second deletes the account
 * from Account. Each test registers a new phone number, logs in through MainScreens and moves
 * between screens by clicking view ids. It then checks which keys survive in the key-value store,
 * read back through the shared-preferences file "mmkv.default". openSettings is also called from
 * other tests, and it waits for the profile before it opens Settings.
 */
package com.welsalor.cpchatpro.main

import android.widget.TextView
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.java.ui.tabbar.BottomBar
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.activity.log.LogActivity
import com.welsalor.cpchatpro.kotlin.activity.log.PwdLoginActivity
import com.welsalor.cpchatpro.kotlin.activity.user.AccountActivity
import com.welsalor.cpchatpro.kotlin.activity.user.SettingActivity
import com.welsalor.cpchatpro.kotlin.viewmodel.LogRegViewModel
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.idle
import com.welsalor.cpchatpro.main.MainScreens.newPhone
import com.welsalor.cpchatpro.main.MainScreens.register
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            // The value is discarded; only the read of AppHost.server matters, and it happens once
            // per class before any test runs.
            AppHost.server
        }

        /** The Mine tab, once it has the user's profile (it stores user_pwd), then its settings row. */
        fun openSettings(main: MainActivity, name: String): SettingActivity {
            // Index 3 of the bottom bar is the tab this helper treats as Mine; idle() then runs
            // the click's posted work before the name is read.
            main.findViewById<BottomBar>(R.id.mBottomBar).getItem(3).performClick()
            idle()
            // Opening Settings before the header shows the name would run ahead of the profile,
            // and the user_pwd check in logOutReturnsToLogIn relies on that profile having
            // arrived.
            AppHost.waitFor("user info") { main.findViewById<TextView>(R.id.mine_name).text.toString() == name }
            click(main.window.decorView, R.id.user_setting)
            return MainScreens.next(main, SettingActivity::class.java)
        }
    }

    /** The keys the key-value store holds now. */
    private fun keys() = RuntimeEnvironment.getApplication().getSharedPreferences("mmkv.default", 0).all.keys

    /**
     * Runs before every test, so each test starts from a fresh MainScreens process state.
     */
    @Before
    fun fresh() = MainScreens.freshProcess()

    /**
     * A user without a password logs out from Settings ("暂不设置" a password, then confirm); the app is back on
     * the password log-in screen, IM logged out, keeping only user_phone, accpet_deal and has_codelogin.
     */
    @Test
    fun logOutReturnsToLogIn() {
        val phone = newPhone()
        register(phone, "小周")
        val main = MainScreens.logIn(phone)
        val kv = MMKV.defaultMMKV()
        kv.encode("isshow_nearbydot", 1) // seen the nearby dot: this branch does not keep it
        val settings = openSettings(main, "小周")
        // 0 under user_pwd marks the password-less user; the -1 default would only show if the key
        // were missing, so the check also proves the profile was stored.
        assertEquals(0, kv.decodeInt("user_pwd", -1))

        // Log out, choose not to set a password (secsure_cancel), then confirm in the bottom
        // sheet; the clicks go in this order because each dialog follows the one before.
        click(settings.window.decorView, R.id.quit_login)
        click(settings.window.decorView, R.id.secsure_cancel)
        click(settings.window.decorView, R.id.bottom_surebtn)
        // The store is checked before the next screen is taken, so isshow_nearbydot written above
        // is shown to be dropped along with the session keys.
        assertEquals(setOf("user_phone", "accpet_deal", "has_codelogin"), keys())
        MainScreens.next(settings, PwdLoginActivity::class.java)

        // A null loginUser from the IM SDK means no IM account is logged in any more.
        assertNull(V2TIMManager.getInstance().loginUser)
        assertEquals(phone, kv.decodeString("user_phone", ""))
        assertEquals(1, kv.decodeInt("accpet_deal", 0))
        assertEquals(1, kv.decodeInt("has_codelogin", 0))
        // The main screen opened before Settings is finishing too, not left under the log-in
        // screen.
        assertTrue(main.isFinishing)
    }

    /** Account → 注销账号 → 立即注销 deletes the account and returns to LogActivity keeping user_phone and accpet_deal. */
    @Test
    fun deleteAccountReturnsToLogIn() {
        val phone = newPhone()
        register(phone, "小吴")
        val main = MainScreens.logIn(phone)
        val settings = openSettings(main, "小吴")
        click(settings.window.decorView, R.id.account_secreity)
        val account = MainScreens.next(settings, AccountActivity::class.java)

        click(account.window.decorView, R.id.account_del)
        // The confirm button's text is checked before tapping, because secsure_sure is a shared id
        // and only this label marks the delete confirmation.
        assertEquals("立即注销", account.window.decorView.findViewById<TextView>(R.id.secsure_sure).text.toString())
        click(account.window.decorView, R.id.secsure_sure)
        // started() takes the intent the account screen launched; the store is checked while that
        // intent is still unopened, then open() creates the LogActivity it names.
        val toLog = MainScreens.started(account)
        assertEquals(setOf("user_phone", "accpet_deal"), keys())
        MainScreens.open(toLog, LogActivity::class.java)

        val kv = MMKV.defaultMMKV()
        assertEquals(phone, kv.decodeString("user_phone", ""))
        assertEquals(1, kv.decodeInt("accpet_deal", 0))
        // The local Room cache of unread message flags is emptied along with the account.
        assertTrue(AppDataBase.getInstance(RuntimeEnvironment.getApplication()).msgFlagUnreadCache().all.isEmpty())
        // A fresh LogRegViewModel asks the server whether the phone (country code 86) is
        // registered; the test waits for the LiveData to fill and expects code 2001.
        val vm = LogRegViewModel()
        vm.loginIsReg(phone, "86")
        AppHost.waitFor("checkCellphoneRegister") { vm.loginIsReg.value != null }
        assertEquals("the number is free again", 2001, vm.loginIsReg.value!!.code)
    }
}
