/*
 * Tests for a chat's pictures and for forwarding messages. They cover the picture viewer's
 * long-press menu, saving a picture to the album and recognising a QR code. They also cover the
 * chat's media library with its pick limit of nine, and forwarding through a recent chat or
 * through the contact picker. Private helpers build the shared steps. qrPicture writes the picture
 * that is sent, openViewer and longPress work the viewer, and forward opens the forward screen
 * from a message row. Storage permissions are granted before each test, after the process is
 * refreshed, because saving and picking pictures depend on them.
 */
package com.welsalor.cpchatpro.chat

import android.Manifest
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.king.zxing.util.CodeUtils
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.chat.ChatSteps.befriend
import com.welsalor.cpchatpro.chat.ChatSteps.messages
import com.welsalor.cpchatpro.chat.ChatSteps.send
import com.welsalor.cpchatpro.kotlin.activity.im.ChatActivity
import com.welsalor.cpchatpro.kotlin.activity.im.ChatMediaListActivity
import com.welsalor.cpchatpro.kotlin.activity.im.ChatPicPreviewFromChatActivity
import com.welsalor.cpchatpro.kotlin.activity.im.ShareMsgActivity
import com.welsalor.cpchatpro.kotlin.activity.im.ShareMsgSelFriActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.actAs
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.idle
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import com.tencent.qcloud.tim.uikit.R as KitR

/** Pictures and videos of a chat, and sending messages on. */
@RunWith(RobolectricTestRunner::class)
class MediaTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            // Only read so that its getter runs before the tests; the value is discarded.
            AppHost.server
        }
    }

    @Before
    fun fresh() {
        MainScreens.freshProcess()
        // The grant comes after freshProcess, so every test begins with both storage permissions
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private fun qrPicture(text: String): File {
        val file = ChatSteps.picture("qr.png", 0)
        // The file that ChatSteps.picture returns is overwritten with a 300-pixel QR code of the
        // text, written as PNG; use closes the stream even when writing fails.
        file.outputStream().use { CodeUtils.createQRCode(text, 300, null).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Taps the picture row at [index] of the chat: the viewer opens on it. */
    private fun openViewer(chat: ChatActivity, index: Int): ChatPicPreviewFromChatActivity {
        // The rows are shown first, because findViewHolderForAdapterPosition returns null for rows
        // not laid out, and the !! would then throw.
        ChatSteps.shownRows(chat)
        val list = ChatSteps.layout(chat).messageLayout
        val row = list.findViewHolderForAdapterPosition(index)!!.itemView
        // The click goes to the first child of msg_content_fl, the view that holds the picture.
        row.findViewById<android.view.ViewGroup>(KitR.id.msg_content_fl).getChildAt(0).performClick()
        val viewer = ChatSteps.next(chat, ChatPicPreviewFromChatActivity::class.java)
        // The viewer is treated as ready only once its cppa adapter has data.
        AppHost.waitFor("viewer loaded") { viewer.cppa!!.data.isNotEmpty() }
        return viewer
    }

    private fun longPress(viewer: ChatPicPreviewFromChatActivity) {
        val pages = viewer.findViewById<RecyclerView>(R.id.rv_chatpic)
        // The pages are laid out now so that a holder exists at currPosi, the page the viewer is
        // showing.
        ChatSteps.layoutNow(pages)
        pages.findViewHolderForAdapterPosition(viewer.currPosi)!!.itemView.findViewById<View>(R.id.photo_view).performLongClick()
        // Idling lets the options that the long press opened be shown before the caller reads
        // them.
        idle()
    }

    /**
     * The viewer opened from a chat picture offers 发送给朋友, 识别二维码 and 保存图片 for a QR code: saving puts it in
     * the album, recognising an invite code opens that user's page.
     */
    @Test
    fun viewerSavesAndRecognisesQrCode() {
        val phone = newPhone()
        val me = register(phone, "小孔")
        val friend = register(newPhone(), "小曹")
        val inviter = register(newPhone(), "小严")
        befriend(me, friend)
        // The inviter's home page reply holds a "qrcode" value; the regex takes the first one, and
        // the !! fails the test if there is none.
        val page = LoginSteps.call("GET", "v1/users/getUserHomePageInfo", token = inviter.token)
        qrPicture(Regex("\"qrcode\":\"([^\"]+)\"").find(page)!!.groupValues[1])
        val main = MainScreens.logIn(phone)
        val chat = ChatSteps.chatFromContacts(main, "小曹")
        // The picture at index 0 of the album picker is sent.
        ChatSteps.pick(chat, 0)
        AppHost.waitFor("picture sent") { messages(chat).any { it.status == MessageInfo.MSG_STATUS_SEND_SUCCESS } }

        val viewer = openViewer(chat, 0)
        longPress(viewer)
        val options = LoginSteps.findAll(viewer.window.decorView, TextView::class.java).map { it.text.toString() }
        assertTrue(options.toString(), options.containsAll(listOf("发送给朋友", "识别二维码", "保存图片")))
        // The album is checked at the root of external storage; a saved picture appears there with
        // a name starting with "downpic".
        val album = Environment.getExternalStorageDirectory()
        LoginSteps.tapText(viewer, "保存图片")
        LoginSteps.awaitToast("已保存至相册")
        assertTrue(album.listFiles()!!.any { it.name.startsWith("downpic") })

        // The menu closes after each choice, so it is opened again before 识别二维码.
        longPress(viewer)
        LoginSteps.tapText(viewer, "识别二维码")
        val home = ChatSteps.next(viewer, UserHomeActivity::class.java)
        // The QR code leads to the inviter's page, whose user_id extra has to equal the inviter's
        // id, not the default 0.
        assertEquals(inviter.userId, home.intent.getIntExtra("user_id", 0))
    }

    /**
     * 更多 in the viewer opens the chat's media: at most 9 can be picked, the picked ones are saved to the
     * album, deleted after a confirmation, or shared.
     */
    @Test
    fun mediaLibraryPicksAtMostNine() {
        val phone = newPhone()
        val me = register(phone, "小华")
        val friend = register(newPhone(), "小金")
        befriend(me, friend)
        // Ten album files p1 to p10 are made, each with a different second argument.
        for (i in 1..10) ChatSteps.picture("p$i.png", 0xFF000000.toInt() + i * 0x101010)
        val main = MainScreens.logIn(phone)
        val chat = ChatSteps.chatFromContacts(main, "小金")
        // The ten pictures go out in two picks, nine and then one; the wait below counts exactly
        // 10 successful sends.
        ChatSteps.pick(chat, 0, 1, 2, 3, 4, 5, 6, 7, 8)
        ChatSteps.pick(chat, 9)
        AppHost.waitFor("10 pictures sent") { messages(chat).count { it.status == MessageInfo.MSG_STATUS_SEND_SUCCESS } == 10 }

        val viewer = openViewer(chat, 0)
        click(viewer.window.decorView, R.id.chatpic_more)
        val media = ChatSteps.next(viewer, ChatMediaListActivity::class.java)
        val grid = media.findViewById<RecyclerView>(R.id.rv_chatmediapreview)
        AppHost.waitFor("media listed") { grid.adapter!!.itemCount >= 10 }
        // titlebar_right switches the grid into selection mode.
        click(media.window.decorView, R.id.titlebar_right)
        ChatSteps.layoutNow(grid)
        val cells = (0 until grid.adapter!!.itemCount).filter { grid.adapter!!.getItemViewType(it) == 2 }
        assertEquals(10, cells.size)
        for (i in cells) {
            // The grid is laid out again before every tap, so that a holder exists for position i
            // after the previous click.
            ChatSteps.layoutNow(grid)
            grid.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        }
        // Tapping all 10 picture cells selects nine, and the tenth is refused with the limit
        // toast.
        assertEquals("你最多只能选择9个文件", LoginSteps.lastToast())
        click(media.window.decorView, R.id.chatmedia_download)
        LoginSteps.awaitToast("已保存到手机相册")

        click(media.window.decorView, R.id.titlebar_right)
        ChatSteps.layoutNow(grid)
        // Position cells[0] is taken from the list gathered before the save.
        grid.findViewHolderForAdapterPosition(cells[0])!!.itemView.performClick()
        click(media.window.decorView, R.id.chatmedia_delete)
        click(media.window.decorView, R.id.secsure_sure)
        LoginSteps.awaitToast("删除成功")
        // After one picture is deleted, exactly 9 picture cells remain, and the total stays
        // between 1 and 10.
        AppHost.waitFor("one picture left out") { grid.adapter!!.itemCount in 1..10 && (0 until grid.adapter!!.itemCount).count { grid.adapter!!.getItemViewType(it) == 2 } == 9 }

        click(media.window.decorView, R.id.titlebar_right)
        ChatSteps.layoutNow(grid)
        grid.findViewHolderForAdapterPosition(cells[0])!!.itemView.performClick()
        click(media.window.decorView, R.id.chatmedia_share)
        ChatSteps.next(media, ShareMsgActivity::class.java)
    }

    /** The chat's row of [text] → long press → 转发: the forward screen. */
    private fun forward(chat: ChatActivity, text: String): ShareMsgActivity {
        // The rows are shown first so that a holder exists at adapter position 0.
        ChatSteps.shownRows(chat)
        val row = ChatSteps.layout(chat).messageLayout.findViewHolderForAdapterPosition(0)!!.itemView
        // The row at position 0 is searched for a TextView whose text equals the given text, and
        // the long press goes to that view's parent; first throws if no such view exists.
        LoginSteps.findAll(row, TextView::class.java).first { it.text == text }.let {
            (it.parent as View).performLongClick()
        }
        // Robolectric keeps the last shown popup, and it is read here instead of clicking a
        // rendered menu.
        val menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()
        val items = (0 until menu.menu.size()).map { menu.menu.getItem(it) }
        // If 转发 is missing, the AssertionError lists the menu's titles.
        val item = items.firstOrNull { it.title == "转发" } ?: throw AssertionError(items.map { it.title }.toString())
        // The menu's click listener is called directly with the 转发 item.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(item)
        return ChatSteps.next(chat, ShareMsgActivity::class.java)
    }

    /** 转发 on a message → a recent chat → 发送: the message and the note reach that chat. */
    @Test
    fun forwardsMessageToAnotherChat() {
        val phone = newPhone()
        val me = register(phone, "小魏")
        val friend = register(newPhone(), "小陶")
        val other = register(newPhone(), "小姜")
        befriend(me, friend)
        befriend(me, other)
        // The other friend writes first, so their chat is among the recent chats that the forward
        // screen offers.
        actAs(other) { sendText(me, "在吗") }
        val main = MainScreens.logIn(phone)
        val chat = ChatSteps.chatFromContacts(main, "小陶")
        send(chat, "明天的会改到下午")

        val share = forward(chat, "明天的会改到下午")
        AppHost.waitFor("recent chats") { LoginSteps.shows(share.window.decorView, "小姜") }
        LoginSteps.tapText(share, "小姜")
        share.window.decorView.findViewById<android.widget.EditText>(R.id.edit_content).setText("转给你看看")
        click(share.window.decorView, R.id.edit_sure)
        actAs(other) {
            // The other friend's history, newest first, shows that the note arrives after the
            // forwarded message and that both come after the older "在吗".
            assertEquals(listOf("转给你看看", "明天的会改到下午", "在吗"), HelpersTest.history("oc_" + me.userId))
        }
    }

    /** 转发 → 选择联系人 → a friend ticked → 完成 → 发送: the friend gets the message. */
    @Test
    fun forwardsThroughContactPicker() {
        val phone = newPhone()
        val me = register(phone, "小戚")
        val friend = register(newPhone(), "小谢")
        val other = register(newPhone(), "小邹")
        befriend(me, friend)
        befriend(me, other)
        val main = MainScreens.logIn(phone)
        val chat = ChatSteps.chatFromContacts(main, "小谢")
        send(chat, "资料已经发到邮箱")
        val share = forward(chat, "资料已经发到邮箱")
        // The other friend has no recent chat here, so the contact picker is used.
        click(share.window.decorView, R.id.rl_sel_contact)
        val pick = ChatSteps.next(share, ShareMsgSelFriActivity::class.java)
        AppHost.waitFor("friends listed") { LoginSteps.shows(pick.window.decorView, "小邹") }
        LoginSteps.tapText(pick, "小邹")
        // The finish button shows once a friend is ticked.
        assertTrue(pick.findViewById<View>(R.id.addmember_finish).isShown)
        click(pick.window.decorView, R.id.addmember_finish)
        // The send confirmation opens in the picker's window, so edit_sure is clicked there.
        click(pick.window.decorView, R.id.edit_sure)
        LoginSteps.awaitToast("转发成功")
        actAs(other) {
            // Delivery is asynchronous, so the check waits until the friend's history with me is
            // exactly the forwarded message.
            AppHost.waitFor("forward received") { HelpersTest.history("oc_" + me.userId) == listOf("资料已经发到邮箱") }
        }
    }
}
