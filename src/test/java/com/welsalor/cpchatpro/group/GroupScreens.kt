/*
 * Builds the shared setup for the group tests and drives the UI from the main screen to a group's
 * chat, info page and settings. cast() clears process-wide state, registers three accounts through
 * the server API and makes the owner friends with each of the other two. group() then creates a
 * group as another device would and answers the id it parses from the JSON. The screen helpers
 * chain in order: myGroups opens the list, groupList switches the tab and finds its fragment,
 * openChat taps a row to reach the chat, and detail and settings go on from there. Server answers
 * arrive asynchronously, so every step idles the main looper or polls with AppHost.waitFor before
 * it reads views.
 */
package com.welsalor.cpchatpro.group

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.tabbar.BottomBar
import com.welsalor.cpchatpro.java.utils.click.ClickUtil
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.activity.group.GroupDetailActivity
import com.welsalor.cpchatpro.kotlin.activity.group.GroupInfoEditActivity
import com.welsalor.cpchatpro.kotlin.activity.group.MyGroupListActivity
import com.welsalor.cpchatpro.kotlin.activity.im.ChatActivity
import com.welsalor.cpchatpro.kotlin.bean.Data
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.idle
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertNotNull
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The three users of the group tests and the way from the main screen to a group's screens. */
object GroupScreens {
    /** [phone] is the owner's: the tests log in with it. */
    class Cast(val phone: String, val owner: Data, val b: Data, val c: Data)

    /** An owner and two users who are both the owner's friends (not each other's). */
    fun cast(): Cast {
        /**
         * Both resets run before the reflective resets below and before any account is registered,
         * so the accounts and screens of this test start from an empty process.
         */
        MainScreens.freshProcess()
        LoginSteps.freshStart()
        // The last tap ClickUtil keeps outlives the test, while the clock starts again with each test.
        ClickUtil::class.java.getDeclaredField("lastViewId").apply { isAccessible = true }.setInt(null, View.NO_ID)
        // So does the bus with the screens of earlier tests on it: a new start has a new one.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        /**
         * The owner's phone is kept in its own variable because Cast carries it for logging in
         * later; the other two phones are only needed to register.
         */
        val phone = MainScreens.newPhone()
        val owner = MainScreens.register(phone, "群主")
        val b = MainScreens.register(MainScreens.newPhone(), "小北")
        val c = MainScreens.register(MainScreens.newPhone(), "小西")
        /**
         * Only pairs that include the owner are linked, so b and c are never made friends with
         * each other.
         */
        befriend(owner, b)
        befriend(owner, c)
        return Cast(phone, owner, b, c)
    }

    /** Each asks the other: they are friends. */
    fun befriend(a: Data, b: Data) {
        // anyCode is set on both requests, so neither call fails the test when the answer is not
        // code 2000.
        LoginSteps.call("POST", "v1/friendRequest/addRequest", "friendUserId" to "${b.userId}", token = a.token, anyCode = true)
        LoginSteps.call("POST", "v1/friendRequest/addRequest", "friendUserId" to "${a.userId}", token = b.token, anyCode = true)
    }

    /** A group [owner] made on another device; answers its id. */
    fun group(owner: Data, name: String, vararg members: Data): String {
        // Member ids are joined with commas, so users 7 and 9 give friendUserIds=7,9; with no
        // members the field is sent as an empty string.
        val answer = api(owner, "POST", "v1/group/createGroup", "groupName" to name,
            "friendUserIds" to members.joinToString(",") { "${it.userId}" })
        // The id is read from the raw JSON text by a regex that expects "data" to be a quoted run
        // of digits, so {"data":"123"} gives 123; any other shape makes find return null and the
        // !! throws.
        return Regex("\"data\":\"(\\d+)\"").find(answer)!!.groupValues[1]
    }

    /** One call to the server as [who] does it on another device; answers the JSON text. */
    fun api(who: Data, method: String, path: String, vararg form: Pair<String, String>, anyCode: Boolean = false) =
        LoginSteps.call(method, path, *form, token = who.token, anyCode = anyCode)

    /** The group as [who] gets it from the server. */
    fun info(who: Data, groupId: String) = api(who, "GET", "v1/group/getGroupInfo?groupId=$groupId", anyCode = true)

    /** Main screen → 通讯录 → 我的群聊. */
    fun myGroups(main: MainActivity): MyGroupListActivity {
        // Item 1 of the bottom bar is the 通讯录 tab; idling lets its fragment lay out before the
        // my-groups entry is clicked.
        main.findViewById<BottomBar>(R.id.mBottomBar).getItem(1).performClick()
        idle()
        click(main.window.decorView, R.id.contact_mygroup)
        return MainScreens.next(main, MyGroupListActivity::class.java)
    }

    /** The list of the my-groups tab [tab] (0 我创建的, 1 我管理的, 2 我加入的), shown. */
    fun groupList(list: MyGroupListActivity, tab: Int): RecyclerView {
        // Setting the pager's current page and then idling makes the fragment for that tab get
        // created and attached.
        list.findViewById<ViewPager>(R.id.vp_mygroup_new).currentItem = tab
        idle()
        // Pages are told apart by their "type" argument, not by their position: tab 0 gives type
        // 1, tab 1 gives type 3 and tab 2 gives type 2. first throws if no attached fragment has
        // that type.
        val type = intArrayOf(1, 3, 2)[tab]
        val page = list.supportFragmentManager.fragments.first { it.arguments?.getInt("type") == type }
        return page.requireView().findViewById(R.id.rv_mygrouplist)
    }

    /** Taps the row reading [title] in the my-groups tab [tab] and opens the chat. */
    fun openChat(list: MyGroupListActivity, title: String, tab: Int = 0): ChatActivity {
        val rv = groupList(list, tab)
        // Rows load asynchronously, so the wait polls until some row shows the title; the lookup
        // on the next line then finds that same row.
        AppHost.waitFor("group row $title") { rows(rv).any { LoginSteps.shows(it, title) } }
        rows(rv).first { LoginSteps.shows(it, title) }.performClick()
        // The row click may fire an implicit intent, so resolve turns it into an explicit one
        // before MainScreens.open builds the activity.
        return MainScreens.open(resolve(MainScreens.started(list)), ChatActivity::class.java)
    }

    /** Logs in with the owner's phone and opens the group [title]'s chat from my groups. */
    fun ownerChat(cast: Cast, title: String): ChatActivity = chat(cast.phone, title)

    /**
     * Logs in with [phone], opens my groups, and then opens the chat [title] in tab [tab];
     * ownerChat is this call with the cast's phone and tab 0.
     */
    fun chat(phone: String, title: String, tab: Int = 0): ChatActivity = openChat(myGroups(MainScreens.logIn(phone)), title, tab)

    /** The chat's "more" → the group's info page, loaded. */
    fun detail(chat: ChatActivity): GroupDetailActivity {
        // The more button is clicked only after the chat holds its group info, and the info page
        // is returned only after its own copy of the info has loaded.
        AppHost.waitFor("group loaded in the chat") { chat.groupInfo != null }
        click(chat.window.decorView, R.id.chat_more)
        val detail = MainScreens.next(chat, GroupDetailActivity::class.java)
        AppHost.waitFor("group info page loaded") { detail.groupInfo != null }
        return detail
    }

    /** Info page → 编辑 → the group settings. */
    fun settings(detail: GroupDetailActivity): GroupInfoEditActivity {
        click(detail.window.decorView, R.id.groupdetail_edit)
        return MainScreens.next(detail, GroupInfoEditActivity::class.java)
    }

    /** The member rows of the info page (the header left out). */
    fun members(detail: GroupDetailActivity): List<View> {
        val rv = detail.findViewById<RecyclerView>(R.id.rv_group_member)
        // Rows without a member_name view, such as the header, are dropped.
        return rows(rv).filter { it.findViewById<View>(R.id.member_name) != null }
    }

    /**
     * Waits until a member row shows [name] and answers the first such row; because shows tests
     * for containment, a row whose text only contains [name] also matches.
     */
    fun member(detail: GroupDetailActivity, name: String): View {
        AppHost.waitFor("member $name") { members(detail).any { LoginSteps.shows(it, name) } }
        return members(detail).first { LoginSteps.shows(it, name) }
    }

    fun rows(rv: RecyclerView): List<View> {
        // Idling for 100 ms first lets pending layout and adapter updates land; only the children
        // currently laid out are returned, so rows scrolled off screen are left out.
        idle(100)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /** Drags the member [row] to the left as a finger would; answers whether its buttons came out. */
    fun swipe(row: View): Boolean {
        // The drag starts 20 px in from the right edge and travels 400 px to the left in three
        // moves, at the row's vertical centre.
        val x = row.width - 20f
        val t = SystemClock.uptimeMillis()
        val moves = listOf(MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_MOVE to x - 60, MotionEvent.ACTION_MOVE to x - 200,
            MotionEvent.ACTION_MOVE to x - 400, MotionEvent.ACTION_UP to x - 400)
        moves.forEachIndexed { i, (action, px) ->
            val e = MotionEvent.obtain(t, t + i * 20L, action, px, row.height / 2f, 0)
            row.dispatchTouchEvent(e)
            e.recycle()
        }
        idle()
        // The cast throws ClassCastException if [row] is not a SwipeRevealLayout.
        return (row as SwipeRevealLayout).isOpened
    }

    /** The activity an implicit intent opens, as the system would pick it. */
    fun resolve(intent: Intent): Intent {
        // An explicit intent is passed through untouched.
        if (intent.component != null) return intent
        val info = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)
        assertNotNull("an activity for $intent", info)
        // A copy of the intent receives the resolved package and class, so the intent passed in
        // keeps no component.
        return Intent(intent).setClassName(info!!.activityInfo.packageName, info.activityInfo.name)
    }

    /** Waits for the toast [text] (shown in this test); a failure lists the toasts shown. */
    fun toast(text: String) {
        try {
            // ShadowToast.showedToast looks at every toast shown in this test, not only the latest
            // one as LoginSteps.awaitToast does.
            AppHost.waitFor("toast $text") { ShadowToast.showedToast(text) }
        } catch (e: AssertionError) {
            // The rethrown error keeps the wait's message and adds the text of the latest toast.
            throw AssertionError("${e.message}; last toast: ${ShadowToast.getTextOfLatestToast()}")
        }
    }

    /**
     * Waits only until the activity is finishing, not until it is destroyed.
     */
    fun <T : Activity> finished(a: T) = AppHost.waitFor("${a.javaClass.simpleName} closed") { a.isFinishing }
}
