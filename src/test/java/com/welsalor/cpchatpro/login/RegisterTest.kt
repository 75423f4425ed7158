/*
 * Drives a first-time sign-up through the real screens under Robolectric. The phone number and
 * slider lead to the code screen, and the SMS code read back from the test server leads to the
 * profile screen. Choosing an album picture and a name then finishes on the main screen. The
 * shared LoginSteps helpers run the app: host() sets up once per class and freshStart() runs
 * before each test. Afterwards the test checks the toast, the name and avatar URL kept in MMKV,
 * and the picture the server stored.
 */
package com.welsalor.cpchatpro.login

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.activity.log.CodeInputActivity
import com.welsalor.cpchatpro.kotlin.activity.reg.PerfectInfoActivity
import com.welsalor.cpchatpro.login.LoginSteps.awaitNext
import com.welsalor.cpchatpro.login.LoginSteps.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = LoginSteps.host()
    }

    @Before
    fun start() = LoginSteps.freshStart()

    /** A new number gets a code, then the profile (picture from the album, name) creates the account. */
    @Test
    fun registersAndFillsInTheProfile() {
        val app = RuntimeEnvironment.getApplication()
        // The storage permission is granted, and a red 64 by 48 PNG is written into the public
        // Pictures folder, before the app starts, so the album has one picture to offer.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val photo = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.png")
        photo.parentFile!!.mkdirs()
        photo.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }

        val log = LoginSteps.startApp()
        LoginSteps.type(log.findViewById(R.id.login_inputphone), "13700000003")
        log.findViewById<View>(R.id.login_btn).performClick()
        LoginSteps.passSlider(log)
        val code = awaitNext(log, CodeInputActivity::class.java)
        LoginSteps.typeCode(code, LoginSteps.sms("86", "13700000003"))
        // Because this number was never registered, a correct code moves on to the profile screen
        // rather than the main screen.
        val info = awaitNext(code, PerfectInfoActivity::class.java)

        info.findViewById<View>(R.id.sel_head).performClick()
        idle(300)
        LoginSteps.tapText(info, "从相册获取")
        val picker = ShadowDialog.getLatestDialog()
        assertNotNull("album shown", picker)
        idle(300)
        // The idle above lets the grid lay out. findViewHolderForAdapterPosition returns null for
        // a position that is not bound, and the !! would then fail.
        val grid = LoginSteps.find(picker.window!!.decorView, RecyclerView::class.java)!!
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle(300)
        LoginSteps.type(info.findViewById<EditText>(R.id.self_name), "小刚")
        info.findViewById<View>(R.id.finish_btn).performClick()
        val main = LoginSteps.awaitStarted(info)
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals("注册成功", LoginSteps.lastToast())
        val kv = MMKV.defaultMMKV()
        assertEquals("小刚", kv.decodeString("user_name", ""))
        val avatar = kv.decodeString("user_avatar", "")!!
        assertTrue(avatar, avatar.startsWith(AppHost.server.baseUrl() + "files/"))
        // The avatar URL is fetched and decoded: the 64 by 48 picture comes back 48 by 48, a
        // square the size of its short side.
        val stored = URL(avatar).openStream().use { BitmapFactory.decodeStream(it) }
        assertEquals(48, stored.width)
        assertEquals(48, stored.height)
    }
}
