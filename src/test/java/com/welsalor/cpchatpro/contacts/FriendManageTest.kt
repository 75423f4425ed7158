/*
 * Tests of a friend's settings reached from their contact page, and of the contacts tab's own
 * tools. The settings covered are the remark, the blacklist, hiding moments, deleting the friend
 * and reporting them. The tools are the activity list, clean-up and friend groups. logInNew
 * registers and logs in a new user who is already friends with the given users, and returns that
 * user with the main screen. openContact and manage then open the page and its settings. Each step
 * is checked by its toast on screen and, where it matters, by calling the server with the token of
 * one side or the other, to see which side the change reached.
 */
package com.welsalor.cpchatpro.contacts

import android.Manifest
import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.contacts.Friends.awaitNames
import com.welsalor.cpchatpro.contacts.Friends.contactsTab
import com.welsalor.cpchatpro.contacts.Friends.expectToast
import com.welsalor.cpchatpro.contacts.Friends.logInNew
import com.welsalor.cpchatpro.contacts.Friends.manage
import com.welsalor.cpchatpro.contacts.Friends.openContact
import com.welsalor.cpchatpro.contacts.Friends.tapText
import com.welsalor.cpchatpro.contacts.Friends.text
import com.welsalor.cpchatpro.find.FindSteps
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.kotlin.activity.fri.CleanFriActivity
import com.welsalor.cpchatpro.kotlin.activity.fri.CreateGroupSortActivity
import com.welsalor.cpchatpro.kotlin.activity.fri.FriActiveActivity
import com.welsalor.cpchatpro.kotlin.activity.fri.FriendGroupSortActivity
import com.welsalor.cpchatpro.kotlin.activity.fri.NewGroupSortActivity
import com.welsalor.cpchatpro.kotlin.activity.fri.SelFriGroupSortActivity
import com.welsalor.cpchatpro.kotlin.activity.user.EditInfoActivity
import com.welsalor.cpchatpro.kotlin.activity.user.JubaoActivity
import com.welsalor.cpchatpro.kotlin.activity.user.JubaoEnterenceActivity
import com.welsalor.cpchatpro.kotlin.bean.Data
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.login.LoginSteps.shows
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.actAs
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.newPhone
import com.welsalor.cpchatpro.main.MainScreens.next
import com.welsalor.cpchatpro.main.MainScreens.register
import com.welsalor.cpchatpro.main.MainScreens.sendText
import com.ypx.imagepicker.PickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** A friend's settings (remark, blacklist, moments, delete, report), cleaning the contacts, groups. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class FriendManageTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = LoginSteps.host()
    }

    /**
     * Each test starts from Friends.fresh.
     */
    @Before
    fun fresh() = Friends.fresh()

    /** Page → 设置 → 编辑信息: leaving unsaved asks first; a saved remark names the friend on the page and in the contacts. */
    @Test
    fun remarkNamesFriend() {
        val friend = register(newPhone(), "小卯")
        val (me, main) = logInNew("小辰", friend)
        val page = openContact(main, "小卯")
        val manage = manage(page)
        click(manage.window.decorView, R.id.edit_info)
        val discarded = next(manage, EditInfoActivity::class.java)
        // With no remark set yet, the field starts with the friend's nickname.
        assertEquals("小卯", text(discarded.window.decorView, R.id.input_remark))
        discarded.findViewById<EditText>(R.id.input_remark).setText("阿卯")
        click(discarded.window.decorView, R.id.titlebar_back)
        // Leaving with an unsaved change asks first; 不保存 closes the screen and drops the change,
        // and the next edit starts again.
        tapText(discarded, "不保存")
        assertTrue(discarded.isFinishing)

        click(manage.window.decorView, R.id.edit_info)
        val edit = next(manage, EditInfoActivity::class.java)
        edit.findViewById<EditText>(R.id.input_remark).setText("老同学")
        expectToast("设置备注成功") { click(edit.window.decorView, R.id.titlebar_right) }
        assertTrue(edit.isFinishing)
        // The page shows the remark as the main name and keeps the nickname in nick_name.
        assertEquals("老同学", text(page.window.decorView, R.id.userhome_name))
        assertEquals("小卯", text(page.window.decorView, R.id.nick_name))
        awaitNames(contactsTab(main), "老同学")
        // The remark exists only in my friend list on the server; the friend's own list does not
        // have it.
        assertFalse(LoginSteps.call("GET", "v1/usersFriend/getUserFriendList", token = friend.token).contains("老同学"))
        assertTrue(LoginSteps.call("GET", "v1/usersFriend/getUserFriendList", token = me.token).contains("老同学"))
    }

    /**
     * 设置 → 加入黑名单, confirmed, blocks the friend (their clean-up counts it) and the page offers the way back;
     * the switch unblocks, and so does the page's tip.
     */
    @Test
    fun blocksAndUnblocks() {
        val friend = register(newPhone(), "小黑")
        val (_, main) = logInNew("小白", friend)
        val page = openContact(main, "小黑")
        val manage = manage(page)
        val blockedBy = { LoginSteps.call("GET", "v1/usersFriend/getWillDelFriendCount?type=5", token = friend.token) }
        click(manage.window.decorView, R.id.addin_black)
        assertTrue(shows(manage.window.decorView, "您想要阻止“小黑”在CPchat给你发消息吗？"))
        expectToast("拉黑成功") { tapText(manage, "确定") }
        assertTrue(page.findViewById<View>(R.id.removeblack_tip).isShown)
        assertTrue(blockedBy().contains("\"data\":1"))
        // Unblocking through the switch needs no confirmation, unlike blocking.
        expectToast("取消拉黑成功") { click(manage.window.decorView, R.id.addin_black) }
        assertFalse(page.findViewById<View>(R.id.removeblack_tip).isShown)
        assertTrue(blockedBy().contains("\"data\":0"))

        click(manage.window.decorView, R.id.addin_black)
        expectToast("拉黑成功") { tapText(manage, "确定") }
        // A newly opened page also shows the tip while the friend is blocked, and tapping the tip
        // alone unblocks them.
        val again = openContact(main, "小黑")
        assertTrue(again.findViewById<View>(R.id.removeblack_tip).isShown)
        expectToast("移出黑名单成功") { click(again.window.decorView, R.id.removeblack_tip) }
        assertFalse(again.findViewById<View>(R.id.removeblack_tip).isShown)
        assertTrue(blockedBy().contains("\"data\":0"))
    }

    /** 设置's two switches hide my moments from the friend and theirs from me; they stay set on the server. */
    @Test
    fun hidesMomentsBothWays() {
        val friend = register(newPhone(), "小巳")
        val (me, main) = logInNew("小午", friend)
        FindSteps.postAs(me, "我的动态")
        FindSteps.postAs(friend, "Ta的动态")
        // Page 1 of the moment feed is read as the given user.
        val feed = { who: Data -> FindSteps.callAs(who, "GET", "v1/post/getPostList?pageNum=1") }
        val manage = manage(openContact(main, "小巳"))
        expectToast("隐藏我的动态成功") { click(manage.window.decorView, R.id.forbidden_me) }
        expectToast("隐藏Ta的动态成功") { click(manage.window.decorView, R.id.forbidden_target) }
        assertFalse(feed(friend).contains("我的动态"))
        assertFalse(feed(me).contains("Ta的动态"))
        // Settings opened again show both switches checked, so their state is kept on the server.
        val again = manage(openContact(main, "小巳"))
        assertTrue(again.findViewById<CompoundButton>(R.id.forbidden_me).isChecked)
        assertTrue(again.findViewById<CompoundButton>(R.id.forbidden_target).isChecked)
        val theirPage = "v1/users/getUserHomePageInfo?friendUserId=${me.userId}&requestId=0"
        assertTrue(LoginSteps.call("GET", theirPage, token = friend.token).contains("\"beShield\":1"))
        expectToast("取消隐藏我的动态成功") { click(again.window.decorView, R.id.forbidden_me) }
        assertTrue(feed(friend).contains("我的动态"))
        assertTrue(LoginSteps.call("GET", theirPage, token = friend.token).contains("\"beShield\":0"))
    }

    /** 设置 → 删除联系人, confirmed: the friend leaves the contacts, the cache and the chats; only this side's list. */
    @Test
    fun deletesFriend() {
        val friend = register(newPhone(), "小未")
        val other = register(newPhone(), "小申")
        val phone = newPhone()
        val me = register(phone, "小酉")
        Friends.befriend(me, friend)
        Friends.befriend(me, other)
        // The friend's message puts a chat in my list, so the test can check that deleting the
        // friend removes it.
        actAs(friend) { sendText(me, "在吗") }
        val main = MainScreens.logIn(phone)
        val chats = main.msgFragment.requireView().findViewById<View>(R.id.conversation_list)
        AppHost.waitFor("the chat listed") { shows(chats, "在吗") }
        val page = openContact(main, "小未")
        val manage = manage(page)
        click(manage.window.decorView, R.id.del_fri)
        assertTrue(shows(manage.window.decorView, "将联系人“小未”删除，同时删除与该联系人的聊天记录"))
        expectToast("删除成功") { tapText(manage, "确定") }
        assertTrue(manage.isFinishing)
        // Confirming the delete closes the settings screen and also the contact page.
        assertTrue(page.isFinishing)
        awaitNames(contactsTab(main), "小申")
        // The local Room contact cache afterwards holds only the other friend's id.
        assertEquals(listOf(other.userId), AppDataBase.getInstance(main).contactsCacheDao().all.map { it.userId })
        AppHost.waitFor("the chat gone") { !shows(chats, "在吗") }
        // The friend's list on the server still contains me, so the delete only affects my side.
        assertTrue(LoginSteps.call("GET", "v1/usersFriend/getUserFriendList", token = friend.token).contains("小酉"))
    }

    /** 设置 → 投诉 → a reason: nothing goes without a picture; with one from the album and a text it is sent. */
    @Test
    fun reportsUser() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val photo = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "proof.png")
        photo.parentFile!!.mkdirs()
        // An 8-by-8 PNG is written to the public Pictures directory so that the picker has a
        // picture to offer.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val friend = register(newPhone(), "小骚")
        val (_, main) = logInNew("小正", friend)
        val manage = manage(openContact(main, "小骚"))
        click(manage.window.decorView, R.id.jubao)
        val reasons = next(manage, JubaoEnterenceActivity::class.java)
        AppHost.waitFor("reasons") { shows(reasons.window.decorView, "骚扰") }
        tapText(reasons, "骚扰")
        val report = next(reasons, JubaoActivity::class.java)
        click(report.window.decorView, R.id.titlebar_right)
        // Submitting without a picture leaves the report screen open.
        assertFalse(report.isFinishing)

        val pics = report.findViewById<RecyclerView>(R.id.rv_feedpic)
        // The first cell of the picture strip opens the PickerDialog.
        pics.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        MainScreens.idle(500)
        val picker = ShadowDialog.getLatestDialog() as PickerDialog
        val grid = LoginSteps.find(picker.window!!.decorView, RecyclerView::class.java)!!
        // Position 1 of the picker's grid is tapped to choose the picture.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The done button counts the picked pictures out of a maximum of 4, and the report screen
        // then shows the same "1/4".
        LoginSteps.findAll(picker.window!!.decorView, TextView::class.java).first { it.text == "完成(1/4)" }.performClick()
        MainScreens.idle(500)
        assertEquals("1/4", text(report.window.decorView, R.id.feedpic_num))
        report.findViewById<EditText>(R.id.feed_content).setText("一直发广告")
        expectToast("CPchat将对您的举报进行评估，谢谢。") { click(report.window.decorView, R.id.titlebar_right) }
        assertTrue(report.isFinishing)
        // A successful report closes the report screen and also the reason list.
        assertTrue(reasons.isFinishing)
    }

    /** 通讯录 → ⋯ → 好友活跃度: the friends by last activity; with no one 14 days inactive, cleaning says so. */
    @Test
    fun listsFriendsByActivity() {
        val quiet = register(newPhone(), "小静")
        val busy = register(newPhone(), "小动")
        val (_, main) = logInNew("小活", quiet, busy)
        click(contactsTab(main), R.id.contact_more)
        tapText(main, "好友活跃度")
        val active = next(main, FriActiveActivity::class.java)
        val list = active.findViewById<RecyclerView>(R.id.rv_friactive)
        AppHost.waitFor("friends listed") { list.childCount == 2 }
        // 小动 is expected above 小静, though 小静 was registered first.
        assertEquals(listOf("小动", "小静"), (0 until 2).map { text(list.getChildAt(it), R.id.contact_name) })
        click(active.window.decorView, R.id.titlebar_right)
        tapText(active, "清除14天不活跃的好友")
        // No friend is 14 days inactive, so cleaning stops with the zero-count message.
        AppHost.waitFor("nothing to clean") { shows(active.window.decorView, "当前14天不活跃好友数量为0,无需清理") }
    }

    /** ⋯ → 清理好友/群: with nothing to clean it says so; friends who deleted me are counted, then taken off. */
    @Test
    fun cleansFriendsWhoLeft() {
        val gone = register(newPhone(), "小坤")
        val stays = register(newPhone(), "小震")
        val (me, main) = logInNew("小巽", gone, stays)
        // Only 小坤's side removes the friendship, through the API, so my contacts still list both
        // friends.
        LoginSteps.call("POST", "v1/usersFriend/removeUserFriend", "friendId" to me.userId.toString(), token = gone.token)
        val tab = contactsTab(main)
        awaitNames(tab, "小坤", "小震")
        click(tab, R.id.contact_more)
        tapText(main, "清理好友/群")
        val clean = next(main, CleanFriActivity::class.java)
        click(clean.window.decorView, R.id.clean_typeone)
        // clean_typeone finds no friends to clean, and its message is closed with 确定.
        AppHost.waitFor("nothing to clean") { shows(clean.window.decorView, "当前注销好友数量为0,无需清理") }
        tapText(clean, "确定")
        click(clean.window.decorView, R.id.clean_typethree)
        // clean_typethree counts the one friend who deleted me on their side, and confirming
        // removes that friend from my contacts.
        AppHost.waitFor("one to clean") { shows(clean.window.decorView, "即将清理被单删好友，共1人，清理后不可恢复") }
        expectToast("清理成功") { tapText(clean, "确定") }
        awaitNames(tab, "小震")
    }

    /** 通讯录 → 分组: a group of two friends is made, renamed, then deleted. */
    @Test
    fun friendGroups() {
        val first = register(newPhone(), "小一")
        val second = register(newPhone(), "小二")
        val (_, main) = logInNew("小组", first, second)
        click(contactsTab(main), R.id.contact_groupsort)
        val groups = next(main, FriendGroupSortActivity::class.java)
        AppHost.waitFor("no groups") { shows(groups.window.decorView, "暂无内容") }
        click(groups.window.decorView, R.id.new_group_btn)
        val select = next(groups, SelFriGroupSortActivity::class.java)
        AppHost.waitFor("friends listed") { shows(select.window.decorView, "小二") }
        tapText(select, "小一")
        tapText(select, "小二")
        // The counter shows picks out of the default limit of 200.
        assertEquals("2/200", text(select.window.decorView, R.id.member_num))
        click(select.window.decorView, R.id.btn_add)
        val create = next(select, NewGroupSortActivity::class.java)
        create.findViewById<EditText>(R.id.input_groupsort_name).setText("同学")
        expectToast("保存成功") { click(create.window.decorView, R.id.btn_add) }
        assertTrue(create.isFinishing)
        // A group row shows its name with the member count, and its members joined by "、".
        AppHost.waitFor("the group listed") { shows(groups.window.decorView, "同学(2)") }
        assertTrue(shows(groups.window.decorView, "小一、小二"))
        // The title counts the groups.
        assertEquals("分组(1)", groups.titlebar_title.text.toString())

        tapText(groups, "同学(2)")
        // Tapping an existing group opens CreateGroupSortActivity for editing, not
        // NewGroupSortActivity.
        val edit = next(groups, CreateGroupSortActivity::class.java)
        AppHost.waitFor("members listed") { shows(edit.window.decorView, "小二") }
        edit.findViewById<EditText>(R.id.input_groupsort_name).setText("老同学")
        expectToast("保存成功") { click(edit.window.decorView, R.id.btn_add) }
        AppHost.waitFor("renamed") { shows(groups.window.decorView, "老同学(2)") }

        click(groups.window.decorView, R.id.item_delete)
        assertTrue(shows(groups.window.decorView, "确认要删除分组吗？"))
        expectToast("删除成功") { click(groups.window.decorView, R.id.secsure_sure) }
        // After the confirmed delete, the title count drops to 0 and the empty state returns.
        assertEquals("分组(0)", groups.titlebar_title.text.toString())
        assertTrue(shows(groups.window.decorView, "暂无内容"))
    }
}
