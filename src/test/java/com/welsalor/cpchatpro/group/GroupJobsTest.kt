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
import com.welsalor.cpchatpro.group.GroupScreens.api
import com.welsalor.cpchatpro.group.GroupScreens.cast
import com.welsalor.cpchatpro.group.GroupScreens.group
import com.welsalor.cpchatpro.group.GroupScreens.rows
import com.welsalor.cpchatpro.group.GroupScreens.toast
import com.welsalor.cpchatpro.kotlin.activity.group.CreateGroupNewActivity
import com.welsalor.cpchatpro.kotlin.activity.group.SetGroupInfoActivity
import com.welsalor.cpchatpro.kotlin.activity.im.ChatActivity
import com.welsalor.cpchatpro.kotlin.bean.Data
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.actAs
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The group jobs G1–G16, each from the app's start, with the owner and two friends. */
@RunWith(RobolectricTestRunner::class)
class GroupJobsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            AppHost.server
        }
    }

    /**
     * G1: "+" → 发起群聊: nothing goes on without a member; with two friends picked and a name the group is made,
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
        AppHost.waitFor("friends listed") { rows(list).size == 2 }
        click(create.window.decorView, R.id.btn_add)
        assertNull(shadowOf(create).nextStartedActivity)
        rows(list)[0].performClick()
        rows(list)[1].performClick()
        assertEquals("2/100", create.findViewById<TextView>(R.id.member_num).text.toString())
        click(create.window.decorView, R.id.btn_add)
        val set = MainScreens.next(create, SetGroupInfoActivity::class.java)
        set.findViewById<EditText>(R.id.edit_group_name).setText("周末爬山")
        click(set.window.decorView, R.id.btn_add)
        toast("创建成功")
        val chat = MainScreens.next(set, ChatActivity::class.java)
        assertTrue(create.isFinishing)
        AppHost.waitFor("the group's title") { chat.findViewById<TextView>(R.id.tv_bar_title).text.toString() == "周末爬山" }

        val input = chat.mChatFragment!!.getmChatLayout().inputLayout
        input.inputText.setText("大家好")
        input.sendText()
        actAs(cast.b) {
            val c = conversations().first { it.type == V2TIMConversation.V2TIM_GROUP }
            assertEquals("周末爬山", c.showName)
            assertEquals("大家好", c.lastMessage.textElem.text)
        }
    }

    /** G2: 通讯录 → 我的群聊: the count of all my groups, the groups I own, manage and joined; a row opens the chat. */
    @Test
    fun myGroups() {
        val cast = cast()
        GroupScreens.befriend(cast.b, cast.c)
        group(cast.owner, "我的群", cast.b)
        val managed = group(cast.b, "我管的群", cast.owner, cast.c)
        api(cast.b, "POST", "v1/group/addManager", "groupId" to managed, "managerIds" to "${cast.owner.userId}")
        group(cast.c, "我加的群", cast.owner)
        val list = GroupScreens.myGroups(MainScreens.logIn(cast.phone))
        AppHost.waitFor("the title count") { LoginSteps.shows(list.window.decorView, "我的群聊(3)") }
        for ((tab, title) in listOf("我的群(2)", "我管的群(3)", "我加的群(2)").withIndex()) {
            val rv = GroupScreens.groupList(list, tab)
            AppHost.waitFor("tab $tab") { rows(rv).size == 1 && LoginSteps.shows(rows(rv)[0], title) }
        }
        val chat = GroupScreens.openChat(list, "我加的群(2)", 2)
        AppHost.waitFor("the group's title") { chat.findViewById<TextView>(R.id.tv_bar_title).text.toString() == "我加的群" }
    }

    private fun conversations(): List<V2TIMConversation> {
        var result: List<V2TIMConversation>? = null
        V2TIMManager.getConversationManager().getConversationList(0, 100, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(t: V2TIMConversationResult) { result = t.conversationList }
            override fun onError(code: Int, desc: String?) {}
        })
        return result!!
    }
}
