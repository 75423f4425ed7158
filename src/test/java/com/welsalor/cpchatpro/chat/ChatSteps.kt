/*
 * Step helpers that Robolectric chat tests chain together. They find and click views on the app's
 * screens, then poll with AppHost.waitFor until the app or the IM SDK reaches the expected state.
 * Moving between screens always goes through next. It takes the intent the current activity
 * started from that activity's shadow and opens it with MainScreens.open, so each step must follow
 * the action that starts its screen. The row readers either read the chat adapter or force a
 * layout first so RecyclerView children exist. picture and video share the counter made, which
 * dates each new file later than the ones before it.
 */
package com.welsalor.cpchatpro.chat

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.tabbar.BottomBar
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.activity.im.ChatActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.bean.Data
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import com.welsalor.cpchatpro.login.LoginSteps
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.actAs
import com.welsalor.cpchatpro.main.MainScreens.askFriend
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.idle
import com.ypx.imagepicker.PickerDialog
import org.junit.Assert.assertNotNull
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.io.File
import com.tencent.qcloud.tim.uikit.R as KitR

/** What a user does in and around a chat: open it, type, send, pick from the album, read the rows. */
object ChatSteps {
    /** a asks b, then b asks a back, which makes them friends (2002). */
    fun befriend(a: Data, b: Data) {
        actAs(a) { askFriend(b) }
        actAs(b) {
            // A fresh view model sends b's reverse request. waitFor polls its sendFriReq value, so
            // this blocks until that request comes back with code 2002.
            val vm = UserViewModel()
            vm.sendFriReq(a.userId, 1, "我是朋友")
            AppHost.waitFor("friends") { vm.sendFriReq.value?.code == 2002 }
        }
    }

    /** The other user's phone: nothing stored yet, the app not running; log in there with MainScreens.logIn. */
    fun otherPhone() {
        // Clears the preferences file named mmkv.default with a synchronous commit, then logs the
        // IM SDK session out with no callback, before the app is started fresh.
        RuntimeEnvironment.getApplication().getSharedPreferences("mmkv.default", 0).edit().clear().commit()
        V2TIMManager.getInstance().logout(null)
        LoginSteps.freshStart()
        // Drains every queued started-activity intent on the application shadow so a later next
        // call does not pick up a screen started before this point.
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) continue
    }

    /**
     * Clicks the bottom-bar item at index i and lets the looper run. Here 0 is the message tab and
     * 1 the contacts tab, and the tests also use 3 for 我的.
     */
    fun tab(main: MainActivity, i: Int) {
        main.findViewById<BottomBar>(R.id.mBottomBar).getItem(i).performClick()
        idle()
    }

    /** Contacts tab → the friend [name] → "去聊天": the chat with them. */
    fun chatFromContacts(main: MainActivity, name: String): ChatActivity {
        tab(main, 1)
        // The contacts list is laid out on every poll because RecyclerView only creates row views
        // during layout, and shows searches views.
        AppHost.waitFor("$name in contacts") {
            layoutNow(main.findViewById(R.id.rv_contact))
            LoginSteps.shows(main.window.decorView, name)
        }
        LoginSteps.tapText(main, name)
        val home = next(main, UserHomeActivity::class.java)
        // The button is clicked only once its label reads 去聊天. opened then expects a ChatActivity
        // started from the home page.
        AppHost.waitFor("home page of $name") { home.findViewById<TextView>(R.id.addfri_btn_txt).text == "去聊天" }
        click(home.window.decorView, R.id.addfri_btn)
        return opened(home)
    }

    /** Message tab → the conversation row showing [text]. */
    fun chatFromList(main: MainActivity, text: String): ChatActivity {
        tab(main, 0)
        // Polls the message fragment's view for the conversation row. The tapped row starts the
        // chat from main itself, so opened looks in main's started intents.
        AppHost.waitFor("conversation \"$text\"") { LoginSteps.shows(main.msgFragment.requireView(), text) }
        LoginSteps.tapText(main, text)
        return opened(main)
    }

    /**
     * Waits until the chat layout's manager has a current provider, which the wait treats as
     * history loaded. It then idles 500 ms more before rows are read.
     */
    fun opened(from: Activity): ChatActivity {
        val chat = next(from, ChatActivity::class.java)
        AppHost.waitFor("history loaded") { layout(chat).chatManager?.getmCurrentProvider() != null }
        idle(500)
        return chat
    }

    /** The next screen [from] opens, which must be [cls]; permission requests on the way are passed over. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        var intent: Intent? = null
        AppHost.waitFor("${cls.simpleName} started from ${from.javaClass.simpleName}") {
            // Each poll pulls started intents until one has a component. An implicit intent that
            // resolves to an activity in this package gets that class name. One that resolves
            // elsewhere or nowhere, such as a permission request, is skipped. When the queue runs
            // dry, break leaves the loop and the poll returns false, so waitFor tries again.
            // Example: with the queue [permission intent, explicit UserHomeActivity], the first is
            // dropped and the second is opened.
            while (intent?.component == null) {
                intent = shadowOf(from).nextStartedActivity ?: break
                val found = from.packageManager.resolveActivity(intent!!, 0)?.activityInfo
                if (intent!!.component == null && found != null && found.packageName == from.packageName) {
                    intent!!.setClassName(found.packageName, found.name)
                }
            }
            intent?.component != null
        }
        return MainScreens.open(intent!!, cls)
    }

    /**
     * Every chat helper reaches the ChatLayout through this. It throws NullPointerException while
     * mChatFragment is null.
     */
    fun layout(chat: ChatActivity): ChatLayout = chat.mChatFragment!!.getmChatLayout()

    fun title(chat: ChatActivity): String = chat.findViewById<TextView>(R.id.tv_bar_title).text.toString()

    /** The rows of the open chat, oldest first. */
    fun messages(chat: ChatActivity): List<MessageInfo> {
        // Idles briefly so pending adapter updates land. Rows come from the adapter, not from
        // views, so rows that are off screen count too.
        idle(100)
        val adapter = layout(chat).madapter
        return (0 until adapter.itemCount).map { adapter.getItem(it) }
    }

    /**
     * A message's extra is its display text. The tests expect the typed words for text and a
     * summary such as [图片] or [视频] for media.
     */
    fun texts(chat: ChatActivity): List<String> = messages(chat).map { it.extra.toString() }

    /** The texts shown by each row view of the message list. */
    fun shownRows(chat: ChatActivity): List<String> {
        // Unlike messages, this reads row views, so layoutNow must run first or childCount may be
        // zero.
        val list: RecyclerView = layout(chat).messageLayout
        layoutNow(list)
        return (0 until list.childCount).map { textOf(list.getChildAt(it)) }
    }

    /** Lays the list out tall enough for all its rows to have views. */
    fun layoutNow(list: RecyclerView) {
        // Forces a 1080 by 20000 pixel layout so every row within that height gets a child view.
        // Rows beyond 20000 pixels would still have no view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
    }

    /**
     * Depth-first walk that skips any view that is not VISIBLE, together with its children, and
     * puts a space after each TextView's text. Example: a row with visible texts 小尤 and 名片 yields
     * "小尤 名片 ".
     */
    fun textOf(v: View): String = when {
        v.visibility != View.VISIBLE -> ""
        v is TextView -> v.text.toString() + " "
        v is ViewGroup -> (0 until v.childCount).joinToString("") { textOf(v.getChildAt(it)) }
        else -> ""
    }

    /** Taps the row of a list showing [text] (the list laid out first, so the row knows its place). */
    fun tapRow(activity: Activity, text: String) {
        // first throws NoSuchElementException if no TextView matches exactly. The loop climbs
        // parents to the enclosing RecyclerView and throws ClassCastException if it reaches a
        // parent that is not a View.
        val shown = LoginSteps.findAll(activity.window.decorView, TextView::class.java).first { it.text.toString() == text }
        var list: View = shown
        while (list !is RecyclerView) list = list.parent as View
        layoutNow(list)
        LoginSteps.tapText(activity, text)
    }

    /** Taps the shown text view holding [text] (or its clickable parent). */
    fun tapContaining(activity: Activity, text: String) {
        // Matches by substring. It climbs until it finds a view with a click listener or reaches
        // the top view, then clicks whichever view it stopped at.
        var v: View = LoginSteps.findAll(activity.window.decorView, TextView::class.java).first { it.text.contains(text) }
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
        idle()
    }

    /** Long-presses the row showing [text] and picks [action] in its menu. */
    fun longPress(chat: ChatActivity, text: String, action: String) {
        // shownRows is called only for its layout, so row views exist before the search. The long
        // press goes to the text's parent, and the shadow's latest popup is the menu it opened. An
        // unknown action fails with the list of offered titles.
        shownRows(chat)
        val row = LoginSteps.findAll(layout(chat).messageLayout, TextView::class.java).first { it.text.toString() == text }
        (row.parent as View).performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        val items = (0 until menu.menu.size()).map { menu.menu.getItem(it) }
        val item = items.firstOrNull { it.title == action } ?: throw AssertionError(items.map { it.title }.toString())
        // The item is chosen by calling the menu's listener through the shadow, not by clicking a
        // menu view.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(item)
        idle()
    }

    /** The logged-in user's messages with [peer] (a user, or an "ocg_" group), newest first. */
    fun history(peer: String): List<V2TIMMessage> {
        // Asks for at most 20 messages. got is returned right after the call, so it holds them
        // only if onSuccess has already run by then. An error leaves it empty.
        val got = mutableListOf<V2TIMMessage>()
        V2TIMManager.getMessageManager().getHistoryMessageList(
            V2TIMMessageListGetOption().apply { count = 20; if (peer.startsWith("ocg_")) groupID = peer else userID = peer },
            object : V2TIMValueCallback<List<V2TIMMessage>> {
                override fun onSuccess(t: List<V2TIMMessage>) { got += t }
                override fun onError(code: Int, desc: String?) {}
            })
        return got
    }

    /** The logged-in user says [text] in the group [groupId] ("ocg_" + id). */
    fun sayInGroup(groupId: String, text: String) {
        // The message goes to groupId with no receiver user. Only onSuccess sets sent, so an error
        // is not reported and the wait keeps polling.
        var sent = false
        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage(text), null, groupId,
            V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, object : V2TIMSendCallback<V2TIMMessage> {
                override fun onProgress(progress: Int) {}
                override fun onSuccess(t: V2TIMMessage?) { sent = true }
                override fun onError(code: Int, desc: String?) {}
            })
        AppHost.waitFor("group message sent") { sent }
    }

    /** Types [text] and taps 发送; waits until it is sent. */
    fun send(chat: ChatActivity, text: String) {
        // Puts the text straight into the input field, then clicks the kit's send button. The wait
        // is also met at once if an equal text was already sent successfully.
        layout(chat).inputLayout.inputText.setText(text)
        click(layout(chat), KitR.id.send_btn)
        AppHost.waitFor("\"$text\" sent") {
            messages(chat).any { it.extra == text && it.status == MessageInfo.MSG_STATUS_SEND_SUCCESS }
        }
    }

    /** The titles of the "+" panel, in order. */
    fun moreTitles(chat: ChatActivity): List<String> {
        // The first more_btn click opens the panel. Each child's text is trimmed of the space
        // textOf adds, and the second click closes the panel again.
        click(layout(chat), KitR.id.more_btn)
        val panel = layout(chat).findViewById<ViewGroup>(KitR.id.more_groups)
        val titles = (0 until panel.childCount).map { textOf(panel.getChildAt(it)).trim() }
        click(layout(chat), KitR.id.more_btn)
        return titles
    }

    /** Taps the "+" panel entry [title]. */
    fun more(chat: ChatActivity, title: String) {
        // Opens the panel and taps the entry by its title. Unlike moreTitles, it leaves closing to
        // the screen that follows.
        click(layout(chat), KitR.id.more_btn)
        LoginSteps.tapText(chat, title)
        idle()
    }

    /** A picture (8×8 of [color]) in the phone's Pictures folder, newer than the files made before it. */
    fun picture(name: String, color: Int): File {
        // Writes an 8×8 PNG into public Pictures. The modified time is now plus one minute for
        // each file made so far: the first file gets now+60 s and the second now+120 s, so
        // creation order holds even within one clock tick.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name)
        file.parentFile!!.mkdirs()
        file.outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        file.setLastModified(System.currentTimeMillis() + 60_000L * ++made)
        return file
    }

    /** A video file in the phone's DCIM folder, newer than the files made before it. */
    fun video(name: String): File {
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name)
        file.parentFile!!.mkdirs()
        // The content is a repeating 0 to 255 byte count rather than an encoded video. The tests
        // check only the path it is sent with.
        file.writeBytes(ByteArray(2048) { it.toByte() })
        file.setLastModified(System.currentTimeMillis() + 60_000L * ++made)
        return file
    }

    /**
     * Shared by picture and video and never reset in this object, so each new file is dated later
     * than every file made before it.
     */
    private var made = 0

    /** "+" → 图片: ticks the album's newest files [newest] (0 = newest) in that order and taps 完成. */
    fun pick(chat: ChatActivity, vararg newest: Int) {
        more(chat, "图片")
        val picker = ShadowDialog.getLatestDialog() as PickerDialog
        val grid = LoginSteps.find(picker.window!!.decorView, RecyclerView::class.java)!!
        for (i in newest) {
            layoutNow(grid)
            val row = grid.findViewHolderForAdapterPosition(i)
            assertNotNull("album item $i of ${grid.adapter!!.itemCount}", row)
            row!!.itemView.performClick()
        }
        LoginSteps.findAll(picker.window!!.decorView, TextView::class.java).first { it.text.startsWith("完成(") }.performClick()
        idle()
    }
}
