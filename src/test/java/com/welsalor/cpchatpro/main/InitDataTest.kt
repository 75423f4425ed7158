/*
 * Checks that the main screen's start-up calls store the server's answers. The VIP flag and ad
 * switches go into MMKV, friends into the Room contacts cache, and the list limit shows in the
 * mass-message picker. Accounts are made with MainScreens, and the server settings changed for
 * this test are put back in a finally block.
 */
package com.welsalor.cpchatpro.main

import android.widget.TextView
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.im.SelFriMutiSendActivity
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import com.welsalor.cpchatpro.main.MainScreens.actAs
import com.welsalor.cpchatpro.main.MainScreens.askFriend
import com.welsalor.cpchatpro.main.MainScreens.newPhone
import com.welsalor.cpchatpro.main.MainScreens.register
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InitDataTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            // The property is read only so that the shared server is up before any test runs.
            AppHost.server
        }
    }

    @Before
    fun fresh() = MainScreens.freshProcess()

    /**
     * What the main screen fetches at start is stored: is_vip, the ad switches, the friends in Room with their remark in
     * IM, and the limits, which the mass-message picker shows.
     */
    @Test
    fun startStoresVipAdSwitchesAndContacts() {
        val phone = newPhone()
        val me = register(phone, "小明")
        val friend = register(newPhone(), "小红")
        // The friend asks first. Accepting from this side then waits for reply code 2002, not the
        // 2000 that askFriend checks.
        actAs(friend) { askFriend(me) }
        actAs(me) {
            val vm = UserViewModel()
            vm.sendFriReq(friend.userId, 1, "我是朋友")
            AppHost.waitFor("friends") { vm.sendFriReq.value?.code == 2002 }
        }
        AppHost.server.setVip(me.userId.toString(), true)
        AppHost.server.setSetting("advertisement2", "0")
        AppHost.server.setSetting("listUserNun", "50")
        try {
            val main = MainScreens.logIn(phone)
            val kv = MMKV.defaultMMKV()
            AppHost.waitFor("is_vip stored") { kv.decodeInt("is_vip", 0) == 1 }
            // Only advertisement2 was switched off; it shows up as zoneadv_switch 0 while
            // splashadv_switch stays 1.
            AppHost.waitFor("ad switches stored") { kv.decodeInt("zoneadv_switch", -1) == 0 }
            assertEquals(1, kv.decodeInt("splashadv_switch", -1))
            val dao = AppDataBase.getInstance(RuntimeEnvironment.getApplication()).contactsCacheDao()
            AppHost.waitFor("contacts in Room") { dao.all.any { it.userId == friend.userId } }

            val helper = MainScreens.massHelper(main)
            MainScreens.click(helper.window.decorView, R.id.new_group_btn)
            val pick = MainScreens.next(helper, SelFriMutiSendActivity::class.java)
            assertEquals("0/50", pick.findViewById<TextView>(R.id.member_num).text.toString())
        } finally {
            // The server is shared by every test in the process, so the defaults go back even when
            // an assertion fails.
            AppHost.server.setSetting("advertisement2", "1")
            AppHost.server.setSetting("listUserNun", "200")
        }
    }
}
