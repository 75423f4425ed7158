/*
 * Drives voice and video calls from a chat opened through the contacts list between two newly
 * registered friends, and checks both the screen and the server's call state. The room id is read
 * from ConfigParams after the call starts and used to ask the test server for that call's status.
 * records reads the chat history through ChatSteps and keeps the content field of each custom
 * message, decoded from its bytes as UTF-8 JSON. Each test starts from MainScreens.freshProcess
 * and uses the shared server started in host.
 */
package com.welsalor.cpchatpro.chat

import com.google.gson.JsonParser
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.liteav.utils.ConfigParams
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.chat.ChatSteps.befriend
import com.welsalor.cpchatpro.kotlin.activity.user.VipCenterActivity
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.actAs
import com.welsalor.cpchatpro.main.MainScreens.newPhone
import com.welsalor.cpchatpro.main.MainScreens.register
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Calls from the chat's "+" panel: the server's VIP and cost answers, the ring nobody answers, the records. */
@RunWith(RobolectricTestRunner::class)
class CallTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            // Touching server starts it and sets the base-URL properties before any test builds a
            // screen.
            AppHost.server
        }

        /** The call-record texts (custom messages' "content") the logged-in user has with [peer], newest first. */
        fun records(peer: String): List<String> = ChatSteps.history(peer)
            .filter { it.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM }
            .map { JsonParser.parseString(String(it.customElem.data)).asJsonObject.get("content").asString }
    }

    @Before
    fun fresh() = MainScreens.freshProcess()

    /**
     * A member who is not VIP confirms the cost first; the call is recorded as started (status 0),
     * rings unanswered, is recorded so (status 3), and both users get the "对方无应答" record.
     */
    @Test
    fun voiceCallRingsUnanswered() {
        val phone = newPhone()
        val me = register(phone, "小汪")
        val friend = register(newPhone(), "小祁")
        befriend(me, friend)
        val main = MainScreens.logIn(phone)
        val chat = ChatSteps.chatFromContacts(main, "小祁")
        ChatSteps.more(chat, "语音通话")
        // The cost prompt is awaited as text in the chat's window, and 确定 accepts it.
        AppHost.waitFor("cost shown") { LoginSteps.shows(chat.window.decorView, "非会员语音通话按分钟计费，是否继续拨打？") }
        LoginSteps.tapText(chat, "确定")
        LoginSteps.awaitToast("正在呼叫...")
        // Read once the calling toast shows, so it is the room of this call.
        val room = ConfigParams.roomId
        AppHost.waitFor("call recorded") { AppHost.server.callStatus(room) == 0 }
        // Lets 30 seconds of app time pass with nobody answering, so the ring can end unanswered.
        MainScreens.idle(30_000)
        AppHost.waitFor("record shown") { ChatSteps.shownRows(chat).any { it.contains("对方无应答") } }
        AppHost.waitFor("call ended unanswered on the server") { AppHost.server.callStatus(room) == 3 }
        // Each list must hold exactly that one record; the friend's side is read while acting as
        // the friend.
        assertEquals(listOf("对方无应答"), records("oc_" + friend.userId))
        actAs(friend) { assertEquals(listOf("对方无应答"), records("oc_" + me.userId)) }
    }

    /** Video calls are for VIP members: others are sent to the VIP centre; a VIP member's call starts at once. */
    @Test
    fun videoCallNeedsVip() {
        val phone = newPhone()
        val me = register(phone, "小甘")
        val friend = register(newPhone(), "小葛")
        befriend(me, friend)
        val main = MainScreens.logIn(phone)
        val chat = ChatSteps.chatFromContacts(main, "小葛")
        ChatSteps.more(chat, "视频通话")
        AppHost.waitFor("VIP prompt") { LoginSteps.shows(chat.window.decorView, "视频通话为VIP会员功能，开通会员即可使用") }
        LoginSteps.tapText(chat, "开通会员")
        // The prompt's button must start VipCenterActivity from the chat.
        ChatSteps.next(chat, VipCenterActivity::class.java)

        // VIP is set on the server directly, and then the same menu entry starts the call with no
        // prompt.
        AppHost.server.setVip(me.userId.toString(), true)
        ChatSteps.more(chat, "视频通话")
        LoginSteps.awaitToast("正在呼叫...")
        val room = ConfigParams.roomId
        AppHost.waitFor("call recorded") { AppHost.server.callStatus(room) == 0 }
    }
}
