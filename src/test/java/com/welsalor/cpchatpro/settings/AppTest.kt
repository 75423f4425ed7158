/*
 * Walks the logged-in app's settings-style screens: clearing the cache, sending feedback, the
 * greeting auto-reply, switching between standard and enterprise versions, and the About screen's
 * version check. Each test logs a new user in with Settings.logInNew and moves between screens by
 * view ids with next. Actions are wrapped in expectToast to check the toast they show. Some
 * results are also confirmed on the server through Settings.call or in MMKV. Before each test the
 * log-in and process state are reset, and write access to external storage is granted, which the
 * album picture in sendsFeedback is written under.
 */
package com.welsalor.cpchatpro.settings

import android.Manifest
import android.graphics.Bitmap
import android.os.Environment
import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.chat.ChatSteps
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.activity.user.AboutUsActivity
import com.welsalor.cpchatpro.kotlin.activity.user.AutoReplyActivity
import com.welsalor.cpchatpro.kotlin.activity.user.BussinessPageActivity
import com.welsalor.cpchatpro.kotlin.activity.user.EditTxtReplyActivity
import com.welsalor.cpchatpro.kotlin.activity.user.FeedBackActivity
import com.welsalor.cpchatpro.kotlin.activity.user.SubFucActivity
import com.welsalor.cpchatpro.kotlin.activity.web.CommonWebActivity
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSwitchVersionDialog
import com.welsalor.cpchatpro.kotlin.ui.dialog.VersionUpdateNewDialog
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.login.LoginSteps.tapText
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.next
import com.welsalor.cpchatpro.settings.Settings.expectToast
import com.welsalor.cpchatpro.settings.Settings.text
import com.welsalor.cpchatpro.vip.VipSteps
import com.ypx.imagepicker.PickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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

@RunWith(RobolectricTestRunner::class)
class AppTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = LoginSteps.host()
    }

    @Before
    fun fresh() {
        LoginSteps.freshStart()
        MainScreens.freshProcess()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** 设置 → 清除缓存: asked with the size, then emptied; with nothing left, it says so. */
    @Test
    fun clearsCache() {
        val main = Settings.logInNew("小清")
        val cache = main.cacheDir
        // A 4096-byte file makes the cache non-empty, so the first clear asks with a size and ends
        // in the success toast.
        File(cache, "old.bin").writeBytes(ByteArray(4096))
        val settings = Settings.openSettings(main)
        click(settings.window.decorView, R.id.clear_cache)
        assertTrue(LoginSteps.shows(settings.window.decorView, "缓存大小为"))
        expectToast("清除缓存成功") { tapText(settings, "确定") }
        // cacheDir must hold no files at all afterwards, not just lack the one written here.
        assertEquals(0, cache.listFiles()!!.size)
        // Settings is opened again, so the second tap sees the emptied cache and gives the
        // nothing-left toast instead of the size dialog.
        val again = Settings.openSettings(main)
        expectToast("缓存清除完了") { click(again.window.decorView, R.id.clear_cache) }
    }

    /** 我的 → 意见反馈: nothing goes out without text; text and a picture from the album are sent. */
    @Test
    fun sendsFeedback() {
        val main = Settings.logInNew("小意")
        val photo = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot.png")
        photo.parentFile!!.mkdirs()
        // An 8x8 PNG in the public Pictures folder gives the picker an album item to choose.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        click(main.window.decorView, R.id.feed_back)
        val feed = next(main, FeedBackActivity::class.java)
        // Sending with no text does nothing visible: after 500 ms of idle time the screen is still
        // open.
        click(feed.window.decorView, R.id.titlebar_right)
        MainScreens.idle(500)
        assertFalse(feed.isFinishing)

        feed.findViewById<EditText>(R.id.feed_content).setText("希望增加夜间模式")
        val pics = feed.findViewById<RecyclerView>(R.id.rv_feedpic)
        // Position 0 of the picture list is the tile that opens the picker dialog.
        pics.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        MainScreens.idle(500)
        val picker = ShadowDialog.getLatestDialog() as PickerDialog
        val grid = LoginSteps.find(picker.window!!.decorView, RecyclerView::class.java)!!
        // Grid position 1 is picked, then the done button, whose label counts one picture of at
        // most four.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        LoginSteps.findAll(picker.window!!.decorView, TextView::class.java).first { it.text == "完成(1/4)" }.performClick()
        // The feedback counter mirrors the picker: 1 of 4.
        assertEquals("1/4", text(feed, R.id.feedpic_num))
        expectToast("感谢您的反馈") { click(feed.window.decorView, R.id.titlebar_right) }
        assertTrue(feed.isFinishing)
    }

    /** 辅助功能 → 自动回复: switched on, an empty text refused, a text reply added and listed. */
    @Test
    fun greetingAutoReply() {
        val main = Settings.logInNew("小回")
        val settings = Settings.openSettings(main)
        click(settings.window.decorView, R.id.notify_subfuc)
        val sub = next(settings, SubFucActivity::class.java)
        click(sub.window.decorView, R.id.notify_autoreply)
        val reply = next(sub, AutoReplyActivity::class.java)
        val open = reply.findViewById<CompoundButton>(R.id.autoreply_open)
        // The add button is hidden while the switch is off; waiting for that first means the
        // screen has loaded its state before the switch is clicked.
        AppHost.waitFor("switch off") { !reply.findViewById<View>(R.id.btn_addreplay).isShown }
        click(reply.window.decorView, R.id.autoreply_open)
        AppHost.waitFor("add button") { reply.findViewById<View>(R.id.btn_addreplay).isShown }
        assertTrue(open.isChecked)
        click(reply.window.decorView, R.id.btn_addreplay)
        tapText(reply, "文字")
        val edit = next(reply, EditTxtReplyActivity::class.java)
        expectToast("文字内容不能为空哦") { click(edit.window.decorView, R.id.edittxtreply_finish_txt) }
        edit.findViewById<EditText>(R.id.edittxtreply_input).setText("你好，我现在不方便回复")
        expectToast("添加成功") { click(edit.window.decorView, R.id.edittxtreply_finish_txt) }
        val list = reply.findViewById<RecyclerView>(R.id.rv_autoreply)
        AppHost.waitFor("the reply listed") { LoginSteps.shows(list, "你好，我现在不方便回复") }
        // The server must now keep openHellowMsg as 1.
        assertTrue(Settings.call("v1/usersHellowWord/getInfo").contains("\"openHellowMsg\":1"))
    }

    /**
     * After an enterprise trial, 我的 switches to the enterprise version and back to the standard one; a later
     * log-in opens the member's enterprise version, with the row to switch back.
     */
    @Test
    fun switchesVersion() {
        // var because every successful switch finishes the main screen and the next round needs
        // the new one.
        var main = Settings.logInNew("小企")
        val page = VipSteps.fromMine(main, R.id.bussiness_version, BussinessPageActivity::class.java)
        VipSteps.waitText(page, R.id.open_btn, "免费试用")
        click(page.window.decorView, R.id.dealgou_icon)
        expectToast("开通成功") { click(page.window.decorView, R.id.open_btn) }
        // Three rounds. On 标准版 pick enterprise (to 1); on 企业版 pick standard (0); after a new
        // log-in (from null) the screen must open in 企业版 and switch to standard (0). vip_center
        // must be shown only when to is 1, i.e. only in the standard version.
        for ((from, to) in listOf("标准版" to 1, "企业版" to 0, null to 0)) {
            if (from == null) {
                // The member logs in again after ChatSteps.otherPhone(), so the third round starts
                // from a new log-in.
                ChatSteps.otherPhone()
                main = MainScreens.logIn(Settings.me!!.cellphone)
            }
            LoginSteps.openMineTab(main)
            AppHost.waitFor("profile") { text(main, R.id.mine_name) == "小企" }
            assertEquals(from ?: "企业版", text(main, R.id.switch_version_title))
            assertEquals(to == 1, main.findViewById<View>(R.id.vip_center).isShown)
            click(main.window.decorView, R.id.switch_version)
            val dialog = LoginSteps.find(main.window.decorView, BottomSwitchVersionDialog::class.java)!!
            expectToast("切换成功") {
                dialog.findViewById<View>(if (to == 0) R.id.common_version else R.id.bussiness_version).performClick()
            }
            // A switch finishes the main screen and starts a new MainActivity; is_business_version
            // then holds the chosen value, with -1 showing a missing key.
            assertTrue(main.isFinishing)
            main = next(main, MainActivity::class.java)
            assertEquals(to, MMKV.defaultMMKV().decodeInt("is_business_version", -1))
        }
        // The last round switched to 0, so the title is back to 标准版.
        LoginSteps.openMineTab(main)
        assertEquals("标准版", text(main, R.id.switch_version_title))
    }

    /** 设置 → 关于: the app's version; no newer version; an optional one (closable); a forced one (not closable) downloads. */
    @Test
    fun versionCheckAndAbout() {
        val main = Settings.logInNew("小版")
        val settings = Settings.openSettings(main)
        click(settings.window.decorView, R.id.about_ixralio)
        val about = next(settings, AboutUsActivity::class.java)
        // Waits for the no-new-version view, shown once the first check the screen makes has
        // returned.
        AppHost.waitFor("the first check") { about.findViewById<View>(R.id.version_number_nonew).isShown }
        assertEquals("Version 2.4.4", text(about, R.id.curr_version))
        expectToast("当前版本已是最新") { click(about.window.decorView, R.id.aboutus_newver) }

        // Type 2 gives a dialog whose cancel button closes it; type 1 below gives one without a
        // visible cancel.
        AppHost.server.publishVersion("2.1.0", 2, "修复了一些问题")
        click(about.window.decorView, R.id.aboutus_newver)
        var dialog = awaitDialog(about)
        assertEquals("2.1.0", text(about, R.id.version_name))
        click(dialog, R.id.version_cancel)
        assertNull(updateDialog(about))

        AppHost.server.publishVersion("3.0.0", 1, "重要更新")
        click(about.window.decorView, R.id.aboutus_newver)
        dialog = awaitDialog(about)
        assertFalse(dialog.findViewById<View>(R.id.version_cancel).isShown)
        // The back key does not close the forced dialog; it is still found afterwards.
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertNotNull(updateDialog(about))
        // The update button shows the download toast and removes the dialog.
        expectToast("开始下载新版本") { click(dialog, R.id.version_updatebtn) }
        assertNull(updateDialog(about))

        click(about.window.decorView, R.id.aboutus_userdeal)
        val web = MainScreens.started(about)
        assertEquals(CommonWebActivity::class.java.name, web.component!!.className)
        assertEquals("https://docs.example/user-agreement", web.getStringExtra("web_url"))
    }

    /**
     * Looks the dialog up as a view inside the About window; null once it has closed.
     */
    private fun updateDialog(about: AboutUsActivity) = LoginSteps.find(about.window.decorView, VersionUpdateNewDialog::class.java)

    /**
     * Waits until the dialog view appears and returns it, so callers can click inside it.
     */
    private fun awaitDialog(about: AboutUsActivity): View {
        AppHost.waitFor("the update dialog") { updateDialog(about) != null }
        return updateDialog(about)!!
    }
}
