/*
 * Tests a one-to-one chat's detail page and the 清屏 recall. Messages are first sent by the friend
 * while acting as them, and the chat is then opened from the message list by its last message's
 * text. Outcomes are checked in three places: the views, the IM SDK's conversation through
 * conversation, and the server's answers or the local table of muted ids. Effects that take time
 * are awaited with AppHost.waitFor rather than asserted at once.
 */
package com.welsalor.cpchatpro.chat

import android.widget.EditText
import android.widget.TextView
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.chat.ChatSteps.befriend
import com.welsalor.cpchatpro.chat.ChatSteps.messages
import com.welsalor.cpchatpro.chat.ChatSteps.send
import com.welsalor.cpchatpro.chat.ChatSteps.texts
import com.welsalor.cpchatpro.java.activity.SearchMoreMsgListActivity
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.welsalor.cpchatpro.kotlin.activity.im.ChatActivity
import com.welsalor.cpchatpro.group.GroupScreens
import com.welsalor.cpchatpro.kotlin.activity.im.ChatDetailActivity
import com.welsalor.cpchatpro.kotlin.activity.user.VipCenterActivity
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.actAs
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.newPhone
import com.welsalor.cpchatpro.main.MainScreens.register
import com.welsalor.cpchatpro.main.MainScreens.sendText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A one-to-one chat's settings and the two-way recall. */
@RunWith(RobolectricTestRunner::class)
class ChatSettingsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            AppHost.server
        }

        fun conversation(id: String): V2TIMConversation? {
            var found: V2TIMConversation? = null
            // Returns whatever onSuccess set before getConversation returned; an error, or an
            // answer that arrives later, leaves null.
            V2TIMManager.getConversationManager().getConversation(id, object : V2TIMValueCallback<V2TIMConversation> {
                override fun onSuccess(t: V2TIMConversation?) { found = t }
                override fun onError(code: Int, desc: String?) {}
            })
            return found
        }
    }

    @Before
    fun fresh() = MainScreens.freshProcess()

    /** 聊天详情 pins and mutes the chat (IM and server) and clears it. */
    @Test
    fun pinMuteSearchAndClear() {
        val phone = newPhone()
        val me = register(phone, "小蒋")
        val friend = register(newPhone(), "小沈")
        befriend(me, friend)
        actAs(friend) {
            sendText(me, "明早八点集合")
            sendText(me, "记得带伞")
        }
        val main = MainScreens.logIn(phone)
        // The chat is found in the list by the last message the friend sent.
        val chat = ChatSteps.chatFromList(main, "记得带伞")
        click(chat.window.decorView, R.id.chat_more)
        val detail = ChatSteps.next(chat, ChatDetailActivity::class.java)
        // Waits for the friend's name to load before any switch is tapped.
        AppHost.waitFor("chat details") { detail.findViewById<TextView>(R.id.chat_detail_name).text == "小沈" }
        // IM conversation ids put "c2c_" in front of the chat id.
        val id = "c2c_oc_" + friend.userId

        click(detail.window.decorView, R.id.conversationtop_switch)
        click(detail.window.decorView, R.id.conversationfree_switch)
        // Pinning is checked in the IM SDK, muting in the local table of muted user ids, and both
        // again in the server's chat info.
        AppHost.waitFor("pinned") { conversation(id)!!.isPinned }
        val muted = AppDataBase.getInstance(detail).freeUserIdCacheDao()
        AppHost.waitFor("muted") { muted.all.any { it.userId == friend.userId.toString() } }
        AppHost.waitFor("pinned and muted on the server") {
            val info = LoginSteps.call("GET", "v1/usersFriend/getFriendChatInfo?friendUserId=${friend.userId}", token = me.token)
            // Both flags must be 1 in the same answer.
            info.contains("\"isTop\":1") && info.contains("\"freeDisturb\":1")
        }

        click(detail.window.decorView, R.id.clear_chatrec)
        // Confirms the clear in the bottom dialog.
        click(detail.window.decorView, R.id.bottom_surebtn)
        LoginSteps.awaitToast("清空聊天记录成功")
        AppHost.waitFor("chat emptied") { messages(chat).isEmpty() }
        // After the clear, the IM conversation keeps no last message.
        assertEquals(null, conversation(id)!!.lastMessage)
    }

    /** 聊天详情 → 查找聊天记录 finds the chat's messages holding the words; a result opens the chat. */
    @Test
    fun searchesWithinChat() {
        val phone = newPhone()
        val me = register(phone, "小卫")
        val friend = register(newPhone(), "小奚")
        befriend(me, friend)
        actAs(friend) {
            sendText(me, "八点开会")
            sendText(me, "会议室在三楼")
        }
        val main = MainScreens.logIn(phone)
        val chat = ChatSteps.chatFromList(main, "会议室在三楼")
        click(chat.window.decorView, R.id.chat_more)
        val detail = ChatSteps.next(chat, ChatDetailActivity::class.java)
        AppHost.waitFor("chat details") { detail.findViewById<TextView>(R.id.chat_detail_name).text == "小奚" }
        click(detail.window.decorView, R.id.search_chatrec)
        val search = ChatSteps.next(detail, SearchMoreMsgListActivity::class.java)
        assertTrue(LoginSteps.shows(search.window.decorView, "输入关键词查找聊天记录"))
        // "会" matches both messages, "三楼" only the second, and "周末" neither.
        search.findViewById<EditText>(R.id.searchmore_input).setText("会")
        AppHost.waitFor("two results") { LoginSteps.shows(search.window.decorView, "八点开会") && LoginSteps.shows(search.window.decorView, "会议室在三楼") }
        search.findViewById<EditText>(R.id.searchmore_input).setText("三楼")
        // Only the first message's absence is awaited here; the second is checked after the later
        // search.
        AppHost.waitFor("one result") { !LoginSteps.shows(search.window.decorView, "八点开会") }
        search.findViewById<EditText>(R.id.searchmore_input).setText("周末")
        AppHost.waitFor("none") { LoginSteps.shows(search.window.decorView, "没有找到相关的聊天记录") }
        // Searched again so that a result row exists to tap.
        search.findViewById<EditText>(R.id.searchmore_input).setText("三楼")
        AppHost.waitFor("one result") { LoginSteps.shows(search.window.decorView, "会议室在三楼") }
        ChatSteps.tapRow(search, "会议室在三楼")
        val again = ChatSteps.next(search, ChatActivity::class.java)
        // The reopened chat's ChatInfo id is the plain chat id, without the c2c_ prefix of the IM
        // conversation.
        assertEquals("oc_" + friend.userId, (again.intent.getSerializableExtra("chatInfo") as ChatInfo).id)
    }

    /** 清屏 in a one-to-one chat recalls both sides' messages for a VIP; without VIP the server says no. */
    @Test
    fun twoWayRecallForVip() {
        val phone = newPhone()
        val me = register(phone, "小韩")
        val friend = register(newPhone(), "小杨")
        befriend(me, friend)
        actAs(friend) { sendText(me, "借我点钱") }
        val main = MainScreens.logIn(phone)
        val chat = ChatSteps.chatFromList(main, "借我点钱")
        // The user's own reply puts messages from both sides in the chat.
        send(chat, "好的")

        ChatSteps.more(chat, "清屏")
        click(chat.window.decorView, R.id.secsure_sure)
        // Without VIP the refusal is only a toast, and both messages stay in order.
        LoginSteps.awaitToast("双向撤回功能为Vip会员功能")
        assertEquals(listOf("借我点钱", "好的"), texts(chat))

        AppHost.server.setVip(me.userId.toString(), true)
        ChatSteps.more(chat, "清屏")
        click(chat.window.decorView, R.id.secsure_sure)
        AppHost.waitFor("recalled") { ChatSteps.shownRows(chat).joinToString().contains("你撤回了所有消息") }
        // One message is left, which is the recall notice awaited above.
        assertEquals(1, messages(chat).size)
        actAs(friend) {
            // The friend's conversation keeps no last message either.
            assertEquals(null, conversation("c2c_oc_" + me.userId)!!.lastMessage)
        }
    }

    /** 清屏 in a group: for its owner without VIP the offer to open VIP, with VIP every member's history is cleared. */
    @Test
    fun groupClearScreenForVipOwner() {
        val cast = GroupScreens.cast()
        // The group id from GroupScreens.group gets the "ocg_" prefix to form the chat id.
        val id = "ocg_" + GroupScreens.group(cast.owner, "周末群", cast.b, cast.c)
        // A message sent before the owner opens the chat gives the history something to clear.
        actAs(cast.b) { ChatSteps.sayInGroup(id, "周六去哪") }
        val chat = GroupScreens.ownerChat(cast, "周末群")
        AppHost.waitFor("history") { texts(chat).contains("周六去哪") }

        ChatSteps.more(chat, "清屏")
        // For an owner without VIP the VIP text appears as a dialog, and its confirm button leads
        // to VipCenterActivity.
        AppHost.waitFor("VIP offer") { LoginSteps.shows(chat.window.decorView, "双向撤回功能为Vip会员功能") }
        click(chat.window.decorView, R.id.secsure_sure)
        ChatSteps.next(chat, VipCenterActivity::class.java)

        AppHost.server.setVip(cast.owner.userId.toString(), true)
        ChatSteps.more(chat, "清屏")
        // With VIP the owner is first asked to confirm that every member's history goes.
        AppHost.waitFor("confirm") { LoginSteps.shows(chat.window.decorView, "同时删除群内用户的所有聊天记录，不可恢复") }
        click(chat.window.decorView, R.id.secsure_sure)
        AppHost.waitFor("cleared") { ChatSteps.shownRows(chat).joinToString().contains("你撤回了所有消息") }
        // The history is read as the user who posted in the group, and it must be empty.
        actAs(cast.b) { assertEquals(listOf<String>(), HelpersTest.history(id)) }
    }
}
