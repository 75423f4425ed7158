/*
 * Robolectric tests of the contacts features: the sorted list, searching for users, a friend's or
 * stranger's page, sending and accepting requests, and a copied command read on start. Each test
 * starts from Friends.fresh against a server hosted once per class, and sets up state through
 * server calls (register, actAs with askFriend, LoginSteps.call). It then drives screens through
 * the Friends helpers and checks views, the intents started, server answers and the Room contacts
 * cache. The tall h1600dp screen keeps every RecyclerView row attached, which names and awaitRow
 * rely on because they read only attached children. The private search and awaitRow helpers at the
 * end serve the request tests.
 */
package com.welsalor.cpchatpro.contacts

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.contacts.Friends.awaitNames
import com.welsalor.cpchatpro.contacts.Friends.awaitPage
import com.welsalor.cpchatpro.contacts.Friends.contactsTab
import com.welsalor.cpchatpro.contacts.Friends.expectToast
import com.welsalor.cpchatpro.contacts.Friends.logInNew
import com.welsalor.cpchatpro.contacts.Friends.names
import com.welsalor.cpchatpro.contacts.Friends.openContact
import com.welsalor.cpchatpro.contacts.Friends.tapText
import com.welsalor.cpchatpro.contacts.Friends.text
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.activity.find.TargetZoneActivity
import com.welsalor.cpchatpro.kotlin.activity.fri.FriReqActivity
import com.welsalor.cpchatpro.kotlin.activity.fri.SayHiReqActivity
import com.welsalor.cpchatpro.kotlin.activity.im.ChatActivity
import com.welsalor.cpchatpro.kotlin.activity.sea.SeaFriMainActivity
import com.welsalor.cpchatpro.kotlin.activity.sea.SearchUserActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.actAs
import com.welsalor.cpchatpro.main.MainScreens.askFriend
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.newPhone
import com.welsalor.cpchatpro.main.MainScreens.next
import com.welsalor.cpchatpro.main.MainScreens.register
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Contacts: the list, finding a user, their page, asking and accepting, and a copied command. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class FriendsTest {
    companion object {
        /**
         * The host is started once for the class, while the per-test state is reset by fresh
         * below.
         */
        @BeforeClass
        @JvmStatic
        fun host() = LoginSteps.host()
    }

    @Before
    fun fresh() = Friends.fresh()

    /** The contacts tab lists the friends by the pinyin of their names, each letter headed once; they are cached. */
    @Test
    fun contactsSortedByPinyin() {
        // The names mix Chinese, Latin and digit-led forms, so the sort has to place all three
        // kinds.
        val friends = listOf("张三", "Bob", "阿明", "9号", "安娜").map { register(newPhone(), it) }
        val (_, main) = logInNew("小通", *friends.toTypedArray())
        val tab = contactsTab(main)
        // The whole order is asserted, and the digit-led name comes last, under the # header.
        awaitNames(tab, "安娜", "阿明", "Bob", "张三", "9号")
        val list = tab.findViewById<RecyclerView>(R.id.rv_contact)
        // Only visible tv_index views count: a header shows on the first row of each letter group,
        // so five rows give four headers, with A once for both A names.
        val headers = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_index) }
            .filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
        assertEquals(listOf("A", "B", "Z", "#"), headers)
        // The count label reads the number of friends, here 5.
        assertEquals("5位联系人", text(tab, R.id.contact_num))
        // The cache is written in the background, so its size is awaited before the ids are
        // compared.
        AppHost.waitFor("contacts cached") { AppDataBase.getInstance(main).contactsCacheDao().all.size == 5 }
        // The ids are compared as sets, so the order of the cached rows is not checked.
        assertEquals(friends.map { it.userId }.toSet(), AppDataBase.getInstance(main).contactsCacheDao().all.map { it.userId }.toSet())
    }

    /** 通讯录 → + → search: a user's ID, then their phone number, opens their page; an unknown number finds nobody. */
    @Test
    fun findsUserByIdAndPhone() {
        val otherPhone = newPhone()
        val other = register(otherPhone, "小乙")
        val (_, main) = logInNew("小甲")
        click(contactsTab(main), R.id.contact_add)
        val add = next(main, SeaFriMainActivity::class.java)
        // Each pair is a search key and the from_type the page should receive; 0 marks only the
        // unknown-number case in this loop, not a value the app sends.
        for ((key, fromType) in listOf(other.id to 2, otherPhone to 1, "19999999999" to 0)) {
            // The search screen is opened again on every pass because a successful search finishes
            // it.
            click(add.window.decorView, R.id.seafri_mainsea)
            val search = next(add, SearchUserActivity::class.java)
            val input = search.findViewById<EditText>(R.id.search_input)
            input.setText(key)
            // Here the IME search action sends the query, while the search helper below taps the
            // search button instead.
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            if (fromType == 0) {
                AppHost.waitFor("nobody found") { search.findViewById<View>(R.id.search_empty).isShown }
            } else {
                // started returns the Intent that search launched, so the checks read its
                // component and extras without waiting for the page.
                val page = MainScreens.started(search)
                assertEquals(UserHomeActivity::class.java.name, page.component!!.className)
                // The extras carry the numeric userId, while other.id is the ID that was typed in.
                assertEquals(other.userId, page.extras!!.getInt("user_id"))
                assertEquals(fromType, page.extras!!.getInt("from_type"))
                assertTrue(search.isFinishing)
            }
        }
    }

    /** A friend's page shows their name, ID and how they were added; it opens the chat and their moments. */
    @Test
    fun friendPageShowsTheirProfile() {
        val friend = register(newPhone(), "小丙")
        val (_, main) = logInNew("小丁", friend)
        val page = openContact(main, "小丙")
        val root = page.window.decorView
        assertEquals("小丙", text(root, R.id.userhome_name))
        assertEquals(friend.id, text(root, R.id.user_id))
        // The source text is whatever the page shows for a friend made through Friends.befriend.
        assertEquals("通过手机号添加", text(root, R.id.source_title))
        assertEquals("去聊天", text(root, R.id.addfri_btn_txt))
        assertTrue(root.findViewById<View>(R.id.userid_parent).isShown)
        // On a friend's page the same button starts ChatActivity rather than sending a request.
        click(root, R.id.addfri_btn)
        assertEquals(ChatActivity::class.java.name, MainScreens.started(page).component!!.className)
        click(root, R.id.zone)
        val zone = MainScreens.started(page)
        assertEquals(TargetZoneActivity::class.java.name, zone.component!!.className)
        // The moments screen gets the numeric userId as targetId, not the displayed ID checked
        // above.
        assertEquals(friend.userId, zone.extras!!.getInt("targetId"))
    }

    /**
     * A stranger's page → 添加联系人 → the request dialog, sent with its default text; the other user's contacts
     * tab counts it, and their page of the asker shows that text.
     */
    @Test
    fun addFriendSendsRequest() {
        val otherPhone = newPhone()
        val other = register(otherPhone, "小戊")
        val (me, main) = logInNew("小己")
        // search fails unless the search opens the page and the page has loaded.
        val page = search(main, other.id)
        assertEquals("添加联系人", text(page.window.decorView, R.id.addfri_btn_txt))
        click(page.window.decorView, R.id.addfri_btn)
        // Tapping the button opens the request dialog, whose default text is built from the
        // asker's name.
        assertEquals("你好,我是小己", text(page.window.decorView, R.id.edit_content))
        expectToast("发送好友请求成功") { tapText(page, "发送") }

        // logInAgain switches this phone to the other account, so the request is seen from the
        // receiver's side.
        val theirs = Friends.logInAgain(otherPhone)
        val tab = contactsTab(theirs)
        // The unread badge must read exactly 1 for the single request sent above.
        AppHost.waitFor("request badge") { text(tab, R.id.contact_newfri_unread) == "1" }
        click(tab, R.id.contact_newfri)
        val requests = next(theirs, FriReqActivity::class.java)
        val row = awaitRow(requests, "小己")
        row.performClick()
        val mine = awaitPage(next(requests, UserHomeActivity::class.java))
        // The page opened from the request row belongs to the asker, so its friId is the asker's
        // userId.
        assertEquals(me.userId, mine.friId)
        // Request text is listed as name, a full-width colon and the content.
        AppHost.waitFor("request text") { LoginSteps.shows(mine.findViewById(R.id.rv_reply), "小己：你好,我是小己") }
        assertEquals("通过请求", text(mine.window.decorView, R.id.addfri_btn_txt))
    }

    /**
     * Requests and greetings are accepted from their lists: the row turns to "已添加", the new friend joins the
     * contacts and hears the hello message.
     */
    @Test
    fun acceptsFromRequestLists() {
        val asker = register(newPhone(), "小庚")
        val greeter = register(newPhone(), "小辛")
        val phone = newPhone()
        val me = register(phone, "小壬")
        // Both requests are sent before this user logs in, so they are already waiting when the
        // lists load.
        actAs(asker) { askFriend(me) }
        actAs(greeter) { askFriend(me, greeting = true) }
        val main = MainScreens.logIn(phone)
        val tab = contactsTab(main)
        // The same accept steps run on both lists; only the entry row and the screen differ.
        for ((row, screen) in listOf(R.id.contact_newfri to FriReqActivity::class.java, R.id.contact_sayhi to SayHiReqActivity::class.java)) {
            click(tab, row)
            val list = next(main, screen)
            // Each list is expected to hold just its own sender: the asker in requests, the
            // greeter in greetings.
            val item = awaitRow(list, if (screen == FriReqActivity::class.java) "小庚" else "小辛")
            click(item, R.id.newfri_addbtn)
            // Accepting hides the add button and shows the accepted title, so the test waits for
            // the title and then checks that the button is gone.
            AppHost.waitFor("accepted") { item.findViewById<View>(R.id.newfri_addbtn_title).isShown }
            assertEquals(View.GONE, item.findViewById<View>(R.id.newfri_addbtn).visibility)
        }
        // Both new friends must appear, in this order, once the two lists are done.
        awaitNames(tab, "小庚", "小辛")
        val chats = main.msgFragment.requireView().findViewById<View>(R.id.conversation_list)
        // The conversation list must show both names, as each new friendship comes with a hello
        // message.
        AppHost.waitFor("hello messages") { LoginSteps.shows(chats, "小庚") && LoginSteps.shows(chats, "小辛") }
        // The friendship is also checked on the server from the asker's side.
        assertTrue(LoginSteps.call("GET", "v1/usersFriend/getUserFriendList", token = asker.token).contains("小壬"))
        // The cache holds exactly the two new friends.
        assertEquals(2, AppDataBase.getInstance(main).contactsCacheDao().all.size)
    }

    /** On the asker's page: a reply goes on top of the talk, then 通过请求 makes them friends. */
    @Test
    fun acceptsOnAskersPage() {
        val asker = register(newPhone(), "小癸")
        val phone = newPhone()
        val me = register(phone, "小子")
        actAs(asker) { askFriend(me) }
        val main = MainScreens.logIn(phone)
        click(contactsTab(main), R.id.contact_newfri)
        val requests = next(main, FriReqActivity::class.java)
        awaitRow(requests, "小癸").performClick()
        val page = awaitPage(next(requests, UserHomeActivity::class.java))
        val root = page.window.decorView
        // The reply button opens the same text field used for requests; sending fills it and taps
        // 发送.
        click(root, R.id.btn_reply)
        root.findViewById<EditText>(R.id.edit_content).setText("你是哪位")
        expectToast("发送成功") { tapText(page, "发送") }
        // This user's own reply is listed with the 我 prefix and appears without any wait once the
        // toast has shown.
        assertTrue(LoginSteps.shows(root.findViewById(R.id.rv_reply), "我：你是哪位"))
        // After acceptance the button text changes to the chat action, as on any friend's page.
        expectToast("添加成功") { click(root, R.id.addfri_btn) }
        assertEquals("去聊天", text(root, R.id.addfri_btn_txt))
        assertTrue(LoginSteps.call("GET", "v1/usersFriend/getUserFriendList", token = asker.token).contains("小子"))
        // The server's view from the asker's side must mark this user as a friend; the body is
        // passed as the message so a failure shows it.
        val theirView = LoginSteps.call("GET", "v1/users/getUserHomePageInfo?friendUserId=${me.userId}&requestId=0", token = asker.token)
        assertTrue(theirView, theirView.contains("\"isFriend\":1"))
    }

    /** A copied "¥command¥" opens that user's page 1.2 s after the main screen starts. */
    @Test
    fun copiedCommandOpensPage() {
        val other = register(newPhone(), "小丑")
        // The other user's own page info carries their command, which the clipboard below needs.
        val self = LoginSteps.call("GET", "v1/users/getUserHomePageInfo", token = other.token)
        // The first match's group is taken; !! fails the test if the answer has no command field.
        val command = Regex("\"command\":\"([^\"]+)\"").find(self)!!.groupValues[1]
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The command sits inside other text, so the app has to pick it out of a longer clipboard
        // string.
        clipboard.text = "复制这段话$command 打开CPchat加我"
        val (_, main) = logInNew("小寅")
        // 2500 ms covers the 1.2 s delay before the app reads the clipboard.
        MainScreens.idle(2500)
        val page = MainScreens.started(main)
        assertEquals(UserHomeActivity::class.java.name, page.component!!.className)
        assertEquals(other.userId, page.extras!!.getInt("user_id"))
        // The page's from_type extra is asserted as 6 for a page opened this way.
        assertEquals(6, page.extras!!.getInt("from_type"))
    }

    /** Main → contacts → + → search [key]: the page it opens. */
    private fun search(main: MainActivity, key: String): UserHomeActivity {
        // This path taps search_press, unlike the IME action in findsUserByIdAndPhone, so both
        // ways of searching are covered.
        click(contactsTab(main), R.id.contact_add)
        val add = next(main, SeaFriMainActivity::class.java)
        click(add.window.decorView, R.id.seafri_mainsea)
        val search = next(add, SearchUserActivity::class.java)
        search.findViewById<EditText>(R.id.search_input).setText(key)
        click(search.window.decorView, R.id.search_press)
        return awaitPage(next(search, UserHomeActivity::class.java))
    }

    /** The row of [name] in a request list. */
    private fun awaitRow(list: android.app.Activity, name: String): View {
        // Request lists use rv_frireq for both FriReqActivity and SayHiReqActivity, so one helper
        // serves both.
        val rv = list.findViewById<RecyclerView>(R.id.rv_frireq)
        var row: View? = null
        AppHost.waitFor("request of $name") {
            // Each check first lets the looper run 100 ms, so rows that are still loading can
            // attach between checks.
            MainScreens.idle(100)
            // Rows are matched by any shown text equal to name, through LoginSteps.shows.
            row = (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { LoginSteps.shows(it, name) }
            row != null
        }
        // row is set by the last check, the one that passed, so it is non-null here.
        return row!!
    }
}
