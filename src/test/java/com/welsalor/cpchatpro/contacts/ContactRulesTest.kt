/*
 * Tests the rules under the contacts features. The name index and pinyin sort are tested as plain
 * code. Friend requests are tested in their repeated, stale and mutual states. The friend-group
 * picker is tested against the member limit that the server sets through groupListNum. The group
 * screen's refusal to save without members is tested as well. The Robolectric screen is 1600dp
 * tall so that longer lists fit on it, and the Friends helpers supply login, toasts and view text.
 */
package com.welsalor.cpchatpro.contacts

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.contacts.Friends.contactsTab
import com.welsalor.cpchatpro.contacts.Friends.expectToast
import com.welsalor.cpchatpro.contacts.Friends.logInNew
import com.welsalor.cpchatpro.contacts.Friends.tapText
import com.welsalor.cpchatpro.contacts.Friends.text
import com.welsalor.cpchatpro.java.utils.WordsTransUtils.PinyinComparator
import com.welsalor.cpchatpro.java.utils.string.StringUtils
import com.welsalor.cpchatpro.kotlin.activity.fri.FriReqActivity
import com.welsalor.cpchatpro.kotlin.activity.fri.FriendGroupSortActivity
import com.welsalor.cpchatpro.kotlin.activity.fri.NewGroupSortActivity
import com.welsalor.cpchatpro.kotlin.activity.fri.SelFriGroupSortActivity
import com.welsalor.cpchatpro.kotlin.activity.sea.SeaFriMainActivity
import com.welsalor.cpchatpro.kotlin.activity.sea.SearchUserActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.bean.ContactList
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.login.LoginSteps.shows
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
import org.robolectric.annotation.Config

/** The rules under the contacts jobs: pinyin order, request states, the group member limit and check. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class ContactRulesTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() = LoginSteps.host()
    }

    /**
     * Each test starts from Friends.fresh.
     */
    @Before
    fun fresh() = Friends.fresh()

    /** A name's index is the first letter of its pinyin or Latin start, "#" otherwise; "#" sorts last, ties keep order. */
    @Test
    fun pinyinIndexAndOrder() {
        val names = listOf("9号", "张三", "bob", "", "阿明", "Ann", "😀笑")
        // getLetter capitalises Latin starts and uses the pinyin initial for Chinese; a digit
        // start, the empty name and an emoji start all give "#".
        assertEquals(listOf("#", "Z", "B", "#", "A", "A", "#"), names.map { StringUtils.getLetter(it) })
        // Only the fourth argument, read back as remarkName, and the last argument, the index
        // letter, matter to this check.
        val contacts = names.map { ContactList("", "", "", it, 1, 0, StringUtils.getLetter(it)) }
        // The two "A" names keep their input order (阿明 before Ann), then come B and Z, and the
        // three "#" names follow last, also in input order.
        assertEquals(listOf("阿明", "Ann", "bob", "张三", "9号", "", "😀笑"),
            contacts.sortedWith(PinyinComparator.getInstance()).map { it.remarkName })
    }

    /**
     * Asking again replaces the waiting request (one unread); accepting one already accepted elsewhere says so in a
     * dialog; asking someone who had asked first makes friends at once and sends the hello.
     */
    @Test
    fun requestStates() {
        val asker = register(newPhone(), "小求")
        val early = register(newPhone(), "小早")
        val phone = newPhone()
        val me = register(phone, "小应")
        actAs(asker) { askFriend(me) }
        // The second request from 小求 replaces the first, so 小求 still counts as one unread request.
        actAs(asker) { askFriend(me) }
        actAs(early) { askFriend(me, greeting = true) }
        actAs(early) { askFriend(me) }
        val main = MainScreens.logIn(phone)
        val tab = contactsTab(main)
        // "2" is one request from each of the two askers.
        AppHost.waitFor("unread requests") { text(tab, R.id.contact_newfri_unread) == "2" }
        click(tab, R.id.contact_newfri)
        val requests = next(main, FriReqActivity::class.java) as FriReqActivity
        AppHost.waitFor("two requests") { requests.mAdapter!!.data.size == 2 }
        val stale = requests.mAdapter!!.data.first { it.nickname == "小求" }
        // The 小求 request is accepted straight through the API, so the screen still shows it as
        // waiting.
        LoginSteps.call("POST", "v1/friendRequest/handleRequest", "requestId" to stale.requestId.toString(),
            "status" to "1", token = me.token)
        val rows = requests.findViewById<RecyclerView>(R.id.rv_frireq)
        // The row is found among the laid-out children by the nickname it shows.
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }.first { shows(it, "小求") }
        click(row, R.id.newfri_addbtn)
        // Accepting a request that was already accepted elsewhere gives the 该请求已处理 dialog, not a
        // new friendship.
        AppHost.waitFor("already handled") { shows(requests.window.decorView, "该请求已处理") }

        click(tab, R.id.contact_add)
        val add = next(main, SeaFriMainActivity::class.java)
        click(add.window.decorView, R.id.seafri_mainsea)
        val search = next(add, SearchUserActivity::class.java)
        // The search uses early.id, not the nickname.
        search.findViewById<EditText>(R.id.search_input).setText(early.id)
        click(search.window.decorView, R.id.search_press)
        val page = Friends.awaitPage(next(search, UserHomeActivity::class.java))
        click(page.window.decorView, R.id.addfri_btn)
        // 小早 had already asked me, so sending from the page makes us friends at once.
        expectToast("已添加为好友") { tapText(page, "发送") }
        // Once the users are friends, the page's button turns into 去聊天.
        assertEquals("去聊天", text(page.window.decorView, R.id.addfri_btn_txt))
        val chats = main.msgFragment.requireView().findViewById<View>(R.id.conversation_list)
        AppHost.waitFor("hello message") { shows(chats, "小早") }
        // The contacts now show both 小早 and 小求, who was accepted earlier through the API.
        Friends.awaitNames(tab, "小早", "小求")
    }

    /** Choosing group members stops at the server's limit (groupListNum); a group left with no members is not saved. */
    @Test
    fun groupMemberLimitAndCheck() {
        val friends = listOf("小赵", "小钱", "小孙").map { register(newPhone(), it) }
        // The limit is lowered before login and restored to 200 in finally, so a failed login
        // cannot leave the limit of 2 behind for later tests.
        AppHost.server.setSetting("groupListNum", "2")
        val main = try {
            logInNew("小限", *friends.toTypedArray()).second
        } finally {
            AppHost.server.setSetting("groupListNum", "200")
        }
        click(contactsTab(main), R.id.contact_groupsort)
        val groups = next(main, FriendGroupSortActivity::class.java)
        AppHost.waitFor("no groups") { shows(groups.window.decorView, "暂无内容") }
        click(groups.window.decorView, R.id.new_group_btn)
        val select = next(groups, SelFriGroupSortActivity::class.java)
        AppHost.waitFor("friends listed") { shows(select.window.decorView, "小孙") }
        // The counter still reads "0/2" after the limit was restored, so the limit is taken during
        // login; the counter shows selected out of limit.
        assertEquals("0/2", text(select.window.decorView, R.id.member_num))
        tapText(select, "小赵")
        tapText(select, "小钱")
        // A third pick is refused with a toast, and the counter stays at "2/2".
        expectToast("已选人数已达上限") { tapText(select, "小孙") }
        assertEquals("2/2", text(select.window.decorView, R.id.member_num))

        click(select.window.decorView, R.id.btn_add)
        val create = next(select, NewGroupSortActivity::class.java)
        create.findViewById<EditText>(R.id.input_groupsort_name).setText("同事")
        // Both chosen members are removed, which leaves the group with no members.
        repeat(2) { click(create.window.decorView, R.id.item_delete) }
        create.onBackPressed()
        MainScreens.idle()
        expectToast("请先完善信息") { tapText(create, "保存") }
        // The back press and the refused save both leave the screen open.
        assertTrue(!create.isFinishing)
    }
}
