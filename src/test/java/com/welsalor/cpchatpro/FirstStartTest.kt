/*
 * Checks a first launch end to end. The splash screen must start the login activity, which is then
 * built from the very intent the splash fired, so its extras reach it. After the main looper runs
 * for a second, the privacy dialog's views must be in the login window. A tap on accept must
 * remove them, store 1 under "accpet_deal" in MMKV, and leave the phone field and login button
 * shown.
 */
package com.welsalor.cpchatpro

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.kotlin.activity.SplashActivity
import com.welsalor.cpchatpro.kotlin.activity.log.LogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FirstStartTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            // Reading server starts it and sets the base-URL properties before any activity is
            // built.
            AppHost.server
        }
    }

    /** A first start shows the privacy dialog over the login screen; accepting it leaves the login screen. */
    @Test
    fun firstStartAcceptsPrivacyAndShowsLogin() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(LogActivity::class.java.name, next.component!!.className)
        val log = Robolectric.buildActivity(LogActivity::class.java, next).setup().get()
        // Runs main-looper work due within the next second, delayed posts included, before the
        // window is searched.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val decor = log.window.decorView
        val accept = decor.findViewById<TextView>(R.id.accept_btn)
        assertNotNull("privacy dialog shown", accept)
        assertTrue(decor.findViewById<TextView>(R.id.deal_content).text.contains("隐私政策"))

        accept.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertNull("dialog dismissed", decor.findViewById<View>(R.id.accept_btn))
        // The accepted flag is read back from the same MMKV key the app writes, so a second start
        // would skip the dialog.
        assertEquals(1, MMKV.defaultMMKV().decodeInt("accpet_deal", 0))
        assertTrue(log.findViewById<EditText>(R.id.login_inputphone).isShown)
        assertTrue(log.findViewById<TextView>(R.id.login_btn).isShown)
    }
}
