/*
 * Robolectric tests for editing the profile and the account ID, and for copying the user's
 * command. Screens are reached from the 我的 tab through Settings.openProfile and
 * LoginSteps.openAccount; the tests type into fields and tap buttons, then check toasts, on-screen
 * text, the clipboard, MMKV and the server's home page JSON. Setup matches PrivacyTest's: one host
 * per class, and a fresh login state and process before every test. Values are checked again on
 * screens opened anew, so a test shows a change was kept and not only displayed.
 */
package com.welsalor.cpchatpro.settings

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.user.EditProfileActivity
import com.welsalor.cpchatpro.kotlin.activity.user.EditSignActivity
import com.welsalor.cpchatpro.kotlin.activity.user.EditUserIdActivity
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.login.LoginSteps.awaitToast
import com.welsalor.cpchatpro.login.LoginSteps.tapText
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.next
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = LoginSteps.host()
    }

    @Before
    fun fresh() {
        LoginSteps.freshStart()
        MainScreens.freshProcess()
    }

    /** 我的 → profile: an empty name is refused; name, signature, sex and region saved show on the tab and stay. */
    @Test
    fun editsProfile() {
        val main = Settings.logInNew("小明")
        val edit = Settings.openProfile(main)
        click(edit.window.decorView, R.id.edit_name)
        // The name editor appears inside the profile screen's own window rather than as a new
        // activity, so its field is found from that window's decorView.
        val input = edit.window.decorView.findViewById<EditText>(R.id.edit_content)!!
        // A single space is expected to be refused as empty, so the check must ignore whitespace.
        input.setText(" ")
        // The refusal shows at once, so the toast is read right after the tap without waiting.
        click(edit.window.decorView, R.id.edit_sure)
        assertEquals("输入内容不能为空", LoginSteps.lastToast())
        input.setText("小明明")
        click(edit.window.decorView, R.id.edit_sure)

        click(edit.window.decorView, R.id.edit_sign)
        val sign = next(edit, EditSignActivity::class.java)
        sign.findViewById<EditText>(R.id.sign_input).setText("今天天气很好")
        click(sign.window.decorView, R.id.titlebar_right)
        // Saving the signature closes its screen straight away; no toast is awaited here.
        assertTrue(sign.isFinishing)
        click(edit.window.decorView, R.id.edit_sex)
        tapText(edit, "女")
        // The private field locationPicker is read by reflection; the test waits for it to be set
        // before opening the region sheet.
        val regions = EditProfileActivity::class.java.getDeclaredField("locationPicker").apply { isAccessible = true }
        AppHost.waitFor("regions loaded") { regions.get(edit) != null }
        click(edit.window.decorView, R.id.edit_loc)
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        val wheels = LoginSteps.findAll(sheet, NumberPicker::class.java)
        // setValue on a NumberPicker does not call its change listener, so the listener is called
        // by hand to make the sheet react as it would to a swipe before the third wheel is set.
        wheels[1].value = 18
        shadowOf(wheels[1]).onValueChangeListener.onValueChange(wheels[1], 0, 18)
        wheels[2].value = 1
        LoginSteps.findAll(sheet, TextView::class.java).first { it.text.toString() == "确定" }.performClick()
        // The three wheels' choices are joined into one place name shown on the row.
        assertEquals("中国广东省深圳市", Settings.text(edit, R.id.edit_loc_show))
        click(edit.window.decorView, R.id.titlebar_right)
        awaitToast("修改成功")
        // A successful save closes the profile screen, and the 我的 tab shows the new name without
        // being reopened.
        assertTrue(edit.isFinishing)
        assertEquals("小明明", main.findViewById<TextView>(R.id.mine_name).text.toString())
        // The location is matched as raw JSON text in the server's page for this user.
        assertTrue(Settings.page(Settings.me!!).json.contains("\"location\":\"中国广东省深圳市\""))

        // Opened anew, the screen must load every saved field back.
        val again = Settings.openProfile(main)
        assertEquals("小明明", Settings.text(again, R.id.edit_name_show))
        assertEquals("今天天气很好", Settings.text(again, R.id.edit_sign_show))
        assertEquals("女", Settings.text(again, R.id.edit_sex_show))
        assertEquals("中国广东省深圳市", Settings.text(again, R.id.edit_loc_show))
    }

    /** 账号与安全 → ID: checked, then saved once; the row then no longer opens the editor. */
    @Test
    fun changesIdOnce() {
        val main = Settings.logInNew("小红")
        val account = LoginSteps.openAccount(main)
        // Waits until the shown ID matches the one the server gave this user at registration.
        AppHost.waitFor("the ID") { Settings.text(account, R.id.account_idshow) == Settings.me!!.id }
        click(account.window.decorView, R.id.account_id)
        // A confirmation dialog stands between the row and the ID editor.
        tapText(account, "确定")
        val edit = next(account, EditUserIdActivity::class.java)
        edit.findViewById<EditText>(R.id.editid_input).setText("hong2024")
        // The same button first checks the ID; only after the 此ID可用 tip does a second tap save it.
        click(edit.window.decorView, R.id.editid_btn)
        AppHost.waitFor("check") { Settings.text(edit, R.id.editid_tip) == "此ID可用" }
        click(edit.window.decorView, R.id.editid_btn)
        awaitToast("修改ID成功")
        assertTrue(edit.isFinishing)
        // The account screen updates its ID without being reopened.
        assertEquals("hong2024", Settings.text(account, R.id.account_idshow))

        val again = LoginSteps.openAccount(main)
        AppHost.waitFor("the saved ID") { Settings.text(again, R.id.account_idshow) == "hong2024" }
        click(again.window.decorView, R.id.account_id)
        // After one change, tapping the row no longer brings up this dialog text.
        assertFalse(LoginSteps.shows(again.window.decorView, "ID仅限修改一次"))
    }

    /** The profile's command row copies the user's command. */
    @Test
    fun copiesCommand() {
        val main = Settings.logInNew("小青")
        val edit = Settings.openProfile(main)
        click(edit.window.decorView, R.id.homepage_secret_parent)
        assertEquals("口令已复制", LoginSteps.lastToast())
        // Reads the clipboard through the legacy text property.
        val clip = (edit.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text.toString()
        // Expects ¥, eight lowercase hex characters, then ¥; the clip itself is the failure
        // message so a mismatch shows what was copied.
        assertTrue(clip, clip.matches(Regex("¥[0-9a-f]{8}¥")))
        // The app also keeps the copied text under last_secret; the empty default makes a missing
        // key fail.
        assertEquals(clip, MMKV.defaultMMKV().decodeString("last_secret", ""))
    }

    /** The ID rules: 6-20 letters or digits, not another user's; digits only refused by the app; once only. */
    @Test
    fun idRules() {
        // Registered before logging in, so its ID is already taken when tried below.
        val other = MainScreens.register(MainScreens.newPhone(), "小白")
        val main = Settings.logInNew("小黑")
        val account = LoginSteps.openAccount(main)
        AppHost.waitFor("the ID") { Settings.text(account, R.id.account_idshow) == Settings.me!!.id }
        click(account.window.decorView, R.id.account_id)
        tapText(account, "确定")
        val edit = next(account, EditUserIdActivity::class.java)
        val input = edit.findViewById<EditText>(R.id.editid_input)
        // Each bad ID is checked by one tap, and its tip is waited for before the next ID is
        // typed.
        for ((id, tip) in listOf("ab12" to "ID长度需6~20位", "abc_123" to "ID只能包含字母和数字", other.id to "该ID已被占用")) {
            input.setText(id)
            click(edit.window.decorView, R.id.editid_btn)
            AppHost.waitFor(tip) { Settings.text(edit, R.id.editid_tip) == tip }
        }
        // An all-digit ID passes the server check, then the app refuses it at the save tap.
        input.setText("12345678")
        click(edit.window.decorView, R.id.editid_btn)
        AppHost.waitFor("check") { Settings.text(edit, R.id.editid_tip) == "此ID可用" }
        Settings.expectToast("必须带有字母哦") { click(edit.window.decorView, R.id.editid_btn) }
        input.setText("abc12345")
        click(edit.window.decorView, R.id.editid_btn)
        AppHost.waitFor("check") { Settings.text(edit, R.id.editid_tip) == "此ID可用" }
        Settings.expectToast("修改ID成功") { click(edit.window.decorView, R.id.editid_btn) }
        // Opened straight by intent, since after a change the account row no longer leads to the
        // editor; the check then reports that the ID may change only once.
        val again = MainScreens.open(Intent(main, EditUserIdActivity::class.java), EditUserIdActivity::class.java)
        again.findViewById<EditText>(R.id.editid_input).setText("abc123456")
        click(again.window.decorView, R.id.editid_btn)
        AppHost.waitFor("once only") { Settings.text(again, R.id.editid_tip) == "ID仅限修改一次" }
    }
}
