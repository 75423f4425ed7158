/*
 * Shared steps for the settings tests: logging a new user in and reaching the profile, settings
 * and privacy screens, waiting for toasts and the QR image, and reading a user's home page from
 * the server. me holds the user made by the latest logInNew; page, call and the tests read it, so
 * logInNew must run first. Page pulls single values from the raw JSON text with regexes instead of
 * parsing it. Two host steps drive the process lifecycle: startProcess for a new process, and
 * awayAndBack, which sends the app to the background and reports the unlock screen it opens.
 */
package com.welsalor.cpchatpro.settings

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import android.widget.ImageView
import android.widget.TextView
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.activity.user.EditProfileActivity
import com.welsalor.cpchatpro.kotlin.activity.user.PrivicityActivity
import com.welsalor.cpchatpro.kotlin.activity.user.SettingActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UnlockActivity
import com.welsalor.cpchatpro.kotlin.bean.Data
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.next
import com.wghcwc.activitylifecycle2.ActivityStack
import org.junit.Assert.assertNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The way to the profile and settings screens from the app's start. */
object Settings {
    /**
     * Set only by logInNew; null before that, so the !! reads in page callers and call throw if no
     * user has logged in yet.
     */
    var me: Data? = null

    /** A new user registers elsewhere, logs in on this phone, and the 我的 tab shows their profile. */
    fun logInNew(name: String): MainActivity {
        // The user is registered on the server first, then logged in on this phone with the same
        // number.
        val phone = MainScreens.newPhone()
        me = MainScreens.register(phone, name)
        val main = MainScreens.logIn(phone)
        LoginSteps.openMineTab(main)
        // The tab is ready once it shows the name just registered.
        AppHost.waitFor("profile") { text(main, R.id.mine_name) == name }
        return main
    }

    /** 我的 → the profile row → 编辑资料, loaded. */
    fun openProfile(main: MainActivity): EditProfileActivity {
        click(main.window.decorView, R.id.mine_userinfo)
        val edit = next(main, EditProfileActivity::class.java)
        // dataX is set once the profile has loaded, so the returned screen has its fields filled.
        AppHost.waitFor("profile loaded") { edit.dataX != null }
        return edit
    }

    /** 我的 → 设置. */
    fun openSettings(main: MainActivity): SettingActivity {
        click(main.window.decorView, R.id.user_setting)
        return next(main, SettingActivity::class.java)
    }

    /**
     * Reads any view's text through TextView, so it also serves for TextView subclasses such as
     * EditText.
     */
    fun text(a: Activity, id: Int): String = a.findViewById<TextView>(id).text.toString()

    /** 我的 → 设置 → 隐私. */
    fun openPrivacy(main: MainActivity): PrivicityActivity {
        val settings = openSettings(main)
        click(settings.window.decorView, R.id.privicity_setting)
        return next(settings, PrivicityActivity::class.java)
    }

    /** Runs [action] and waits for the toast [text] it shows. */
    fun expectToast(text: String, action: () -> Unit) {
        // Counting toasts first keeps an older toast with the same text from ending the wait; the
        // wait needs a new toast whose text matches.
        val shown = ShadowToast.shownToastCount()
        action()
        AppHost.waitFor("toast $text") { ShadowToast.shownToastCount() > shown && LoginSteps.lastToast() == text }
    }

    /** Taps [id] on the QR screen once its code is drawn, expecting the toast [text]. */
    fun tapWhenReady(qr: Activity, id: Int, text: String) {
        // Taps made before the code is drawn would have no image to act on, so the thumbnail's
        // drawable is awaited first.
        AppHost.waitFor("the QR code") { qr.findViewById<ImageView>(R.id.qrcode_thumb).drawable != null }
        expectToast(text) { click(qr.window.decorView, id) }
    }

    /** [who]'s page on the server as [viewer] gets it (their own page holds the privacy switches). */
    fun page(who: Data, viewer: Data = who): Page {
        // Own page without a query; another viewer adds friendUserId and sends the viewer's token,
        // e.g. page(me, friend) returns this user's page as the friend receives it.
        val query = if (who == viewer) "" else "?friendUserId=${who.userId}"
        return Page(LoginSteps.call("GET", "v1/users/getUserHomePageInfo$query", token = viewer.token))
    }

    class Page(val json: String) {
        /**
         * Takes the first "qrcode" string value; !! throws if the page has none.
         */
        val qrcode get() = Regex("\"qrcode\":\"([^\"]+)\"").find(json)!!.groupValues[1]
        /**
         * Matches exactly one digit after the key, so "fromQrcode":1 gives 1.
         */
        fun privacy(key: String) = Regex("\"$key\":(\\d)").find(json)!!.groupValues[1].toInt()
    }

    /** [a] and [b] ask each other, so they are friends. */
    fun befriend(a: Data, b: Data) {
        // Each user sends a friend request to the other, first a to b and then b to a; the second
        // call passes anyCode = true, unlike the first.
        LoginSteps.call("POST", "v1/friendRequest/addRequest", "friendUserId" to "${b.userId}", token = a.token)
        LoginSteps.call("POST", "v1/friendRequest/addRequest", "friendUserId" to "${a.userId}", token = b.token, anyCode = true)
    }

    /** A GET as the logged-in user from another client: the JSON text. */
    fun call(path: String): String = LoginSteps.call("GET", path, token = me!!.token)

    /**
     * The host's part at the app's start: a phone creates the manifest's providers (Robolectric does not), a new
     * process has a new process lifecycle (without the lock watchers of earlier tests), and the process is in the
     * foreground once its first screen starts.
     */
    fun startProcess() {
        // Robolectric does not create manifest providers on its own, so the ActivityStack
        // installer is set up by hand.
        Robolectric.setupContentProvider(ActivityStack.Installer::class.java)
        val process = ProcessLifecycleOwner.get()
        // Replacing the private mRegistry with a new LifecycleRegistry drops every observer added
        // by earlier tests.
        ProcessLifecycleOwner::class.java.getDeclaredField("mRegistry").apply { isAccessible = true }
            .set(process, LifecycleRegistry(process))
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    /**
     * The host's part: the whole app goes to the background for [seconds] and comes back (the process
     * lifecycle's stop and start). Answers the unlock screen it opens then, or null.
     */
    fun awayAndBack(seconds: Long): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // Drains intents already started, so only those started after the return are looked at.
        while (app.nextStartedActivity != null) continue
        // Stop, a clock jump of seconds, then start, so code that times the gap in the background
        // sees exactly that gap.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds))
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // Lets work posted on the return run before the started intents are read.
        MainScreens.idle(100)
        var unlock: Intent? = null
        // Reads every intent started after the return; a second unlock screen fails the test, and
        // any other intent is dropped.
        while (true) {
            val next = app.nextStartedActivity ?: break
            if (next.component?.className == UnlockActivity::class.java.name) {
                assertNull("a second unlock screen", unlock)
                unlock = next
            }
        }
        return unlock
    }
}
