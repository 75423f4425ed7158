/*
 * Robolectric tests of the channel feature: creating and editing a channel, copying its number and
 * command, adding and removing staff, and setting staff shifts. owner sets up a store owner on the
 * server through ChannelViewModel calls made as that user; channels then logs that owner in on
 * this phone and walks to the channel screen, which is the entrance when no channel exists and the
 * channel list otherwise. Only the server is brought up per class, and each test resets just the
 * process. The shift helpers drive each row's time-picker sheet and check results through toasts
 * and the server's round list.
 */
package com.welsalor.cpchatpro.spread

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.channel.ChannelCreateActivity
import com.welsalor.cpchatpro.kotlin.activity.channel.ChannelDetailActivity
import com.welsalor.cpchatpro.kotlin.activity.channel.ChannelEditActivity
import com.welsalor.cpchatpro.kotlin.activity.channel.ChannelEnterenceActivity
import com.welsalor.cpchatpro.kotlin.activity.channel.ChannelListActivity
import com.welsalor.cpchatpro.kotlin.activity.channel.ConsultListActivity
import com.welsalor.cpchatpro.kotlin.activity.channel.ConsultManageActivity
import com.welsalor.cpchatpro.kotlin.activity.channel.ConsultRoundActivity
import com.welsalor.cpchatpro.kotlin.activity.channel.CreateConsultActivity
import com.welsalor.cpchatpro.kotlin.activity.user.SubFucActivity
import com.welsalor.cpchatpro.kotlin.adapter.RoundManageAdapter
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.bean.Data
import com.welsalor.cpchatpro.kotlin.viewmodel.ChannelViewModel
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.login.LoginSteps.awaitToast
import com.welsalor.cpchatpro.login.LoginSteps.lastToast
import com.welsalor.cpchatpro.login.LoginSteps.shows
import com.welsalor.cpchatpro.login.LoginSteps.tapText
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.actAs
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.idle
import com.welsalor.cpchatpro.main.MainScreens.logIn
import com.welsalor.cpchatpro.main.MainScreens.newPhone
import com.welsalor.cpchatpro.main.MainScreens.next
import com.welsalor.cpchatpro.main.MainScreens.register
import com.welsalor.cpchatpro.main.SessionTest
import com.welsalor.cpchatpro.spread.SpreadSteps.answer
import com.welsalor.cpchatpro.spread.SpreadSteps.tapRow
import com.welsalor.cpchatpro.spread.SpreadSteps.view
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChannelTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            // Only reads AppHost.server; the read itself is the setup step for the class.
            AppHost.server
        }
    }

    @Before
    fun fresh() = MainScreens.freshProcess()

    /** A new user, with a channel and a staff member when asked; answers the phone. */
    private fun owner(channel: Boolean, staff: Data? = null): String {
        // The channel number is shop plus the phone's last four digits, e.g. a phone ending 4321
        // gives shop4321; the tests rebuild it from the returned phone.
        val phone = newPhone()
        val me = register(phone, "店主")
        // Runs as the new owner, so the channel and staff belong to that user; answer waits for
        // each reply, whose code must be 2000.
        actAs(me) {
            val vm = ChannelViewModel()
            if (channel) assertEquals(2000, answer(vm.createChannel) { vm.createChannel("门店二号", "shop" + phone.takeLast(4), "备注") }.code)
            // The staff member is named by their id, not their numeric userId.
            if (staff != null) assertEquals(2000, answer(vm.createConsult) { vm.createConsult(staff.id) }.code)
        }
        return phone
    }

    /** Log-in → 我的 → 设置 → 辅助功能 → 渠道号; answers the screen it opens. */
    private fun channels(phone: String): Activity {
        val settings = SessionTest.openSettings(logIn(phone), "店主")
        click(settings.window.decorView, R.id.notify_subfuc)
        val sub = next(settings, SubFucActivity::class.java)
        click(sub.window.decorView, R.id.notify_channel)
        // The tap starts a screen that differs with the owner's state, so the started intent is
        // opened whatever it is, and its type is left to the caller.
        return LoginSteps.open(MainScreens.started(sub)).also { idle() }
    }

    /** 渠道号 → 客服管理 (waiting for the staff names). */
    private fun consultManage(phone: String, staffName: String): Activity {
        val list = channels(phone)
        click(list.window.decorView, R.id.consult_manage)
        val manage = next(list, ConsultManageActivity::class.java)
        // The title shows the staff member's name once their list has loaded.
        AppHost.waitFor("staff names") { view<TextView>(manage, R.id.consult_manage_title).text.toString() == staffName }
        return manage
    }

    /**
     * Reads the first item of the primary clip; !! throws when the clipboard is empty.
     */
    private fun clipboard() = (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .primaryClip!!.getItemAt(0).text.toString()

    /** No channel yet → 渠道号 entrance → create with the number check → confirm → the channel list. */
    @Test
    fun createsAChannel() {
        val entrance = channels(owner(channel = false))
        // An owner with no channel lands on the entrance screen.
        assertEquals(ChannelEnterenceActivity::class.java, entrance.javaClass)
        click(entrance.window.decorView, R.id.add_channel)
        val create = next(entrance, ChannelCreateActivity::class.java)
        view<EditText>(create, R.id.channel_create_title).setText("门店一号")
        view<EditText>(create, R.id.channel_create_number).setText("1shop")
        click(create.window.decorView, R.id.channelcreate_finish)
        // A number starting with a digit is refused by toast; contains allows the toast to carry
        // more text.
        AppHost.waitFor("number refused") { lastToast()?.contains("必须以字母开头") == true }
        view<EditText>(create, R.id.channel_create_number).setText("shop_01")
        // The first finish tap only checks the number; the tip then says it is free, and the
        // dialog's confirm button creates the channel.
        click(create.window.decorView, R.id.channelcreate_finish)
        AppHost.waitFor("number free") { view<TextView>(create, R.id.channel_number_inputtip).text.toString() == "该渠道号可用" }
        click(create.window.decorView, R.id.secsure_sure)
        awaitToast("创建成功")
        // next fails unless the channel list opens after creation.
        next(create, ChannelListActivity::class.java)
    }

    /** For a channel: a copied "$number$" opens the page of the one who serves the channel (its staff member). */
    @Test
    fun copiedChannelCommandOpensItsService() {
        val staff = register(newPhone(), "客服甲")
        val phone = owner(channel = true, staff = staff)
        val clip = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The channel number sits between two $ signs inside other text, e.g. 来店里看看$shop4321$ for
        // a phone ending 4321.
        clip.text = "来店里看看\$shop${phone.takeLast(4)}\$"
        val visitor = newPhone()
        register(visitor, "访客")
        val main = logIn(visitor)
        // The long idle gives the app time after login to read the clipboard and start a screen.
        idle(2500)
        val page = MainScreens.started(main)
        // The started screen is the staff member's home page, with their userId and a from_type of
        // 9.
        assertEquals(UserHomeActivity::class.java.name, page.component!!.className)
        assertEquals(staff.userId, page.extras!!.getInt("user_id"))
        assertEquals(9, page.extras!!.getInt("from_type"))
    }

    /** A channel's menu copies its number and command; its page edits the name (the number stays). */
    @Test
    fun copiesAndEditsAChannel() {
        val phone = owner(channel = true)
        val list = channels(phone)
        val rows = view<RecyclerView>(list, R.id.rv_channel_manage)
        AppHost.waitFor("the channel") { shows(rows, "门店二号") }
        // The row is found among the list's laid-out children by the name it shows.
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }.first { shows(it, "门店二号") }
        // The row's menu button opens a choice list each time, so it is tapped again before the
        // second choice.
        row.findViewById<View>(R.id.btn_channelmanage).performClick()
        tapText(list, "复制该渠道号")
        assertEquals("shop" + phone.takeLast(4), clipboard())
        row.findViewById<View>(R.id.btn_channelmanage).performClick()
        tapText(list, "复制该渠道口令")
        // The copied command must equal the one the app kept under last_frisecret.
        assertEquals(MMKV.defaultMMKV().decodeString("last_frisecret"), clipboard())
        assertEquals("口令复制成功", lastToast())

        row.performClick()
        val detail = next(list, ChannelDetailActivity::class.java)
        // The detail screen is ready once its command text matches the copied one.
        AppHost.waitFor("detail") { view<TextView>(detail, R.id.channeldetail_pwd).text.toString() == clipboard() }
        click(detail.window.decorView, R.id.channeledit_finish)
        val edit = next(detail, ChannelEditActivity::class.java)
        click(edit.window.decorView, R.id.channel_number_parent)
        // The number row only answers with a toast; the number stays as created.
        assertEquals("渠道号一旦生成无法修改", lastToast())
        view<EditText>(edit, R.id.channel_create_title).setText("旗舰店")
        click(edit.window.decorView, R.id.channelcreate_finish)
        awaitToast("保存成功")
        // Both the detail screen below and the list below that show the new name without being
        // reopened.
        assertEquals("旗舰店", view<TextView>(detail, R.id.channeldetail_name).text.toString())
        AppHost.waitFor("list renamed") { shows(rows, "旗舰店") }
    }

    /** 客服管理 → 客服列表 → add staff by ID (an unknown ID is refused) → delete them. */
    @Test
    fun managesStaff() {
        val staff = register(newPhone(), "小客服")
        val list = channels(owner(channel = true))
        click(list.window.decorView, R.id.consult_manage)
        val manage = next(list, ConsultManageActivity::class.java)
        // With no staff the title asks for one.
        AppHost.waitFor("no staff") { view<TextView>(manage, R.id.consult_manage_title).text.toString() == "请设置客服" }
        click(manage.window.decorView, R.id.consult_manage)
        val staffList = next(manage, ConsultListActivity::class.java)
        click(staffList.window.decorView, R.id.add_consult)
        val add = next(staffList, CreateConsultActivity::class.java)
        // An ID of 1 belongs to no user, so the add is refused by the tip.
        view<EditText>(add, R.id.input_consult_username).setText("1")
        click(add.window.decorView, R.id.sure_add)
        AppHost.waitFor("refused") { view<TextView>(add, R.id.create_consult_tip).text.toString() == "该用户不存在" }
        view<EditText>(add, R.id.input_consult_username).setText(staff.id)
        click(add.window.decorView, R.id.sure_add)
        awaitToast("添加成功")
        val rows = view<RecyclerView>(staffList, R.id.rv_consult_list)
        AppHost.waitFor("listed") { shows(rows, "小客服") }
        // The manage screen's title follows the added staff member without a reload.
        assertEquals("小客服", view<TextView>(manage, R.id.consult_manage_title).text.toString())

        val row = (0 until rows.childCount).map { rows.getChildAt(it) }.first { shows(it, "小客服") }
        row.findViewById<View>(R.id.btn_channelmanage).performClick()
        // Deleting asks for confirmation; its confirm button sits in the staff list's window.
        click(staffList.window.decorView, R.id.secsure_sure)
        awaitToast("删除成功")
        AppHost.waitFor("removed") { !shows(rows, "小客服") }
    }

    private fun row(round: Activity, i: Int) =
        view<RecyclerView>(round, R.id.rv_round_list).findViewHolderForAdapterPosition(i)!!.itemView

    /** Sets row [i]'s start or end ([id]) to [h]:[m] in the time picker. */
    private fun time(round: Activity, i: Int, id: Int, h: Int, m: Int = 0) {
        // The picker sheet opens after the tap; wheel 0 takes the hour and wheel 1 the minute, and
        // idling before and after lets the sheet open and close.
        row(round, i).findViewById<View>(id).performClick()
        idle(300)
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        val wheels = LoginSteps.findAll(sheet, NumberPicker::class.java)
        wheels[0].value = h
        wheels[1].value = m
        LoginSteps.findAll(sheet, TextView::class.java).first { it.text.toString() == "确定" }.performClick()
        idle(300)
    }

    private fun shift(round: Activity, i: Int, from: Int, to: Int) {
        time(round, i, R.id.work_startime, from)
        time(round, i, R.id.work_endtime, to)
        (row(round, i).findViewById<LinearLayout>(R.id.select_consult_option).getChildAt(0)).performClick()
    }

    private fun save(round: Activity): String? {
        // The rule messages show at once, so the latest toast is returned right after the tap
        // without waiting.
        click(round.window.decorView, R.id.save_round)
        return lastToast()
    }

    private fun rounds(staffName: String): ConsultRoundActivity {
        // A new staff member each time, with an owner who has a channel and that member.
        val staff = register(newPhone(), staffName)
        val manage = consultManage(owner(channel = true, staff = staff), staffName)
        click(manage.window.decorView, R.id.round_manage)
        val round = next(manage, ConsultRoundActivity::class.java)
        // The round screen starts with two blank rows.
        AppHost.waitFor("two blank shifts") { view<RecyclerView>(round, R.id.rv_round_list).adapter!!.itemCount == 2 }
        idle()
        // Both rows must list at least one staff option before a shift can be picked.
        AppHost.waitFor("the staff options") {
            (0..1).all { row(round, it).findViewById<LinearLayout>(R.id.select_consult_option).childCount > 0 }
        }
        return round
    }

    /**
     * Two shifts covering the day (the second ends at midnight), each with the staff member → saved; changed
     * and saved again on the same visit, the server holds just the two shifts shown.
     */
    @Test
    fun savesShifts() {
        val round = rounds("值班员")
        shift(round, 0, 0, 12)
        shift(round, 1, 12, 0)
        // An end hour of 0 is shown as 24:00, the end of the day.
        assertEquals("24:00", row(round, 1).findViewById<TextView>(R.id.work_endtime_txt).text.toString())
        click(round.window.decorView, R.id.save_round)
        awaitToast("保存成功")
        val vm = ChannelViewModel()
        // A lambda, so each call fetches the list anew and turns each shift into start-end text.
        val saved = { answer(vm.roundList) { vm.getRoundList_2() }.data.map { it.startDuration + "-" + it.endDuration } }
        assertEquals(listOf("00:00-12:00", "12:00-24:00"), saved())
        // Waits until every row carries a server id, meaning the screen has reloaded the saved
        // shifts before they are edited again.
        AppHost.waitFor("the saved shifts listed again") {
            (view<RecyclerView>(round, R.id.rv_round_list).adapter as RoundManageAdapter).data.all { (it.id ?: 0) != 0 }
        }
        idle()
        time(round, 0, R.id.work_endtime, 8)
        time(round, 1, R.id.work_startime, 8)
        // Clears earlier toasts so the first 保存成功 cannot satisfy the wait for the second.
        org.robolectric.shadows.ShadowToast.reset()
        click(round.window.decorView, R.id.save_round)
        awaitToast("保存成功")
        // The second save replaces the shifts: two are held, not four.
        assertEquals(listOf("00:00-08:00", "08:00-24:00"), saved())
    }

    /** The shift rules: complete rows, end after start, the day covered, at least one shift kept. */
    @Test
    fun shiftRules() {
        val round = rounds("夜班员")
        shift(round, 0, 0, 12)
        // Only the first row is filled, so the save is refused as incomplete.
        assertEquals("请先完善班次信息", save(round))
        shift(round, 1, 13, 12)
        // The second row from 13 to 12 ends before it starts.
        assertEquals("下班时间必须要比上班时间大哦", save(round))
        time(round, 1, R.id.work_endtime, 20)
        // 00:00-12:00 and 13:00-20:00 leave hours uncovered, so the save is refused.
        assertEquals("所有班次加起来必须包含整个24小时", save(round))
        row(round, 1).findViewById<View>(R.id.consult_round_del).performClick()
        // Deleting a row asks for confirmation first.
        click(round.window.decorView, R.id.secsure_sure)
        AppHost.waitFor("one shift") { view<RecyclerView>(round, R.id.rv_round_list).adapter!!.itemCount == 1 }
        row(round, 0).findViewById<View>(R.id.consult_round_del).performClick()
        // Deleting the last row is refused at once by toast, with no confirmation.
        assertEquals("最少保留一个班次", lastToast())
    }
}
