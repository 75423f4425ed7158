/*
 * Shows one post, picked by the "postId" intent extra, together with its comment list and a reply
 * box. initView links the FindViewModel LiveData results to observers and sets up the comment
 * adapter and input box. It must run before initData, because initData's detail request goes
 * through findViewModel. Each result observer updates the adapter and the visibility of
 * interface_area, rv_find_comment and find_zone_interdivider, then posts an AddPostComment,
 * RefreshFindThread or DelFind event on the default EventBus. The fields findDetailData,
 * postUserId and commentId are shared state read by the observers, the top-bar icon handler and
 * the send button.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.MutiIntData
import com.welsalor.cpchatpro.java.event.AddPostComment
import com.welsalor.cpchatpro.java.event.DelFind
import com.welsalor.cpchatpro.java.event.RefreshFindThread
import com.welsalor.cpchatpro.kotlin.activity.user.JubaoActivity
import com.welsalor.cpchatpro.kotlin.adapter.FindDetailComAdapter
import com.welsalor.cpchatpro.kotlin.bean.FindComment
import com.welsalor.cpchatpro.kotlin.bean.FindDetail
import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData
import com.welsalor.cpchatpro.kotlin.common.BaseRightIconWithActivity
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil
import com.welsalor.cpchatpro.kotlin.utils.net.NetUtils
import com.welsalor.cpchatpro.kotlin.viewmodel.FindViewModel
import kotlinx.android.synthetic.main.activity_find_detail.*
import org.greenrobot.eventbus.EventBus

class FindDetailActivity : BaseRightIconWithActivity() {
    /**
     * Built in initView with no data, so it must exist before any observer adds or removes rows.
     */
    lateinit var findCommentAdapter: FindDetailComAdapter
    lateinit var findViewModel: FindViewModel
    /**
     * lateinit: the comment and delete observers read it, so it must be assigned before one of
     * their results arrives, or the access throws UninitializedPropertyAccessException.
     */
    lateinit var findDetailData: FindDetail.Data
    /**
     * Compared with the stored "user_id" in rightClick to choose between the delete dialog and the
     * report dialog.
     */
    var postUserId: Int = 0
    /**
     * Nonzero sends the next reply to that comment through commentReply; 0 sends a top-level
     * comment through commentFind. Nothing in this class resets it after sending.
     */
    var commentId = 0
    override fun setRes() {
        setRes(R.layout.activity_find_detail)
    }

    override fun initView() {
        getTitlebar_title().setText("详情")
        getTitlebar_righticon().setImageResource(R.mipmap.icon_more_24)
        // Scoped to this activity, so the observers below get results only while the activity's
        // lifecycle is active.
        findViewModel = ViewModelProvider(this).get(FindViewModel::class.java)
        findViewModel.findDetail.observe(this, DetailObserver(this))
        findViewModel.commentFind.observe(this, object : Observer<FindComment> {
            override fun onChanged(comment: FindComment) {
                // Only code 2000 takes the update path; any other code just toasts the server
                // message.
                if (comment.code == 2000) {
                    find_reply_edit.setText("")
                    toast("回复成功")
                    // The same nine fields are copied twice: once into this screen's list type and
                    // once into the FindZone type carried by the event.
                    val postComment = FindDetail.Data.PostComment(
                        comment.data.content,
                        comment.data.createdAt,
                        comment.data.fatherId,
                        comment.data.id,
                        comment.data.nickname,
                        comment.data.postId,
                        comment.data.toNickname,
                        comment.data.toUserId,
                        comment.data.userId
                    )
                    // Inserting at data.size appends the new comment after the existing rows.
                    findCommentAdapter.addData(findCommentAdapter.data.size, postComment)
                    interface_area.show()
                    rv_find_comment.show()
                    // The comment list is now non-empty, so the divider is shown only when likes
                    // are also present.
                    if (!findDetailData.likeUserIds.isNullOrEmpty()) {
                        find_zone_interdivider.show()
                    } else {
                        find_zone_interdivider.hide()
                    }
                    val postComment2 = AddPostComment()
                    postComment2.postComment =
                        FindZone.Data.DataBean.PostComment(
                            comment.data.content,
                            comment.data.createdAt,
                            comment.data.fatherId,
                            comment.data.id,
                            comment.data.nickname,
                            comment.data.postId,
                            comment.data.toNickname,
                            comment.data.toUserId,
                            comment.data.userId
                        )
                    postComment2.setPostId(comment.data.postId)
                    // Broadcasts the new comment with its post id so EventBus subscribers can add
                    // it to their own copy.
                    EventBus.getDefault().post(postComment2)
                } else {
                    toast(comment.message)
                }
            }
        })
        // Handles replies to a specific comment with the same steps as commentFind; only the order
        // of the two show calls differs.
        findViewModel.commentReply.observe(this, object : Observer<FindComment> {
            override fun onChanged(comment: FindComment) {
                if (comment.code == 2000) {
                    find_reply_edit.setText("")
                    toast("回复成功")
                    val postComment = FindDetail.Data.PostComment(
                        comment.data.content,
                        comment.data.createdAt,
                        comment.data.fatherId,
                        comment.data.id,
                        comment.data.nickname,
                        comment.data.postId,
                        comment.data.toNickname,
                        comment.data.toUserId,
                        comment.data.userId
                    )
                    findCommentAdapter.addData(findCommentAdapter.data.size, postComment)
                    rv_find_comment.show()
                    interface_area.show()
                    if (!findDetailData.likeUserIds.isNullOrEmpty()) {
                        find_zone_interdivider.show()
                    } else {
                        find_zone_interdivider.hide()
                    }
                    val postComment2 = AddPostComment()
                    postComment2.postComment =
                        FindZone.Data.DataBean.PostComment(
                            comment.data.content,
                            comment.data.createdAt,
                            comment.data.fatherId,
                            comment.data.id,
                            comment.data.nickname,
                            comment.data.postId,
                            comment.data.toNickname,
                            comment.data.toUserId,
                            comment.data.userId
                        )
                    postComment2.setPostId(comment.data.postId)
                    EventBus.getDefault().post(postComment2)
                } else {
                    toast(comment.message)
                }
            }

        })
        findViewModel.delComment.observe(this, object : Observer<HttpWithData<MutiIntData>> {
            override fun onChanged(data: HttpWithData<MutiIntData>) {
                if (data.code == 2000) {
                    // getRes() is used as a row index both in findDetailData.postComments and in
                    // the adapter, so the two lists must be in the same order. For example, with 5
                    // comments and getRes() == 2, the event carries postComments[2].id and adapter
                    // row 2 is removed. When the index is not below the size, no event is posted,
                    // but the row is still removed.
                    if (!findDetailData.postComments.isNullOrEmpty() && (data.data.getRes() < findDetailData.postComments!!.size)) {
                        val refreshFindThread = RefreshFindThread()
                        refreshFindThread.setType(2)
                        refreshFindThread.setPostId(findDetailData.postId)
                        refreshFindThread.setCommentId(
                            findDetailData.postComments!!.get(
                                data.data.getRes()
                            ).id
                        )
                        EventBus.getDefault().post(refreshFindThread)
                    }
                    toast("删除成功")
                    findCommentAdapter.remove(data.data.getRes())
                    findCommentAdapter.notifyDataSetChanged()
                    // After the last comment is removed, the list and divider are hidden, and the
                    // interaction area stays visible only if likes remain.
                    if (findCommentAdapter.data.isNullOrEmpty()) {
                        rv_find_comment.hide()
                        find_zone_interdivider.hide()
                        if (findDetailData.likeUserIds.isNullOrEmpty()) {
                            interface_area.hide()
                        } else {
                            interface_area.show()
                        }
                    }
                } else {
                    toast(data.message)
                }
            }

        })
        findViewModel.thumbFind.observe(this, ThumbObserver(this))
        findViewModel.thumbFindReverse.observe(this, ThumbReverseObserver(this))
        // On code 2000, tells subscribers which post was deleted through DelFind and closes the
        // screen.
        findViewModel.delFind.observe(this, object : Observer<HttpWithData<Int>> {
            override fun onChanged(data: HttpWithData<Int>) {
                if (data.code == 2000) {
                    val delFind = DelFind()
                    // intent.extras!! throws if the activity was started without extras. initData
                    // is the only place that checks for null.
                    delFind.postId = intent.extras!!.getInt("postId", 0)
                    EventBus.getDefault().post(delFind)
                    toast("删除成功")
                    finish()
                } else {
                    toast(data.message)
                }
            }

        })
        // canScrollVertically returning false, together with nested scrolling being off, stops the
        // list from scrolling vertically by itself.
        rv_find_comment.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_find_comment.isNestedScrollingEnabled = false
        findCommentAdapter = FindDetailComAdapter(R.layout.item_find_comment, null)
        rv_find_comment.adapter = findCommentAdapter
        findCommentAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // Library call that keeps the adapter from triggering load-more when the rows don't fill
        // the list.
        findCommentAdapter.disableLoadMoreIfNotFullPage(rv_find_comment)
        findCommentAdapter.setOnItemClickListener(ItemClickListener(this))
        findCommentAdapter.setOnItemLongClickListener(ItemLongClickListener(this))
        find_reply_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The send label's opacity follows the same trim test as the send button. For example,
            // "  " gives 0.4 and " a " gives 1.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val str = s.toString()
                if (str.trim().isNotEmpty()) {
                    find_reply_btntxt.alpha = 1f
                } else {
                    find_reply_btntxt.alpha = 0.4f
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        // Drops focus at once, then checks again after 500 ms and hides the soft keyboard if it is
        // still showing.
        find_reply_edit.clearFocus()
        find_reply_edit.postDelayed({
            if (keyBordUtil.isSoftShowing(this@FindDetailActivity)) {
                keyBordUtil.hideSoftInput(this@FindDetailActivity, find_reply_edit)
            }
        }, 500)
        // Routes taps on the comment icon and the send button to onClick.
        setOnClickListener(R.id.find_comment, R.id.find_reply_btn)
    }

    override fun initData() {
        getFindDetailData()
        val extras = intent.extras
        // Unlike the other reads, this one checks extras for null. msgType 4 only adds a toast;
        // the detail request has already been sent.
        if (extras!=null&&extras.getInt("msgType", 0) == 4) {
            showToastMsg("该评论已删除")
        }
    }

    /**
     * Checks connectivity only. On the first call with no network, the error view is shown
     * silently; retries started from repeat_connect pass false, so each failed retry also toasts.
     */
    private fun getFindDetailData(isFirst: Boolean = true) {
        if (NetUtils.isNetworkAvailable(this)) {
            find_detail_nonet.hide()
            findViewModel.getFindDetail(intent.extras!!.getInt("postId", 0))
        } else {
            if (!isFirst) {
                showToastMsg("服务器错误~")
            }
            // The retry listener is set again on every offline attempt and calls back with isFirst
            // = false.
            repeat_connect.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    getFindDetailData(false)
                }
            })
            find_detail_nonet.show()
        }
    }

    /**
     * When postUserId equals the stored user id, confirming the dialog deletes the post through
     * delFind(postId, 0). Otherwise, confirming opens JubaoActivity with the post id as "objId"
     * and fbType 3.
     */
    override fun rightClick() {
        if (postUserId == getLocInt("user_id", 0)) {
            XPopup.Builder(this)
                .asCustom(BottomSureDialog(
                    this,
                    "确定要删除自己的动态？",
                    object : BottomSureDialog.ClickListener {
                        override fun sure() {
                            findViewModel.delFind(intent.extras!!.getInt("postId", 0), 0)
                        }

                        override fun cancel() {
                        }
                    },
                    null,
                    "删除",
                    Color.parseColor("#5C5C5C"),
                    Color.TRANSPARENT,
                    Color.parseColor("#FF4747")
                ))
                .show()
        } else {
            XPopup.Builder(this)
                .asCustom(BottomSureDialog(
                    this,
                    "是否要举报Ta的动态？",
                    object : BottomSureDialog.ClickListener {
                        override fun sure() {
                            val bundle = Bundle()
                            bundle.putInt("objId", intent.extras!!.getInt("postId", 0))
                            bundle.putInt("fbType", 3)
                            this@FindDetailActivity.start(
                                JubaoActivity::class.java,
                                bundle
                            )
                        }

                        override fun cancel() {
                        }
                    },
                    null,
                    "举报",
                    Color.parseColor("#5C5C5C"),
                    Color.TRANSPARENT,
                    Color.parseColor("#FF4747")
                ))
                .show()
        }
    }

    /**
     * Runs for every touch before the views see it, and always passes the event on through super.
     * On ACTION_DOWN, the keyboard is hidden when isShouldHideKeyBord agrees and isInSendBtnArea
     * reports the touch as outside the send button, so tapping send doesn't close the keyboard
     * before the click.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val currentFocus = currentFocus
            if (isShouldHideKeyBord(currentFocus, ev)) {
                if (isInSendBtnArea(ev)) {
                    hideSoftInput(currentFocus!!.windowToken)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Reached only when no view consumed the event. It applies the same send-button test but hides
     * the keyboard through imm with HIDE_NOT_ALWAYS.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (currentFocus != null && currentFocus!!.windowToken != null) {
                if (isInSendBtnArea(event)) {
                    imm!!.hideSoftInputFromWindow(
                        currentFocus!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Returns true when the touch is outside the send button, and false when it is inside or the
     * button view is null. Bounds come from getLocationInWindow. For example, a button at (900,
     * 1800) sized 120×80 gives false for a touch at (950, 1850). The inequalities are strict, so a
     * touch exactly on an edge counts as outside.
     */
    protected fun isInSendBtnArea(ev: MotionEvent): Boolean {
        if (find_reply_btn != null) {
            val l = intArrayOf(0, 0)
            find_reply_btn.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + find_reply_btn.height
            val right = left + find_reply_btn.width
            if (ev.x > left && ev.x < right && ev.y > top && ev.y < bottom) {

                // 点击位置在发送按钮区域内，不收起键盘。
                return false
            } else {
                return true
            }
        }
        return false
    }

    override fun onClick(v: View) {
        // super.onClick runs first for every click, then the view id selects this screen's action.
        super.onClick(v)
        when (v.id) {
            R.id.find_comment -> {
                // Focuses the editor before asking for the keyboard so the input goes to the reply
                // box.
                find_reply_edit.let {
                    it.requestFocus()
                    keyBordUtil.showSoftInput(this, find_reply_edit)
                }
            }
            R.id.find_reply_btn -> {
                val content = find_reply_edit.text.toString()
                // Whitespace-only text sends nothing. When text is sent, it is read again from the
                // editor without trimming, so leading and trailing spaces are kept.
                if (content.trim().isNotEmpty()) {
                    // A nonzero commentId sends a reply to that comment; otherwise a top-level
                    // comment is posted. Both requests pass 0 as the last argument.
                    if (commentId != 0) {
                        findViewModel.commentReply(
                            intent.extras!!.getInt("postId", 0),
                            find_reply_edit.text.toString(), commentId, 0
                        )
                    } else {
                        findViewModel.commentFind(
                            intent.extras!!.getInt("postId", 0),
                            find_reply_edit.text.toString(), 0
                        )
                    }
                }
            }
        }
    }
}
