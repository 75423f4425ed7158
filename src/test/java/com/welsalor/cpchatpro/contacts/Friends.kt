/*
 * Drives the app's contacts screens the way a user would, as shared steps for the contacts tests.
 * fresh resets process-wide state before each test, and logInNew and befriend set up users and
 * friendships on the server before the app logs in. contactsTab, names, openContact and manage
 * then walk the UI from the main screen to a friend's page and its manage screen. Most steps go
 * through AppHost.waitFor, because list rows and page data arrive asynchronously, so callers get
 * views only once they show the expected state.
 */
package com.welsalor.cpchatpro.contacts

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.tabbar.BottomBar
import com.welsalor.cpchatpro.java.utils.click.ClickUtil
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.activity.user.FriManageActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.bean.Data
import com.welsalor.cpchatpro.kotlin.fragment.ContactFragment
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.actAs
import com.welsalor.cpchatpro.main.MainScreens.askFriend
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.idle
import com.welsalor.cpchatpro.main.MainScreens.next
import org.robolectric.shadows.ShadowToast

/** The contacts screens as a user goes through them, for the contacts and friends tests. */
object Friends {
    /** A new start: no singletons from an earlier test, and no tap that ClickUtil remembers from another test's clock. */
    fun fresh() {
        LoginSteps.freshStart()
        MainScreens.freshProcess()
        // The field is looked up by name and written with a null receiver, so it must stay a
        // static int field of ClickUtil; if it is renamed, getDeclaredField throws and every test
        // fails in setup.
        ClickUtil::class.java.getDeclaredField("lastViewId").apply { isAccessible = true }.setInt(null, View.NO_ID)
    }

    /** [a] and [b] become friends: [a] asks through the app's own call, [b] asks back (and is answered 2002). */
    fun befriend(a: Data, b: Data) {
        // The order matters: a's request goes out first through the app, and only then does b's
        // own request to a arrive, which is what joins them.
        actAs(a) { askFriend(b) }
        // This request is made directly with b's token; anyCode = true keeps its non-success
        // answer from failing the step.
        LoginSteps.call("POST", "v1/friendRequest/addRequest", "friendUserId" to a.userId.toString(), "fromType" to "1",
            "content" to "", token = b.token, anyCode = true)
    }

    /** A new user registered and logged in on this phone; answers the user and the main screen. */
    fun logInNew(name: String, vararg friends: Data): Pair<Data, MainActivity> {
        val phone = MainScreens.newPhone()
        val me = MainScreens.register(phone, name)
        // Friendships are made before logIn, so the contacts the app loads after logging in
        // already include them.
        friends.forEach { befriend(me, it) }
        return me to MainScreens.logIn(phone)
    }

    /** Another user logs in on this phone: the stored user is forgotten first, as after a log-out. */
    fun logInAgain(phone: String): MainActivity {
        // The stored user and the IM session are dropped before freshStart and logIn, so the app
        // cannot restore the previous account instead of logging in with phone.
        MMKV.defaultMMKV().clearAll()
        V2TIMManager.getInstance().logout(null)
        LoginSteps.freshStart()
        return MainScreens.logIn(phone)
    }

    /** The main screen's contacts tab, shown. */
    fun contactsTab(main: MainActivity): View {
        // Index 1 is the second item of the bottom bar; this step depends on the contacts tab
        // keeping that position.
        main.findViewById<BottomBar>(R.id.mBottomBar).getItem(1).performClick()
        idle()
        // first throws if no ContactFragment is attached yet, so the tap and idle above must run
        // first.
        return main.supportFragmentManager.fragments.first { it is ContactFragment }.requireView()
    }

    /** The names the contacts list shows, top to bottom (the tests' screen is tall enough for every row). */
    fun names(tab: View): List<String> {
        // Letting the main looper run for 100 ms lets pending list updates and layout finish
        // before the attached children are read.
        idle(100)
        val list = tab.findViewById<RecyclerView>(R.id.rv_contact)
        // Only attached children are read, and children with no contact_name view are skipped, so
        // only named rows are returned.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.contact_name) }
            .map { it.text.toString() }
    }

    /** Waits until the contacts list shows exactly [expected]. */
    fun awaitNames(tab: View, vararg expected: String) =
        AppHost.waitFor("contacts ${expected.toList()} (shown: ${names(tab)})") { names(tab) == expected.toList() }

    /** Taps the contact named [name]: their page opens. */
    fun openContact(main: MainActivity, name: String): UserHomeActivity {
        val tab = contactsTab(main)
        // Waiting for the name first means the first() lookup below can only fail if the row lacks
        // a contact_name view.
        AppHost.waitFor("$name listed") { names(tab).contains(name) }
        val list = tab.findViewById<RecyclerView>(R.id.rv_contact)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.contact_name)?.text.toString() == name }.performClick()
        // next returns the UserHomeActivity that the tap started from main, and awaitPage then
        // holds until its data has loaded.
        return awaitPage(next(main, UserHomeActivity::class.java))
    }

    /** Waits until [page] shows the user it was opened for. */
    fun awaitPage(page: UserHomeActivity): UserHomeActivity {
        // friInfo stays null until the page has received the user's data, so a non-null value
        // means the page is filled.
        AppHost.waitFor("user page") { page.friInfo != null }
        return page
    }

    /** The page's 设置 (the manage screen). */
    fun manage(page: UserHomeActivity): FriManageActivity {
        click(page.window.decorView, R.id.userhome_manage)
        return next(page, FriManageActivity::class.java)
    }

    /** Runs [action] and waits for the toast [text]. */
    fun expectToast(text: String, action: () -> Unit) {
        // Clearing earlier toasts means a toast with the same text from an earlier step cannot
        // satisfy the wait.
        ShadowToast.reset()
        action()
        AppHost.waitFor("toast $text (last: ${ShadowToast.getTextOfLatestToast()})") { ShadowToast.showedToast(text) }
    }

    /** The text of [id] in [root]. */
    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    /**
     * Passes straight through to LoginSteps.tapText, so both test files find and tap text the same
     * way.
     */
    fun tapText(activity: android.app.Activity, text: String) = LoginSteps.tapText(activity, text)
}
