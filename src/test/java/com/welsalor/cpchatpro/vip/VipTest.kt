/*
 * Robolectric tests of the VIP center and the VIP function settings, each registering a new phone
 * number and reaching the screens from the Mine tab. They check texts by view id and the flags the
 * app keeps in MMKV: is_vip is expected to be 2 for a user who is not VIP and 1 for one who is,
 * and function values such as hide_id are checked too. AppHost.server.setVip changes the user's
 * VIP state on the server, so both the app's own gate and the server's refusal are tested.
 */
package com.welsalor.cpchatpro.vip

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.user.VipCenterActivity
import com.welsalor.cpchatpro.kotlin.activity.user.VipFucSetActivity
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.newPhone
import com.welsalor.cpchatpro.main.MainScreens.register
import com.welsalor.cpchatpro.vip.VipSteps.awaitToast
import com.welsalor.cpchatpro.vip.VipSteps.fromMine
import com.welsalor.cpchatpro.vip.VipSteps.shown
import com.welsalor.cpchatpro.vip.VipSteps.text
import com.welsalor.cpchatpro.vip.VipSteps.waitText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VipTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            // This only reads the property, so whatever AppHost does on first use happens once,
            // before the first test, rather than inside one.
            AppHost.server
        }
    }

    @Before
    fun fresh() = MainScreens.freshProcess()

    /**
     * 0 is the default, so 0 means nothing was stored; a stored 2 is the expected not-VIP value
     * and 1 means VIP.
     */
    private fun isVip() = MMKV.defaultMMKV().decodeInt("is_vip", 0)

    /** The Mine tab's VIP row opens the VIP center: the three plans and the user's state, stored as is_vip. */
    @Test
    fun vipCenterShowsPlansAndState() {
        val phone = newPhone()
        register(phone, "会员甲")
        val center = fromMine(MainScreens.logIn(phone), R.id.vip_center, VipCenterActivity::class.java)
        // The test waits for the last plan's tip, so the plain reads below run after the plans
        // have filled in.
        waitText(center, R.id.vip_three_tip, "¥21.5/月")
        assertEquals("您还不是会员", text(center, R.id.vip_tip))
        assertEquals("会员甲", text(center, R.id.vip_name))
        // Each plan's per-month price is its total divided by its months: 78 / 3 = 26 for the
        // quarter and 258 / 12 = 21.5 for the year.
        assertEquals(listOf("1个月", "¥30", "¥30/月", "1季度", "¥78", "¥26/月", "1年", "¥258", "¥21.5/月"),
            listOf(R.id.vip_one_title, R.id.vip_one_subtitle, R.id.vip_one_tip, R.id.vip_two_title, R.id.vip_two_subtitle,
                R.id.vip_two_tip, R.id.vip_three_title, R.id.vip_three_subtitle, R.id.vip_three_tip).map { text(center, it) })
        assertEquals("立即支付", text(center, R.id.openvip_btn))
        assertFalse(shown(center, R.id.vip_logo))
        assertEquals(2, isVip())
    }

    /** Buying the year plan with Alipay: the order is made, the Alipay SDK cannot complete it, VIP stays off. */
    @Test
    fun buyingVipAnswersUnpaid() {
        val phone = newPhone()
        register(phone, "会员乙")
        val main = MainScreens.logIn(phone)
        val center = fromMine(main, R.id.vip_center, VipCenterActivity::class.java)
        waitText(center, R.id.vip_three_subtitle, "¥258")
        click(center.window.decorView, R.id.vip_three)
        // The plan is chosen first so that the payment step shows its price, ¥258.
        click(center.window.decorView, R.id.openvip_btn)
        assertEquals("¥258", text(center, R.id.vip_price))
        click(center.window.decorView, R.id.ali_pay)
        click(center.window.decorView, R.id.btn_pay)
        // Either answer leaves the order unpaid; failures are matched by prefix because that toast
        // may carry more text.
        AppHost.waitFor("the Alipay SDK's answer") { LoginSteps.lastToast().let { it == "已取消支付" || it?.startsWith("支付失败") == true } }

        val again = fromMine(main, R.id.vip_center, VipCenterActivity::class.java)
        waitText(again, R.id.vip_tip, "您还不是会员")
        assertEquals(2, isVip())
    }

    /** The VIP functions: refused with the code's prompt when not VIP; set on the server once the test made the user VIP. */
    @Test
    fun vipFunctionsNeedVip() {
        val phone = newPhone()
        val me = register(phone, "会员丙")
        val main = MainScreens.logIn(phone)
        val center = fromMine(main, R.id.vip_center, VipCenterActivity::class.java)
        waitText(center, R.id.vip_tip, "您还不是会员")
        click(center.window.decorView, R.id.vip_fuction)
        val refused = MainScreens.next(center, VipFucSetActivity::class.java)
        val hideId = refused.findViewById<SwitchCompat>(R.id.hide_id_switch)
        hideId.performClick()
        MainScreens.idle()
        // Idling lets the screen undo the tap, so the switch ends unchecked for a user who is not
        // VIP.
        assertFalse(hideId.isChecked)
        assertTrue(LoginSteps.shows(refused.window.decorView, "此功能为Vip会员功能"))
        LoginSteps.tapText(refused, "开通会员")
        // The prompt's 开通会员 action closes the settings screen; where it leads is not checked.
        assertTrue(refused.isFinishing)

        // This changes the state on the server only; the app sees it once the center is reopened
        // below.
        AppHost.server.setVip(me.userId.toString(), true)
        val vip = fromMine(main, R.id.vip_center, VipCenterActivity::class.java)
        waitText(vip, R.id.vip_tip, "会员特权已开通")
        assertEquals(1, isVip())
        assertEquals("立即续费", text(vip, R.id.openvip_btn))
        click(vip.window.decorView, R.id.vip_fuction)
        val set = MainScreens.next(vip, VipFucSetActivity::class.java)
        assertFalse(set.findViewById<View>(R.id.free_adv_switch).isClickable)
        set.findViewById<SwitchCompat>(R.id.hide_id_switch).performClick()
        awaitToast("设置成功")
        assertEquals(1, MMKV.defaultMMKV().decodeInt("hide_id", 0))

        // This clears the local value, so a checked switch on the reopened screen can only come
        // from the server's setting.
        MMKV.defaultMMKV().encode("hide_id", 0)
        click(vip.window.decorView, R.id.vip_fuction)
        val reopened = MainScreens.next(vip, VipFucSetActivity::class.java)
        AppHost.waitFor("the server's setting") { reopened.findViewById<SwitchCompat>(R.id.hide_id_switch).isChecked }
    }

    /** The server's VIP gate: a user whose VIP ended since the app stored is_vip is refused, and the switch goes back. */
    @Test
    fun serverRefusesFunctionsOnceVipEnds() {
        val phone = newPhone()
        val me = register(phone, "会员丁")
        AppHost.server.setVip(me.userId.toString(), true)
        val center = fromMine(MainScreens.logIn(phone), R.id.vip_center, VipCenterActivity::class.java)
        waitText(center, R.id.vip_tip, "会员特权已开通")
        click(center.window.decorView, R.id.vip_fuction)
        val set = MainScreens.next(center, VipFucSetActivity::class.java)
        // VIP ends after the app has stored is_vip 1 and opened the screen, so only the server can
        // refuse the next change.
        AppHost.server.setVip(me.userId.toString(), false)
        val hideOnline = set.findViewById<SwitchCompat>(R.id.hide_onlinetime_switch)
        hideOnline.performClick()
        // This prompt reads VIP, while the app's own prompt in vipFunctionsNeedVip reads Vip, and
        // that difference shows the refusal came from the server.
        awaitToast("此功能为VIP会员功能")
        assertFalse(hideOnline.isChecked)
        // Nothing is stored for the refused change.
        assertEquals(0, MMKV.defaultMMKV().decodeInt("hide_onlinetime", 0))
    }
}
