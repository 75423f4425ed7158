/*
 * Checks the rules the group screens enforce: what a manager and a plain member may do, the
 * five-manager limit, member protection and refused joins. Each test builds its group with
 * GroupScreens.group, then sets roles or group flags straight through the server API before any
 * screen opens, so the screens load with those rules in place. What a role may do is read from the
 * UI: swipe reports whether a member row opens its actions, and withheld features are checked for
 * visibility GONE.
 */
package com.welsalor.cpchatpro.group

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.group.GroupScreens.api
import com.welsalor.cpchatpro.group.GroupScreens.cast
import com.welsalor.cpchatpro.group.GroupScreens.detail
import com.welsalor.cpchatpro.group.GroupScreens.group
import com.welsalor.cpchatpro.group.GroupScreens.member
import com.welsalor.cpchatpro.group.GroupScreens.rows
import com.welsalor.cpchatpro.group.GroupScreens.settings
import com.welsalor.cpchatpro.group.GroupScreens.swipe
import com.welsalor.cpchatpro.group.GroupScreens.toast
import com.welsalor.cpchatpro.kotlin.activity.group.GroupManagerActivity
import com.welsalor.cpchatpro.kotlin.activity.group.SetGroupManagerActivity
import com.welsalor.cpchatpro.kotlin.activity.im.TempTransentActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** What the group jobs rest on: who may remove members or edit, the manager limit, member protection, joining. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class GroupRulesTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            // The value is discarded; the expression runs once per class, before any test, only
            // for whatever reading AppHost.server does.
            AppHost.server
        }
    }

    /** A manager may remove plain members only, edits the profile and permissions, but not managers, owner or size. */
    @Test
    fun managerRemovesPlainMembersOnly() {
        val cast = cast()
        val id = group(cast.owner, "管理群", cast.b, cast.c)
        // B is made manager through the API before B's chat opens, so the detail page loads with
        // that role.
        api(cast.owner, "POST", "v1/group/addManager", "groupId" to id, "managerIds" to "${cast.b.userId}")
        val detail = detail(GroupScreens.chat(cast.b.cellphone, "管理群(3)", 1))
        // A manager's swipe does not open the owner's row or the manager's own row; swipe returns
        // false for both.
        assertFalse(swipe(member(detail, "群主")))
        assertFalse(swipe(member(detail, "小北")))
        val c = member(detail, "小西")
        // Even on a row the manager may remove, the set-manager action stays hidden.
        assertEquals(View.GONE, c.findViewById<View>(R.id.item_manager).visibility)
        assertTrue(swipe(c))
        c.findViewById<View>(R.id.item_delete).performClick()
        click(detail.window.decorView, R.id.secsure_sure)
        toast("踢出成功")
        val edit = settings(detail)
        // Permission control is open to managers, while managers, transfer, dissolving and size
        // stay with the owner.
        assertTrue(edit.findViewById<View>(R.id.group_permission_control).isShown)
        for (owners in intArrayOf(R.id.group_manager, R.id.group_movemaster, R.id.btn_delgroup, R.id.group_size)) {
            assertEquals(View.GONE, edit.findViewById<View>(owners).visibility)
        }
    }

    /** A plain member removes no one, and neither edits nor invites once the owner keeps those to managers. */
    @Test
    fun plainMemberNeitherRemovesNorEditsWhenClosed() {
        val cast = cast()
        val id = group(cast.owner, "严格群", cast.b, cast.c)
        // The flags are sent as the strings "1", which close editing and inviting to plain
        // members.
        api(cast.owner, "POST", "v1/group/updateGroupInfo", "groupId" to id, "allForbiddenChange" to "1", "allForbiddenInvite" to "1")
        val detail = detail(GroupScreens.chat(cast.c.cellphone, "严格群(3)", 2))
        // The member's name is the failure message, so a failing row is named.
        for (name in listOf("群主", "小北", "小西")) assertFalse(name, swipe(member(detail, name)))
        // Editing, inviting and the link are all hidden from C.
        for (ownersOnly in listOf(detail.findViewById(R.id.groupdetail_edit), detail.invite_member, detail.group_link)) {
            assertEquals(View.GONE, ownersOnly.visibility)
        }
    }

    /** Five managers at most: the picker stops at the free places, the list at the limit. */
    @Test
    fun managerLimit() {
        val cast = cast()
        // Four extra users are registered, and each is made the owner's friend so that the owner
        // can add them to the group.
        val more = (1..4).map { MainScreens.register(MainScreens.newPhone(), "成员$it").also { u -> GroupScreens.befriend(cast.owner, u) } }
        // The group has 7 members: the owner, the four new users, B and C.
        val id = group(cast.owner, "大家庭", *(more + cast.b + cast.c).toTypedArray())
        // All four are made managers in one call, with the ids joined by commas, which leaves one
        // of the five places free.
        api(cast.owner, "POST", "v1/group/addManager", "groupId" to id, "managerIds" to more.joinToString(",") { "${it.userId}" })
        val edit = settings(detail(GroupScreens.ownerChat(cast, "大家庭(7)")))
        click(edit.window.decorView, R.id.group_manager)
        val managers = MainScreens.next(edit, GroupManagerActivity::class.java)
        AppHost.waitFor("header") { LoginSteps.shows(managers.window.decorView, "添加群管理员 (4/5)") }
        click(managers.window.decorView, R.id.add_groupmanager)
        val pick = MainScreens.next(managers, SetGroupManagerActivity::class.java)
        val list = pick.findViewById<RecyclerView>(R.id.rv_create_group)
        // The picker lists the six members who are not the owner.
        AppHost.waitFor("members listed") { rows(list).size == 6 }
        // Picking B fills the last free place, so picking C as well is refused with the limit
        // toast.
        rows(list).first { LoginSteps.shows(it, "小北") }.performClick()
        rows(list).first { LoginSteps.shows(it, "小西") }.performClick()
        toast("已选人数已达上限")
        click(pick.window.decorView, R.id.btn_add)
        toast("添加管理员成功")
        // At 5/5 the add button only shows a toast and starts nothing.
        AppHost.waitFor("five managers") { LoginSteps.shows(managers.window.decorView, "添加群管理员 (5/5)") }
        click(managers.window.decorView, R.id.add_groupmanager)
        toast("最多只能添加5个群管理员")
        assertNull(shadowOf(managers).nextStartedActivity)
    }

    /** With member protection a plain member opens only friends' pages; others are refused. */
    @Test
    fun memberProtection() {
        val cast = cast()
        val id = group(cast.owner, "保护群", cast.b, cast.c)
        // groupProduct 1 is the value groupPermissions reads after turning member protection on.
        api(cast.owner, "POST", "v1/group/updateGroupInfo", "groupId" to id, "groupProduct" to "1")
        val detail = detail(GroupScreens.chat(cast.b.cellphone, "保护群(3)", 2))
        // Unlike the owner, C is not made B's friend in this cast, so opening C's page is refused
        // and nothing starts.
        member(detail, "小西").findViewById<View>(R.id.item_click).performClick()
        toast("已开启群成员保护")
        assertNull(shadowOf(detail).nextStartedActivity)
        // The owner is B's friend, so the owner's page opens with the owner's id.
        member(detail, "群主").findViewById<View>(R.id.item_click).performClick()
        val home = MainScreens.started(detail)
        assertEquals(UserHomeActivity::class.java.name, home.component!!.className)
        assertEquals(cast.owner.userId, home.getIntExtra("user_id", 0))
    }

    /** A group link without a group id is refused, and so is joining while the owner has closed invitations. */
    @Test
    fun joiningRefused() {
        val cast = cast()
        val id = group(cast.owner, "关闭群", cast.b)
        api(cast.owner, "POST", "v1/group/updateGroupInfo", "groupId" to id, "allForbiddenInvite" to "1")
        MainScreens.logIn(cast.c.cellphone)
        val page = AppHost.server.baseUrl() + "ixralioQrGroup.html"
        // Without groupId the link shows 参数错误, and the handler finishes at once.
        val bare = MainScreens.open(GroupScreens.resolve(Intent(Intent.ACTION_VIEW, Uri.parse(page))), TempTransentActivity::class.java)
        toast("参数错误")
        assertTrue(bare.isFinishing)
        val closed = MainScreens.open(GroupScreens.resolve(Intent(Intent.ACTION_VIEW, Uri.parse("$page?groupId=$id"))),
            TempTransentActivity::class.java)
        // With invitations closed the join is refused, and after idle this handler is still open.
        toast("群二维码已关闭")
        idle()
        assertFalse(closed.isFinishing)
        // C is still not a member, so the group query gives 2001, the same code removed members
        // get.
        assertEquals(2001, Regex("\"code\":(\\d+)").find(GroupScreens.info(cast.c, id))!!.groupValues[1].toInt())
    }
}
