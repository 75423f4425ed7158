/*
 * Exercises the QR scanner screen, CustomScanCodeActivity, from the picture to the screen it
 * opens. Codes are saved as album pictures with VipSteps.savePicture and handed in either through
 * the album thumbnail or through the no-camera path in showCamera. Each test then reads what the
 * scanner launched and checks the target class and its extras, or the toast shown for a code it
 * cannot use. webLoginCode asks the server for the code a web page would show, so approveWebLogin
 * can confirm it and read its state back. Storage and camera permissions are granted before every
 * test.
 */
package com.welsalor.cpchatpro.scan

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.king.zxing.CaptureActivity
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.group.AddGroupActivity
import com.welsalor.cpchatpro.kotlin.activity.scan.CustomScanCodeActivity
import com.welsalor.cpchatpro.kotlin.activity.scan.QrCodeLoginResultActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.activity.user.VipCenterActivity
import com.welsalor.cpchatpro.kotlin.activity.user.WebPageActivity
import com.welsalor.cpchatpro.kotlin.activity.web.CommonWebActivity
import com.welsalor.cpchatpro.kotlin.viewmodel.ChannelViewModel
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.newPhone
import com.welsalor.cpchatpro.main.MainScreens.register
import com.welsalor.cpchatpro.spread.SpreadSteps
import com.welsalor.cpchatpro.vip.VipSteps
import com.welsalor.cpchatpro.vip.VipSteps.awaitToast
import com.welsalor.cpchatpro.vip.VipSteps.fromMine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScanTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            AppHost.server
        }
    }

    @Before
    fun fresh() {
        MainScreens.freshProcess()
        VipSteps.grantStorageAndCamera()
    }

    /** The scanner's camera stand-in: the user chooses [picture] in place of a camera frame. */
    private fun showCamera(scan: Activity, picture: File) {
        // Tapping the NO_CAMERA text starts a picker for a result; the result is then delivered
        // through the shadow with the picture's file Uri, as if the user had chosen it.
        LoginSteps.tapText(scan, CaptureActivity.NO_CAMERA)
        val pick = shadowOf(scan).nextStartedActivityForResult
        // Both the for-result record and the plain started-activity record are read; the plain one
        // must be an ACTION_GET_CONTENT request.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(scan).nextStartedActivity.action)
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
    }

    /** A web page asks the server for a log-in code, as the web version does; answers the code's text. */
    private fun webLoginCode(): String {
        val answer = LoginSteps.call("GET", "v1/login/getLoginQrcode")
        // Pulls the qrcode field out of the JSON text; the !! fails the test at once if the answer
        // has none.
        return Regex("\"qrcode\":\"([^\"]+)\"").find(answer)!!.groupValues[1]
    }

    /** The "+" menu's scanner reads another user's QR code saved in the album and opens that user's page. */
    @Test
    fun scanUserQrFromAlbum() {
        val phone = newPhone()
        register(phone, "扫码者")
        val friend = register(newPhone(), "被扫者")
        VipSteps.savePicture("friend-qr", friend.qrCodePath)
        val main = MainScreens.logIn(phone)
        // The + button lives in the message fragment's view, while its menu's scan entry is found
        // in the activity window.
        click(main.msgFragment.requireView(), R.id.msg_add)
        click(main.window.decorView, R.id.mainfuc_scan)
        val scan = MainScreens.next(main, CustomScanCodeActivity::class.java)
        // scan_thumb opens the album and pickNewest chooses the picture saved last, the friend's
        // QR.
        click(scan.window.decorView, R.id.scan_thumb)
        VipSteps.pickNewest()
        val home = MainScreens.started(scan)
        assertEquals(UserHomeActivity::class.java.name, home.component!!.className)
        assertEquals(friend.userId, home.getIntExtra("user_id", 0))
        assertEquals(3, home.getIntExtra("from_type", 0))
        // The scanner finishes itself once it has routed the code.
        assertTrue(scan.isFinishing)
    }

    /** The QR kinds the scanner routes: a group's, a web log-in's, a web address, an unknown user's, a picture without a code. */
    @Test
    fun scannerRoutesEachKind() {
        val phone = newPhone()
        val me = register(phone, "路由")
        MainScreens.actAs(me) {
            val vm = ChannelViewModel()
            // Creates a channel numbered "scan" plus the phone's last four digits (phone ending
            // 1234 gives scan1234); the fourth route's openId uses that same string, so it
            // resolves to this user.
            assertEquals(2000, SpreadSteps.answer(vm.createChannel) { vm.createChannel("门店", "scan" + phone.takeLast(4), "") }.code)
        }
        MainScreens.logIn(phone)
        val scan = MainScreens.open(Intent(RuntimeEnvironment.getApplication(), CustomScanCodeActivity::class.java),
            CustomScanCodeActivity::class.java)
        val base = AppHost.server.baseUrl()
        val routes = listOf(
            base + "ixralioQrGroup.html?groupId=300001" to AddGroupActivity::class.java,
            webLoginCode() to QrCodeLoginResultActivity::class.java,
            "https://news.example/today.html" to CommonWebActivity::class.java,
            base + "OcHomeApp?openId=scan" + phone.takeLast(4) to UserHomeActivity::class.java)
        // Every route goes through the same scanner, which must stay open between rounds. The
        // index picks the extra that carries the scanned value. endsWith covers both whole values
        // (uuid, web_url) and tails such as groupId 300001 or channelNo scan1234.
        for ((i, route) in routes.withIndex()) {
            showCamera(scan, VipSteps.savePicture("kind$i", route.first))
            val next = MainScreens.started(scan)
            assertEquals(route.second.name, next.component!!.className)
            val extra = mapOf(0 to "groupId", 1 to "uuid", 2 to "web_url", 3 to "channelNo")[i]!!
            assertTrue(route.first.endsWith(next.getStringExtra(extra)!!))
        }
        // An openId with no user behind it opens nothing; the scanner stays and shows the toast.
        showCamera(scan, VipSteps.savePicture("nobody", base + "ocInvite.html?openId=nobody"))
        awaitToast("用户不存在")

        // A picture saved with null content has no code, so the album path ends in the
        // not-recognised toast.
        VipSteps.savePicture("no-code", null)
        click(scan.window.decorView, R.id.scan_thumb)
        VipSteps.pickNewest()
        awaitToast("未识别出二维码")
    }

    /** The web version's log-in code, scanned from "PC与网页版" and confirmed, logs the web page in as the user, once. */
    @Test
    fun approveWebLogin() {
        val phone = newPhone()
        val me = register(phone, "网页用户")
        // The code is fetched before the user logs in, as a page on another device would show it.
        val code = webLoginCode()
        val web = fromMine(MainScreens.logIn(phone), R.id.web_version, WebPageActivity::class.java)
        click(web.window.decorView, R.id.scan_login)
        val scan = MainScreens.next(web, CustomScanCodeActivity::class.java)
        showCamera(scan, VipSteps.savePicture("web-login", code))
        val confirm = MainScreens.next(scan, QrCodeLoginResultActivity::class.java)
        click(confirm.window.decorView, R.id.qrcodelogin_sure)
        AppHost.waitFor("confirmed") { confirm.isFinishing }
        assertEquals("登录成功", LoginSteps.lastToast())
        // The uuid is the code's text after "?uuid="; checkLogin on it must report status 1 with
        // this user's id and a token.
        val uuid = code.substringAfter("?uuid=")
        val state = LoginSteps.call("GET", "v1/login/checkLogin?uuid=$uuid")
        assertTrue(state, state.contains("\"status\":1,\"userId\":${me.userId},\"token\":\""))

        // The same uuid opened and confirmed again must give the expired toast, so a code logs in
        // only once.
        val again = MainScreens.open(Intent(confirm, QrCodeLoginResultActivity::class.java).putExtra("uuid", uuid),
            QrCodeLoginResultActivity::class.java)
        click(again.window.decorView, R.id.qrcodelogin_sure)
        awaitToast("二维码已失效")
    }

    /** A web page (the VIP center's "权限对比") and its share menu: copy the link, share to WeChat, open in the browser. */
    @Test
    fun webPageShareMenu() {
        val phone = newPhone()
        register(phone, "看网页")
        val center = fromMine(MainScreens.logIn(phone), R.id.vip_center, VipCenterActivity::class.java)
        click(center.window.decorView, R.id.right_txt)
        val page = MainScreens.next(center, CommonWebActivity::class.java)
        // The address the share menu is expected to hand out for this page.
        val url = "https://vipinfo.example/userVipFunction.html"

        click(page.window.decorView, R.id.web_more)
        click(page.window.decorView, R.id.share_copylink)
        assertEquals("复制成功!", LoginSteps.lastToast())
        val clip = page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied text is read back from the clipboard's first item and must be exactly the
        // page address.
        assertEquals(url, clip.primaryClip!!.getItemAt(0).text.toString())

        click(page.window.decorView, R.id.web_more)
        click(page.window.decorView, R.id.share_wechat)
        // Sharing to WeChat is expected to end in the failure toast here.
        awaitToast("分享失败")

        click(page.window.decorView, R.id.web_more)
        // manage_setmark opens the page outside the app: an ACTION_VIEW intent carrying the same
        // address.
        click(page.window.decorView, R.id.manage_setmark)
        val browser = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals(url, browser.dataString)
    }
}
