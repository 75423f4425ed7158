/*
 * Drives the app's group features end to end under Robolectric: each test logs in, walks the
 * screens a user would, and checks what is shown, which toasts appear, and what the server or the
 * IM SDK reports afterwards. MainScreens.next follows the activity the previous screen started, so
 * each step works only after the screen before it has launched the next one. Server state is read
 * back with GroupScreens.info as a JSON string and checked by substring or by code().
 * conversations() asks the IM SDK directly for the signed-in user's chat list. AppHost.waitFor
 * polls anything that depends on a server reply, and plain asserts cover what is already on
 * screen.
 */
package com.welsalor.cpchatpro.group

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.chat.ChatSteps
import com.welsalor.cpchatpro.group.GroupScreens.api
import com.welsalor.cpchatpro.group.GroupScreens.cast
import com.welsalor.cpchatpro.group.GroupScreens.group
import com.welsalor.cpchatpro.group.GroupScreens.rows
import com.welsalor.cpchatpro.group.GroupScreens.toast
import com.welsalor.cpchatpro.kotlin.activity.group.CreateGroupNewActivity
import com.welsalor.cpchatpro.kotlin.activity.group.SetGroupInfoActivity
import com.welsalor.cpchatpro.kotlin.activity.im.ChatActivity
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.actAs
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.idle
import android.Manifest
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import com.king.zxing.util.CodeUtils
import com.welsalor.cpchatpro.group.GroupScreens.detail
import com.welsalor.cpchatpro.group.GroupScreens.finished
import com.welsalor.cpchatpro.group.GroupScreens.info
import com.welsalor.cpchatpro.group.GroupScreens.member
import com.welsalor.cpchatpro.group.GroupScreens.members
import com.welsalor.cpchatpro.group.GroupScreens.ownerChat
import com.welsalor.cpchatpro.group.GroupScreens.settings
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.kotlin.activity.group.AddGroupActivity
import com.welsalor.cpchatpro.kotlin.activity.group.GroupManagerActivity
import com.welsalor.cpchatpro.kotlin.activity.group.GroupMemberSelectAtActivity
import com.welsalor.cpchatpro.kotlin.activity.group.GroupPercontrolActivity
import com.welsalor.cpchatpro.kotlin.activity.group.GroupQrcodeActivity
import com.welsalor.cpchatpro.kotlin.activity.group.GroupSizeActivity
import com.welsalor.cpchatpro.kotlin.activity.group.InviteMemberActivity
import com.welsalor.cpchatpro.kotlin.activity.group.MoveMasterActivity
import com.welsalor.cpchatpro.kotlin.activity.group.SetGroupManagerActivity
import com.welsalor.cpchatpro.kotlin.activity.im.TempTransentActivity
import com.welsalor.cpchatpro.kotlin.activity.scan.CustomScanCodeActivity
import com.welsalor.cpchatpro.kotlin.activity.user.JubaoActivity
import com.welsalor.cpchatpro.kotlin.activity.user.JubaoEnterenceActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.activity.user.VipCenterActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** The group jobs, each from the app's start, with the owner and two friends. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class GroupJobsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            // The value is discarded; the expression runs once per class, before any test, only
            // for whatever reading AppHost.server does.
            AppHost.server
        }
    }

    /**
     * "+" → 发起群聊: nothing goes on without a member; with two friends picked and a name the group is made,
     * its chat opens, and a member gets its messages.
     */
    @Test
    fun createGroup() {
        val cast = cast()
        val main = MainScreens.logIn(cast.phone)
        click(main.msgFragment.requireView(), R.id.msg_add)
        click(main.window.decorView, R.id.mainfuc_creategroup)
        val create = MainScreens.next(main, CreateGroupNewActivity::class.java)
        val list = create.findViewById<RecyclerView>(R.id.rv_create_group)
        // The create list holds exactly the owner's two friends, so the wait ends only once both
        // rows are bound.
        AppHost.waitFor("friends listed") { rows(list).size == 2 }
        // Pressing add with nobody picked must start nothing; a null from nextStartedActivity
        // shows the screen stayed where it was.
        click(create.window.decorView, R.id.btn_add)
        assertNull(shadowOf(create).nextStartedActivity)
        rows(list)[0].performClick()
        rows(list)[1].performClick()
        // Two picks give "2/100": the number of picked friends over the shown ceiling.
        assertEquals("2/100", create.findViewById<TextView>(R.id.member_num).text.toString())
        // A width above zero shows that the strip of picked users was laid out with content.
        assertTrue("the picks shown", create.findViewById<View>(R.id.addmember_selusers).width > 0)
        click(create.window.decorView, R.id.btn_add)
        val set = MainScreens.next(create, SetGroupInfoActivity::class.java)
        // A name of only spaces is refused just like an empty one, so no next screen starts.
        set.findViewById<EditText>(R.id.edit_group_name).setText("  ")
        click(set.window.decorView, R.id.btn_add)
        assertNull(shadowOf(set).nextStartedActivity)
        set.findViewById<EditText>(R.id.edit_group_name).setText("周末爬山")
        click(set.window.decorView, R.id.btn_add)
        toast("创建成功")
        val chat = MainScreens.next(set, ChatActivity::class.java)
        // Making the group also finishes the member picker behind the set-info screen.
        assertTrue(create.isFinishing)
        AppHost.waitFor("the group's title") { chat.findViewById<TextView>(R.id.tv_bar_title).text.toString() == "周末爬山" }

        // The text goes out through the chat fragment's own input layout; mChatFragment must
        // already be set, or !! throws.
        val input = chat.mChatFragment!!.getmChatLayout().inputLayout
        input.inputText.setText("大家好")
        input.sendText()
        // Inside actAs the IM view belongs to friend B, whose only group conversation must carry
        // the group's name and the text just sent.
        actAs(cast.b) {
            val c = conversations().first { it.type == V2TIMConversation.V2TIM_GROUP }
            assertEquals("周末爬山", c.showName)
            assertEquals("大家好", c.lastMessage.textElem.text)
        }
    }

    /** 通讯录 → 我的群聊: the count of all my groups, the groups I own, manage and joined; a row opens the chat. */
    @Test
    fun myGroups() {
        val cast = cast()
        // B and C are made friends before B's group is built with C in it.
        GroupScreens.befriend(cast.b, cast.c)
        group(cast.owner, "我的群", cast.b)
        val managed = group(cast.b, "我管的群", cast.owner, cast.c)
        // The owner joins B's group and is then made its manager through the API, so the owner
        // ends up with one group of each kind: owned, managed and joined.
        api(cast.b, "POST", "v1/group/addManager", "groupId" to managed, "managerIds" to "${cast.owner.userId}")
        group(cast.c, "我加的群", cast.owner)
        val list = GroupScreens.myGroups(MainScreens.logIn(cast.phone))
        // The title counts all three groups.
        AppHost.waitFor("the title count") { LoginSteps.shows(list.window.decorView, "我的群聊(3)") }
        // Each tab holds one group shown with its member count: the owned group has the owner and
        // B (2), the managed group B, the owner and C (3), and the joined group C and the owner
        // (2).
        for ((tab, title) in listOf("我的群(2)", "我管的群(3)", "我加的群(2)").withIndex()) {
            val rv = GroupScreens.groupList(list, tab)
            AppHost.waitFor("tab $tab") { rows(rv).size == 1 && LoginSteps.shows(rows(rv)[0], title) }
        }
        // Tab index 2 is the joined list, and its row opens that group's chat.
        val chat = GroupScreens.openChat(list, "我加的群(2)", 2)
        AppHost.waitFor("the group's title") { chat.findViewById<TextView>(R.id.tv_bar_title).text.toString() == "我加的群" }
    }

    /** "@" typed in a group chat picks a member; the text goes out mentioning them. */
    @Test
    fun mentionMember() {
        val cast = cast()
        val id = group(cast.owner, "球队", cast.b, cast.c)
        val chat = ownerChat(cast, "球队(3)")
        val input = ChatSteps.layout(chat).inputLayout.inputText
        // A lone "@" typed into the input is enough to start the member picker.
        input.append("@")
        val pick = MainScreens.next(chat, GroupMemberSelectAtActivity::class.java)
        AppHost.waitFor("members listed") { LoginSteps.shows(pick.window.decorView, "小北") }
        // The all-members entry shows the group's count, 3, in full-width brackets.
        assertTrue(LoginSteps.shows(pick.window.decorView, "@所有人（3）"))
        ChatSteps.tapRow(pick, "小北")
        assertTrue(pick.isFinishing)
        // Robolectric does not deliver the picker's result by itself, so the result intent is
        // handed to the chat by hand, with the picker's own starting intent and request code 3.
        shadowOf(chat).receiveResult(pick.intent, 3, shadowOf(pick).resultIntent)
        // The picked name is filled in after the typed "@", followed by a trailing space.
        assertEquals("@小北 ", input.text.toString())
        ChatSteps.send(chat, "@小北 明天训练")
        // The sent message is read back from the group's history. It must list B in
        // groupAtUserList, as B's user id behind the oc_ prefix.
        val sent = ChatSteps.history("ocg_$id").first()
        assertEquals(listOf("oc_" + cast.b.userId), sent.groupAtUserList)
    }

    /** The chat's "more" opens the group's page: name, count, members with roles, the link; copy and QR. */
    @Test
    fun groupInfoPage() {
        val cast = cast()
        val id = group(cast.owner, "读书会", cast.b, cast.c)
        val detail = detail(ownerChat(cast, "读书会(3)"))
        assertEquals("读书会", detail.groupdetail_name.text.toString())
        assertEquals("3人", detail.groupdetail_membernum.text.toString())
        // Roles follow the order of the members: the owner first as 群主, then the two plain members
        // with an empty label.
        assertEquals(listOf("群主", "", ""), members(detail).map { it.findViewById<TextView>(R.id.member_role).text.toString() })
        // The link is the server's base URL plus the group page, with the group id as the query.
        // The copy button and the QR page both use this exact string.
        val link = AppHost.server.baseUrl() + "ixralioQrGroup.html?groupId=$id"
        assertEquals(link, detail.group_id.text.toString())
        detail.copy_btn.performClick()
        toast("复制成功")
        // The clipboard's first item is checked as well as the toast.
        val clip = detail.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals(link, clip.getItemAt(0).text.toString())
        detail.group_qrcode.performClick()
        val qr = MainScreens.next(detail, GroupQrcodeActivity::class.java)
        assertEquals("读书会", qr.findViewById<TextView>(R.id.group_qrcode_name).text.toString())
    }

    /** 邀请成员 lists the friends, members ticked off; the invited friend joins the group. */
    @Test
    fun inviteMember() {
        val cast = cast()
        val id = group(cast.owner, "球队", cast.b)
        val detail = detail(ownerChat(cast, "球队(2)"))
        detail.invite_member.performClick()
        val invite = MainScreens.next(detail, InviteMemberActivity::class.java)
        val list = invite.findViewById<RecyclerView>(R.id.rv_create_group)
        AppHost.waitFor("friends listed") { rows(list).size == 2 }
        // Both friends are clicked, but B is already in the group, so only C counts and the total
        // reads "1/100".
        rows(list).forEach { it.performClick() }
        assertEquals("1/100", invite.findViewById<TextView>(R.id.member_num).text.toString())
        click(invite.window.decorView, R.id.btn_add)
        toast("邀请成功")
        // The detail page is still alive under the invite screen and refreshes to 3人.
        AppHost.waitFor("three members") { detail.groupdetail_membernum.text.toString() == "3人" }
        // C's own view of the group now reports currentUserGroupRole 1, the value the manager
        // tests expect for a plain member.
        assertTrue(info(cast.c, id).contains("\"currentUserGroupRole\":1"))
    }

    /** The owner swipes a member: makes them manager, opens their page, removes another after confirming. */
    @Test
    fun kickSetManagerOpenMember() {
        val cast = cast()
        val id = group(cast.owner, "车友会", cast.b, cast.c)
        val detail = detail(ownerChat(cast, "车友会(3)"))
        val b = member(detail, "小北")
        // The owner sees the set-manager action on a plain member's row.
        assertEquals(View.VISIBLE, b.findViewById<View>(R.id.item_manager).visibility)
        b.findViewById<View>(R.id.item_manager).performClick()
        toast("设为管理员成功")
        // The label changes to 管理员 only after the server replies, so it is polled.
        AppHost.waitFor("B's role") { member(detail, "小北").findViewById<TextView>(R.id.member_role).text.toString() == "管理员" }

        member(detail, "小北").findViewById<View>(R.id.item_click).performClick()
        // Tapping the row starts the user's page. The member's id travels in the user_id extra,
        // and 0 is read back only if that extra is missing.
        val home = MainScreens.started(detail)
        assertEquals(UserHomeActivity::class.java.name, home.component!!.className)
        assertEquals(cast.b.userId, home.getIntExtra("user_id", 0))

        member(detail, "小西").findViewById<View>(R.id.item_delete).performClick()
        // Removing asks first; secsure_sure confirms the dialog.
        click(detail.window.decorView, R.id.secsure_sure)
        toast("踢出成功")
        AppHost.waitFor("two members") { detail.groupdetail_membernum.text.toString() == "2人" }
        // Asked by C, the group query now gives code 2001, the same code leaveGroup expects for a
        // member who left.
        assertEquals(2001, code(info(cast.c, id)))
    }

    /**
     * 消息免打扰 on mutes the group in IM, on the server and in the cache, and its messages stay out of the 消息
     * badge; off undoes it. (The owner's own message in another chat has the badge counted again.)
     */
    @Test
    fun muteGroup() {
        val cast = cast()
        val id = group(cast.owner, "家长群", cast.b)
        val main = MainScreens.logIn(cast.phone)
        // The chat is reached through the main screen rather than ownerChat, because main is
        // needed later for the badge and for the chat with 小北.
        val detail = detail(GroupScreens.openChat(GroupScreens.myGroups(main), "家长群(2)"))
        // The Room cache of muted groups is read directly; its rows hold the group id in their
        // userId field.
        val cache = AppDataBase.getInstance(detail).freeGroupIdCacheDao()
        detail.groupfree_switch.isChecked = true
        AppHost.waitFor("muted on the server") { info(cast.owner, id).contains("\"isDisturb\":1") }
        // Turning the switch on leaves exactly one cached row, the group id as an Int.
        assertEquals(listOf(id.toInt()), cache.all.map { it.userId })
        val other = ChatSteps.chatFromContacts(main, "小北")
        actAs(cast.b) { ChatSteps.sayInGroup("ocg_$id", "静音时") }
        // The owner's send in the chat with 小北 brings the badge up to date, so after idle the
        // badge still has to be empty even though B wrote in the muted group.
        ChatSteps.send(other, "在吗")
        idle()
        assertEquals("", MainScreens.badge(main, 0))

        detail.groupfree_switch.isChecked = false
        AppHost.waitFor("unmuted on the server") { info(cast.owner, id).contains("\"isDisturb\":0") }
        // Turning it off removes the cached row and leaves an empty list.
        assertEquals(listOf<Int>(), cache.all.map { it.userId })
        actAs(cast.b) { ChatSteps.sayInGroup("ocg_$id", "开会了") }
        ChatSteps.send(other, "好的")
        // Once unmuted, the badge counts the group's messages and shows "2".
        AppHost.waitFor("the group's messages counted") { MainScreens.badge(main, 0) == "2" }
    }

    /** 群设置 saves a new name and introduction; an empty name is refused. */
    @Test
    fun editGroupProfile() {
        val cast = cast()
        val id = group(cast.owner, "旧名字", cast.b)
        val detail = detail(ownerChat(cast, "旧名字(2)"))
        val edit = settings(detail)
        val name = edit.findViewById<EditText>(R.id.groupedit_name)
        name.setText("")
        // Both fields are filled before the first save, so the empty name is the only reason it
        // can be refused.
        edit.findViewById<EditText>(R.id.groupinfo_intro_input).setText("每周六读一本书")
        click(edit.window.decorView, R.id.titlebar_right)
        toast("群名称不能为空")
        name.setText("新名字")
        click(edit.window.decorView, R.id.titlebar_right)
        toast("修改群资料成功")
        // Saving closes the edit screen, and the detail page beneath it already shows the new
        // name.
        finished(edit)
        assertEquals("新名字", detail.groupdetail_name.text.toString())
        // The server JSON keeps name, avatar and introduction next to each other in that order,
        // and the avatar stays empty because none was picked.
        assertTrue(info(cast.b, id).contains("\"groupName\":\"新名字\",\"groupAvatar\":\"\",\"introduce\":\"每周六读一本书\""))
    }

    /** 权限控制: sending and inviting closed (inviting after confirming), member protection on. */
    @Test
    fun groupPermissions() {
        val cast = cast()
        val id = group(cast.owner, "工作群", cast.b)
        val detail = detail(ownerChat(cast, "工作群(2)"))
        val edit = settings(detail)
        click(edit.window.decorView, R.id.group_permission_control)
        val per = MainScreens.next(edit, GroupPercontrolActivity::class.java)
        // Each switch saves as soon as it changes and shows its own toast; only closing
        // invitations waits for a confirm dialog first.
        per.findViewById<SwitchCompat>(R.id.sendmsg_switch).isChecked = false
        toast("关闭发送消息成功")
        per.findViewById<SwitchCompat>(R.id.invitefriend_switch).isChecked = false
        click(per.window.decorView, R.id.secsure_sure)
        toast("关闭邀请成功")
        per.findViewById<SwitchCompat>(R.id.group_memberprotect_switch).isChecked = true
        toast("开启群成员保护成功")
        val group = info(cast.b, id)
        // The JSON is passed as the failure message. Sending and inviting closed give 1 for those
        // two flags, protection gives groupProduct 1, and allForbiddenChange stays 0.
        assertTrue(group, group.contains("\"groupProduct\":1") && group.contains("\"allForbiddenSend\":1,\"allForbiddenInvite\":1,\"allForbiddenChange\":0"))
        // With invitations closed, the detail page hides the group link.
        assertEquals(View.GONE, detail.group_link.visibility)
    }

    /** 群管理: a member made manager from the picker, then removed; the count follows. */
    @Test
    fun groupManagers() {
        val cast = cast()
        val id = group(cast.owner, "志愿者", cast.b, cast.c)
        val edit = settings(detail(ownerChat(cast, "志愿者(3)")))
        click(edit.window.decorView, R.id.group_manager)
        val managers = MainScreens.next(edit, GroupManagerActivity::class.java)
        // The header counts managers against the limit of five.
        AppHost.waitFor("header") { LoginSteps.shows(managers.window.decorView, "添加群管理员 (0/5)") }
        click(managers.window.decorView, R.id.add_groupmanager)
        val pick = MainScreens.next(managers, SetGroupManagerActivity::class.java)
        val list = pick.findViewById<RecyclerView>(R.id.rv_create_group)
        // The picker lists the two members other than the owner.
        AppHost.waitFor("members listed") { rows(list).size == 2 }
        rows(list).first { LoginSteps.shows(it, "小北") }.performClick()
        click(pick.window.decorView, R.id.btn_add)
        toast("添加管理员成功")
        AppHost.waitFor("one manager") { LoginSteps.shows(managers.window.decorView, "添加群管理员 (1/5)") }
        // B's role goes from 1 to 5 when made manager, and back to 1 below once removed.
        assertTrue(info(cast.b, id).contains("\"currentUserGroupRole\":5"))
        val rv = managers.findViewById<RecyclerView>(R.id.rv_manager)
        rows(rv).first { LoginSteps.shows(it, "小北") }.findViewById<View>(R.id.item_removemanager).performClick()
        toast("移除管理员成功")
        AppHost.waitFor("no manager") { LoginSteps.shows(managers.window.decorView, "添加群管理员 (0/5)") }
        assertTrue(info(cast.b, id).contains("\"currentUserGroupRole\":1"))
    }

    /** 转让群主: the owner picks a member, confirms, and becomes a plain member. */
    @Test
    fun transferOwnership() {
        val cast = cast()
        val id = group(cast.owner, "合租", cast.b, cast.c)
        val detail = detail(ownerChat(cast, "合租(3)"))
        val edit = settings(detail)
        click(edit.window.decorView, R.id.group_movemaster)
        val move = MainScreens.next(edit, MoveMasterActivity::class.java)
        val list = move.findViewById<RecyclerView>(R.id.rv_move_master)
        // Two rows: every member except the owner.
        AppHost.waitFor("members listed") { rows(list).size == 2 }
        rows(list).first { LoginSteps.shows(it, "小西") }.performClick()
        click(move.window.decorView, R.id.secsure_sure)
        toast("转让成功")
        // The edit screen closes, and C now reports role 10.
        finished(edit)
        assertTrue(info(cast.c, id).contains("\"currentUserGroupRole\":10"))
        AppHost.waitFor("the new owner on the page") {
            member(detail, "小西").findViewById<TextView>(R.id.member_role).text.toString() == "群主"
        }
        // The former owner no longer gets the set-manager action on B's row.
        assertEquals(View.GONE, member(detail, "小北").findViewById<View>(R.id.item_manager).visibility)
    }

    /** "more" → 投诉举报: a reason, a picture from the picker, sent as a group report. */
    @Test
    fun reportGroup() {
        val cast = cast()
        group(cast.owner, "可疑群", cast.b)
        // An 8x8 PNG in the public Pictures folder, together with the storage permission granted
        // below, gives the image picker a file to list.
        val picture = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "proof.png")
        picture.parentFile!!.mkdirs()
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val detail = detail(ownerChat(cast, "可疑群(2)"))
        click(detail.window.decorView, R.id.groupdetail_more)
        click(detail.window.decorView, R.id.group_jubao)
        val reasons = MainScreens.next(detail, JubaoEnterenceActivity::class.java)
        assertTrue(LoginSteps.shows(reasons.window.decorView, "选择投诉该群组的原因："))
        AppHost.waitFor("reasons") { LoginSteps.shows(reasons.window.decorView, "违法犯罪") }
        LoginSteps.tapText(reasons, "违法犯罪")
        val report = MainScreens.next(reasons, JubaoActivity::class.java)
        // The first cell of the report's picture grid opens the picker dialog.
        rows(report.findViewById(R.id.rv_feedpic))[0].performClick()
        // The picker is a dialog, so its views are searched from the latest dialog's window, not
        // from the activity.
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        val grid = LoginSteps.findAll(picker, RecyclerView::class.java)[0]
        AppHost.waitFor("the picture") { rows(grid).isNotEmpty() }
        // The last cell of the grid is taken as the saved picture.
        rows(grid).last().performClick()
        // The done button is found by its text, which starts with 完成.
        LoginSteps.findAll(picker, TextView::class.java).first { it.text.startsWith("完成") }.performClick()
        // idle lets the picked picture reach the report before it is sent.
        idle()
        report.findViewById<EditText>(R.id.feed_content).setText("群里有人骗钱")
        click(report.window.decorView, R.id.titlebar_right)
        toast("CPchat将对您的举报进行评估，谢谢。")
    }

    /** A member leaves from "more" → 退出群组; the group and its chat close. */
    @Test
    fun leaveGroup() {
        val cast = cast()
        val id = group(cast.owner, "跑步群", cast.b, cast.c)
        // The chat is opened as B, a plain member.
        val chat = GroupScreens.chat(cast.b.cellphone, "跑步群(3)", 2)
        val detail = detail(chat)
        click(detail.window.decorView, R.id.groupdetail_more)
        click(detail.window.decorView, R.id.group_exit)
        LoginSteps.tapText(detail, "退出群组")
        toast("删除并退出成功")
        // Leaving closes both the detail page and the chat under it.
        finished(detail)
        finished(chat)
        // B now gets code 2001 for the group, and the owner's view shows 2人.
        assertEquals(2001, code(info(cast.b, id)))
        assertTrue(info(cast.owner, id).contains("2人"))
    }

    /** The owner dissolves from "more" → 解散群组: gone on the server and from the chat list. */
    @Test
    fun dissolveGroup() {
        val cast = cast()
        val id = group(cast.owner, "临时群", cast.b)
        val chat = ownerChat(cast, "临时群(2)")
        val input = chat.mChatFragment!!.getmChatLayout().inputLayout
        // A message is sent first so that the group's conversation is in the list; its later
        // absence then shows that dissolving removed it.
        input.inputText.setText("解散前")
        input.sendText()
        // The IM conversation id puts group_ in front of the group's ocg_ id.
        assertTrue(conversations().any { it.conversationID == "group_ocg_$id" })
        val detail = detail(chat)
        click(detail.window.decorView, R.id.groupdetail_more)
        click(detail.window.decorView, R.id.group_exit)
        LoginSteps.tapText(detail, "解散群组")
        toast("解散成功")
        finished(chat)
        // B now gets 2002, not the 2001 seen after leaving or being removed.
        assertEquals(2002, code(info(cast.b, id)))
        assertTrue(conversations().none { it.conversationID == "group_ocg_$id" })
    }

    /** The QR page saves a picture whose code is the group's link, and shares it through the share host. */
    @Test
    fun groupQrCode() {
        val cast = cast()
        val id = group(cast.owner, "摄影群", cast.b)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val detail = detail(ownerChat(cast, "摄影群(2)"))
        detail.group_qrcode.performClick()
        val qr = MainScreens.next(detail, GroupQrcodeActivity::class.java)
        // The wait ends once the image view holds a drawable.
        AppHost.waitFor("the code drawn") { qr.findViewById<ImageView>(R.id.group_qrcode).drawable != null }
        click(qr.window.decorView, R.id.qrcode_download)
        toast("保存成功")
        // The saved file's path comes from the data URI of the last broadcast, so the test decodes
        // the same file the save announced.
        val saved = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last().data!!.path
        // Decoding the saved picture gives back the group link.
        assertEquals(AppHost.server.baseUrl() + "ixralioQrGroup.html?groupId=$id", CodeUtils.parseQRCode(saved))
        click(qr.window.decorView, R.id.qrcode_share)
        // Only that the share answered with a toast starting with 分享错误 is checked; lastToast must
        // not be null by then, or !! throws.
        AppHost.waitFor("share answered") { LoginSteps.lastToast()!!.startsWith("分享错误") }
    }

    /** A user who is not in the group scans its code: the group's card, 加入群聊, its chat. */
    @Test
    fun joinByQrCode() {
        val cast = cast()
        val id = group(cast.owner, "羽毛球", cast.b)
        val link = AppHost.server.baseUrl() + "ixralioQrGroup.html?groupId=$id"
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // C is signed in, who is not in the group.
        val main = MainScreens.logIn(cast.c.cellphone)
        click(main.msgFragment.requireView(), R.id.msg_add)
        click(main.window.decorView, R.id.mainfuc_scan)
        val scan = MainScreens.next(main, CustomScanCodeActivity::class.java)
        // The scan result is fed straight into the callback in place of a camera read.
        scan.onResultCallback(link)
        val add = MainScreens.next(scan, AddGroupActivity::class.java)
        AppHost.waitFor("the group's card") { LoginSteps.shows(add.window.decorView, "羽毛球") }
        // The card shows the count before joining, 2人; after joining the server reports 3人.
        assertTrue(LoginSteps.shows(add.window.decorView, "2人"))
        click(add.window.decorView, R.id.add_group_btn)
        toast("加入成功")
        val chat = MainScreens.next(add, ChatActivity::class.java)
        // The chat targets the group by its IM id, ocg_ followed by the group id.
        assertEquals("ocg_$id", chat.targetId)
        assertTrue(info(cast.c, id).contains("3人"))
    }

    /** The group's link opened on the phone joins the group and opens its chat. */
    @Test
    fun joinByLink() {
        val cast = cast()
        val id = group(cast.owner, "吉他", cast.b)
        MainScreens.logIn(cast.c.cellphone)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(AppHost.server.baseUrl() + "ixralioQrGroup.html?groupId=$id"))
        // The VIEW intent for the link is resolved to the app's own handler, TempTransentActivity,
        // which joins and then opens the chat.
        val temp = MainScreens.open(GroupScreens.resolve(link), TempTransentActivity::class.java)
        toast("加入成功")
        val chat = MainScreens.next(temp, ChatActivity::class.java)
        assertEquals("ocg_$id", chat.targetId)
        assertTrue(info(cast.c, id).contains("\"currentUserGroupRole\":1"))
    }

    /** 群规模: without VIP the code's prompt leads to the VIP centre; with VIP the pay sheet, and the order stays unpaid. */
    @Test
    fun upgradeGroupSize() {
        val cast = cast()
        val id = group(cast.owner, "大群", cast.b)
        val edit = settings(detail(ownerChat(cast, "大群(2)")))
        click(edit.window.decorView, R.id.group_size)
        // size is a var because a second GroupSizeActivity is opened after VIP is granted.
        var size = MainScreens.next(edit, GroupSizeActivity::class.java)
        AppHost.waitFor("plans") { size.findViewById<View>(R.id.grouptype_one).isShown }
        click(size.window.decorView, R.id.group_sizetwo_title)
        // Without VIP the second plan shows the VIP prompt, and confirming it starts
        // VipCenterActivity.
        assertTrue(LoginSteps.shows(size.window.decorView, "此功能为VIP会员功能"))
        click(size.window.decorView, R.id.secsure_sure)
        assertEquals(VipCenterActivity::class.java.name, MainScreens.started(size).component!!.className)

        // The owner is made VIP on the test server, and the size screen is opened afresh so that
        // it loads the VIP plans.
        AppHost.server.setVip("${cast.owner.userId}", true)
        click(edit.window.decorView, R.id.group_size)
        size = MainScreens.next(edit, GroupSizeActivity::class.java)
        AppHost.waitFor("VIP plans") { LoginSteps.shows(size.window.decorView, "会员支付800元可升级") }
        click(size.window.decorView, R.id.group_sizetwo_titleadd)
        assertEquals("800", size.findViewById<TextView>(R.id.vip_price).text.toString())
        // The toast count is taken before paying. An unchanged count after idle(2000) shows that
        // no toast came while the order was made, and the group still reports groupType 500.
        val toasts = ShadowToast.shownToastCount()
        click(size.window.decorView, R.id.btn_pay)
        idle(2000)
        assertEquals("the order is made, and nothing pays it", toasts, ShadowToast.shownToastCount())
        assertTrue(info(cast.owner, id).contains("\"groupType\":500"))
    }

    /**
     * Takes the first "code":digits match in the JSON, for example 2001 from {"code":2001,...};
     * with no match, !! throws.
     */
    private fun code(json: String) = Regex("\"code\":(\\d+)").find(json)!!.groupValues[1].toInt()

    /**
     * The IM SDK answers through a callback. result is read right after the call, so if the
     * callback has not run yet, or onError ran, result is still null and !! throws.
     */
    private fun conversations(): List<V2TIMConversation> {
        var result: List<V2TIMConversation>? = null
        // Asks for up to 100 conversations starting at position 0.
        V2TIMManager.getConversationManager().getConversationList(0, 100, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(t: V2TIMConversationResult) { result = t.conversationList }
            override fun onError(code: Int, desc: String?) {}
        })
        return result!!
    }
}
