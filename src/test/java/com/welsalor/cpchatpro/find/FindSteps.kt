/*
 * Gathers the helpers the find-tab tests share: server actions done as other users, picture
 * making, and driving the moments, album and tab screens under Robolectric. Calls made as another
 * user go straight to the server with that user's token, either through LoginSteps.call or through
 * a hand-built multipart request. Screen helpers click and then call idle, so queued main-thread
 * work runs before the next look. newestPost reads back what postAs just created. row lays a
 * RecyclerView out itself so that view holders exist to click or read.
 */
package com.welsalor.cpchatpro.find

import android.app.Activity
import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.tabbar.BottomBar
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.activity.find.FindZoneActivity
import com.welsalor.cpchatpro.kotlin.bean.Data
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.actAs
import com.welsalor.cpchatpro.main.MainScreens.askFriend
import com.welsalor.cpchatpro.main.MainScreens.idle
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** The find tab's ways for the moments and nearby tests, and what other users do from their devices. */
object FindSteps {
    /** [a] and [b] become friends: [a] asks through the app's own call, [b] asks back from another device. */
    fun befriend(a: Data, b: Data) {
        // a's request goes through the app's own code under a's session, while b's goes straight
        // to the server with b's token and names a, so each side has asked the other.
        actAs(a) { askFriend(b) }
        LoginSteps.call("POST", "v1/friendRequest/addRequest", "friendUserId" to "${a.userId}", token = b.token, anyCode = true)
    }

    /** [who] calls the server from another device; answers the JSON text. */
    fun callAs(who: Data, method: String, path: String, vararg form: Pair<String, String>): String =
        LoginSteps.call(method, path, *form, token = who.token, anyCode = true)

    /** [who] posts [text] with [pictures] PNGs from another device (multipart, as the app sends it). */
    fun postAs(who: Data, text: String, pictures: Int = 0, range: Int = 1, groups: String = ""): String {
        // This boundary separates the parts, so no part body may contain it after two dashes, or
        // the server would split the body in the wrong place.
        val b = "b0undary"
        val c = URL(AppHost.server.baseUrl() + "v1/post/addPost").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        // The token header is what ties the post to who; without it the request carries no user.
        c.setRequestProperty("token", who.token)
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=$b")
        // use closes the stream after the closing boundary, which ends the request body before
        // inputStream is read below.
        c.outputStream.use { o ->
            fun part(head: String, body: ByteArray) {
                // Each part opens with the dash-prefixed boundary and its headers, then a blank
                // line (CRLF CRLF) before the body, as multipart/form-data requires.
                o.write("--$b\r\nContent-Disposition: form-data; $head\r\n\r\n".toByteArray())
                o.write(body)
                o.write("\r\n".toByteArray())
            }
            part("name=\"content\"", text.toByteArray())
            part("name=\"rangeType\"", "$range".toByteArray())
            // rangeGroupIds is sent even when empty, so every post carries all three fields;
            // ranges 3 and 4 read their group ids from it.
            part("name=\"rangeGroupIds\"", groups.toByteArray())
            // Pictures are numbered from 0, so pictures = 2 uploads p0.png and p1.png drawn by
            // picture(0) and picture(1); PNG is lossless, so the quality of 100 is ignored.
            repeat(pictures) {
                val png = ByteArrayOutputStream()
                picture(it).compress(Bitmap.CompressFormat.PNG, 100, png)
                // The head adds a filename and a Content-Type line to the disposition, so each
                // picture arrives as a file under the repeated field name attaches.
                part("name=\"attaches\"; filename=\"p$it.png\"\r\nContent-Type: image/png", png.toByteArray())
            }
            // The closing boundary takes two trailing dashes; it tells the server that the last
            // part is complete.
            o.write("--$b--\r\n".toByteArray())
        }
        // Reading the answer completes the exchange. An HTTP error status makes inputStream throw,
        // while rejections carried inside the JSON are returned for the caller to check.
        return c.inputStream.bufferedReader().readText()
    }

    /** The first post id in [who]'s feed (the newest). */
    fun newestPost(who: Data): String =
        Regex("\"postId\":(\\d+)").find(callAs(who, "GET", "v1/post/getPostList?pageNum=1"))!!.groupValues[1]

    /** A 64x48 picture, one colour per [i]. */
    fun picture(i: Int): Bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF102030.toInt() + i * 0x203040) }

    /** [n] pictures in the phone's album. */
    fun album(n: Int) = (0 until n).map { i ->
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "album$i.png").also { f ->
            f.parentFile!!.mkdirs()
            // Each file is the PNG of picture(i), so album(2) leaves album0.png and album1.png in
            // the public Pictures folder, the same images postAs uploads for 0 and 1.
            f.outputStream().use { picture(i).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    /** In the album dialog that is showing: ticks the first [n] pictures and taps 完成. */
    fun pick(n: Int) {
        // Runs pending main-thread work first, so the album dialog is the latest dialog by the
        // time it is read.
        idle()
        val decor = ShadowDialog.getLatestDialog().window!!.decorView
        val grid = LoginSteps.find(decor, RecyclerView::class.java)!!
        // i runs from 1, so pick(3) clicks the rows at adapter positions 1, 2 and 3 and never
        // position 0; pick(0) clicks no row and only taps the finish text.
        for (i in 1..n) row(grid, i).performClick()
        // The finish label is matched by its start, so text appended after it still matches; first
        // throws if no such label is showing.
        LoginSteps.findAll(decor, TextView::class.java).first { it.text.startsWith("完成") }.performClick()
        idle()
    }

    /** The main screen's 发现 tab. */
    fun findTab(main: MainActivity): View {
        // Clicks the bottom bar item at index 2, then idles so the tab switch has settled before
        // the decor view is handed back.
        main.findViewById<BottomBar>(R.id.mBottomBar).getItem(2).performClick()
        idle()
        return main.window.decorView
    }

    /** Main screen → 发现 → 朋友圈, its first page loaded. */
    fun openZone(main: MainActivity): FindZoneActivity {
        MainScreens.click(findTab(main), R.id.find_zone)
        val zone = MainScreens.next(main, FindZoneActivity::class.java)
        // The refresh spinner going off is taken as the first page having loaded; checks made
        // earlier would see an empty list.
        AppHost.waitFor("moments loaded") { !zone.findViewById<SwipeRefreshLayout>(R.id.srl_find_zone).isRefreshing }
        return zone
    }

    /** The row at adapter position [pos] of [rv], laid out (the moments list has its header at 0). */
    fun row(rv: RecyclerView, pos: Int): View {
        // Measuring at exactly 1080 wide with heights up to 20000 lets the list lay out many rows
        // in one pass, so holders exist further down; a row past that height gets no holder and
        // the !! throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, rv.measuredWidth, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** The [n]th post of the moments list. */
    fun post(zone: FindZoneActivity, n: Int = 0): View = row(zone.findViewById(R.id.rv_find_zone), n + 1)

    fun shows(a: Activity, text: String) = LoginSteps.shows(a.window.decorView, text)

    fun tap(a: Activity, text: String) = LoginSteps.tapText(a, text)
}
