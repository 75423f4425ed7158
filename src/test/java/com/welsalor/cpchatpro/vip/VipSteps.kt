/*
 * Helpers for the Robolectric VIP tests: they open a Mine-tab row, read or poll views by resource
 * id, grant runtime permissions, write pictures into the shared Pictures folder and tap one in the
 * app's picker. Taps are followed by MainScreens.idle so that work posted to the main thread runs
 * before the next lookup.
 */
package com.welsalor.cpchatpro.vip

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.king.zxing.util.CodeUtils
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.tabbar.BottomBar
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.main.MainScreens
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The Mine tab's rows, texts on screen, and pictures in the phone's album for the VIP, enterprise and scan tests. */
object VipSteps {
    /** Main screen → "我的" tab → the row [row], which opens [cls]. */
    fun <T : Activity> fromMine(main: MainActivity, row: Int, cls: Class<T>): T {
        // Item index 3 of the BottomBar is the Mine tab; idling after the click lets the tab's
        // content appear before the row is looked up.
        main.findViewById<BottomBar>(R.id.mBottomBar).getItem(3).performClick()
        MainScreens.idle()
        MainScreens.click(main.window.decorView, row)
        return MainScreens.next(main, cls)
    }

    fun text(a: Activity, id: Int): String = a.window.decorView.findViewById<TextView>(id).text.toString()

    /**
     * The description pairs the id's entry name with the expected text, for example vip_tip =
     * 您还不是会员, and the check re-reads the TextView each time it runs.
     */
    fun waitText(a: Activity, id: Int, text: String) = AppHost.waitFor("${a.resources.getResourceEntryName(id)} = $text") { text(a, id) == text }

    fun shown(a: Activity, id: Int): Boolean = a.window.decorView.findViewById<View>(id).isShown

    fun grantStorageAndCamera() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /** A picture saved in the album: the QR code of [content], or a plain one without a code when null. */
    fun savePicture(name: String, content: String?): File {
        // mkdirs makes the folder when it is absent; its false result when the folder already
        // exists is ignored.
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        val bitmap = if (content != null) CodeUtils.createQRCode(content, 400, null)
        else Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
        return File(dir, "$name.png").apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    /** In the picker the app opened, taps the newest picture (after the camera cell), which ends a one-picture pick. */
    fun pickNewest() {
        MainScreens.idle()
        val grid = LoginSteps.find(ShadowDialog.getLatestDialog().window!!.decorView, RecyclerView::class.java)!!
        // Position 1 skips the camera cell at 0; the holder must already be bound, or the !!
        // throws.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        MainScreens.idle()
    }

    fun awaitToast(prefix: String) = AppHost.waitFor("toast $prefix…") { LoginSteps.lastToast()?.startsWith(prefix) == true }
}
