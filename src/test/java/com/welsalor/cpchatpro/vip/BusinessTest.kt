/*
 * Robolectric tests of the enterprise-version flows: the price page, the free trial, applying to
 * buy, joining and leaving another user's space, the 切换版本 row after a restart, and the offline
 * payment voucher. Users and spaces are set up through direct server calls with LoginSteps.call
 * and the user's token. The page is then reached from the 我的 tab through VipSteps.fromMine, and
 * the tests assert on view texts, visibility and toasts.
 */
package com.welsalor.cpchatpro.vip

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMManager
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.activity.user.BussinessPageActivity
import com.welsalor.cpchatpro.kotlin.activity.user.InputBusinessCodeActivity
import com.welsalor.cpchatpro.kotlin.activity.user.SubmitOrderActivity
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class BusinessTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            // The value is discarded; the access only makes sure AppHost's server is set up before
            // the first test.
            AppHost.server
        }
    }

    /**
     * Every test starts from MainScreens.freshProcess, not from the previous test's login or
     * screens.
     */
    @Before
    fun fresh() = MainScreens.freshProcess()

    /** Each price row's texts: users, price, days. */
    private fun prices(page: BussinessPageActivity): List<String> {
        // Each row's three texts are joined with spaces, so a row reads like "10人 ¥0 7天" and a
        // whole page compares as one list.
        val list = page.findViewById<LinearLayout>(R.id.price_list)
        return (0 until list.childCount).map { i ->
            listOf(R.id.reg_num, R.id.sale_price, R.id.day_num).joinToString(" ") { list.getChildAt(i).findViewById<TextView>(it).text }
        }
    }

    private fun openPage(phone: String) = fromMine(MainScreens.logIn(phone), R.id.bussiness_version, BussinessPageActivity::class.java)

    /** The enterprise page of a user without a space: not opened, the prices with the free trial first, join offered. */
    @Test
    fun enterprisePageShowsPrices() {
        val phone = newPhone()
        register(phone, "企业甲")
        val page = openPage(phone)
        waitText(page, R.id.user_name, "企业甲")
        assertEquals("您还未开通企业版", text(page, R.id.open_state))
        // A user without a space sees the free trial row first, followed by the two paid rows.
        assertEquals(listOf("10人 ¥0 7天", "50人 ¥999 1年", "200人 ¥2999 1年"), prices(page))
        assertEquals("免费试用", text(page, R.id.open_btn))
        assertTrue(shown(page, R.id.join_business) && shown(page, R.id.dealgou_parent))
        // Leaving and inviting belong to space members, so neither shows before a space exists.
        assertFalse(shown(page, R.id.exit_business) || shown(page, R.id.invite_user))
    }

    /**
     * The trial needs the agreement ticked; the owner's page then, whose invite goes to the share stand-in; applying to
     * buy checks the form's name and phone.
     */
    @Test
    fun trialThenApplyToBuy() {
        val phone = newPhone()
        register(phone, "企业乙")
        val page = openPage(phone)
        waitText(page, R.id.open_btn, "免费试用")
        click(page.window.decorView, R.id.open_btn)
        // The agreement notice is not a toast; the wait lets it be drawn so its text can be found
        // in the window.
        MainScreens.idle(1500)
        assertTrue(LoginSteps.shows(page.window.decorView, "请先阅读并勾选《企业版入驻协议》"))

        // Ticking the agreement is what lets the same button start the trial.
        click(page.window.decorView, R.id.dealgou_icon)
        click(page.window.decorView, R.id.open_btn)
        awaitToast("开通成功")
        AppHost.waitFor("the owner's page") { text(page, R.id.open_state).startsWith("企业ID：") }
        // The owner is the first registered user, against the trial row's limit of 10.
        assertEquals("注册人数：1/10", text(page, R.id.reguser_num))
        assertTrue(text(page, R.id.expire_time).startsWith("到期时间："))
        // Once the trial is used, its row leaves the price list and only the paid rows remain.
        assertEquals(listOf("50人 ¥999 1年", "200人 ¥2999 1年"), prices(page))
        assertEquals("立即续费", text(page, R.id.open_btn))
        click(page.window.decorView, R.id.invite_user)
        // The invite must end in the "分享错误" toast in this environment.
        awaitToast("分享错误")

        // For a space owner the main button reads 立即续费 and opens the apply-to-buy form within the
        // same window.
        click(page.window.decorView, R.id.open_btn)
        val decor = page.window.decorView
        click(decor, R.id.submit_btn)
        // The form is checked in order: with both fields empty the whole form is refused; with a
        // name but no phone, the phone is asked for.
        assertEquals("请填写信息后提交", LoginSteps.lastToast())
        decor.findViewById<EditText>(R.id.input_name).setText("王经理")
        click(decor, R.id.submit_btn)
        assertEquals("请填写手机号", LoginSteps.lastToast())
        decor.findViewById<EditText>(R.id.input_phone).setText("13800001111")
        click(decor, R.id.submit_btn)
        awaitToast("提交成功")
    }

    /** A new user [name]'s trial space: its ID. */
    private fun space(name: String): String {
        val owner = register(newPhone(), name)
        // The trial is opened by a direct call with a placeholder parameter, with no screen
        // involved.
        LoginSteps.call("POST", "v1/enterpriseSpaceFreeTrial/userFreeTrialSpace", "placeHolder" to "", token = owner.token)
        val info = LoginSteps.call("GET", "v1/users/getSpaceUserInfo", token = owner.token)
        // The space number is the digit string in the "spaceNo" field; for example
        // "spaceNo":"123456" gives "123456". The !! fails the test if the field is missing.
        return Regex("\"spaceNo\":\"(\\d+)\"").find(info)!!.groupValues[1]
    }

    /** A member joins another user's space by its ID (a wrong ID refused) and leaves it. */
    @Test
    fun joinAndLeave() {
        val spaceNo = space("老板")

        val phone = newPhone()
        register(phone, "员工")
        val page = openPage(phone)
        waitText(page, R.id.open_state, "您还未开通企业版")
        val clipboard = page.getSystemService(ClipboardManager::class.java)
        // The clipboard holds text with the space number inside it. The input screen must pick the
        // number out and prefill it, which waitText checks next.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "价格￥5 ￥SAYBOX$spaceNo￥"))
        click(page.window.decorView, R.id.join_business)
        val input = MainScreens.next(page, InputBusinessCodeActivity::class.java)
        waitText(input, R.id.input_invitecode, spaceNo)
        // A number that matches no space is refused with a tip on the input screen itself, which
        // stays open.
        input.findViewById<EditText>(R.id.input_invitecode).setText("999")
        click(input.window.decorView, R.id.sure_btn)
        waitText(input, R.id.invitecode_tip, "企业ID不存在")
        input.findViewById<EditText>(R.id.input_invitecode).setText(spaceNo)
        click(input.window.decorView, R.id.sure_btn)
        awaitToast("加入成功")
        // A successful join closes the input screen and returns to the enterprise page, which then
        // shows the space's number.
        assertTrue(input.isFinishing)
        waitText(page, R.id.open_state, "企业ID：$spaceNo")
        assertTrue(shown(page, R.id.exit_business))
        assertFalse(shown(page, R.id.open_btn) || shown(page, R.id.join_business))

        click(page.window.decorView, R.id.exit_business)
        LoginSteps.tapText(page, "确定")
        awaitToast("退出成功")
        waitText(page, R.id.open_state, "您还未开通企业版")
        assertTrue(shown(page, R.id.join_business))
    }

    /** A user who joins a space on another phone has 我的's 切换版本 row once the app starts again. */
    @Test
    fun spaceJoinedElsewhereShowsSwitchRow() {
        val spaceNo = space("东家")
        val phone = newPhone()
        val member = register(phone, "伙计")
        val before = MainScreens.logIn(phone)
        LoginSteps.openMineTab(before)
        // The row is absent before the user belongs to a space.
        assertFalse(shown(before, R.id.switch_version))
        // The join is made through the server alone, so the running app learns of it only when it
        // starts again.
        LoginSteps.call("POST", "v1/enterpriseSpace/userJoinSpace", "spaceNo" to spaceNo, token = member.token)
        // Logging out of IM and starting MainActivity anew plays the part of a restarted app
        // process.
        V2TIMManager.getInstance().logout(null) // the process ends
        val main = MainScreens.startApp(MainActivity::class.java)
        LoginSteps.openMineTab(main)
        AppHost.waitFor("the switch row") { shown(main, R.id.switch_version) }
    }

    /**
     * The offline voucher. Nothing in the app starts SubmitOrderActivity, so the test starts it as a logged-in user:
     * the order and the account to pay, refused without a voucher, sent with one picked from the album.
     */
    @Test
    fun offlineVoucher() {
        val phone = newPhone()
        register(phone, "企业丙")
        MainScreens.logIn(phone)
        VipSteps.grantStorageAndCamera()
        // priceId 2 selects the second price row, which is why the order shows ¥999 for 50 users
        // and one year.
        val intent = Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity::class.java).putExtra("priceId", 2)
        val order = Robolectric.buildActivity(SubmitOrderActivity::class.java, intent).setup().get()
        AppHost.waitFor("the order") { order.findViewById<View>(R.id.order_info).isShown }
        val info = text(order, R.id.order_info_txt)
        // The order number starts with "VR" followed by today's date as yyyyMMdd.
        assertTrue(info, info.startsWith("订单编号：VR" + SimpleDateFormat("yyyyMMdd").format(Date())))
        assertTrue(info, info.contains("订单类型：新购\n应付金额：￥999\ncpchat企业版：50人/1年"))
        assertEquals("示例银行", text(order, R.id.bank_name))

        click(order.window.decorView, R.id.submit_btn)
        // Submitting with no voucher is refused before anything is sent.
        assertEquals("请先上传支付凭证", LoginSteps.lastToast())
        // The voucher picture is saved first so that pickNewest finds it as the newest picture.
        VipSteps.savePicture("voucher", null)
        val grid = order.findViewById<RecyclerView>(R.id.rv_feedpic)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        VipSteps.pickNewest()
        // One picture in the grid and a visible cancel control show that the voucher was taken in.
        AppHost.waitFor("the voucher shown") { grid.adapter!!.itemCount == 1 && order.findViewById<View>(R.id.cancel).isShown }
        click(order.window.decorView, R.id.submit_btn)
        awaitToast("提交成功")
        // A successful submission closes the order screen.
        assertTrue(order.isFinishing)
    }
}
