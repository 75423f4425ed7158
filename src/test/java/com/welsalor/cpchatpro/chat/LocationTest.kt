/*
 * Shows the path of a location message from start to finish. A GPS fix is faked and the user picks
 * the place it yields from the location screen. The chat shows the resulting card, and the friend
 * receives it as a custom message. Tapping the card opens the detail screen. Permissions and the
 * last known location are set through Robolectric shadows before login, so that the location
 * screen can read them as soon as it opens.
 */
package com.welsalor.cpchatpro.chat

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import com.tencent.imsdk.v2.V2TIMMessage
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.chat.ChatSteps.befriend
import com.welsalor.cpchatpro.kotlin.activity.im.ChatLocActivity
import com.welsalor.cpchatpro.kotlin.activity.im.ChatLocDetailActivity
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.actAs
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.newPhone
import com.welsalor.cpchatpro.main.MainScreens.register
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A place near the phone's position goes into the chat as a map card; the card opens the place. */
@RunWith(RobolectricTestRunner::class)
class LocationTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            // Only read so that its getter runs before the test; the value is discarded.
            AppHost.server
        }
    }

    /**
     * The test starts from MainScreens.freshProcess.
     */
    @Before
    fun fresh() = MainScreens.freshProcess()

    @Test
    fun sendsAndOpensLocation() {
        val phone = newPhone()
        val me = register(phone, "小罗")
        val friend = register(newPhone(), "小毕")
        befriend(me, friend)
        val app = RuntimeEnvironment.getApplication()
        // Fine location and storage write are granted on the shadow application, so the app's
        // permission checks pass without showing a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.2304; longitude = 121.4737; time = System.currentTimeMillis() }
        // The shadow LocationManager returns here as the last known GPS fix, and the place list is
        // built from it.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
        val main = MainScreens.logIn(phone)
        val chat = ChatSteps.chatFromContacts(main, "小毕")
        // 位置 is picked from the chat's more panel, which opens ChatLocActivity.
        ChatSteps.more(chat, "位置")
        val loc = ChatSteps.next(chat, ChatLocActivity::class.java)
        // The first entry's title is the coordinates formatted to five decimals, so 31.2304 and
        // 121.4737 become "31.23040, 121.47370".
        AppHost.waitFor("the place listed") { loc.findViewById<TextView>(R.id.chatloc_firsttitle).text.toString() == "31.23040, 121.47370" }
        click(loc.window.decorView, R.id.chatloc_first)
        // Tapping the first place sends it and closes the location screen.
        AppHost.waitFor("location sent") { loc.isFinishing }
        AppHost.waitFor("card shown") { ChatSteps.shownRows(chat).any { it.contains("31.23040, 121.47370") } }
        actAs(friend) {
            val card = ChatSteps.history("oc_" + me.userId).first()
            assertEquals(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, card.elemType)
            // The card's custom data is read as a string; it has to hold the coordinate title and
            // also a link under the host's files/ path.
            val data = String(card.customElem.data)
            assertTrue(data, data.contains("31.23040, 121.47370") && data.contains(AppHost.server.baseUrl() + "files/"))
        }

        ChatSteps.tapContaining(chat, "31.23040, 121.47370")
        val detail = ChatSteps.next(chat, ChatLocDetailActivity::class.java)
        // The detail screen gets the latitude as the targetLat extra; the 0.0 default would fail
        // this 1e-9 comparison.
        assertEquals(31.2304, detail.intent.getDoubleExtra("targetLat", 0.0), 1e-9)
        assertEquals("31.23040, 121.47370", detail.findViewById<TextView>(R.id.chatloc_detail_title).text.toString())
        click(detail.window.decorView, R.id.chatloc_detail_btn)
        LoginSteps.tapText(detail, "高德地图")
        // The test device has no such map app installed, so choosing it shows the install-first
        // toast instead of leaving the app.
        LoginSteps.awaitToast("请先安装高德地图")
    }
}
