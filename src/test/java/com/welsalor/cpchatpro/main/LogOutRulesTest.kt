/*
 * Checks what a log-out from the settings screen leaves behind for a user who has set a password.
 * The test logs in through MainScreens and sets the password through LogRegViewModel. It then
 * plants guide flags in MMKV and a row in a Room cache. Finally it quits and compares the keys
 * left in the default store with an exact set.
 */
package com.welsalor.cpchatpro.main

import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.java.room.FreeUserIdCache
import com.welsalor.cpchatpro.kotlin.activity.log.PwdLoginActivity
import com.welsalor.cpchatpro.kotlin.viewmodel.LogRegViewModel
import com.welsalor.cpchatpro.main.MainScreens.click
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

/** What a log-out keeps on the phone. */
@RunWith(RobolectricTestRunner::class)
class LogOutRulesTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            AppHost.server
        }
    }

    @Before
    fun fresh() = MainScreens.freshProcess()

    /**
     * A user with a password logs out at once (no offer to set one) and keeps, besides the phone number, the
     * agreement and the code-login flag, the phone-privacy guide and the nearby dot and tip flags; the local
     * caches are emptied.
     */
    @Test
    fun logOutWithPasswordKeepsTheGuideFlagsToo() {
        val phone = newPhone()
        register(phone, "小罗")
        val main = MainScreens.logIn(phone)
        val vm = LogRegViewModel()
        // Once the password is set, user_pwd is 1, as asserted below, and that is the state in
        // which no offer to set a password appears.
        vm.postSetPwd("abc123")
        AppHost.waitFor("setPassword") { vm.setPwd.value != null }
        val kv = MMKV.defaultMMKV()
        kv.encode("isshow_nearbydot", 1)
        kv.encode("isshow_nearbytip", 1)
        kv.encode("phoneper_guide", 1)
        val db = AppDataBase.getInstance(RuntimeEnvironment.getApplication())
        // A row is planted in the free user ID cache, so finding that cache empty after the
        // log-out proves it was cleared.
        db.freeUserIdCacheDao().insertAll(listOf(FreeUserIdCache().apply { userId = "100001" }))

        val settings = SessionTest.openSettings(main, "小罗")
        assertEquals(1, kv.decodeInt("user_pwd", 0))
        click(settings.window.decorView, R.id.quit_login)
        assertNull("no offer to set a password", settings.window.decorView.findViewById(R.id.secsure_cancel))
        click(settings.window.decorView, R.id.bottom_surebtn)

        // The default MMKV store is read back as the preferences file mmkv.default, so any other
        // key left after the log-out breaks the set comparison.
        val keys = RuntimeEnvironment.getApplication().getSharedPreferences("mmkv.default", 0).all
        assertEquals(setOf("user_phone", "accpet_deal", "has_codelogin", "phoneper_guide", "isshow_nearbydot",
            "isshow_nearbytip"), keys.keys)
        assertEquals(listOf(phone, 1, 1, 1, 1, 1), listOf(keys["user_phone"], keys["accpet_deal"], keys["has_codelogin"],
            keys["phoneper_guide"], keys["isshow_nearbydot"], keys["isshow_nearbytip"]))
        assertTrue(db.freeUserIdCacheDao().all.isEmpty())
        // The log-out ends on the password log-in screen; next fails if anything else starts.
        MainScreens.next(settings, PwdLoginActivity::class.java)
    }
}
