/*
 * Robolectric tests that drive the public-account (推广号) screens against the server that AppHost
 * provides. Each test first builds its world without the UI, through SpreadSteps' direct
 * view-model calls: register, openAccount, follow, publish. It then logs in as one user, walks the
 * screens with fromContacts, next and tapRow, and asserts on toasts, view texts, intent extras
 * and, where the UI cannot show it, server or IM state. Server answers arrive asynchronously, so
 * every check that depends on one polls through AppHost.waitFor instead of reading the view once.
 */
package com.welsalor.cpchatpro.spread

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.group.GroupScreens
import com.welsalor.cpchatpro.java.activity.ArticleEditorActivity
import com.welsalor.cpchatpro.java.activity.WebDataActivity
import com.welsalor.cpchatpro.kotlin.activity.im.ShareMsgActivity
import com.welsalor.cpchatpro.kotlin.activity.sea.SeaPubAccActivity
import com.welsalor.cpchatpro.kotlin.activity.subacc.ChatArticleListActivity
import com.welsalor.cpchatpro.kotlin.activity.subacc.FaBuArticleActivity
import com.welsalor.cpchatpro.kotlin.activity.subacc.PubAccFansActivity
import com.welsalor.cpchatpro.kotlin.activity.subacc.PubAccInfoActivity
import com.welsalor.cpchatpro.kotlin.activity.subacc.SubAccDetailActivity
import com.welsalor.cpchatpro.kotlin.activity.subacc.SubDetailSettingActivity
import com.welsalor.cpchatpro.kotlin.activity.subacc.SubmitSubAccActivity
import com.welsalor.cpchatpro.kotlin.activity.user.JubaoActivity
import com.welsalor.cpchatpro.kotlin.activity.user.JubaoEnterenceActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.viewmodel.SubAccViewModel
import com.welsalor.cpchatpro.login.LoginSteps.awaitToast
import com.welsalor.cpchatpro.login.LoginSteps.lastToast
import com.welsalor.cpchatpro.login.LoginSteps.shows
import com.welsalor.cpchatpro.login.LoginSteps.tapText
import com.welsalor.cpchatpro.main.MainScreens
import com.welsalor.cpchatpro.main.MainScreens.click
import com.welsalor.cpchatpro.main.MainScreens.idle
import com.welsalor.cpchatpro.main.MainScreens.logIn
import com.welsalor.cpchatpro.main.MainScreens.newPhone
import com.welsalor.cpchatpro.main.MainScreens.next
import com.welsalor.cpchatpro.main.MainScreens.register
import com.welsalor.cpchatpro.spread.SpreadSteps.answer
import com.welsalor.cpchatpro.spread.SpreadSteps.follow
import com.welsalor.cpchatpro.spread.SpreadSteps.fromContacts
import com.welsalor.cpchatpro.spread.SpreadSteps.openAccount
import com.welsalor.cpchatpro.spread.SpreadSteps.pickPhoto
import com.welsalor.cpchatpro.spread.SpreadSteps.publish
import com.welsalor.cpchatpro.spread.SpreadSteps.tapRow
import com.welsalor.cpchatpro.spread.SpreadSteps.view
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PubAccTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            // The value is discarded; only the access matters, so that AppHost's server is set up
            // before any test in the class runs.
            AppHost.server
        }
    }

    /**
     * Runs before every test, so each test starts from MainScreens.freshProcess and not from the
     * screens or login the previous test left behind.
     */
    @Before
    fun fresh() = MainScreens.freshProcess()

    /** A new reader and an account of another user that the reader may follow; answers the reader's phone. */
    private fun reader(accName: String, follows: Boolean): Pair<String, Int> {
        // The account belongs to a separately registered owner, so the reader is never its owner
        // and sees the follower's page, not the owner's.
        val acc = openAccount(register(newPhone(), "号主"), accName)
        val phone = newPhone()
        val me = register(phone, "读者")
        // The follow is made through the view model before the reader logs in, so a following
        // reader must see the account as already followed when the screens load.
        if (follows) follow(me, acc)
        // The phone is returned rather than the user, because the tests log in by phone.
        return phone to acc
    }

    private fun page(a: android.app.Activity, name: String): SubAccDetailActivity {
        // The cast throws if the screen that opened is not the account page, which makes a wrong
        // navigation fail right here.
        val p = a as SubAccDetailActivity
        // The title is filled only after the account detail has loaded, so waiting for the exact
        // name also waits for the page's data.
        AppHost.waitFor("page of $name") { p.pubacc_detail_title.text.toString() == name }
        return p
    }

    /** The account page's "more" menu, then its item [item]. */
    private fun menu(p: SubAccDetailActivity, item: String) {
        click(p.window.decorView, R.id.pubacc_detail_more)
        tapText(p, item)
    }

    /** 推广号 → search (an empty search is refused) → the account → follow. */
    @Test
    fun searchesAndFollows() {
        // The reader does not follow yet, so the page must offer 关注 and show one subscriber
        // afterwards.
        val (phone, _) = reader("晨读书单", follows = false)
        val list = fromContacts(logIn(phone), R.id.contact_pubacc)
        click(list.window.decorView, R.id.titlebar_right)
        val sea = next(list, SeaPubAccActivity::class.java)
        val input = view<EditText>(sea, R.id.search_input)
        // Searching with the box still empty must be refused with a toast before any request is
        // made; the text is set only after this check.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("请先输入搜索词", lastToast())
        input.setText("晨读")
        click(sea.window.decorView, R.id.search_net)
        tapRow(view(sea, R.id.rv_pubacc), "晨读书单")
        val p = page(next(sea, SubAccDetailActivity::class.java), "晨读书单")
        assertEquals("关注", p.follow_btn_txt.text.toString())
        click(p.window.decorView, R.id.follow_btn)
        AppHost.waitFor("followed") { p.follow_btn_txt.text.toString() == "已关注" }
        // The account is new and this reader is its first follower, so the count is exactly one.
        assertEquals("1人订阅", p.pubacc_detail_fans.text.toString())
    }

    /** 推广号 lists the followed accounts; one opens its page. */
    @Test
    fun listsFollowedAccounts() {
        val (phone, acc) = reader("午后电台", follows = true)
        val list = fromContacts(logIn(phone), R.id.contact_pubacc)
        tapRow(view(list, R.id.rv_my_pubacc), "午后电台")
        val p = page(next(list, SubAccDetailActivity::class.java), "午后电台")
        // The page receives the account id through the "accId" extra; it must match the id
        // openAccount returned.
        assertEquals(acc, p.intent.getIntExtra("accId", 0))
        assertEquals("已关注", p.follow_btn_txt.text.toString())
    }

    /** 我的推广号 without an account → the application form, its checks, then the waiting notice. */
    @Test
    fun appliesForAnAccount() {
        val phone = newPhone()
        register(phone, "申请人")
        // The album photo must exist before the pickers open, so it is written before login.
        SpreadSteps.photoInAlbum()
        // This user has no account, so the 我的推广号 row opens the application form instead of an
        // account page.
        val form = next(fromContacts(logIn(phone), R.id.contact_mypubacc), SubmitSubAccActivity::class.java)
        AppHost.waitFor("form") { view<View>(form, R.id.submit_subacc_frame).isShown }
        val root = form.window.decorView
        click(root, R.id.subacc_submitbtn)
        // With every field empty, submit is refused as a whole before any single-field check.
        assertEquals("信息不完善", lastToast())
        click(root, R.id.subacc_avatar)
        pickPhoto()
        view<EditText>(form, R.id.subacc_name).setText("书香")
        view<EditText>(form, R.id.subacc_introduce).setText("每日一书")
        view<EditText>(form, R.id.subacc_phone).setText(phone)
        click(root, R.id.getcode_btn)
        // Once the code is requested, the button turns into a countdown whose label ends in "s",
        // which marks the request as sent.
        AppHost.waitFor("code sent") { view<TextView>(form, R.id.getcode_btn).text.endsWith("s") }
        // The code is read back from the server's record of the last SMS to this phone.
        view<EditText>(form, R.id.subacc_code).setText(AppHost.server.lastSmsCode("86", phone))
        // A Latin-letter name passes the completeness check but is then refused as an invalid
        // name.
        view<EditText>(form, R.id.subacc_truename).setText("Tom")
        // A short id number is refused only after the name is valid, so the checks run name first,
        // then id.
        view<EditText>(form, R.id.subacc_idcard).setText("12345")
        click(root, R.id.subacc_idphoto)
        tapText(form, "从相册获取")
        pickPhoto()
        click(root, R.id.subacc_submitbtn)
        assertEquals("姓名不合法", lastToast())
        view<EditText>(form, R.id.subacc_truename).setText("李四")
        click(root, R.id.subacc_submitbtn)
        assertEquals("身份证不合法", lastToast())
        view<EditText>(form, R.id.subacc_idcard).setText("110101199003071234")
        click(root, R.id.subacc_submitbtn)
        // The submit opens a confirmation; only confirming sends the application.
        click(root, R.id.secsure_sure)
        AppHost.waitFor("waiting notice") { view<View>(form, R.id.submit_subacc_waiting).isShown }
        // After a successful application the app stores 1 under "pubacc_state"; the default of 0
        // makes a missing key fail.
        assertEquals(1, MMKV.defaultMMKV().decodeInt("pubacc_state", 0))
    }

    /** The own account page → 发布文章 with the cover, title and content checks → the article on the page. */
    @Test
    fun publishesAnArticle() {
        val phone = newPhone()
        openAccount(register(phone, "作者"), "作者专栏")
        SpreadSteps.photoInAlbum()
        val p = page(fromContacts(logIn(phone), R.id.contact_mypubacc), "作者专栏")
        // The new-article button is expected on the owner's own page.
        assertTrue(view<View>(p, R.id.pubacc_detail_newpaper).isShown)
        click(p.window.decorView, R.id.pubacc_detail_newpaper)
        val write = next(p, FaBuArticleActivity::class.java)
        val root = write.window.decorView
        // Each publish tap is refused by the first missing field in the order cover, title,
        // content. Filling one field at a time exposes the next refusal.
        click(root, R.id.article_fabubtn)
        assertEquals("文章封面不能为空", lastToast())
        click(root, R.id.article_thumb)
        pickPhoto()
        click(root, R.id.article_fabubtn)
        assertEquals("文章标题不能为空", lastToast())
        view<EditText>(write, R.id.article_title).setText("春天的书")
        click(root, R.id.article_fabubtn)
        assertEquals("文章内容不能为空", lastToast())
        // The content is not typed on the form itself; tapping it opens a separate editor whose
        // done button hands the text back.
        click(root, R.id.article_content)
        val editor = next(write, ArticleEditorActivity::class.java)
        view<EditText>(editor, R.id.article_editor_input).setText("第一段")
        click(editor.window.decorView, R.id.article_editor_done)
        click(root, R.id.article_fabubtn)
        awaitToast("发布成功")
        AppHost.waitFor("the article on the page") { shows(view<RecyclerView>(p, R.id.rv_pubacc_article), "春天的书") }
        // The page's article count goes from none to one with this single article.
        assertEquals("文章(1)", p.pubacc_detail_papernum.text.toString())
    }

    /** An own article's 删除 → the confirmation → gone. */
    @Test
    fun deletesAnArticle() {
        val phone = newPhone()
        val me = register(phone, "作者")
        openAccount(me, "旧文集")
        // The article is published through the view model before login, so the page loads it with
        // the account.
        publish(me, "过期通知")
        val p = page(fromContacts(logIn(phone), R.id.contact_mypubacc), "旧文集")
        val list = view<RecyclerView>(p, R.id.rv_pubacc_article)
        AppHost.waitFor("the article") { shows(list, "过期通知") }
        // Only the rows currently laid out are searched, which is enough because the waitFor above
        // found the title among them.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { shows(it, "过期通知") }
        row.findViewById<View>(R.id.pubacc_article_del).performClick()
        // Gives the delete confirmation time to appear before its confirm button is clicked.
        idle(300)
        click(p.window.decorView, R.id.bottom_surebtn)
        awaitToast("删除成功")
        AppHost.waitFor("the row gone") { !shows(list, "过期通知") }
    }

    /**
     * A published article reaches the fans: the account's conversation in 消息 → its articles → the article
     * page, where 点赞 likes and unlikes it on the server.
     */
    @Test
    fun readsArticles() {
        val owner = register(newPhone(), "号主")
        val acc = openAccount(owner, "夜读")
        val phone = newPhone()
        val me = register(phone, "读者")
        follow(me, acc)
        publish(owner, "第一篇")
        val main = logIn(phone)
        val convs = main.msgFragment.requireView().findViewById<RecyclerView>(R.id.conversation_list)
        // The account's conversation in 消息 shows the newest article's title, which is how its row
        // is found.
        tapRow(convs, "第一篇")
        val articles = next(main, ChatArticleListActivity::class.java)
        assertEquals(acc, articles.intent.getIntExtra("accId", 0))
        assertEquals("夜读", articles.intent.getStringExtra("pubName"))
        tapRow(view(articles, R.id.rv_articlelist), "第一篇")
        val web = next(articles, WebDataActivity::class.java)
        // The article page gets its id as "paperId", and its "url" must end with essayId= followed
        // by that same id.
        assertTrue(web.intent.getStringExtra("url")!!.endsWith("essayId=" + web.intent.getIntExtra("paperId", 0)))
        // A lambda, so every call fetches the owner's figures again instead of reusing an old
        // answer.
        val likes = { GroupScreens.api(owner, "GET", "v1/spreadNum/getSpreadNumInfo?spreadId=0&pageNum=1") }
        click(web.window.decorView, R.id.web_data_like)
        awaitToast("点赞成功")
        // The response body serves as the failure message, so a failed check shows what the server
        // returned.
        assertTrue(likes(), likes().contains("\"likeCount\":1"))
        click(web.window.decorView, R.id.web_data_like)
        awaitToast("已取消点赞")
        assertTrue(likes(), likes().contains("\"likeCount\":0"))
    }

    /** A followed account's menu: pin, share, complain, receive switch, unfollow. */
    @Test
    fun usesTheAccountMenu() {
        val owner = register(newPhone(), "号主")
        val acc = openAccount(owner, "早报")
        val phone = newPhone()
        val me = register(phone, "读者")
        follow(me, acc)
        publish(owner, "早报第一期")
        SpreadSteps.photoInAlbum()
        val list = fromContacts(logIn(phone), R.id.contact_pubacc)
        tapRow(view(list, R.id.rv_my_pubacc), "早报")
        val p = page(next(list, SubAccDetailActivity::class.java), "早报")

        menu(p, "置顶推广号")
        awaitToast("置顶成功")
        var conv: V2TIMConversation? = null
        // The account's conversation id is built from a fixed prefix and the account id. The
        // callback stores the result into conv, and nothing is stored on error, so the wait below
        // then runs out.
        V2TIMManager.getConversationManager().getConversation("c2c_ocs_$acc", object : V2TIMValueCallback<V2TIMConversation> {
            override fun onSuccess(t: V2TIMConversation?) { conv = t }
            override fun onError(code: Int, desc: String?) {}
        })
        AppHost.waitFor("pinned") { conv?.isPinned == true }

        menu(p, "推荐给朋友")
        // MainScreens.started gives the intent the page started. The share screen itself is not
        // driven; only its target class and extras are checked.
        val share = MainScreens.started(p)
        assertEquals(ShareMsgActivity::class.java.name, share.component!!.className)
        assertEquals(acc, share.getIntExtra("pubId", 0))
        assertEquals("早报", share.getStringExtra("pubName"))

        menu(p, "举报投诉")
        val reasons = next(p, JubaoEnterenceActivity::class.java)
        tapRow(view(reasons, R.id.rv_jubao), "欺诈")
        val report = next(reasons, JubaoActivity::class.java)
        // The first tile of the picture grid opens the photo picker.
        view<RecyclerView>(report, R.id.rv_feedpic).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        pickPhoto()
        click(report.window.decorView, R.id.titlebar_right)
        awaitToast("CPchat将对您的举报进行评估，谢谢。")

        menu(p, "设置")
        val setting = next(p, SubDetailSettingActivity::class.java)
        val quiet = view<CompoundButton>(setting, R.id.pubaccdis_switch)
        // A followed account starts with message receiving on, so the switch is off.
        assertFalse(quiet.isChecked)
        quiet.isChecked = true
        val vm = SubAccViewModel()
        // The server is polled through a fresh view model. Each poll waits, through answer, for a
        // new detail response, until receiveMsg reads 0 for this account.
        AppHost.waitFor("quiet on the server") { answer(vm.submitSubAccDetail) { vm.getSubAccDetail(1, acc) }.data.receiveMsg == 0 }

        menu(p, "取消关注")
        click(p.window.decorView, R.id.bottom_surebtn)
        AppHost.waitFor("unfollowed") { p.follow_btn_txt.text.toString() == "关注" }
        // The reader was the only follower, so the count drops back to zero.
        assertEquals("0人订阅", p.pubacc_detail_fans.text.toString())
    }

    /** The own account's menu: 关注我的 → a fan's home page; 推广号信息. */
    @Test
    fun showsFansAndInfo() {
        val phone = newPhone()
        val acc = openAccount(register(phone, "作者"), "读书会")
        val fan = register(newPhone(), "小粉")
        follow(fan, acc)
        val p = page(fromContacts(logIn(phone), R.id.contact_mypubacc), "读书会")
        menu(p, "关注我的")
        val fans = next(p, PubAccFansActivity::class.java)
        tapRow(view(fans, R.id.rv_my_pubacc), "小粉")
        // The fan's home screen is checked by the intent the fans list started, not by opening it.
        val home = MainScreens.started(fans)
        assertEquals(UserHomeActivity::class.java.name, home.component!!.className)
        // The fan's user id travels in the "user_id" extra.
        assertEquals(fan.userId, home.getIntExtra("user_id", 0))

        menu(p, "推广号信息")
        val info = next(p, PubAccInfoActivity::class.java)
        AppHost.waitFor("info") { view<TextView>(info, R.id.subacc_name).text.toString() == "读书会" }
        // The info page shows the real name and id number that openAccount submitted when it
        // created the account.
        assertEquals("张三", view<TextView>(info, R.id.subacc_truename).text.toString())
        assertEquals("11010119900307777X", view<TextView>(info, R.id.subacc_idcard).text.toString())
    }
}
