/*
 * Checks the main screen's four tabs after a log-in through MainScreens. It covers the badges and
 * page titles on a restart with the stored user, and the message tab's plus menu. It also covers
 * the Mine tab's name, ID and avatar, and the conversation list with long-press deletion. Other
 * users send messages and requests through actAs before the log-in, so the server and IM already
 * hold what the screens must show. The private helpers turn conversation rows into text and drive
 * the row menu.
 */
package com.welsalor.cpchatpro.main

import android.Manifest
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tencent.imsdk.v2.V2TIMManager
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.tabbar.BottomBar
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.activity.group.CreateGroupNewActivity
import com.welsalor.cpchatpro.kotlin.activity.scan.CustomScanCodeActivity
import com.welsalor.cpchatpro.kotlin.activity.sea.SeaFriMainActivity
import com.welsalor.cpchatpro.main.MainScreens.actAs
import com.welsalor.cpchatpro.main.MainScreens.askFriend
import com.welsalor.cpchatpro.main.MainScreens.badge
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.idle
import com.welsalor.cpchatpro.main.MainScreens.newPhone
import com.welsalor.cpchatpro.main.MainScreens.register
import com.welsalor.cpchatpro.main.MainScreens.sendText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            AppHost.server
        }
    }

    @Before
    fun fresh() = MainScreens.freshProcess()

    /**
     * After a log-in, a new start with the stored user reconnects IM and shows the four tabs with their badges:
     * the unread messages of all conversations, the friend requests, the nearby dot.
     */
    @Test
    fun storedUserStartsOnFourTabsWithBadges() {
        val phone = newPhone()
        val me = register(phone, "小明")
        val friend = register(newPhone(), "小红")
        val other = register(newPhone(), "小兰")
        // The friend's request and two texts, plus the other user's one text, give a message badge
        // of 3 and a contacts badge of 1.
        actAs(friend) {
            askFriend(me)
            sendText(me, "在吗")
            sendText(me, "看到回我")
        }
        actAs(other) { sendText(me, "你好") }
        MainScreens.logIn(phone)
        V2TIMManager.getInstance().logout(null) // the process ends; the next start has no IM login

        val main = MainScreens.startApp(MainActivity::class.java)
        // Starting from the launcher with a stored user goes straight to MainActivity, marked with
        // isNeedConnect 1, and IM logs back in as this user.
        assertEquals(1, main.intent.getIntExtra("isNeedConnect", 0))
        assertEquals("oc_" + me.userId, V2TIMManager.getInstance().loginUser)
        AppHost.waitFor("badges") { badge(main, 0) == "3" && badge(main, 1) == "1" }
        assertEquals("•", badge(main, 2))
        assertEquals("", badge(main, 3))

        val bar = main.findViewById<BottomBar>(R.id.mBottomBar)
        val pager = main.findViewById<ViewPager>(R.id.vp_main)
        assertEquals(listOf("消息", "通讯录", "发现", "我的"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })
        // Tabs are tapped from 3 down to 0, so each tap moves the pager away from the page it was
        // on and the check proves the tap.
        for (i in intArrayOf(3, 2, 1, 0)) {
            bar.getItem(i).performClick()
            idle()
            assertEquals(i, pager.currentItem)
        }
    }

    /** The message tab's "+" opens the menu; its rows open add-friend, create-group and the scanner. */
    @Test
    fun plusMenuOpensItsScreens() {
        val phone = newPhone()
        val me = register(phone, "小刚")
        val main = MainScreens.logIn(phone)
        val msg = main.msgFragment.requireView()
        val decor = main.window.decorView

        click(msg, R.id.msg_add)
        assertTrue(decor.findViewById<View>(R.id.mainfuc_addfri).isShown)
        assertTrue(decor.findViewById<View>(R.id.mainfuc_scan).isShown)
        assertTrue(decor.findViewById<View>(R.id.mainfuc_creategroup).isShown)
        // The public-account row is in the menu layout but stays gone.
        assertEquals(View.GONE, decor.findViewById<View>(R.id.mainfuc_publicacc).visibility)
        click(decor, R.id.mainfuc_addfri)
        val addFriend = MainScreens.next(main, SeaFriMainActivity::class.java)
        // The add-friend screen shows the Data id, which is a different field from the userId used
        // for IM.
        assertEquals("我的ID:" + me.id, addFriend.findViewById<TextView>(R.id.seafri_mainid_txt).text.toString())

        click(msg, R.id.msg_add)
        click(decor, R.id.mainfuc_creategroup)
        val create = MainScreens.next(main, CreateGroupNewActivity::class.java)
        // A new user has no friends, so the member count settles at 0/0 once the list loads.
        AppHost.waitFor("friends loaded") { create.findViewById<TextView>(R.id.member_num).text.toString() == "0/0" }

        // Camera permission is granted before the scan row is tapped. Only the started intent's
        // class is checked, and the scanner is not opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        click(msg, R.id.msg_add)
        click(decor, R.id.mainfuc_scan)
        assertEquals(CustomScanCodeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** The Mine tab shows the user's name, ID and avatar from the server. */
    @Test
    fun mineTabShowsNameIdAndAvatar() {
        val phone = newPhone()
        val me = register(phone, "小芳")
        val main = MainScreens.logIn(phone)
        main.findViewById<BottomBar>(R.id.mBottomBar).getItem(3).performClick()
        idle()
        AppHost.waitFor("user info") { main.findViewById<TextView>(R.id.mine_name).text.toString() == "小芳" }
        assertEquals("ID:" + me.id, main.findViewById<TextView>(R.id.mine_id).text.toString())
        AppHost.waitFor("the uploaded avatar") {
            val bitmap = (main.findViewById<ImageView>(R.id.mine_avatar).drawable as? BitmapDrawable)?.bitmap
            // The uploaded avatar is one flat colour, so the centre pixel matches AVATAR_COLOR
            // after any scaling, once the server's image is shown.
            bitmap != null && bitmap.getPixel(bitmap.width / 2, bitmap.height / 2) == MainScreens.AVATAR_COLOR
        }
        assertTrue(main.findViewById<View>(R.id.mine_name).isShown)
    }

    /** The message tab lists the IM conversations, each with its time and unread count; a long press deletes one. */
    @Test
    fun messageTabListsConversationsAndDeletesOne() {
        val phone = newPhone()
        val me = register(phone, "小李")
        val first = register(newPhone(), "小王")
        val second = register(newPhone(), "小张")
        actAs(first) { sendText(me, "你好") }
        actAs(second) { sendText(me, "明天见") }
        val main = MainScreens.logIn(phone)
        val msg = main.msgFragment.requireView()
        val list = msg.findViewById<RecyclerView>(R.id.conversation_list)
        // Only the two senders' conversations count, because rows filters out invite rows.
        AppHost.waitFor("two conversations") { rows(list).size == 2 }
        // Each row's time stands whole on one line beside its unread badge.
        for (row in (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<android.view.ViewGroup>()) {
            // Child 2 of a row is a group whose first child is the time view; the assertion
            // message is the time text.
            val time = (row.getChildAt(2) as android.view.ViewGroup).getChildAt(0) as TextView
            assertEquals(time.text.toString(), 1, time.lineCount)
        }
        assertTrue(msg.findViewById<View>(R.id.conversation_layout).isShown)
        assertEquals(View.GONE, msg.findViewById<View>(R.id.conversation_empty).visibility)
        // Rows are matched by the text of their last message.
        assertTrue(rows(list).toString(), rows(list).any { it.contains("你好") } && rows(list).any { it.contains("明天见") })

        deleteRow(list, "你好")
        AppHost.waitFor("one conversation") { rows(list).size == 1 }
        assertTrue(rows(list)[0].contains("明天见"))
        // After the delete, only the remaining conversation's unread message is counted.
        AppHost.waitFor("message badge") { badge(main, 0) == "1" }

        deleteRow(list, "明天见")
        // Deleting the last row swaps the list layout for the empty view and clears the badge.
        AppHost.waitFor("empty state") { msg.findViewById<View>(R.id.conversation_empty).visibility == View.VISIBLE }
        assertEquals(View.GONE, msg.findViewById<View>(R.id.conversation_layout).visibility)
        AppHost.waitFor("no message badge") { badge(main, 0) == "" }
    }

    /** Texts of each conversation row (invite rows left out). */
    private fun rows(list: RecyclerView): List<String> {
        // Each call idles 100 ms, so the waitFor polls that call rows also move the looper
        // forward.
        idle(100)
        return (0 until list.childCount).map { texts(list.getChildAt(it)) }.filter { !it.contains("邀请") }
    }

    /**
     * Collects the text of every TextView under v, depth first, each followed by a space; other
     * views add nothing.
     */
    private fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString() + " "
        is android.view.ViewGroup -> (0 until v.childCount).joinToString("") { texts(v.getChildAt(it)) }
        else -> ""
    }

    private fun deleteRow(list: RecyclerView, text: String) {
        // first throws if no row contains the text.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }
        // performLongClick returns true only when a long-click listener handles the press, so a
        // row without one fails here.
        assertTrue(row.performLongClick())
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        assertNotNull("pop menu shown", menu)
        val delete = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.first { it.title == "删除聊天" }
        // The item titled for deleting the chat is clicked through the shadow's stored listener.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(delete)
        idle(1000)
    }
}
