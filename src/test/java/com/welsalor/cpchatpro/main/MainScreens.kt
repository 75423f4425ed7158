/*
 * Supplies the steps the main-screen tests share. Accounts are created through the app's own view
 * models against AppHost.server. logIn then walks the real log-in screens, solving the slider and
 * typing the SMS code the server last sent, to reach MainActivity. Screens are followed with next
 * and started, which poll shadowed started intents while AppHost.waitFor lets network answers
 * arrive. idle and click advance the Robolectric main looper. actAs swaps the stored token and IM
 * login to act as another user, and always restores them afterwards.
 */
package com.welsalor.cpchatpro.main

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import com.luozm.captcha.Captcha
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.tabbar.BottomBar
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.activity.SplashActivity
import com.welsalor.cpchatpro.kotlin.activity.im.MutiSendHelperActivity
import com.welsalor.cpchatpro.kotlin.activity.user.SettingActivity
import com.welsalor.cpchatpro.kotlin.activity.user.SubFucActivity
import com.welsalor.cpchatpro.kotlin.activity.log.CodeInputActivity
import com.welsalor.cpchatpro.kotlin.activity.log.LogActivity
import com.welsalor.cpchatpro.kotlin.bean.Data
import com.welsalor.cpchatpro.kotlin.viewmodel.LogRegViewModel
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** The user's way through the app for the main-screen tests: register, log in, start the app again, other users. */
object MainScreens {
    /**
     * Counter behind newPhone, starting at 13900000100. It lives in the object, so the numbers
     * stay unique across all tests in one process.
     */
    private var nextPhone = 13900000100L

    /** The colour of every avatar [register] uploads. */
    const val AVATAR_COLOR = 0xFF3366CC.toInt()

    /** A new phone number for each user, so the tests do not share accounts on the one server. */
    fun newPhone(): String = (nextPhone++).toString()

    /** Forgets what an earlier test left in the process-wide buses (sticky badge events). */
    fun freshProcess() {
        EventBus.getDefault().removeAllStickyEvents()
    }

    /** Registers [phone] through the app's own API calls (code check, then the profile with an avatar). */
    fun register(phone: String, name: String): Data {
        val vm = LogRegViewModel()
        // After this check the server holds a code for the number, which lastSmsCode reads; the !!
        // fails the test if there is none.
        vm.loginIsReg(phone, "86")
        AppHost.waitFor("checkCellphoneRegister") { vm.loginIsReg.value != null }
        vm.codeVertify(phone, "86", AppHost.server.lastSmsCode("86", phone)!!, 1)
        AppHost.waitFor("verifySmsCode") { vm.codeVertify.value != null }
        // An 8 by 8 PNG of AVATAR_COLOR is written to the cache folder, one file per phone, and
        // uploaded as the avatar.
        val avatar = File(RuntimeEnvironment.getApplication().cacheDir, "avatar-$phone.png")
        avatar.outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(AVATAR_COLOR) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        vm.reg(avatar.path, "image/png", "86", phone, name)
        AppHost.waitFor("register") { vm.reg.value != null }
        // Any code other than 2000 fails here. The returned Data carries the userId, token,
        // userSig and id that the tests use later.
        assertEquals(2000, vm.reg.value!!.code)
        return vm.reg.value!!.data
    }

    /**
     * A start with no one logged in: the log-in screen, its privacy dialog accepted (which ticks the agreement) on
     * a first start, the phone number typed, the slider solved, the SMS code typed; returns the main screen the log-in opens.
     */
    fun logIn(phone: String): MainActivity {
        val log = startApp(LogActivity::class.java)
        // The privacy dialog's accept button exists only on a first start, so it is clicked only
        // when found.
        if (log.window.decorView.findViewById<View>(R.id.accept_btn) != null) click(log.window.decorView, R.id.accept_btn)
        log.findViewById<EditText>(R.id.login_inputphone).setText(phone)
        click(log.window.decorView, R.id.login_btn)
        solveSlider(log)
        val code = next(log, CodeInputActivity::class.java)
        val digits = AppHost.server.lastSmsCode("86", phone)!!
        val boxes = intArrayOf(R.id.codeinput_one, R.id.codeinput_two, R.id.codeinput_three,
            R.id.codeinput_four, R.id.codeinput_five, R.id.codeinput_six)
        // Box i gets the code's i-th character, so the code needs at least six characters or
        // digits[i] throws.
        for (i in boxes.indices) {
            code.findViewById<EditText>(boxes[i]).setText(digits[i].toString())
        }
        return next(code, MainActivity::class.java)
    }

    /** Drags the captcha's slider to where its gap is and lets go. */
    private fun solveSlider(activity: Activity) {
        idle()
        val captcha = activity.window.decorView.findViewById<Captcha>(R.id.captCha)
        assertNotNull("slider shown", captcha)
        val frame = captcha.getChildAt(0) as FrameLayout
        val gap = frame.getChildAt(1)
        val bar = captcha.getChildAt(1) as SeekBar
        // The gap's offset over its range of travel gives a fraction. For example, translationX
        // 150 in a 400-wide frame with a 100-wide gap gives 150 / 300 = 0.5. A 600-wide bar with
        // 20 padding on each side then puts x at 20 + 560 × 0.5 = 300.
        val progress = gap.translationX / (frame.width - gap.width)
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * progress
        val y = bar.height / 2f
        val t = SystemClock.uptimeMillis()
        // Down, move and up all land on the same point and share the down time t, so the bar sees
        // one drag ending at the gap.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            val e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0)
            bar.dispatchTouchEvent(e)
            e.recycle()
        }
        // Idles 1.5 s so that whatever the captcha posts after the release runs before the caller
        // looks for the next screen.
        idle(1500)
    }

    /** Starts the app from its launcher, as a phone would, and follows it to the screen it opens. */
    fun <T : Activity> startApp(expected: Class<T>): T {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash screen is only set up. The screen it opens is taken from its started intents
        // and must be the expected class.
        return open(shadowOf(splash).nextStartedActivity, expected)
    }

    /** Opens the activity [intent] names, which must be [expected]. */
    fun <T : Activity> open(intent: Intent, expected: Class<T>): T {
        assertEquals(expected.name, intent.component!!.className)
        val a = Robolectric.buildActivity(expected, intent).setup().get()
        idle()
        return a
    }

    /** The next activity [from] starts, opened (waits while network answers arrive). */
    fun <T : Activity> next(from: Activity, expected: Class<T>): T = open(started(from), expected)

    /** The intent of the next activity [from] starts (waits while network answers arrive). */
    fun started(from: Activity): Intent {
        var next: Intent? = null
        AppHost.waitFor("an activity started from ${from.javaClass.simpleName}") {
            // nextStartedActivity removes the intent it returns, so the first one found is kept
            // across later polls.
            next = next ?: shadowOf(from).nextStartedActivity
            next != null
        }
        return next!!
    }

    fun idle(ms: Long = 1000) {
        // Runs the main-looper tasks due within ms, 1000 by default, moving the looper's clock
        // forward.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)
    }

    fun click(root: View, id: Int) {
        val v = root.findViewById<View>(id)
        // A missing view fails with its resource entry name. After the click the looper idles for
        // a second.
        assertNotNull("view ${root.resources.getResourceEntryName(id)} shown", v)
        v.performClick()
        idle()
    }

    /** 我的 → 设置 → 辅助功能 → 群发助手, with no mass message sent yet. */
    fun massHelper(main: MainActivity): MutiSendHelperActivity {
        main.findViewById<BottomBar>(R.id.mBottomBar).getItem(3).performClick()
        idle()
        click(main.window.decorView, R.id.user_setting)
        val settings = next(main, SettingActivity::class.java)
        click(settings.window.decorView, R.id.notify_subfuc)
        val sub = next(settings, SubFucActivity::class.java)
        click(sub.window.decorView, R.id.notify_mutisend)
        val helper = next(sub, MutiSendHelperActivity::class.java)
        // The helper counts as ready once new_group_btn shows, which happens when no mass message
        // exists yet.
        AppHost.waitFor("empty assistant") { helper.findViewById<View>(R.id.new_group_btn)?.isShown == true }
        return helper
    }

    /** The visible text (a number, or "•" for the dot) of the main screen's tab badge, "" when none. */
    fun badge(main: MainActivity, tab: Int): String {
        val t = main.findViewById<BottomBar>(R.id.mBottomBar).getItem(tab) as ViewGroup
        // Each tab item holds the count at child 1 and the dot at child 2; a visible count wins
        // over the dot.
        val count = t.getChildAt(1) as TextView
        val dot = t.getChildAt(2) as TextView
        return when {
            count.visibility == View.VISIBLE -> count.text.toString()
            dot.visibility == View.VISIBLE -> "•"
            else -> ""
        }
    }

    /** Runs [action] as the other user [who]: their token for the app's HTTP calls, their IM login. */
    fun actAs(who: Data, action: () -> Unit) {
        val kv = MMKV.defaultMMKV()
        // The current token and IM user are saved first, and the finally block puts them back even
        // when action throws.
        val token = kv.decodeString("sign_token", "")
        val im = V2TIMManager.getInstance().loginUser
        kv.encode("sign_token", who.token)
        V2TIMManager.getInstance().login("oc_" + who.userId, who.userSig, null)
        try {
            action()
        } finally {
            kv.encode("sign_token", token)
            // When there was no earlier IM user, the restore logs out instead of logging in.
            if (im != null) V2TIMManager.getInstance().login(im, "sig", null)
            else V2TIMManager.getInstance().logout(null)
        }
    }

    /** Sends a text from the current IM user to [to]. */
    fun sendText(to: Data, text: String) {
        var sent = false
        V2TIMManager.getMessageManager().sendMessage(
            V2TIMManager.getMessageManager().createTextMessage(text), "oc_" + to.userId, null,
            V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, object : V2TIMSendCallback<V2TIMMessage> {
                override fun onProgress(progress: Int) {}
                override fun onSuccess(t: V2TIMMessage?) { sent = true }
                // An error leaves sent false, so it is the wait below that fails rather than the
                // callback.
                override fun onError(code: Int, desc: String?) {}
            })
        AppHost.waitFor("message sent") { sent }
    }

    /** A friend request (or a greeting) to [to], through the app's own call from UserHomeActivity. */
    fun askFriend(to: Data, greeting: Boolean = false) {
        val vm = UserViewModel()
        // Both branches insist on code 2000 from the server.
        if (greeting) {
            vm.sendDaZhaoHu(to.userId, "你好")
            AppHost.waitFor("sayHelloToUser") { vm.sendDaZhaoHu.value != null }
            assertEquals(2000, vm.sendDaZhaoHu.value!!.code)
        } else {
            vm.sendFriReq(to.userId, 1, "我是朋友")
            AppHost.waitFor("addRequest") { vm.sendFriReq.value != null }
            assertEquals(2000, vm.sendFriReq.value!!.code)
        }
    }
}
