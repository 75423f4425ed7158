/*
 * Chat end-to-end tests under Robolectric. Every test starts from MainScreens.freshProcess, and
 * AppHost.server is read once per class before any test runs. Each test registers users on new
 * phones and acts as other users to set up friendship or incoming messages. It then logs in,
 * drives ChatSteps to open chats and send, and checks titles, rows, unread badges and the IM SDK's
 * own records.
 */
package com.welsalor.cpchatpro.chat

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.chat.ChatSteps.befriend
import com.welsalor.cpchatpro.chat.ChatSteps.messages
import com.welsalor.cpchatpro.chat.ChatSteps.send
import com.welsalor.cpchatpro.chat.ChatSteps.texts
import com.welsalor.cpchatpro.chat.ChatSteps.title
import com.welsalor.cpchatpro.kotlin.activity.im.ChatActivity
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.actAs
import com.welsalor.cpchatpro.main.MainScreens.badge
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.newPhone
import com.welsalor.cpchatpro.main.MainScreens.register
import com.welsalor.cpchatpro.main.MainScreens.sendText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Opening a chat and sending in it. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            // Only reads the property; reading it before the tests is all this needs.
            AppHost.server
        }
    }

    @Before
    fun fresh() = MainScreens.freshProcess()

    /** "我的" → 在线客服 opens the service chat, whose "+" panel has no calls; a question goes to the service. */
    @Test
    fun onlineServiceChatFromMineTab() {
        val phone = newPhone()
        val me = register(phone, "小周")
        val main = MainScreens.logIn(phone)
        ChatSteps.tab(main, 3)
        click(main.window.decorView, R.id.online_consult)
        // online_consult starts the chat from main, so opened looks for it among main's started
        // intents.
        val chat = ChatSteps.opened(main)
        assertEquals("在线客服", title(chat))
        // The whole list is compared, so both the order of the "+" entries and the absence of any
        // other entry are checked.
        assertEquals(listOf("图片", "位置", "名片", "快捷回复", "清屏"), ChatSteps.moreTitles(chat))
        send(chat, "怎么开通会员")
        // The last row is the question just sent. Its receiver is the fixed service id and its
        // sender the registered user, both with the oc_ prefix the IM ids carry here.
        assertEquals("oc_321307", messages(chat).last().timMessage.userID)
        assertEquals("oc_" + me.userId, messages(chat).last().fromUser)
    }

    /** A friend's home page opens the chat with them; the message list opens a chat with its history. */
    @Test
    fun opensChatFromProfileAndFromList() {
        val phone = newPhone()
        val me = register(phone, "小吴")
        val friend = register(newPhone(), "小郑")
        val other = register(newPhone(), "小冯")
        befriend(me, friend)
        // other is not a friend but messages me first. That gives the message list a conversation
        // with 小冯, while the chat with the friend stays empty.
        actAs(other) { sendText(me, "周末去爬山吗") }
        val main = MainScreens.logIn(phone)

        val chat = ChatSteps.chatFromContacts(main, "小郑")
        assertEquals("小郑", title(chat))
        assertEquals("oc_" + friend.userId, chat.targetId)
        assertTrue(messages(chat).isEmpty())
        chat.finish()

        val fromList = ChatSteps.chatFromList(main, "周末去爬山吗")
        assertEquals("小冯", title(fromList))
        assertEquals(listOf("周末去爬山吗"), texts(fromList))
        // isSelf is false because the one message came from 小冯, not from the logged-in user.
        assertFalse(messages(fromList)[0].isSelf)
    }

    /**
     * A text, a picture and a video from the album reach the friend: after logging in as them, the message
     * tab counts 3 unread, the row shows the last one, and the chat holds all three from the sender.
     */
    @Test
    fun sendsTextPictureAndVideo() {
        val phone = newPhone()
        val me = register(phone, "小陈")
        val friendPhone = newPhone()
        val friend = register(friendPhone, "小褚")
        befriend(me, friend)
        val picture = ChatSteps.picture("sunset.png", 0xFFFF8800.toInt())
        val clip = ChatSteps.video("party.mp4")
        val main = MainScreens.logIn(phone)
        val chat = ChatSteps.chatFromContacts(main, "小褚")

        send(chat, "看看照片")
        // The video was made after the picture, so it is album item 0 and the picture is item 1.
        // This call therefore sends the picture first, then the video.
        ChatSteps.pick(chat, 1, 0)
        AppHost.waitFor("picture and video sent") {
            // Three successes cover the text plus both media sent from the album.
            messages(chat).count { it.status == MessageInfo.MSG_STATUS_SEND_SUCCESS } == 3
        }
        val sent = messages(chat)
        assertEquals(listOf(MessageInfo.MSG_TYPE_TEXT, MessageInfo.MSG_TYPE_IMAGE, MessageInfo.MSG_TYPE_VIDEO), sent.map { it.msgType })
        assertEquals(picture.path, sent[1].timMessage.imageElem.path)
        assertEquals(clip.path, sent[2].timMessage.videoElem.videoPath)

        // Clears this device's stored data and IM login so the friend can log in on the same test
        // process.
        ChatSteps.otherPhone()
        val theirs = MainScreens.logIn(friendPhone)
        // badge(theirs, 0) is the message tab's unread count. It shows 3 for the friend and
        // empties once the chat has been opened and read.
        AppHost.waitFor("3 unread") { badge(theirs, 0) == "3" }
        // The conversation row shows the summary of the newest message, [视频], so that text is
        // tapped.
        val received = ChatSteps.chatFromList(theirs, "[视频]")
        assertEquals("小陈", title(received))
        assertEquals(listOf("看看照片", "[图片]", "[视频]"), texts(received))
        assertTrue(messages(received).none { it.isSelf })
        assertEquals("oc_" + friend.userId, V2TIMManager.getInstance().loginUser)
        AppHost.waitFor("read") { badge(theirs, 0) == "" }
        assertTrue(ChatSteps.shownRows(received).any { it.contains("看看照片") })
    }

    /** A message's long press: 复制 copies it, 删除 removes it here, 撤回 recalls it on both sides. */
    @Test
    fun longPressCopiesDeletesAndRecalls() {
        val phone = newPhone()
        val me = register(phone, "小滕")
        val friend = register(newPhone(), "小殷")
        befriend(me, friend)
        val main = MainScreens.logIn(phone)
        val chat = ChatSteps.chatFromContacts(main, "小殷")
        send(chat, "第一句")
        send(chat, "说错了")

        ChatSteps.longPress(chat, "第一句", "复制")
        val clip = chat.getSystemService(android.content.ClipboardManager::class.java).primaryClip!!
        assertEquals("第一句", clip.getItemAt(0).text.toString())
        ChatSteps.longPress(chat, "第一句", "删除")
        AppHost.waitFor("deleted") { texts(chat) == listOf("说错了") }
        ChatSteps.longPress(chat, "说错了", "撤回")
        AppHost.waitFor("recalled") { texts(chat) == listOf("你撤回了一条消息") }
        actAs(friend) {
            // history is newest first: 说错了 was recalled, so the friend sees LOCAL_REVOKED. 第一句 is
            // still SEND_SUCC because 删除 removed it only on the sender's side.
            assertEquals(listOf(V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED, V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC),
                ChatSteps.history("oc_" + me.userId).map { it.status })
        }
    }
}
