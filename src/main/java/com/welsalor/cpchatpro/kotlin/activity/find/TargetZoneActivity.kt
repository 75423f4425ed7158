/*
 * Shows one target user's posts in a pull-to-refresh list with pinned section headers, loading
 * pages through FindViewModel. Results of likes, unlikes, comments, replies and deletions come
 * back as LiveData, and each observer patches the affected adapter item in place, looked up by
 * list position, then redraws. EventBus events posted elsewhere are matched against the list by
 * postId and patched the same way. The activity registers on EventBus in initView and unregisters
 * in onDestroy. When the extras mark the target as shielded, no request is made and a forbidden
 * layout becomes the empty view.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ixralio.base.common.BaseRightIconActivity
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.AddPostComment
import com.welsalor.cpchatpro.java.event.DelFind
import com.welsalor.cpchatpro.java.event.RefreshFindThread
import com.welsalor.cpchatpro.kotlin.adapter.BaseHeaderAdapter
import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.getLocStr
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.viewmodel.FindViewModel
import kotlinx.android.synthetic.main.activity_target_zone.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 查看目标用户的朋友圈
 */
class TargetZoneActivity : BaseRightIconActivity() {


    /**
     * Page number sent with every getFindTargetZone request; a pull-to-refresh resets it to 1.
     */
    var page: Int = 1
    val data = mutableListOf<FindZone.Data.DataBean>()
    /**
     * Assigned in initView; handlers and initData read it, so touching it before that assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: BaseHeaderAdapter<FindZone.Data.DataBean>
    val zoneDataListByTime = sortedMapOf<String, MutableList<FindZone.Data.DataBean>>()//按时间排序的key-value数据结果
    lateinit var findViewModel: FindViewModel

    override fun setRes() {
        setRes(R.layout.activity_target_zone)
    }

    /**
     * Dispatches on the event's type: 0 records a like by the current user, 1 removes that like,
     * and 2 removes one comment; each case acts only on the first post whose postId matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshFindThread: RefreshFindThread) //刷新朋友圈
    {
        when (refreshFindThread.type) {
            0 -> {
                if (mAdapter.data != null) {
                    for (dataBean in mAdapter.data) {
                        if (dataBean!!.postId == refreshFindThread.postId) {
                            // Prepends the stored user_name and user_id to the comma lists so the
                            // newest liker comes first; for example likeNames "Ann" becomes
                            // "Me,Ann", and an empty or null list becomes just "Me".
                            dataBean.like = 1
                            dataBean.likeNames =
                                if (dataBean.likeNames.isNullOrEmpty()) getLocStr("user_name", "").toString() else getLocStr("user_name", "") + "," + dataBean.likeNames
                            dataBean.likeUserIds = if (dataBean.likeUserIds.isNullOrEmpty()) getLocInt(
                                "user_id",
                                0
                            ).toString() else getLocInt("user_id", 0).toString() + "," + dataBean.likeUserIds

                            // Stops after the first match because the same post is not expected
                            // twice.
                            break
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
            1 -> if (mAdapter.data != null) {
                for (dataBean in mAdapter.data) {
                    if (dataBean!!.postId == refreshFindThread.postId) {
                        run {
                            dataBean.like = 0
                            // Splits the comma list and drops only the first entry equal to the
                            // stored user_name; breaking right after removeAt keeps the iterator
                            // from running on a list it just changed, which would throw
                            // ConcurrentModificationException.
                            val likeNameList = dataBean.likeNames.split(",").toMutableList()
                            for ((index, s) in likeNameList.withIndex()) {
                                if (s == getLocStr("user_name", "")) {
                                    likeNameList.removeAt(index)
                                    break
                                }
                            }
                            // Same removal for the id list, comparing against user_id rendered as
                            // text, with 0 used when nothing is stored.
                            val likeUserIdList = dataBean.likeUserIds.split(",").toMutableList()
                            for ((index, s) in likeUserIdList.withIndex()) {
                                if (s == getLocInt("user_id", 0).toString()) {
                                    likeUserIdList.removeAt(index)
                                    break
                                }
                            }
                            // Rejoins the remaining names with commas and no trailing separator,
                            // so ["Me","Ann"] minus "Me" gives "Ann". An empty source string
                            // splits to [""], so the list still has one element and rejoins to "".
                            if (likeNameList.size > 0) {
                                StringBuilder().apply {
                                    likeNameList.forEachIndexed { index, s ->
                                        if (index == likeNameList.size - 1) {
                                            append(s)
                                        } else {
                                            append(s).append(",")
                                        }
                                    }
                                    dataBean.likeNames = toString()
                                }
                            } else {
                                dataBean.likeNames = ""
                            }
                            if (likeUserIdList.size > 0) {
                                StringBuilder().apply {
                                    likeUserIdList.forEachIndexed { index, s ->
                                        when {
                                            index == likeUserIdList.size - 1 -> append(s)
                                            else -> append(s).append(",")
                                        }
                                    }
                                    dataBean.likeUserIds = toString()
                                }
                            } else {
                                dataBean.likeUserIds = ""
                            }

                        }
                        break
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
            2 -> if (mAdapter.data != null) {
                for ((index, dataBean) in mAdapter.data.withIndex()) {
                    if (dataBean!!.postId == refreshFindThread.postId) {
                        if (mAdapter.data[index]!!.postComments != null) {
                            // Removes the comment whose id equals the event's commentId; the break
                            // right after removeAt prevents iterating the modified list.
                            for ((index1, postCommentBean) in mAdapter.data[index]!!.postComments!!.withIndex()) {
                                if (postCommentBean.id == refreshFindThread.commentId) {
                                    mAdapter.data[index]!!.postComments?.removeAt(index1)
                                    break
                                }
                            }
                        }
                        break
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(addPostComment: AddPostComment) {
        if (mAdapter.data != null) {
            for ((index, dataBean) in mAdapter.data.withIndex()) {
                if (dataBean!!.postId == addPostComment.postId) {
                    // Inserts the new comment at index 0, so it is listed above older comments;
                    // posts whose postComments is null are left unchanged.
                    mAdapter.data[index]!!.postComments?.add(0, addPostComment.postComment)
                    mAdapter.notifyDataSetChanged()
                    break
                }
            }
            // Runs even when no post matched, so the list redraws in every case.
            mAdapter.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(delFind: DelFind) {
        if (mAdapter.data != null) {
            // forEachIndexed is inline, so this return leaves Event itself after the first
            // matching post is removed and no further elements of the shrunk list are visited.
            mAdapter.data.forEachIndexed { index, dataBean ->
                if (dataBean!!.postId == delFind.postId) {
                    mAdapter.remove(index)
                    return
                }
            }
        }
    }

    override fun initView() {
        // EventBus throws when the same subscriber registers twice, so registration is guarded in
        // case initView runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        titlebar_righticon.setImageResource(R.mipmap.icon_comments_24)
        // ViewModelProvider(this) scopes the view model to this activity, so observers below
        // receive its LiveData only while the activity is at least started.
        findViewModel = ViewModelProvider(this).get(FindViewModel::class.java)
        findViewModel.findZoneTarget.observe(this, TargetZoneObserver<Any>(this))
        findViewModel.delFind.observe(this, Observer {
            // A code of 2000 is treated as success; any other code only shows the server message.
            if (it.code == 2000) {
                // Removes the adapter item that the result's data refers to.
                mAdapter.remove(it.data)
                toast("删除成功")
            } else {
                toast(it.message)
            }
        })
        findViewModel.thumbFind.observe(this, Observer {
            if (it.code == 2000) {
                // Here the result's data is the list position of the liked post, not a postId; the
                // same prepend-to-lists update as the like event follows.
                mAdapter.data[it.data]?.like = 1
                if (mAdapter.data[it.data]?.likeNames.isNullOrEmpty())
                    mAdapter.data[it.data]?.likeNames = "${getLocStr("user_name", "")}"
                else {
                    mAdapter.data[it.data]?.likeNames = "${getLocStr("user_name", "")},${mAdapter.data[it.data]?.likeNames}"
                }
                if (mAdapter.data[it.data]?.likeUserIds.isNullOrEmpty())
                    mAdapter.data[it.data]?.likeUserIds = getLocInt("user_id", 0).toString()
                else {
                    mAdapter.data[it.data]?.likeUserIds = "${getLocInt("user_id", 0)},${mAdapter.data[it.data]?.likeUserIds}"
                }
                mAdapter.notifyDataSetChanged()
            } else toast(it.message)
        })
        findViewModel.thumbFindReverse.observe(this, Observer {
            if (it.code == 2000) {
                mAdapter.data[it.data]?.like = 0
                // The names and ids are rewritten only when both likeNames and likeUserIds are
                // non-null, because the second let is nested inside the first; otherwise the item
                // is not rewritten and the list is not redrawn.
                val likeNameList = mAdapter.data[it.data]?.likeNames?.split(",")?.toMutableList()
                likeNameList?.let { userNameList ->
                    for ((index, s) in userNameList.withIndex()) {
                        if (s == getLocStr("user_name", "")) {
                            userNameList.removeAt(index)
                            break
                        }
                    }
                    val likeUserIdList = mAdapter.data[it.data]?.likeUserIds?.split(",")?.toMutableList()
                    likeUserIdList?.let { userIdList: MutableList<String> ->
                        for ((index, s) in userIdList.withIndex()) {
                            if (s == getLocInt("user_id", 0).toString()) {
                                userIdList.removeAt(index)
                                break
                            }
                        }

                        // Joins the names left after removal with commas, or stores "" when none
                        // remain; the id list below is handled the same way.
                        if (userNameList.size > 0) {
                            StringBuilder().apply {
                                userNameList.forEachIndexed { index, s ->
                                    if (index == userNameList.size - 1) {
                                        append(s)
                                    } else {
                                        append(s).append(",")
                                    }
                                }
                                mAdapter.data[it.data]?.likeNames = toString()
                            }
                        } else {
                            mAdapter.data[it.data]?.likeNames = ""
                        }
                        if (userIdList.size > 0) {
                            StringBuilder().apply {
                                userIdList.forEachIndexed { index, s ->
                                    when {
                                        index == userIdList.size - 1 -> append(s)
                                        else -> append(s).append(",")
                                    }
                                }
                                mAdapter.data[it.data]?.likeUserIds = toString()
                            }
                        } else {
                            mAdapter.data[it.data]?.likeUserIds = ""
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }
            } else toast(it.message)
        })
        findViewModel.commentFind.observe(this, Observer {
            if (it.code == 2000) {
                toast("回复成功")
                // Copies the returned comment fields into a PostComment in the order the
                // constructor takes them.
                val postCommentBean = FindZone.Data.DataBean.PostComment(
                    it.data.content, it.data.createdAt, it.data.fatherId,
                    it.data.id, it.data.nickname, it.data.postId, it.data.toNickname, it.data.toUserId, it.data.userId
                )
                // Appends at the end of the comment list, using its size as the index or 0 when
                // the list is null, whereas AddPostComment events insert at the top; it.posi is
                // the post's list position.
                mAdapter.data[it.posi]?.postComments?.add(
                    mAdapter.data[it.posi]?.postComments?.size ?: 0,
                    postCommentBean
                )
                mAdapter.notifyDataSetChanged()
            } else {
                toast(it.message)
            }
        })
        // Handles a reply to an existing comment exactly like commentFind: it shows the same toast
        // and appends the built comment at the end of the list at it.posi.
        findViewModel.commentReply.observe(this, Observer {
            if (it.code == 2000) {
                toast("回复成功")
                val postCommentBean = FindZone.Data.DataBean.PostComment(
                    it.data.content, it.data.createdAt, it.data.fatherId,
                    it.data.id, it.data.nickname, it.data.postId, it.data.toNickname, it.data.toUserId, it.data.userId
                )
                mAdapter.data[it.posi]?.postComments?.add(
                    mAdapter.data[it.posi]?.postComments?.size ?: 0,
                    postCommentBean
                )
                mAdapter.notifyDataSetChanged()
            } else {
                toast(it.message)
            }
        })
        findViewModel.delComment.observe(this, Observer {
            if (it.code == 2000) {
                toast("删除成功")
                // The result's type field selects the post position and its res field selects the
                // comment index to remove.
                mAdapter.data[it.data.type]?.postComments?.removeAt(it.data.res)
                mAdapter.notifyDataSetChanged()
            } else {
                toast(it.message)
            }
        })
        // Uses the targetName extra as the title, falling back to an empty string when the extras
        // or the key are absent.
        titlebar_title.text = intent.extras?.getString("targetName", "") ?: ""
        mAdapter =
            TargetZoneAdapter(this, data)
        rv_target_zone.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_target_zone.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                mAdapter.getItemViewType(position)
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                mAdapter.getItemViewType(position)
            }
        })
        // Pins section headers while scrolling; header clicks go to HeaderClickListener.
        val headerClickListener = HeaderClickListener()
        val mHeaderItemDecoration =
            PinnedHeaderItemDecoration.Builder(RecyclerView.VERTICAL)
                .setHeaderClickListener(headerClickListener).create()
        rv_target_zone.addItemDecoration(mHeaderItemDecoration)
        rv_target_zone.adapter = mAdapter
        // A tap opens FindDetailActivity with the tapped post's postId in the bundle.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val dataBean = adapter.getItem(position) as FindZone.Data.DataBean
            val bundle = Bundle()
            bundle.putInt("postId", dataBean.postId)
            start(this@TargetZoneActivity, FindDetailActivity::class.java, bundle)
        }
        mAdapter.setOnItemLongClickListener(
            ItemLongClickListener(this)
        )
        mAdapter.setOnItemChildClickListener(ItemChildClickListener(this))
        srl_target_zone.setOnRefreshListener {
            // A beShield extra equal to 1 blocks loading; the spinner is stopped and the forbidden
            // layout is shown. This requires the activity to be started with extras, otherwise !!
            // throws.
            if (intent.extras!!.getInt("beShield", 0) == 1) {
                srl_target_zone.isRefreshing = false
                mAdapter.setEmptyView(
                    LayoutInflater.from(this@TargetZoneActivity).inflate(
                        R.layout.forbidden_target_zone,
                        null
                    )
                )
            } else {
                // Refresh restarts from page 1 for the targetId extra, which defaults to 0 when
                // missing.
                page = 1
                findViewModel.getFindTargetZone(
                    page,
                    intent.extras?.getInt("targetId", 0) ?: 0
                )
            }
        }
    }

    override fun initData() {
        // Shows the same forbidden view as refresh when the target is shielded. Otherwise it turns
        // the spinner on before the first request, and the result arrives through the
        // findZoneTarget observer set up in initView.
        if (intent.extras!!.getInt("beShield", 0) == 1) {
            mAdapter.setEmptyView(
                LayoutInflater.from(this@TargetZoneActivity).inflate(
                    R.layout.forbidden_target_zone,
                    null
                )
            )
        } else {
            srl_target_zone.isRefreshing = true
            findViewModel.getFindTargetZone(
                page,
                intent.extras?.getInt("targetId", 0) ?: 0
            )
        }
    }

    override fun rightClick() {
        // The right title icon opens FindInterfaceActivity with an empty bundle.
        start(this, FindInterfaceActivity::class.java, Bundle())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops EventBus from delivering events to a destroyed activity whose
        // adapter and views are gone; the check mirrors the guarded registration.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
