/*
 * Shared steps for the spread tests. The steps that create accounts, follows and articles do so
 * without the UI: they call SubAccViewModel while acting as a given user, so a test can start from
 * a ready server state. The other steps drive screens: the contacts tab, list rows, and the photo
 * picker, which needs photoInAlbum to have written a picture first. Every view-model call goes
 * through answer, which waits for that LiveData's next response.
 */
package com.welsalor.cpchatpro.spread

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.tabbar.BottomBar
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.bean.Data
import com.welsalor.cpchatpro.kotlin.viewmodel.SubAccViewModel
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.actAs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Public accounts made by other users through the app's own calls, and the steps the tests share. */
object SpreadSteps {
    /** A picture file for the app's uploads. */
    fun png(name: String): String {
        // The file sits in the app's cache dir under the given name, so a second call with the
        // same name overwrites the first picture.
        val f = File(RuntimeEnvironment.getApplication().cacheDir, name)
        f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return f.path
    }

    /** Waits for the next value of [data] after [call] and answers it. */
    fun <T> answer(data: LiveData<T>, call: () -> Unit): T {
        // The earlier value is kept so that an answer already present before the call is not
        // mistaken for the new one.
        val before = data.value
        call()
        // The comparison is by identity, so a new response object counts even if its content
        // equals the old one; a null value never counts. For example, if the data holds R1 and the
        // call posts R2, R2 is returned.
        AppHost.waitFor("answer") { data.value != null && data.value !== before }
        return data.value!!
    }

    /** [owner] applies for a public account named [name] as SubmitSubAccActivity does; answers its id. */
    fun openAccount(owner: Data, name: String): Int {
        val vm = SubAccViewModel()
        var id = 0
        actAs(owner) {
            // The code must be requested before it can be read back from the server's SMS record.
            answer(vm.submitSubAccSendCode) { vm.submitSubAccSendCode("86", owner.cellphone) }
            val code = AppHost.server.lastSmsCode("86", owner.cellphone)!!
            val sent = answer(vm.submitSubAcc) {
                vm.submitSubAcc(png("a.png"), "image/png", name, "简介", "86", owner.cellphone, code, "张三",
                    "11010119900307777X", png("id.png"), "image/png")
            }
            // 2000 is the success code every step here checks; on failure the server's message
            // becomes the assertion message.
            assertEquals(sent.message, 2000, sent.code)
            // The new account's id comes from the detail fetched after the submission succeeded.
            // It is stored inside the block, so the return below relies on actAs running the block
            // before it returns.
            id = answer(vm.submitSubAccDetail) { vm.getSubAccDetail(1, 0) }.data.id
        }
        return id
    }

    fun follow(user: Data, accId: Int) = actAs(user) {
        val vm = SubAccViewModel()
        // Follows the account through the same view-model call the app uses and requires code
        // 2000.
        assertEquals(2000, answer(vm.followPubAcc) { vm.postFollowPubAcc(accId, 1) }.code)
    }

    fun publish(owner: Data, title: String) = actAs(owner) {
        val vm = SubAccViewModel()
        // Publishes to the owner's account with a generated cover, the given title and a fixed
        // HTML body.
        assertEquals(2000, answer(vm.fabuArticle) { vm.postArticle(png("c.png"), "image/png", title, "<p>正文</p>", 0) }.code)
    }

    /** Main screen → 通讯录 → the header row [id] (推广号 or 我的推广号); answers the screen it opens. */
    fun fromContacts(main: MainActivity, id: Int): Activity {
        // Bottom-bar item 1 is the tab that holds the contacts header rows.
        main.findViewById<BottomBar>(R.id.mBottomBar).getItem(1).performClick()
        MainScreens.idle()
        MainScreens.click(main.window.decorView, id)
        // The row's click only records an intent. LoginSteps.open starts the screen from that
        // intent, and the idle call lets it load.
        val next = LoginSteps.open(MainScreens.started(main))
        MainScreens.idle()
        return next
    }

    /** The row of [list] showing [text], clicked. */
    fun tapRow(list: RecyclerView, text: String) {
        AppHost.waitFor("row $text") { LoginSteps.shows(list, text) }
        // Only rows currently laid out are searched, so the wanted row must be on screen.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { LoginSteps.shows(it, text) }
        row.performClick()
        // Gives the click's result, such as a new screen or a dialog, time to appear.
        MainScreens.idle(300)
    }

    /** A photo in the album, for the pickers. */
    fun photoInAlbum() {
        // Grants storage and camera permissions so that the pickers do not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val photo = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot.png")
        // The Pictures directory may not exist yet in a fresh process, so it is created first.
        photo.parentFile!!.mkdirs()
        photo.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** In the picker the app opened: the album's first photo, then "完成" when the picker takes several. */
    fun pickPhoto() {
        MainScreens.idle(300)
        // The picker is taken as the most recent dialog, so it must be the last one the app
        // showed.
        val picker = ShadowDialog.getLatestDialog()
        assertNotNull("album shown", picker)
        val grid = LoginSteps.find(picker.window!!.decorView, RecyclerView::class.java)!!
        // Throws if the grid has no item at adapter position 1, for instance when no photo was
        // written by photoInAlbum.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        MainScreens.idle(300)
        // A single-photo picker closes on the tap. One still showing takes several photos and
        // needs its confirm button, whose text starts with 完成.
        if (picker.isShowing) {
            LoginSteps.findAll(picker.window!!.decorView, TextView::class.java).first { it.text.startsWith("完成") }.performClick()
        }
        MainScreens.idle(500)
    }

    /**
     * The view type is inferred at the call site, so asking for the wrong type fails where the
     * result is used.
     */
    fun <T : View> view(a: Activity, id: Int): T = a.findViewById(id)
}
