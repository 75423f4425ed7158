/*
 * Robolectric tests that drive the privacy, add-me, QR code, blacklist and notification screens by
 * taps, then check each result three ways: the toast the app shows, the value it keeps in MMKV,
 * and the user's home page JSON fetched from the server through Settings.page. Every test starts
 * from a newly registered, logged-in user made by Settings.logInNew, which also sets Settings.me,
 * the user whose server page the assertions read. A second user comes from MainScreens.register,
 * and actAs runs code as that user. The host is brought up once per class, and before every test
 * the login state and then the process are reset, so no test sees another's user or screens.
 */
package com.welsalor.cpchatpro.settings

import android.Manifest
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.user.AddMeWayActivity
import com.welsalor.cpchatpro.kotlin.activity.user.BlackListAcitivy
import com.welsalor.cpchatpro.kotlin.activity.user.NotifySetActivity
import com.welsalor.cpchatpro.kotlin.activity.user.PrivicityActivity
import com.welsalor.cpchatpro.kotlin.activity.user.PrivicityPhoneActivity
import com.welsalor.cpchatpro.kotlin.activity.user.QrCodeActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.login.LoginSteps.awaitToast
import com.welsalor.cpchatpro.login.LoginSteps.tapText
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.actAs
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.next
import com.welsalor.cpchatpro.settings.Settings.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrivacyTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = LoginSteps.host()
    }

    /**
     * Resets through LoginSteps first and MainScreens second, before every test method.
     */
    @Before
    fun fresh() {
        LoginSteps.freshStart()
        MainScreens.freshProcess()
    }

    /**
     * A getter rather than a stored value, so each read calls MMKV.defaultMMKV() again; a stored
     * property would be set when the test instance is built, which is before fresh() runs.
     */
    private val kv get() = MMKV.defaultMMKV()

    /** 我的 → QR code: saved; reset (a new code); closed from 添加我的方式, then opened again on the QR screen. */
    @Test
    fun qrCodeSaveResetCloseReopen() {
        // The storage permission is granted up front so the save tap can lead straight to its 保存成功
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = Settings.logInNew("小亮")
        // The code the server holds before the reset, kept for the comparison after it.
        val first = Settings.page(Settings.me!!).qrcode
        click(main.window.decorView, R.id.mine_qrcode)
        var qr = next(main, QrCodeActivity::class.java)
        // tapWhenReady waits for the QR image to be drawn before tapping save.
        Settings.tapWhenReady(qr, R.id.qrcode_download, "保存成功")
        // The reset asks for confirmation first, so 确定 must be tapped in the dialog before the
        // success toast can show.
        click(qr.window.decorView, R.id.qrcode_reset)
        tapText(qr, "确定")
        awaitToast("重置成功")
        assertNotEquals(first, Settings.page(Settings.me!!).qrcode)

        val privacy = Settings.openPrivacy(main)
        click(privacy.window.decorView, R.id.privicity_addmeway)
        val ways = next(privacy, AddMeWayActivity::class.java)
        // Closing the QR way from 添加我的方式 writes 0 to fromQrcode on the server, which is checked
        // next.
        click(ways.window.decorView, R.id.addfriway_qrcode)
        awaitToast("设置成功")
        assertEquals(0, Settings.page(Settings.me!!).privacy("fromQrcode"))
        click(main.window.decorView, R.id.mine_qrcode)
        qr = next(main, QrCodeActivity::class.java)
        // While the code is closed the QR screen shows an open button instead of the code.
        assertTrue(qr.findViewById<View>(R.id.qrcode_openbtn).isShown)
        // Saving is refused while the code is closed, with the toast 请先打开二维码.
        Settings.tapWhenReady(qr, R.id.qrcode_download, "请先打开二维码")
        // expectToast counts toasts before the tap, so only a new 重新打开成功 ends the wait.
        Settings.expectToast("重新打开成功") { click(qr.window.decorView, R.id.qrcode_open) }
        assertFalse(qr.findViewById<View>(R.id.qrcode_openbtn).isShown)
        assertEquals(1, Settings.page(Settings.me!!).privacy("fromQrcode"))
    }

    /** 隐私 → friend requests need no check any more: a request makes friends at once; 添加我的方式 by phone off. */
    @Test
    fun addMeSettings() {
        val main = Settings.logInNew("小光")
        val privacy = Settings.openPrivacy(main)
        // One tap on the verification switch turns friend-request checking off.
        click(privacy.window.decorView, R.id.addfri_vertify)
        awaitToast("设置成功")
        // The default of 1 means a key the app never wrote fails the check against 0.
        assertEquals(0, kv.decodeInt("addfri_isvertify", 1))
        val other = MainScreens.register(MainScreens.newPhone(), "小路")
        actAs(other) {
            // The view model is built inside actAs, so its request goes out as the second user,
            // not as the one logged in on this phone.
            val vm = UserViewModel()
            vm.sendFriReq(Settings.me!!.userId, 1, "你好")
            // Polls until the reply arrives; its message 已添加为好友 shows the request made friends
            // without waiting for approval.
            AppHost.waitFor("addRequest") { vm.sendFriReq.value != null }
            assertEquals("已添加为好友", vm.sendFriReq.value!!.message)
        }

        click(privacy.window.decorView, R.id.privicity_addmeway)
        val ways = next(privacy, AddMeWayActivity::class.java)
        // The switch's own tap must bring a new 设置成功 toast before its state is read.
        Settings.expectToast("设置成功") { click(ways.window.decorView, R.id.addfri_phone) }
        assertFalse(ways.findViewById<CompoundButton>(R.id.addfri_phone).isChecked)
        assertEquals(0, kv.decodeInt("addfri_phone", 1))
        val page = Settings.page(Settings.me!!)
        // Only the phone way goes to 0 on the server; fromId stays 1, showing the other ways were
        // left as they were.
        assertEquals(0, page.privacy("fromCellphone"))
        assertEquals(1, page.privacy("fromId"))
    }

    /** Who sees my phone: contacts, then nobody; a friend sees it only in the first case. */
    @Test
    fun whoSeesMyPhone() {
        val main = Settings.logInNew("小东")
        val me = Settings.me!!
        val friend = MainScreens.register(MainScreens.newPhone(), "小西")
        // Both users send a request to each other over the server, without the UI.
        Settings.befriend(me, friend)
        val privacy = Settings.openPrivacy(main)
        click(privacy.window.decorView, R.id.privicity_phone)
        val phone = next(privacy, PrivicityPhoneActivity::class.java)
        click(phone.window.decorView, R.id.privicity_contact)
        // The option is tapped on the phone screen, but the title checked belongs to the privacy
        // screen beneath it, which must update itself.
        AppHost.waitFor("contacts see it") { text(privacy, R.id.privicity_phone_title) == "联系人可见" }
        // Contacts-only is stored as 1; the default of 0 makes a missing key fail.
        assertEquals(1, kv.decodeInt("phoneset_permission", 0))
        // page(me, friend) fetches this user's page as the friend receives it, so the number must
        // appear for a contact.
        assertTrue(Settings.page(me, friend).json.contains(me.cellphone))
        click(phone.window.decorView, R.id.privicity_nobody)
        AppHost.waitFor("nobody sees it") { text(privacy, R.id.privicity_phone_title) == "无人可见" }
        // After 无人可见 the same request as the friend no longer carries the number.
        assertFalse(Settings.page(me, friend).json.contains(me.cellphone))
    }

    /** A blocked user is listed in 黑名单; their page offers to unblock, which empties the list. */
    @Test
    fun blacklist() {
        val main = Settings.logInNew("小北")
        val other = MainScreens.register(MainScreens.newPhone(), "阿南")
        val vm = UserViewModel()
        // Sent without actAs, so the block is made by the user logged in on this phone; code 2000
        // is the reply the other tests also treat as success.
        vm.blackManage(1, other.userId, 1)
        AppHost.waitFor("blocked") { vm.blackManage.value?.code == 2000 }
        val privacy = Settings.openPrivacy(main)
        click(privacy.window.decorView, R.id.privicity_blacklist)
        val black = next(privacy, BlackListAcitivy::class.java)
        val list = black.findViewById<RecyclerView>(R.id.rv_blacklist)
        // The list loads after the screen opens, so the name is polled for.
        AppHost.waitFor("the blocked user") { LoginSteps.shows(list, "阿南") }
        tapText(black, "阿南")
        val home = next(black, UserHomeActivity::class.java)
        // The blocked user's page shows the unblock tip only once it has loaded.
        AppHost.waitFor("unblock offered") { home.findViewById<View>(R.id.removeblack_tip).isShown }
        click(home.window.decorView, R.id.removeblack_tip)
        awaitToast("移出黑名单成功")
        // The list held from before is polled again, so the blacklist screen must refresh itself
        // after the unblock.
        AppHost.waitFor("list emptied") { !LoginSteps.shows(list, "阿南") }
    }

    /** 通知与提醒: each switch is kept on the server and on the phone. */
    @Test
    fun notifications() {
        val main = Settings.logInNew("小钟")
        val settings = Settings.openSettings(main)
        click(settings.window.decorView, R.id.notify_remind)
        val notify = next(settings, NotifySetActivity::class.java)
        // Pairs each switch's view id with the key the server uses for it.
        val keys = listOf(R.id.notifyset_remind to "openNotice", R.id.notifyset_detail to "showNoticeInfo",
            R.id.notifyset_voice to "openVoice", R.id.notifyset_shake to "openShock")
        // Starting states are read rather than assumed, since each tap flips its switch.
        val before = keys.map { notify.findViewById<CompoundButton>(it.first).isChecked }
        // Each of the four taps must bring its own new 设置成功 toast before the next tap.
        for ((id, _) in keys) Settings.expectToast("设置成功") { click(notify.window.decorView, id) }
        val page = Settings.page(Settings.me!!)
        keys.forEachIndexed { i, (id, key) ->
            val now = if (before[i]) 0 else 1
            assertEquals(key, now, page.privacy(key))
            assertEquals(now == 1, notify.findViewById<CompoundButton>(id).isChecked)
        }
        // Only the first switch is also checked on the phone, under noti_remind; the default of -1
        // makes a missing key fail.
        assertEquals(if (before[0]) 0 else 1, kv.decodeInt("noti_remind", -1))
    }
}
