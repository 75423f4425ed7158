/*
 * Robolectric tests for the chat's "+" tools. Each test starts in a fresh process and reaches a
 * chat with a friend through ChatSteps. The contact-card test sends one friend's card into another
 * friend's chat and follows the card to a home page. The quick-reply tests add, edit and delete
 * replies across three screens and check the result against the server's collect list. They also
 * seed replies through that API and check sending at once versus filling the input.
 */
package com.welsalor.cpchatpro.chat

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.chat.ChatSteps.befriend
import com.welsalor.cpchatpro.chat.ChatSteps.layout
import com.welsalor.cpchatpro.chat.ChatSteps.messages
import com.welsalor.cpchatpro.chat.ChatSteps.texts
import com.welsalor.cpchatpro.kotlin.activity.im.QuickReplyActivity
import com.welsalor.cpchatpro.kotlin.activity.im.QuickReplyCreateActivity
import com.welsalor.cpchatpro.kotlin.activity.im.QuickReplySettingActivity
import com.welsalor.cpchatpro.kotlin.activity.im.ShareMsgSelFriActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.newPhone
import com.welsalor.cpchatpro.main.MainScreens.register
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chat's "+" tools: contact cards and quick replies. */
@RunWith(RobolectricTestRunner::class)
class ChatToolsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            // Only reads the property so it is in place before the tests run.
            AppHost.server
        }
    }

    @Before
    fun fresh() = MainScreens.freshProcess()

    /** "+" → 名片 → a friend: their card goes into the chat, and tapping it opens their home page. */
    @Test
    fun sendsContactCard() {
        val phone = newPhone()
        val me = register(phone, "小朱")
        val friend = register(newPhone(), "小秦")
        val other = register(newPhone(), "小尤")
        befriend(me, friend)
        befriend(me, other)
        val main = MainScreens.logIn(phone)
        val chat = ChatSteps.chatFromContacts(main, "小秦")

        ChatSteps.more(chat, "名片")
        // 名片 starts the friend picker from the chat. Picking 小尤 sends the card into the open chat
        // with 小秦, and the picker shows 转发成功.
        val pick = ChatSteps.next(chat, ShareMsgSelFriActivity::class.java)
        AppHost.waitFor("friends listed") { LoginSteps.shows(pick.window.decorView, "小尤") }
        LoginSteps.tapText(pick, "小尤")
        LoginSteps.awaitToast("转发成功")
        AppHost.waitFor("card sent") {
            // The card is recognised as any successfully sent message whose type is not text.
            messages(chat).any { it.msgType != MessageInfo.MSG_TYPE_TEXT && it.status == MessageInfo.MSG_STATUS_SEND_SUCCESS }
        }
        AppHost.waitFor("card shown") { ChatSteps.shownRows(chat).any { it.contains("小尤") } }
        LoginSteps.tapText(chat, "小尤")
        val home = ChatSteps.next(chat, UserHomeActivity::class.java)
        // Tapping the name on the card opens a home page whose intent carries other's id as the
        // Int extra user_id.
        assertEquals(other.userId, home.intent.getIntExtra("user_id", 0))
    }

    /**
     * 快捷回复 → 设置: a blank reply is not added, a text is; it can be edited and deleted.
     */
    @Test
    fun managesQuickReplies() {
        val phone = newPhone()
        val me = register(phone, "小许")
        val friend = register(newPhone(), "小何")
        befriend(me, friend)
        val main = MainScreens.logIn(phone)
        val chat = ChatSteps.chatFromContacts(main, "小何")
        ChatSteps.more(chat, "快捷回复")
        val replies = ChatSteps.next(chat, QuickReplyActivity::class.java)
        click(replies.window.decorView, R.id.quick_setting_btn)
        val setting = ChatSteps.next(replies, QuickReplySettingActivity::class.java)
        val list = setting.findViewById<RecyclerView>(R.id.rv_quick_reply)
        // Each poll lays the list out before looking for the empty-list text 暂无快捷回复.
        AppHost.waitFor("list loaded") { ChatSteps.layoutNow(list); LoginSteps.shows(setting.window.decorView, "暂无快捷回复") }

        click(setting.window.decorView, R.id.quickreply_addbtn)
        var create = ChatSteps.next(setting, QuickReplyCreateActivity::class.java)
        create.findViewById<EditText>(R.id.quickreply_edit).setText("   ")
        click(create.window.decorView, R.id.find_fabu_btn)
        // A reply of spaces only keeps the create screen open, so nothing is added.
        assertFalse(create.isFinishing)
        create.findViewById<EditText>(R.id.quickreply_edit).setText("马上到")
        click(create.window.decorView, R.id.find_fabu_btn)
        LoginSteps.awaitToast("添加成功")
        AppHost.waitFor("added") { ChatSteps.layoutNow(list); LoginSteps.shows(setting.window.decorView, "马上到") }

        // Tapping an existing reply reopens the create screen prefilled with it. Saving there
        // counts as an edit and shows 修改成功.
        LoginSteps.tapText(setting, "马上到")
        create = ChatSteps.next(setting, QuickReplyCreateActivity::class.java)
        assertEquals("马上到", create.findViewById<EditText>(R.id.quickreply_edit).text.toString())
        create.findViewById<EditText>(R.id.quickreply_edit).setText("十分钟后到")
        click(create.window.decorView, R.id.find_fabu_btn)
        LoginSteps.awaitToast("修改成功")
        AppHost.waitFor("edited") { ChatSteps.layoutNow(list); LoginSteps.shows(setting.window.decorView, "十分钟后到") }

        // The delete button is inside the first row's view holder, which exists because the
        // previous wait laid the list out.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_delete).performClick()
        AppHost.waitFor("deleted") { ChatSteps.layoutNow(list); !LoginSteps.shows(setting.window.decorView, "十分钟后到") }
        // The collect list on the server must come back empty, which shows the delete reached the
        // server and not only the list.
        val saved = LoginSteps.call("GET", "v1/collect/getList?pageNum=1", token = me.token)
        assertTrue(saved, saved.contains("\"list\":[]"))
    }

    /**
     * Tapping a quick reply sends it at once; after choosing 手动发送 a tapped reply waits in the input field.
     */
    @Test
    fun usesQuickReplies() {
        val phone = newPhone()
        val me = register(phone, "小吕")
        val friend = register(newPhone(), "小施")
        befriend(me, friend)
        // Quick replies are the user's collect entries, so they are seeded straight through the
        // server API before login.
        LoginSteps.call("POST", "v1/collect/addCollect", "content" to "收到", token = me.token)
        LoginSteps.call("POST", "v1/collect/addCollect", "content" to "稍等一下", token = me.token)
        val main = MainScreens.logIn(phone)
        val chat = ChatSteps.chatFromContacts(main, "小施")

        ChatSteps.more(chat, "快捷回复")
        var replies = ChatSteps.next(chat, QuickReplyActivity::class.java)
        AppHost.waitFor("replies listed") { LoginSteps.shows(replies.window.decorView, "稍等一下") }
        LoginSteps.tapText(replies, "收到")
        // In the default mode, tapping a reply finishes the reply screen at once and sends the
        // reply to the chat.
        assertTrue(replies.isFinishing)
        AppHost.waitFor("sent") { texts(chat) == listOf("收到") }

        ChatSteps.more(chat, "快捷回复")
        replies = ChatSteps.next(chat, QuickReplyActivity::class.java)
        // quick_send_btn offers the send modes; after 手动发送 the list is shown again before the next
        // tap.
        click(replies.window.decorView, R.id.quick_send_btn)
        LoginSteps.tapText(replies, "手动发送")
        AppHost.waitFor("replies listed") { LoginSteps.shows(replies.window.decorView, "稍等一下") }
        LoginSteps.tapText(replies, "稍等一下")
        MainScreens.idle()
        assertEquals("稍等一下", layout(chat).inputLayout.inputText.text.toString())
        // The tapped reply waits in the input field, and the chat still holds only the earlier 收到.
        assertEquals(listOf("收到"), texts(chat))
    }
}
