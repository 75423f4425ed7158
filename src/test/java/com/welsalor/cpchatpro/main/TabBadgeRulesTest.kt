/*
 * Checks how the main screen's bottom-bar badges are counted, using real accounts on the test
 * server. badge(main, i) reads the badge text of tab i. Tab 1 is the contacts tab and tab 2 the
 * discover tab, with "" for no badge and "•" for a dot. Each test arranges other users' actions
 * with actAs before logging in, then waits on the badge, because the counts arrive asynchronously.
 */
package com.welsalor.cpchatpro.main

import androidx.lifecycle.ViewModelProvider
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.tabbar.BottomBar
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.activity.find.NearByActvitiy
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import com.welsalor.cpchatpro.main.MainScreens.actAs
import com.welsalor.cpchatpro.main.MainScreens.askFriend
import com.welsalor.cpchatpro.main.MainScreens.badge
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.idle
import com.welsalor.cpchatpro.main.MainScreens.newPhone
import com.welsalor.cpchatpro.main.MainScreens.register
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** How the main screen's tab badges are counted. */
@RunWith(RobolectricTestRunner::class)
class TabBadgeRulesTest {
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
     * Clicks tab i and runs the looper so the tab's fragment is shown before the next step looks
     * for its views.
     */
    private fun tab(main: MainActivity, i: Int) {
        main.findViewById<BottomBar>(R.id.mBottomBar).getItem(i).performClick()
        idle()
    }

    /**
     * The contacts badge is friend requests plus greetings; opening "新的朋友" clears the requests' part, opening
     * "打招呼" the greetings' part.
     */
    @Test
    fun contactsBadgeIsRequestsPlusGreetings() {
        val phone = newPhone()
        val me = register(phone, "小陈")
        val a = register(newPhone(), "小林")
        val b = register(newPhone(), "小郭")
        // Worked count: a sends one request and one greeting and b one greeting. The badge starts
        // at 1 + 2 = 3; opening new friends drops the request (2), and opening greetings drops
        // both greetings ("").
        actAs(a) {
            askFriend(me)
            askFriend(me, greeting = true)
        }
        actAs(b) { askFriend(me, greeting = true) }
        val main = MainScreens.logIn(phone)
        AppHost.waitFor("contacts badge") { badge(main, 1) == "3" }

        // Keeps the LiveData and its current value object so the wait below can tell when a new
        // one is posted.
        val counts = ViewModelProvider(main)[UserViewModel::class.java].friUnread
        val before = counts.value
        tab(main, 1)
        // Identity comparison: waits until friUnread holds a different object, i.e. the contacts
        // tab has posted its own counts, before any row is clicked.
        AppHost.waitFor("the tab's own counts") { counts.value !== before }
        click(main.window.decorView, R.id.contact_newfri)
        AppHost.waitFor("contacts badge after new friends") { badge(main, 1) == "2" }
        click(main.window.decorView, R.id.contact_sayhi)
        AppHost.waitFor("contacts badge after greetings") { badge(main, 1) == "" }
    }

    /** With no unread interactions the discover badge is a dot until "附近的人" is opened once, then stays off. */
    @Test
    fun discoverDotUntilNearbyIsOpened() {
        val phone = newPhone()
        register(phone, "小何")
        val main = MainScreens.logIn(phone)
        AppHost.waitFor("discover dot") { badge(main, 2) == "•" }

        tab(main, 2)
        click(main.window.decorView, R.id.find_nearby)
        // Robolectric only records the launch of NearByActvitiy without creating it, yet the badge
        // must already be empty right after the click.
        assertEquals(NearByActvitiy::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertEquals("", badge(main, 2))

        // A second MainActivity works its badges out from scratch. After its bottom bar appears
        // and 2000 ms more of idle time, the dot must still be off, so the "opened once" state
        // outlives the first screen.
        val again = MainScreens.startApp(MainActivity::class.java)
        AppHost.waitFor("comment count answered") { again.findViewById<BottomBar>(R.id.mBottomBar) != null }
        idle(2000)
        assertEquals("", badge(again, 2))
    }
}
