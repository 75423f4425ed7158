/*
 * Exercises the moments screens end to end. Each test first builds its users, friendships, posts
 * and comments on the server as other devices. It then logs in on the phone, opens the moments
 * list through openZone, and acts on rows found with post and row. Checks look both at the screen
 * (through shows and toasts) and back at the server through callAs, so a change that was only
 * local fails. The server-side setup must come before openZone, because the list's first page is
 * loaded as the screen opens.
 */
package com.welsalor.cpchatpro.find

import android.Manifest
import android.content.ClipboardManager
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welsalor.cpchatpro.AppHost
import com.tencent.imsdk.v2.V2TIMMessage
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.chat.ChatSteps
import com.welsalor.cpchatpro.find.FindSteps.befriend
import com.welsalor.cpchatpro.find.FindSteps.callAs
import com.welsalor.cpchatpro.find.FindSteps.newestPost
import com.welsalor.cpchatpro.find.FindSteps.openZone
import com.welsalor.cpchatpro.find.FindSteps.post
import com.welsalor.cpchatpro.find.FindSteps.postAs
import com.welsalor.cpchatpro.find.FindSteps.row
import com.welsalor.cpchatpro.find.FindSteps.shows
import com.welsalor.cpchatpro.java.utils.ConfigParams
import com.welsalor.cpchatpro.kotlin.activity.find.FindDetailActivity
import com.welsalor.cpchatpro.kotlin.activity.find.FindInterfaceActivity
import com.welsalor.cpchatpro.kotlin.activity.find.FindPicDetailActivity
import com.welsalor.cpchatpro.kotlin.activity.find.TargetZoneActivity
import com.welsalor.cpchatpro.kotlin.activity.im.ShareMsgActivity
import com.welsalor.cpchatpro.kotlin.activity.user.JubaoActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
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

/** The moments jobs a user does on posts that are already there. */
@RunWith(RobolectricTestRunner::class)
class ZoneTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            AppHost.server
        }
    }

    @Before
    fun fresh() = MainScreens.freshProcess()

    /** The moments list shows a friend's post and not a stranger's; a tap opens the post. */
    @Test
    fun browsesFriendsMoments() {
        val phone = newPhone()
        val me = register(phone, "阿明")
        val friend = register(newPhone(), "阿红")
        befriend(me, friend)
        postAs(friend, "今天天气很好")
        // A stranger's post is made too, so the list has to leave it out even though it exists on
        // the server.
        postAs(register(newPhone(), "阿黑"), "陌生人的动态")

        val zone = openZone(MainScreens.logIn(phone))
        assertTrue(shows(zone, "今天天气很好"))
        assertTrue(shows(zone, "阿红"))
        assertFalse(shows(zone, "陌生人的动态"))

        // post(zone) is the first post under the list header, here the friend's only post.
        post(zone).performClick()
        val detail = MainScreens.next(zone, FindDetailActivity::class.java)
        AppHost.waitFor("detail") { shows(detail, "今天天气很好") }
    }

    /** Like, then unlike a friend's post; the likers' line and the server follow. */
    @Test
    fun likesAndUnlikes() {
        val phone = newPhone()
        val me = register(phone, "小李")
        val friend = register(newPhone(), "小王")
        befriend(me, friend)
        postAs(friend, "新买的车")
        val zone = openZone(MainScreens.logIn(phone))

        // The row is fetched anew through post(zone) at every check, so each assertion reads the
        // row as currently laid out.
        post(zone).findViewById<View>(R.id.find_thumb).performClick()
        AppHost.waitFor("liked") { post(zone).findViewById<TextView>(R.id.find_like_text).text == "已赞" }
        assertEquals("小李", post(zone).findViewById<TextView>(R.id.thumblist).text.toString())
        // The server lists the liker's name in likeNames, read here as the post's author.
        assertTrue(callAs(friend, "GET", "v1/post/getPostList?pageNum=1").contains("\"likeNames\":\"小李\""))

        post(zone).findViewById<View>(R.id.find_thumb).performClick()
        AppHost.waitFor("unliked") { post(zone).findViewById<TextView>(R.id.find_like_text).text == "赞" }
        assertFalse(post(zone).findViewById<View>(R.id.thumbUser).isShown)
        // After unliking, likeNames is present but empty.
        assertTrue(callAs(friend, "GET", "v1/post/getPostList?pageNum=1").contains("\"likeNames\":\"\""))
    }

    /** Comment on a friend's post (blank is not sent), then reply to the friend's comment. */
    @Test
    fun commentsAndReplies() {
        val phone = newPhone()
        val me = register(phone, "老张")
        val friend = register(newPhone(), "老刘")
        befriend(me, friend)
        postAs(friend, "周末去爬山")
        callAs(friend, "POST", "v1/post/addComment", "postId" to newestPost(friend), "content" to "有人一起吗")
        val zone = openZone(MainScreens.logIn(phone))
        val decor = zone.window.decorView

        post(zone).findViewById<View>(R.id.find_comment).performClick()
        zone.findViewById<EditText>(R.id.bottom_find_reply_edit).setText("  ")
        click(decor, R.id.find_reply_btn)
        // A text of two spaces leaves the reply box showing after the send, and the final server
        // check confirms it was never stored.
        assertTrue(decor.findViewById<View>(R.id.bottom_find_reply_edit).isShown)
        decor.findViewById<EditText>(R.id.bottom_find_reply_edit).setText("我去")
        click(decor, R.id.find_reply_btn)
        awaitToast("回复成功")
        // A sent comment shows as the name, a colon and the text.
        assertTrue(shows(zone, "老张:我去"))

        val comments = post(zone).findViewById<RecyclerView>(R.id.comment_recyclerView)
        // Position 0 of the post's comment list is the friend's comment, added before the list
        // loaded. Tapping it turns the box into a reply to that user, as its hint shows.
        comments.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        MainScreens.idle()
        assertEquals("回复老刘：", decor.findViewById<EditText>(R.id.bottom_find_reply_edit).hint.toString())
        decor.findViewById<EditText>(R.id.bottom_find_reply_edit).setText("算我一个")
        click(decor, R.id.find_reply_btn)
        AppHost.waitFor("reply shown") { shows(zone, "老张回复老刘:算我一个") }
        val server = callAs(friend, "GET", "v1/post/getPostList?pageNum=1")
        // There is one fatherId per comment object: the friend's comment, mine and my reply make
        // three, so the blank text added none.
        assertEquals(3, Regex("\"fatherId\"").findAll(server).count())
        assertFalse(server.contains("\"content\":\"  \""))
    }

    /** A tap on one's own comment, confirmed, deletes it. */
    @Test
    fun deletesOwnComment() {
        val phone = newPhone()
        val me = register(phone, "阿强")
        val friend = register(newPhone(), "阿珍")
        befriend(me, friend)
        postAs(friend, "新年快乐")
        callAs(me, "POST", "v1/post/addComment", "postId" to newestPost(friend), "content" to "同乐")
        val zone = openZone(MainScreens.logIn(phone))

        // Tapping my own comment, unlike a tap on another user's comment, asks to delete it.
        post(zone).findViewById<RecyclerView>(R.id.comment_recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        MainScreens.idle()
        assertTrue(shows(zone, "确定要删除自己的评论？"))
        click(zone.window.decorView, R.id.bottom_surebtn)
        awaitToast("删除成功")
        assertFalse(shows(zone, "同乐"))
        // The post's author no longer gets the comment from the server either.
        assertFalse(callAs(friend, "GET", "v1/post/getPostList?pageNum=1").contains("同乐"))
    }

    /** The more button on one's own post, confirmed, deletes it. */
    @Test
    fun deletesOwnPost() {
        val phone = newPhone()
        val me = register(phone, "大伟")
        postAs(me, "发错了")
        val zone = openZone(MainScreens.logIn(phone))

        // On my own post the more button offers deletion; on a friend's post, as in
        // reportsFriendsPost, it offers a report.
        post(zone).findViewById<View>(R.id.find_more).performClick()
        MainScreens.idle()
        assertTrue(shows(zone, "确定要删除自己的动态？"))
        click(zone.window.decorView, R.id.bottom_surebtn)
        awaitToast("删除成功")
        assertFalse(shows(zone, "发错了"))
        // My feed's first page is empty afterwards, since this was my only post.
        assertTrue(callAs(me, "GET", "v1/post/getPostList?pageNum=1").contains("\"list\":[]"))
    }

    /** The more button on a friend's post asks, then opens the report screen for that post. */
    @Test
    fun reportsFriendsPost() {
        val phone = newPhone()
        val me = register(phone, "小丁")
        val friend = register(newPhone(), "小冯")
        befriend(me, friend)
        postAs(friend, "广告")
        val zone = openZone(MainScreens.logIn(phone))

        post(zone).findViewById<View>(R.id.find_more).performClick()
        MainScreens.idle()
        assertTrue(shows(zone, "是否要举报Ta的动态？"))
        click(zone.window.decorView, R.id.bottom_surebtn)
        val report = MainScreens.next(zone, JubaoActivity::class.java)
        // The report screen receives the post id as objId and fbType 3; newestPost answers text,
        // so it is converted before comparing.
        assertEquals(newestPost(friend).toInt(), report.intent.extras!!.getInt("objId"))
        assertEquals(3, report.intent.extras!!.getInt("fbType"))
    }

    /** A friend's like and comment show as new messages; the list shows them, and 清空 empties it. */
    @Test
    fun readsAndClearsInteractionMessages() {
        val phone = newPhone()
        val me = register(phone, "阿亮")
        val friend = register(newPhone(), "阿美")
        befriend(me, friend)
        postAs(me, "我的新家")
        val postId = newestPost(me)
        callAs(friend, "POST", "v1/post/addLike", "postId" to postId)
        callAs(friend, "POST", "v1/post/addComment", "postId" to postId, "content" to "真漂亮")
        val zone = openZone(MainScreens.logIn(phone))

        // The friend's like and comment count as two new messages, shown in the list header.
        AppHost.waitFor("new messages") { shows(zone, "2条新消息") }
        // The header sits at adapter position 0, so its message area is clicked inside that row's
        // view.
        click(zone.findViewById<RecyclerView>(R.id.rv_find_zone).findViewHolderForAdapterPosition(0)!!.itemView, R.id.zonemsg_area)
        val messages = MainScreens.next(zone, FindInterfaceActivity::class.java)
        AppHost.waitFor("messages") { shows(messages, "真漂亮") && shows(messages, "阿美") }
        // With the message list opened, the server's unread count is 0.
        assertTrue(callAs(me, "GET", "v1/post/getCommentMessageCount").contains("\"data\":0"))

        click(messages.window.decorView, R.id.titlebar_right)
        // Clearing needs this confirmation; afterwards the server's list is empty too, not just
        // the screen.
        click(messages.window.decorView, R.id.secsure_sure)
        awaitToast("清空成功")
        assertFalse(shows(messages, "真漂亮"))
        assertTrue(callAs(me, "GET", "v1/post/getCommentMessageList?pageNum=1").contains("\"list\":[]"))
    }

    /**
     * A friend's avatar opens their page, whose 朋友圈 row shows the pictures of the posts they let me see and
     * lists those posts.
     */
    @Test
    fun opensAUsersMoments() {
        val phone = newPhone()
        val me = register(phone, "阿杰")
        val friend = register(newPhone(), "阿芳")
        befriend(me, friend)
        // One private post with one picture and one visible post with two. Only the visible post's
        // pictures count, so the friend's page shows 2 thumbnails.
        postAs(friend, "只给自己看", pictures = 1, range = 2)
        postAs(friend, "第一条动态", pictures = 2)
        val zone = openZone(MainScreens.logIn(phone))

        // The phone sees only the friend's visible post, so post(zone) is that post, and its
        // avatar opens the friend's page.
        post(zone).findViewById<View>(R.id.avatar).performClick()
        val home = MainScreens.next(zone, UserHomeActivity::class.java)
        AppHost.waitFor("page loaded") { shows(home, "阿芳") }
        assertEquals(2, home.findViewById<android.widget.LinearLayout>(R.id.frizone_thumb).childCount)
        click(home.window.decorView, R.id.zone)
        val moments = MainScreens.next(home, TargetZoneActivity::class.java)
        AppHost.waitFor("moments") { shows(moments, "第一条动态") }
        assertFalse(shows(moments, "只给自己看"))
    }

    /**
     * A post's picture opens the viewer; a long press saves it to the phone, or sends it on to a friend's chat
     * (no chat screen open), who gets it. A link of the post, long pressed on its page, is copied.
     */
    @Test
    fun savesAndSendsAPicture() {
        val phone = newPhone()
        val me = register(phone, "小周")
        val friend = register(newPhone(), "小吴")
        befriend(me, friend)
        val link = "https://m.example.com/p/1"
        postAs(friend, link, pictures = 1)
        // The friend sends me a text first, so a chat with them exists to be listed among the
        // recent chats on the share screen.
        MainScreens.actAs(friend) { MainScreens.sendText(me, "在吗") }
        // Storage permission is granted so that saving the picture is allowed to write to external
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val zone = openZone(MainScreens.logIn(phone))

        post(zone).findViewById<View>(R.id.pic_single).performClick()
        val viewer = MainScreens.next(zone, FindPicDetailActivity::class.java)
        // The title shows position over count, which is 1/1 for a post with one picture.
        assertEquals("1/1", viewer.findViewById<TextView>(R.id.photo_detail_title).text.toString())
        // A lambda, so each long press goes to the row as laid out again after the previous menu
        // closed.
        val picture = { row(viewer.findViewById(R.id.rv_chatpic), 0) }
        picture().performLongClick()
        MainScreens.idle()
        FindSteps.tap(viewer, "保存图片")
        // Saved files are found by the downpic prefix in the external storage root, listed afresh
        // at every wait.
        val saved = { Environment.getExternalStorageDirectory().listFiles()!!.filter { it.name.startsWith("downpic") } }
        // Waits for both the file and the toast, since either may come last.
        AppHost.waitFor("saved") { saved().isNotEmpty() && com.welsalor.cpchatpro.login.LoginSteps.lastToast() == "已保存至相册" }
        assertTrue(saved()[0].length() > 0)

        picture().performLongClick()
        MainScreens.idle()
        FindSteps.tap(viewer, "发送给朋友")
        val share = MainScreens.next(viewer, ShareMsgActivity::class.java)
        // Sending on leaves exactly one message in ConfigParams.messageInfos, and its file is the
        // downloaded picture.
        assertEquals(1, ConfigParams.messageInfos!!.size)
        assertTrue(ConfigParams.messageInfos!![0].dataPath.contains("downpic"))
        AppHost.waitFor("recent chats") { shows(share, "小吴") }
        FindSteps.tap(share, "小吴")
        click(share.window.decorView, R.id.edit_sure)
        awaitToast("转发成功")
        MainScreens.actAs(friend) {
            AppHost.waitFor("picture received") {
                // Read as the friend, the chat history lists the image before the earlier text, so
                // the newest message comes first.
                ChatSteps.history("oc_" + me.userId).map { it.elemType } == listOf(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, V2TIMMessage.V2TIM_ELEM_TYPE_TEXT)
            }
        }

        post(zone).performClick()
        val detail = MainScreens.next(zone, FindDetailActivity::class.java)
        AppHost.waitFor("detail") { shows(detail, link) }
        detail.findViewById<View>(R.id.find_context).performLongClick()
        // The copy menu is a popup window, taken as the latest one the application shadow
        // recorded.
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        LoginSteps.findAll(menu, TextView::class.java).first { it.text == "复制" }.performClick()
        awaitToast("复制成功")
        val clip = detail.getSystemService(ClipboardManager::class.java).primaryClip!!
        // The clipboard holds exactly the post's text.
        assertEquals(link, clip.getItemAt(0).text.toString())
    }
}
