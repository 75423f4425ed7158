/*
 * Checks the server's post rules without any screen. Every step is a call made as some user
 * through callAs or postAs, and the answers are read with regexes over the raw JSON. feed collects
 * the content of each post on a user's first feed page, and code reads the numeric result code.
 * The tests therefore compare sets of texts and single codes rather than parsed objects. Users are
 * made with register and linked with befriend before posting, since what a feed holds depends on
 * who are friends.
 */
package com.welsalor.cpchatpro.find

import com.welsalor.cpchatpro.AppHost
import com.welsalor.cpchatpro.find.FindSteps.befriend
import com.welsalor.cpchatpro.find.FindSteps.callAs
import com.welsalor.cpchatpro.find.FindSteps.newestPost
import com.welsalor.cpchatpro.find.FindSteps.postAs
import com.welsalor.cpchatpro.kotlin.bean.Data
import com.welsalor.cpchatpro.main.MainScreens.newPhone
import com.welsalor.cpchatpro.main.MainScreens.register
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The server's rules the moments rest on: who sees a post, what a post may hold, who may delete. */
@RunWith(RobolectricTestRunner::class)
class PostRulesTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun host() {
            AppHost.server
        }
    }

    /**
     * content must be followed directly by createdAt and isLike, so texts from other objects such
     * as comments are not collected. A set is returned, so two posts with the same text count
     * once.
     */
    private fun feed(who: Data) = Regex("\"content\":\"([^\"]*)\",\"createdAt\":\\d+,\"isLike\"")
        .findAll(callAs(who, "GET", "v1/post/getPostList?pageNum=1")).map { it.groupValues[1] }.toSet()

    /**
     * Takes the first code field in the answer; the !! throws if the answer has none.
     */
    private fun code(answer: String) = Regex("\"code\":(\\d+)").find(answer)!!.groupValues[1].toInt()

    /** Public: friends; private: the author; partial: the group's members; exclude: friends outside the group. */
    @Test
    fun visibilityRanges() {
        val author = register(newPhone(), "作者")
        val member = register(newPhone(), "组员")
        val friend = register(newPhone(), "朋友")
        val stranger = register(newPhone(), "路人")
        befriend(author, member)
        befriend(author, friend)
        // users holds a single id, so member is the group's only member.
        callAs(author, "POST", "v1/friendGroup/createFriendGroup", "groupName" to "组", "users" to "${member.userId}")
        // Takes the first groupId in the list, which is the author's only group at this point.
        val group = Regex("\"groupId\":(\\d+)").find(callAs(author, "GET", "v1/friendGroup/getSpotRangeGroupList?pageNum=0"))!!.groupValues[1]
        postAs(author, "公开")
        postAs(author, "私密", range = 2)
        // Called right after the private post, newestPost gives that post's id, because the feed
        // lists newest first.
        val hidden = newestPost(author)
        // Range 3 and range 4 both name the same group, the one that holds member.
        postAs(author, "部分", range = 3, groups = group)
        postAs(author, "排除", range = 4, groups = group)

        // The author sees all four posts. member gets the public and partial posts, friend
        // (outside the group) gets public and exclude, and stranger sees nothing, not even the
        // public post.
        assertEquals(setOf("公开", "私密", "部分", "排除"), feed(author))
        assertEquals(setOf("公开", "部分"), feed(member))
        assertEquals(setOf("公开", "排除"), feed(friend))
        assertEquals(emptySet<String>(), feed(stranger))
        // Fetching the private post by id, or liking it, as a friend is refused with the same
        // code, so the post stays closed outside the feed too.
        assertEquals(2002, code(callAs(friend, "GET", "v1/post/getPostList?postId=$hidden")))
        assertEquals(2002, code(callAs(friend, "POST", "v1/post/addLike", "postId" to hidden)))
    }

    /** Nine pictures at most; text or a picture needed; a partial range needs one of the author's own groups. */
    @Test
    fun whatAPostMayHold() {
        val author = register(newPhone(), "发帖人")
        val other = register(newPhone(), "别人")
        befriend(other, author)
        // other owns this group and has put author in it, so it is a group the author belongs to
        // but does not own.
        callAs(other, "POST", "v1/friendGroup/createFriendGroup", "groupName" to "别人的组", "users" to "${author.userId}")
        // Ten pictures are refused with a message inside the answer, so the check is on the text
        // rather than a code.
        assertTrue(postAs(author, "十张", pictures = 10).contains("最多上传9张图片"))
        assertEquals(2000, code(postAs(author, "九张", pictures = 9)))
        // attachPath appears once per stored picture, so nine matches show that all nine were
        // kept.
        assertEquals(9, Regex("attachPath").findAll(callAs(author, "GET", "v1/post/getPostList?postId=${newestPost(author)}")).count())
        assertEquals(2000, code(postAs(author, "", pictures = 1)))
        // One picture with empty text is accepted, while a single space with no picture is
        // refused, so blank text counts as no text.
        assertEquals(2001, code(postAs(author, " ")))
        assertTrue(postAs(author, "部分", range = 3).contains("请选择分组"))
        val theirs = Regex("\"groupId\":(\\d+)").find(callAs(other, "GET", "v1/friendGroup/getSpotRangeGroupList?pageNum=0"))!!
        // Range 3 is refused both with no groups and with the other user's group, even though that
        // group holds the author.
        assertTrue(postAs(author, "部分", range = 3, groups = theirs.groupValues[1]).contains("请选择分组"))
    }

    /** A post only by its author; a comment by its writer or the post's author, and its messages then say deleted. */
    @Test
    fun whoMayDelete() {
        val author = register(newPhone(), "楼主")
        val writer = register(newPhone(), "评论者")
        val third = register(newPhone(), "旁观者")
        befriend(author, writer)
        befriend(author, third)
        postAs(author, "帖子")
        val postId = newestPost(author)
        // third is the author's friend but wrote neither the post nor the comment, so its removals
        // are refused.
        assertEquals(2001, code(callAs(third, "POST", "v1/post/removePost", "postId" to postId)))
        // A lambda, so each call adds a fresh comment and answers its id; it is called twice to
        // give two users a comment each to delete.
        val comment = { Regex("\"id\":(\\d+)").find(callAs(writer, "POST", "v1/post/addComment", "postId" to postId, "content" to "沙发"))!!.groupValues[1] }
        val first = comment()
        assertEquals(2001, code(callAs(third, "POST", "v1/post/removeComment", "commentId" to first)))
        // The post's author may delete a comment written by someone else.
        assertEquals(2000, code(callAs(author, "POST", "v1/post/removeComment", "commentId" to first)))
        // The writer may delete their own comment, here the second one.
        assertEquals(2000, code(callAs(writer, "POST", "v1/post/removeComment", "commentId" to comment())))
        // After the deletions, the author's comment messages include one of type 4.
        assertTrue(callAs(author, "GET", "v1/post/getCommentMessageList?pageNum=1").contains("\"type\":4"))
        assertEquals(2000, code(callAs(author, "POST", "v1/post/removePost", "postId" to postId)))
        // Once removed, the post answers the writer with 2002, the same code a friend got for the
        // private post in visibilityRanges.
        assertEquals(2002, code(callAs(writer, "GET", "v1/post/getPostList?postId=$postId")))
    }
}
