/*
 * Drives the people-nearby screen against the test server. Other users' positions are set by their
 * own server calls, and this phone's position is fed to Robolectric's LocationManager. Each test
 * registers users and has them report their sex and position through lookAround. It then logs in
 * on the phone, opens the screen through openNearby, and checks both what the screen shows and
 * what the server answers afterwards. fresh must run before each test because the screen reads the
 * last known GPS fix and needs location permission.
 */
package com.welsalor.cpchatpro.find

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.find.FindSteps.callAs
import com.welsalor.cpchatpro.find.FindSteps.findTab
import com.welsalor.cpchatpro.find.FindSteps.row
import com.welsalor.cpchatpro.find.FindSteps.shows
import com.welsalor.cpchatpro.find.FindSteps.tap
import com.welsalor.cpchatpro.kotlin.activity.find.NearByActvitiy
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.bean.Data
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** People nearby: the phone's position is the host's, set here as a device would have it. */
@RunWith(RobolectricTestRunner::class)
class NearbyTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            // This only reads AppHost.server, so whatever its first access does happens before the
            // first test in the class.
            AppHost.server
        }
    }

    @Before
    fun fresh() {
        MainScreens.freshProcess()
        val app = RuntimeEnvironment.getApplication()
        // Both fine and coarse location are granted, so the screen is allowed to read the position
        // set below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val here = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 31.2304
            longitude = 121.4737
        }
        // The phone's fix is the GPS provider's last known location. In the first test the near
        // user at 31.2305, 121.4738 is about 15 m from it, and the far user at 31.30, 121.50 is
        // roughly 8 km away.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
    }

    /** [who] of [sex] looks for people nearby at [lat],[lng] from their phone; answers what they find. */
    private fun lookAround(who: Data, sex: Int, lat: Double, lng: Double): String {
        // The sex is set first, then the lookup. Making that lookup is also what places this user
        // where others can find them, as the tests rely on; it answers the raw JSON of the first
        // page.
        callAs(who, "GET", "v1/usersNearLocation/nearSetSex?userSex=$sex")
        return callAs(who, "GET", "v1/usersNearLocation/getNearUserInfo?lat=$lat&lng=$lng&page=1&sexType=0")
    }

    /** Main screen → 发现 → 附近的人, its first-visit tip confirmed. */
    private fun openNearby(phone: String): NearByActvitiy {
        // Logs in on the phone through the app, goes to the find tab and opens the nearby screen.
        // It then confirms the first-visit tip before handing the screen back.
        val main = MainScreens.logIn(phone)
        click(findTab(main), R.id.find_nearby)
        val nearby = MainScreens.next(main, NearByActvitiy::class.java)
        click(nearby.window.decorView, R.id.nearby_okbtn)
        return nearby
    }

    /** The tip, the sex asked once, then the others found near the phone, nearest first; a row opens their page. */
    @Test
    fun listsPeopleNearby() {
        val phone = newPhone()
        val me = register(phone, "阿南")
        lookAround(register(newPhone(), "远处的人"), 1, 31.30, 121.50)
        lookAround(register(newPhone(), "近处的人"), 2, 31.2305, 121.4738)
        val nearby = openNearby(phone)

        // The sex choice appears after the tip, so the test waits for the male option; the == true
        // comparison also covers the view not being there yet (null).
        AppHost.waitFor("sex asked") { nearby.window.decorView.findViewById<View>(R.id.selsex_male)?.isShown == true }
        click(nearby.window.decorView, R.id.selsex_male)
        click(nearby.window.decorView, R.id.sure_btn)
        // The far user's name showing is taken as the list having loaded, since both users come
        // back from the same request.
        AppHost.waitFor("people nearby") { shows(nearby, "远处的人") }
        val list = nearby.findViewById<RecyclerView>(R.id.rv_nearbyuser)
        // Position 0 holds the user who looked around second, so the order follows distance. At
        // about 15 m, that user falls in the within-100 m band.
        assertEquals("近处的人", row(list, 0).findViewById<TextView>(R.id.nearby_name).text.toString())
        assertEquals("100米以内", row(list, 0).findViewById<TextView>(R.id.nearby_distance).text.toString())
        // Picking male on the screen reaches the server too, which now answers gender 1 for this
        // user.
        assertTrue(callAs(me, "GET", "v1/users/getUserHomePageInfo").contains("\"gender\":1"))

        row(list, 0).performClick()
        val home = MainScreens.next(nearby, UserHomeActivity::class.java)
        // The user page is told it came from this list through the fromNearBy extra, set to 1.
        assertEquals(1, home.intent.extras!!.getInt("fromNearBy"))
    }

    /** The title menu keeps only women (remembered), then clears my position so that others no longer find me. */
    @Test
    fun filtersAndClearsMyLocation() {
        val phone = newPhone()
        val me = register(phone, "阿北")
        // My sex is set on the server before the screen opens, and this test goes on without
        // answering a sex choice on the screen.
        callAs(me, "GET", "v1/usersNearLocation/nearSetSex?userSex=1")
        val other = register(newPhone(), "路人甲")
        // Both others stand within a few tens of metres of the phone, one with sex 1 and one with
        // sex 2, so only the filter decides who stays.
        lookAround(other, 1, 31.2310, 121.4740)
        lookAround(register(newPhone(), "路人乙"), 2, 31.2311, 121.4741)
        val nearby = openNearby(phone)
        AppHost.waitFor("people nearby") { shows(nearby, "路人甲") && shows(nearby, "路人乙") }

        click(nearby.window.decorView, R.id.titlebar_right)
        tap(nearby, "只看女生")
        // Women only drops the user who set sex 1 and keeps the one who set sex 2.
        AppHost.waitFor("women only") { !shows(nearby, "路人甲") && shows(nearby, "路人乙") }
        assertEquals("附近的人(女)", nearby.findViewById<TextView>(R.id.titlebar_title).text.toString())
        // The choice is stored under nearby_selsex as 2, the same number that kept the sex-2 user
        // in the filtered list.
        assertEquals(2, MMKV.defaultMMKV().decodeInt("nearby_selsex", 0))
        // Before clearing, the other user's lookup still finds me, so the final check has
        // something to lose.
        assertTrue(lookAround(other, 1, 31.2310, 121.4740).contains("阿北"))

        click(nearby.window.decorView, R.id.titlebar_right)
        // The clear item is found by its menu text, so the title-bar menu must have just been
        // opened.
        tap(nearby, "清除位置消息并退出")
        AppHost.waitFor("cleared") { shows(nearby, "已清除我的位置信息") }
        click(nearby.window.decorView, R.id.secsure_sure)
        // Confirming the second dialog finishes the nearby screen.
        assertTrue(nearby.isFinishing)
        // The same lookup no longer lists me, which shows the clearing reached the server and was
        // not only local.
        assertFalse(lookAround(other, 1, 31.2310, 121.4740).contains("阿北"))
    }
}
