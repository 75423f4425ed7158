/*
 * Robolectric tests of the post composer, which is opened from the zone screen: posting text with
 * pictures, the composer's checks, and the choice of who may see a post. Each test registers fresh
 * users, fills the album with album(n), logs in and opens the zone. It then uses openFabu to reach
 * the composer and publish to send a post. What was really posted is checked on the server by
 * reading v1/post/getPostList as a given user with callAs.
 */
package com.welsalor.cpchatpro.find

import android.Manifest
import android.graphics.BitmapFactory
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.find.FindSteps.album
import com.welsalor.cpchatpro.find.FindSteps.befriend
import com.welsalor.cpchatpro.find.FindSteps.callAs
import com.welsalor.cpchatpro.find.FindSteps.openZone
import com.welsalor.cpchatpro.find.FindSteps.pick
import com.welsalor.cpchatpro.find.FindSteps.post
import com.welsalor.cpchatpro.find.FindSteps.shows
import com.welsalor.cpchatpro.kotlin.activity.find.FindFabuActivity
import com.welsalor.cpchatpro.kotlin.activity.find.FindWhoSeeActivity
import com.welsalor.cpchatpro.kotlin.activity.find.FindZoneActivity
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.login.LoginSteps.awaitToast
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
import java.net.URL

/** Writing a post and who may see it. */
@RunWith(RobolectricTestRunner::class)
class FabuTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            // Only reads the property, so any setup tied to its first access runs before the
            // tests.
            AppHost.server
        }
    }

    @Before
    fun fresh() {
        MainScreens.freshProcess()
        // The permission is granted in each test after the fresh process, so the picture picking
        // below runs with it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Taps the zone's post button and returns the composer started from the zone.
     */
    private fun openFabu(zone: FindZoneActivity): FindFabuActivity {
        click(zone.window.decorView, R.id.find_zone_fabu)
        return MainScreens.next(zone, FindFabuActivity::class.java)
    }

    /**
     * Fills the text, sends, waits for the success toast and requires the composer to close
     * itself.
     */
    private fun publish(fabu: FindFabuActivity, text: String) {
        fabu.findViewById<EditText>(R.id.fabu_txt_edit).setText(text)
        click(fabu.window.decorView, R.id.find_fabu_btn)
        awaitToast("发布成功")
        assertTrue(fabu.isFinishing)
    }

    /** Text and two album pictures are posted; the list then shows the post with both pictures. */
    @Test
    fun postsTextAndPictures() {
        val phone = newPhone()
        val me = register(phone, "小雨")
        // Two pictures are placed in the album, which pick(2) then selects.
        album(2)
        val zone = openZone(MainScreens.logIn(phone))
        val fabu = openFabu(zone)
        click(fabu.window.decorView, R.id.upload_pic_btn)
        pick(2)
        // Dragging the first picture onto the second swaps them on screen and in what is posted.
        val second = fabu.lifePhotos[1]
        val list = fabu.findViewById<RecyclerView>(R.id.rv_fabu_pic)
        // The holders for positions 0 and 1 are passed to the drag callback as if the first were
        // dropped on the second.
        fabu.fabuPicAdapter.onItemDragMoving(list.findViewHolderForAdapterPosition(0)!!, list.findViewHolderForAdapterPosition(1)!!)
        assertEquals(second, fabu.lifePhotos[0])
        // basePhotos, whose paths are what gets posted, must follow the new on-screen order of the
        // first two pictures.
        assertEquals(fabu.lifePhotos.take(2), fabu.basePhotos.map { it.path })
        publish(fabu, "春天来了")

        AppHost.waitFor("listed") { shows(zone, "春天来了") }
        // A post with two pictures shows the double-picture layout.
        assertTrue(post(zone).findViewById<View>(R.id.double_pic_layout).isShown)
        // Every attachPath value is pulled from the raw JSON of the first page; the post must
        // carry exactly two.
        val paths = Regex("\"attachPath\":\"([^\"]+)\"").findAll(callAs(me, "GET", "v1/post/getPostList?pageNum=1")).map { it.groupValues[1] }.toList()
        assertEquals(2, paths.size)
        // The first served picture is fetched and decoded, and its width is checked.
        val served = URL(paths[0]).openStream().use { BitmapFactory.decodeStream(it) }
        assertEquals(64, served.width)
    }

    /** The post's checks: an empty post is not sent, the 10th picture is refused, and leaving keeps the draft. */
    @Test
    fun ignoresEmptyRefusesTenthKeepsDraft() {
        val phone = newPhone()
        val me = register(phone, "小雪")
        album(10)
        val zone = openZone(MainScreens.logIn(phone))
        var fabu = openFabu(zone)
        // Sending with no text and no pictures is ignored: the composer stays open and the server
        // list stays empty.
        click(fabu.window.decorView, R.id.find_fabu_btn)
        assertFalse(fabu.isFinishing)
        assertTrue(callAs(me, "GET", "v1/post/getPostList?pageNum=1").contains("\"list\":[]"))

        click(fabu.window.decorView, R.id.upload_pic_btn)
        // After nine pictures, a further pick is refused with the nine-picture toast.
        pick(9)
        click(fabu.window.decorView, R.id.upload_pic_btn)
        awaitToast("最多上传9张图片")
        fabu.findViewById<EditText>(R.id.fabu_txt_edit).setText("草稿")
        // Going back with content asks whether to keep it; the idle lets the dialog appear before
        // 保存帖子 is tapped.
        fabu.onBackPressed()
        MainScreens.idle()
        FindSteps.tap(fabu, "保存帖子")
        assertTrue(fabu.isFinishing)

        // Reopening the composer restores the draft's text and all nine pictures, and publishing
        // proves the draft can be sent.
        fabu = openFabu(zone)
        assertEquals("草稿", fabu.findViewById<EditText>(R.id.fabu_txt_edit).text.toString())
        assertEquals(9, fabu.basePhotos.size)
        publish(fabu, "九张图")
    }

    /** 部分可见 asks for a group first; with one chosen, only that group's members see the post. */
    @Test
    fun choosesWhoCanSee() {
        val phone = newPhone()
        val me = register(phone, "阿华")
        val family = register(newPhone(), "阿爸")
        val other = register(newPhone(), "同事")
        befriend(me, family)
        befriend(me, other)
        // The friend group 家人 holds only 阿爸; users takes the member's userId as a string.
        callAs(me, "POST", "v1/friendGroup/createFriendGroup", "groupName" to "家人", "users" to "${family.userId}")
        val zone = openZone(MainScreens.logIn(phone))
        val fabu = openFabu(zone)

        click(fabu.window.decorView, R.id.whosee_area)
        val who = MainScreens.next(fabu, FindWhoSeeActivity::class.java)
        // whosee_three loads the friend groups asynchronously; the "(1)" after the name is the
        // group's member count.
        click(who.window.decorView, R.id.whosee_three)
        AppHost.waitFor("groups") { shows(who, "家人(1)") }
        // Confirming with no group chosen shows the toast and keeps the screen open.
        click(who.window.decorView, R.id.btn_add)
        awaitToast("请选择分组")
        assertFalse(who.isFinishing)
        FindSteps.tap(who, "家人(1)")
        click(who.window.decorView, R.id.btn_add)
        assertTrue(who.isFinishing)
        // The composer's label shows the choice that was made.
        assertEquals("部分可见", fabu.findViewById<TextView>(R.id.whosee_area_title).text.toString())
        publish(fabu, "只给家人看")

        // Each friend reads the list as themselves; only the family member gets the post.
        assertTrue(callAs(family, "GET", "v1/post/getPostList?pageNum=1").contains("只给家人看"))
        assertFalse(callAs(other, "GET", "v1/post/getPostList?pageNum=1").contains("只给家人看"))
    }
}
