/*
 * Checks the rules that follow from a chat's id and from the server's VIP and role answers. open
 * builds ChatActivity straight from an intent carrying a ChatInfo whose id, type and name come
 * from the arguments, so any chat kind opens without going through lists. morePage taps the more
 * button and reads which activity that started. The recall and group-clear tests call the server's
 * endpoints directly with each user's token through LoginSteps.call. With anyCode, refusals come
 * back as text, and the tests look for the code in the JSON answer.
 */
package com.welsalor.cpchatpro.chat

import android.content.Intent
import android.view.View
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.chat.ChatSteps.befriend
import com.welsalor.cpchatpro.chat.ChatSteps.moreTitles
import com.welsalor.cpchatpro.kotlin.activity.im.ChatActivity
import com.welsalor.cpchatpro.kotlin.activity.im.ChatDetailActivity
import com.welsalor.cpchatpro.kotlin.activity.subacc.SubAccDetailActivity
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.actAs
import com.welsalor.cpchatpro.main.MainScreens.newPhone
import com.welsalor.cpchatpro.main.MainScreens.register
import com.welsalor.cpchatpro.main.MainScreens.sendText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rules the chat jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class ChatRulesTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            AppHost.server
        }
    }

    @Before
    fun fresh() = MainScreens.freshProcess()

    private fun open(id: String, type: Int): ChatActivity {
        // chatName is set to the id itself.
        val info = ChatInfo().apply { this.id = id; this.type = type; chatName = id }
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatActivity::class.java).putExtra("chatInfo", info)
        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        // Lets the chat finish its start-up work before menus are read.
        MainScreens.idle()
        return chat
    }

    /** What "more" opens for the chat's page (null: no button). */
    private fun morePage(chat: ChatActivity): String? {
        val more = chat.findViewById<View>(R.id.chat_more)
        // GONE and INVISIBLE both count as no button.
        if (more.visibility != View.VISIBLE) return null
        more.performClick()
        // The tap must start an activity at once; otherwise nextStartedActivity is null and !!
        // fails the test.
        return shadowOf(chat).nextStartedActivity.component!!.className
    }

    /**
     * The id's prefix picks the chat: "oc_" a user (calls in "+", except the service account; details page),
     * "ocg_" a group (no calls, no "more" button while its info loads), "ocs_" a public account (no 清屏; its page).
     */
    @Test
    fun idPrefixPicksTheChatKind() {
        val phone = newPhone()
        val me = register(phone, "小费")
        val friend = register(newPhone(), "小廉")
        befriend(me, friend)
        // Only the login is needed; the chats below are opened directly by id, not from the main
        // screen.
        MainScreens.logIn(phone)

        val user = open("oc_" + friend.userId, V2TIMConversation.V2TIM_C2C)
        // The titles are compared as ordered lists, so the menu's order is part of the rule as
        // well as its entries.
        assertEquals(listOf("图片", "位置", "名片", "快捷回复", "语音通话", "视频通话", "清屏"), moreTitles(user))
        assertEquals(ChatDetailActivity::class.java.name, morePage(user))
        // A second one-to-one chat with a fixed id gets the same list without the two call
        // entries.
        assertEquals(listOf("图片", "位置", "名片", "快捷回复", "清屏"), moreTitles(open("oc_321307", V2TIMConversation.V2TIM_C2C)))
        val group = open("ocg_77", V2TIMConversation.V2TIM_GROUP)
        assertTrue(group.isGroupChat())
        assertEquals(listOf("图片", "位置", "名片", "快捷回复", "清屏"), moreTitles(group))
        assertEquals(null, morePage(group))
        val account = open("ocs_5", V2TIMConversation.V2TIM_C2C)
        assertEquals(listOf("图片", "位置", "名片", "快捷回复"), moreTitles(account))
        assertEquals(SubAccDetailActivity::class.java.name, morePage(account))
    }

    /** Two-way recall: 2001 for no such user, 2010 without VIP (nothing removed), 2000 removes both sides. */
    @Test
    fun recallAnswers() {
        val me = register(newPhone(), "小岑")
        val friend = register(newPhone(), "小薛")
        befriend(me, friend)
        // The friend sends one message so there is something to recall.
        actAs(friend) { sendText(me, "在吗") }
        // friendUserId=1 stands for a user the server does not know, which must give 2001.
        assertTrue(LoginSteps.call("GET", "v1/friendRequest/msgWithDraw?friendUserId=1", token = me.token, anyCode = true).contains("\"code\":2001"))
        val refused = LoginSteps.call("GET", "v1/friendRequest/msgWithDraw?friendUserId=${friend.userId}", token = me.token, anyCode = true)
        // The reply text is the failure message, so a wrong code shows the whole answer.
        assertTrue(refused, refused.contains("\"code\":2010"))
        // A refused recall must leave the message in place.
        actAs(me) { assertEquals(listOf("在吗"), HelpersTest.history("oc_" + friend.userId)) }
        AppHost.server.setVip(me.userId.toString(), true)
        // Sent again once the server counts the user as VIP.
        LoginSteps.call("GET", "v1/friendRequest/msgWithDraw?friendUserId=${friend.userId}", token = me.token)
        // Lets the recall reach both IM sides before the histories are read.
        MainScreens.idle()
        // Both histories must be empty, each read while acting as its owner.
        actAs(me) { assertEquals(listOf<String>(), HelpersTest.history("oc_" + friend.userId)) }
        actAs(friend) { assertEquals(listOf<String>(), HelpersTest.history("oc_" + me.userId)) }
    }

    /** Group clear: 2001 for a member who is not owner or manager, 2010 for an owner without VIP, 2000 with it. */
    @Test
    fun groupClearAnswers() {
        val owner = register(newPhone(), "小郎")
        val member = register(newPhone(), "小鲁")
        befriend(owner, member)
        // createGroup's answer carries the new group id as a quoted number in data; the regex
        // takes its digits, and !! fails if they are absent.
        val id = Regex("\"data\":\"(\\d+)\"").find(LoginSteps.call("POST", "v1/group/createGroup", "groupName" to "读书会",
            "friendUserIds" to "${member.userId}", token = owner.token))!!.groupValues[1]
        // Asks whether the given user may clear the group, keeping refusals as text.
        val ask = { who: com.welsalor.cpchatpro.kotlin.bean.Data -> LoginSteps.call("GET", "v1/group/clearGroupMsgIsAdmin?groupId=$id", token = who.token, anyCode = true) }
        assertTrue(ask(member).contains("\"code\":2001"))
        assertTrue(ask(owner).contains("\"code\":2010"))
        AppHost.server.setVip(owner.userId.toString(), true)
        assertTrue(ask(owner).contains("\"code\":2000"))
        // A plain member who tries to confirm a clear is refused with 2001 too.
        assertTrue(LoginSteps.call("GET", "v1/group/confirmClearMsg?groupId=$id", token = member.token, anyCode = true).contains("\"code\":2001"))
    }
}
