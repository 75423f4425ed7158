/*
 * Robolectric tests that drive the app's helper screens against the test server held by AppHost:
 * the mass-message assistant, its friend picker, the not-friend tip, official notices and the
 * combined local search. Each test registers fresh users on new phone numbers, links them with
 * befriend, logs one of them in and then walks the screens by clicking view ids. Because lists and
 * results load asynchronously, the tests wait for them with AppHost.waitFor before acting. Results
 * are checked twice: on screen, and on the server, either through LoginSteps.call or through
 * another user's history read inside actAs.
 */
package com.welsalor.cpchatpro.chat

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.chat.ChatSteps.befriend
import com.welsalor.cpchatpro.chat.ChatSteps.send
import com.welsalor.cpchatpro.group.GroupScreens
import com.welsalor.cpchatpro.kotlin.activity.im.ChatActivity
import com.welsalor.cpchatpro.kotlin.activity.im.MutiSendChatActivity
import com.welsalor.cpchatpro.kotlin.activity.im.OfficalNoticeActivity
import com.welsalor.cpchatpro.kotlin.activity.im.SelFriMutiSendActivity
import com.welsalor.cpchatpro.kotlin.activity.sea.SearchUserActivity
import com.welsalor.cpchatpro.kotlin.ui.dialog.EditInfoDialog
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
import com.tencent.qcloud.tim.uikit.R as KitR

/** The mass-message assistant, the not-friend tip, the notices and the local search. */
@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            // Only reads the property, so any setup tied to its first access runs once before any
            // test of the class.
            AppHost.server
        }

        /** The texts of the logged-in user's chat with [peer], newest first. */
        fun history(peer: String): List<String> = ChatSteps.history(peer).map { it.textElem?.text ?: "" }
    }

    /**
     * Runs before every test so no screen or session state carries over from the previous one.
     */
    @Before
    fun fresh() = MainScreens.freshProcess()

    /** 设置 → 辅助功能 → 群发助手: two friends picked get the text; the record is listed, then cleared. */
    @Test
    fun massMessageReachesPickedFriends() {
        // The number is kept because logIn needs it later; register returns the user whose userId
        // and token the checks use.
        val phone = newPhone()
        val me = register(phone, "小邹")
        val a = register(newPhone(), "小喻")
        val b = register(newPhone(), "小柏")
        // 小水 is befriended but never picked, so the check on c below proves that only picked
        // friends receive the message.
        val c = register(newPhone(), "小水")
        befriend(me, a)
        befriend(me, b)
        befriend(me, c)
        val helper = MainScreens.massHelper(MainScreens.logIn(phone))
        click(helper.window.decorView, R.id.new_group_btn)
        val pick = ChatSteps.next(helper, SelFriMutiSendActivity::class.java)
        // The picker fills its list asynchronously; 小柏 is waited for so that the taps below find
        // rows to hit.
        AppHost.waitFor("friends listed") { LoginSteps.shows(pick.window.decorView, "小柏") }
        // next_btn is tapped once before any friend is picked, and the same picker is still used
        // afterwards for the picks.
        click(pick.window.decorView, R.id.next_btn)
        LoginSteps.tapText(pick, "小喻")
        LoginSteps.tapText(pick, "小柏")
        click(pick.window.decorView, R.id.next_btn)
        val mass = ChatSteps.next(pick, MutiSendChatActivity::class.java)
        // Gives the mass screen a second to settle before its header is read.
        MainScreens.idle(1000)
        // The header counts the picked friends: two, 小喻 and 小柏.
        assertTrue(LoginSteps.shows(mass.window.decorView, "你将发送消息给2位好友："))
        // The input and send button are looked up with KitR ids because they belong to the UI
        // kit's layout, not the app's.
        mass.findViewById<EditText>(KitR.id.chat_message_input).setText("晚上七点聚餐")
        click(mass.window.decorView, KitR.id.send_btn)
        LoginSteps.awaitToast("群发成功")
        // After the success toast the mass screen closes itself, leaving the helper screen in
        // front.
        assertTrue((mass as android.app.Activity).isFinishing)

        // Back on the helper, the sent text appears as a record in its list.
        AppHost.waitFor("record listed") { LoginSteps.shows(helper.window.decorView, "晚上七点聚餐") }
        // The peer id is "oc_" plus the sender's userId, so userId 42 gives "oc_42"; each picked
        // friend holds exactly one message.
        actAs(a) { assertEquals(listOf("晚上七点聚餐"), history("oc_" + me.userId)) }
        actAs(b) { assertEquals(listOf("晚上七点聚餐"), history("oc_" + me.userId)) }
        // 小水 was never picked, so that history stays empty.
        actAs(c) { assertEquals(listOf<String>(), history("oc_" + me.userId)) }

        // titlebar_right asks to clear the records and secsure_sure confirms it.
        click(helper.window.decorView, R.id.titlebar_right)
        click(helper.window.decorView, R.id.secsure_sure)
        LoginSteps.awaitToast("清空成功")
        // The server is asked for the first page of records, which must now have an empty list.
        val left = LoginSteps.call("GET", "v1/batchMsgRecord/pageBatchMsgRecord?pageNum=1", token = me.token)
        // The response body is passed as the message, so a failure prints what the server
        // returned.
        assertTrue(left, left.contains("\"list\":[]"))
    }

    /** 群发助手's friend picker of a new user whose friends are 小喻 and 小柏, listed. */
    private fun picker(): SelFriMutiSendActivity {
        // Shared setup for the picker tests; it returns only once 小柏 is listed, so the callers can
        // tap rows at once.
        val phone = newPhone()
        val me = register(phone, "小邹")
        befriend(me, register(newPhone(), "小喻"))
        befriend(me, register(newPhone(), "小柏"))
        val helper = MainScreens.massHelper(MainScreens.logIn(phone))
        click(helper.window.decorView, R.id.new_group_btn)
        val pick = ChatSteps.next(helper, SelFriMutiSendActivity::class.java)
        AppHost.waitFor("friends listed") { LoginSteps.shows(pick.window.decorView, "小柏") }
        return pick
    }

    /** 全选 after one pick gives each friend one chip; tapping a chip takes that friend out. */
    @Test
    fun selectAllAfterAPickKeepsOneChipEach() {
        // 小喻 is picked before 全选, so 全选 must not add a second chip for that friend.
        val pick = picker()
        LoginSteps.tapText(pick, "小喻")
        click(pick.window.decorView, R.id.all_sel_btn)
        val chips = pick.findViewById<LinearLayout>(R.id.addmember_selusers)
        // Two friends give two chips, not three.
        assertEquals(2, chips.childCount)
        // Tapping a chip removes that friend from both the chips and selUserId.
        chips.getChildAt(0).performClick()
        assertEquals(1, chips.childCount)
        assertEquals(1, pick.selUserId.size)
    }

    /** 全选 with more friends than the server's limit (listUserNun) picks only up to it, as single taps do. */
    @Test
    fun selectAllStopsAtTheLimit() {
        // The limit of 1 is set while the picker opens, and the finally puts 200 back even if
        // opening fails; 全选 still stops at 1 afterwards, so the picker keeps the limit it read
        // when it opened.
        AppHost.server.setSetting("listUserNun", "1")
        val pick = try {
            picker()
        } finally {
            AppHost.server.setSetting("listUserNun", "200")
        }
        click(pick.window.decorView, R.id.all_sel_btn)
        assertEquals(1, pick.findViewById<LinearLayout>(R.id.addmember_selusers).childCount)
        // isSel is 1 for the first friend in list order and 0 for the second, so 全选 takes rows
        // from the top until the limit is reached.
        assertEquals(listOf(1, 0), pick.selContactWithGroupAdapter!!.data.map { it.isSel })
        // The counter reads picked over limit, here 1 of 1.
        assertEquals("1/1", pick.findViewById<TextView>(R.id.member_num).text.toString())
    }

    /**
     * A reply to a stranger gets the not-friend tip; its link asks for friendship with a note. The official
     * notices come as a conversation that opens the notice list.
     */
    @Test
    fun notFriendTipAndNotices() {
        val phone = newPhone()
        val me = register(phone, "小窦")
        val stranger = register(newPhone(), "小章")
        // The stranger writes first without any friendship, so the conversation exists but the
        // relation is "not friends".
        actAs(stranger) { sendText(me, "你好，请问是房东吗") }
        val main = MainScreens.logIn(phone)
        val chat = ChatSteps.chatFromList(main, "你好，请问是房东吗")
        // The reply waits until the chat has learned relationShip 0, so the tip is decided with
        // the relation already known.
        AppHost.waitFor("relation known") { chat.relationShip == 0 }
        send(chat, "不是")
        // The not-friend tip is a row in the chat whose link text contains 发送验证.
        AppHost.waitFor("not-friend tip") { ChatSteps.shownRows(chat).any { it.contains("发送验证") } }
        ChatSteps.tapContaining(chat, "发送验证")
        // The request dialog is searched for in the chat's view tree.
        val ask = LoginSteps.find(chat.window.decorView, EditInfoDialog::class.java)!!
        // The note is typed into the dialog's last EditText.
        LoginSteps.findAll(ask, EditText::class.java).last().setText("我是小窦")
        LoginSteps.findAll(ask, TextView::class.java).first { it.text == "发送" }.performClick()
        LoginSteps.awaitToast("好友申请已发送")
        // The stranger's unread friend-request count must be exactly 1.
        val requests = LoginSteps.call("GET", "v1/friendRequest/getUnReadCount", token = stranger.token)
        assertTrue(requests, requests.contains("\"data\":1"))

        // The notice is added on the server side only, so the conversation below must come from
        // the app fetching it.
        AppHost.server.addNotice(1, "系统维护通知", "今晚零点维护一小时")
        // Switches back to tab 0, whose msgFragment is searched below for the notice conversation.
        ChatSteps.tab(main, 0)
        AppHost.waitFor("notice conversation") { LoginSteps.shows(main.msgFragment.requireView(), "系统维护通知") }
        LoginSteps.tapText(main, "系统维护通知")
        val notices = ChatSteps.next(main, OfficalNoticeActivity::class.java)
        AppHost.waitFor("notice listed") { LoginSteps.shows(notices.window.decorView, "今晚零点维护一小时") }
    }

    /**
     * With chats in the list, the list's own search bar opens the combined search: a group by its name, a chat
     * by a word of its text, and a friend, whose chat it opens.
     */
    @Test
    fun localSearchFindsFriend() {
        // The group, the message and the friend use different words, so each search below can
        // match only its own kind of result.
        val phone = newPhone()
        val me = register(phone, "小苏")
        val friend = register(newPhone(), "小潘")
        befriend(me, friend)
        GroupScreens.group(me, "读书会", friend)
        actAs(friend) { sendText(me, "周末一起去爬山吧") }
        val main = MainScreens.logIn(phone)
        val msg = main.msgFragment.requireView()
        AppHost.waitFor("chat listed") { LoginSteps.shows(msg, "周末一起去爬山吧") }
        // msg_search stays hidden, so the search is reached by tapping the list's own "搜索" text
        // instead.
        assertEquals(android.view.View.GONE, msg.findViewById<android.view.View>(R.id.msg_search).visibility)
        LoginSteps.tapText(main, "搜索")
        val search = ChatSteps.next(main, SearchUserActivity::class.java)
        val input = search.findViewById<EditText>(R.id.search_input)
        // Each setText starts a new search; groups, chats and contacts each show up in their own
        // list.
        input.setText("读书")
        AppHost.waitFor("group found") { LoginSteps.shows(search.findViewById(R.id.group_seares), "读书会") }
        input.setText("爬山")
        // The chat is found by a word of its text, but its row shows the friend's name.
        AppHost.waitFor("chat found") { LoginSteps.shows(search.findViewById(R.id.rv_chatrec), "小潘") }
        // A single character of the name is enough to find the friend.
        input.setText("潘")
        AppHost.waitFor("friend found") { LoginSteps.shows(search.findViewById(R.id.contact_seares), "小潘") }
        ChatSteps.tapRow(search, "小潘")
        val chat = ChatSteps.next(search, ChatActivity::class.java)
        // The opened chat targets "oc_" plus the friend's userId, the same form the mass test
        // reads histories with.
        assertEquals("oc_" + friend.userId, chat.targetId)
        assertEquals("小潘", ChatSteps.title(chat))
    }
}
