/*
 * Shows a scrolling feed of posts under a header that can display an unread-message notice, and
 * keeps each post's likes and comments up to date by editing the list in place rather than
 * fetching it again. Changes arrive two ways: FindViewModel LiveData results for actions taken on
 * this screen, and EventBus events posted from elsewhere. Both edit the adapter's list and then
 * call notifyDataSetChanged. Each post stores its likes as two comma-joined strings, one of names
 * and one of user ids, and liking or unliking edits both together. initView must run before
 * initData and before any event arrives, because it creates findViewModel, the header views and
 * findZoneAdapter; it also registers with EventBus, and onDestroy unregisters. A native feed ad
 * can be fetched and inserted into the list at the start of the current page.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.AdSlot
import com.bytedance.msdk.api.AdmobNativeAdOptions
import com.bytedance.msdk.api.TTMediationAdSdk
import com.bytedance.msdk.api.TTSettingConfigCallback
import com.bytedance.msdk.api.nativeAd.TTNativeAd
import com.bytedance.msdk.api.nativeAd.TTNativeAdListener
import com.bytedance.msdk.api.nativeAd.TTNativeAdLoadCallback
import com.bytedance.msdk.api.nativeAd.TTUnifiedNativeAd
import com.bytedance.msdk.api.nativeAd.TTVideoListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.core.BasePopupView
import com.ixralio.base.common.BaseActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.AddPostComment
import com.welsalor.cpchatpro.java.event.ClearFindInterfaceMsg
import com.welsalor.cpchatpro.java.event.DelFind
import com.welsalor.cpchatpro.java.event.RefreshFindList
import com.welsalor.cpchatpro.java.event.RefreshFindPostMsg
import com.welsalor.cpchatpro.java.event.RefreshFindThread
import com.welsalor.cpchatpro.java.utils.AdvUtils.VideoOptionUtil
import com.welsalor.cpchatpro.java.utils.CommonUtils
import com.welsalor.cpchatpro.kotlin.adapter.FindZoneAdapter
import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.getLocStr
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.viewmodel.FindViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FindZoneActivity : BaseActivity() {
    /**
     * Created in initView through ViewModelProvider, so it is scoped to this activity; every
     * request on this screen goes through it, and the results come back on the LiveData observed
     * in initView.
     */
    lateinit var findViewModel: FindViewModel
    /**
     * Loader for the native feed ad; loadListAdJuhe creates a new one on every call and keeps it
     * so its adLoadInfoList can be logged after the load succeeds or fails.
     */
    private var mTTAdNativeJuhe: TTUnifiedNativeAd? = null

    /**
     * Holds the ad from the latest successful load; only the first ad in the returned list is
     * kept.
     */
    private var mTTAdJuhe: TTNativeAd? = null
    private var mAdStyle = 0

    /**
     * These header views come from the inflated item_zone_header in initView, not from the
     * activity layout; the friZoneUnread observer shows and hides them.
     */
    private lateinit var zonemsg_area: RelativeLayout
    private lateinit var zonemsg_avatar: ImageView
    private lateinit var zonemsg_unread: TextView
    lateinit var findZoneAdapter: FindZoneAdapter
    /**
     * The feed page last requested; swipe-to-refresh resets it to 1, and the ad insertion uses it
     * to pick the index (page - 1) * 20.
     */
    var page = 1
    /**
     * Dismissed in onPause when set, so the popup does not stay open while the screen is paused.
     */
    var basePopupView: BasePopupView? = null
    private val mAdUnitId = "YOUR_AD_UNIT_ID"

    override fun setRes() {
        setRes(R.layout.activity_find_zone)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshFindThread: RefreshFindThread) {
        // Types 0 and 1 do the same work as the like and unlike observers in initView, but they
        // find the post by postId instead of by list index, because the event comes from another
        // screen. Type 2 removes one comment, and any other type is ignored.
        when (refreshFindThread.getType()) {
            0 -> {
                //点赞
                if (findZoneAdapter.getData() != null) {
                    // Only the first post with a matching postId changes. The current user's name
                    // and id are put at the front, so likeNames "Amy" with user "Bob" becomes
                    // "Bob,Amy", and the name and id strings stay aligned position by position.
                    for (data in findZoneAdapter.getData()) {
                        if (data.postId == refreshFindThread.getPostId()) {
                            data.like = 1
                            if (data.likeNames.isNullOrEmpty()) {
                                data.likeNames = getLocStr("user_name", "").toString()
                            } else {
                                data.likeNames =
                                    getLocStr("user_name", "") + "," + data.likeNames
                            }
                            if (data.likeUserIds.isNullOrEmpty()) {
                                data.likeUserIds = getLocInt("user_id", 0).toString()
                            } else {
                                data.likeUserIds =
                                    getLocInt("user_id", 0).toString() + "," + data.likeUserIds
                            }
                            break
                        }
                    }
                    findZoneAdapter.notifyDataSetChanged()
                }
            }
            1 -> {
                //取消点赞
                if (findZoneAdapter.getData() != null) {
                    for (data in findZoneAdapter.getData()) {
                        if (data.postId == refreshFindThread.getPostId()) {
                            data.like = 0
                            // Split the string, drop the first entry equal to the current user's
                            // name, then join it again. For "Amy,Bob,Cara" and user "Bob" the list
                            // becomes [Amy, Cara] and is joined as "Amy,Cara"; for "Bob" alone the
                            // list empties and the field becomes "".
                            val ln = data.likeNames.split(",").toMutableList()
                            // The break right after removeAt ends the loop, so iteration never
                            // continues over the changed list.
                            for ((i, likeName) in ln.withIndex()) {
                                if (likeName == getLocStr("user_name", "")) {
                                    ln.removeAt(i)
                                    break
                                }
                            }
                            // Ids are compared as strings, so the int user id is converted with
                            // toString first; the ids then go through the same remove-first-match
                            // and join as the names.
                            val li = data.likeUserIds.split(",").toMutableList()
                            for ((i, likeUserId) in li.withIndex()) {
                                if (likeUserId == getLocInt("user_id", 0).toString()) {
                                    li.removeAt(i)
                                    break
                                }
                            }
                            // The loop joins with commas and adds no separator after the last
                            // entry, which gives the same result as joinToString(",").
                            if (ln.size > 0) {
                                val builder = StringBuilder()
                                for ((i, n) in ln.withIndex()) {
                                    if (i == ln.size - 1) {
                                        builder.append(n)
                                    } else {
                                        builder.append(n).append(",")
                                    }
                                }
                                data.likeNames = builder.toString()
                            } else {
                                data.likeNames = ""
                            }
                            if (li.size > 0) {
                                val bb = StringBuilder()
                                for ((i, n) in li.withIndex()) {
                                    if (i == li.size - 1) {
                                        bb.append(n)
                                    } else {
                                        bb.append(n).append(",")
                                    }
                                }
                                data.likeUserIds = bb.toString()
                            } else {
                                data.likeUserIds = ""
                            }
                            break
                        }
                    }
                    findZoneAdapter.notifyDataSetChanged()
                }
            }
            2 -> {
                //删除评论
                if (findZoneAdapter.getData() != null) {
                    // The index i is kept so the comment list is reached through getData()[i],
                    // which is the same object as data.
                    for ((i, data) in findZoneAdapter.getData().withIndex()) {
                        if (data.postId == refreshFindThread.getPostId()) {
                            if (data.postComments != null) {
                                for ((i1, postComment) in data.postComments!!.withIndex()) {
                                    // Comments are matched by the id from the event, and only the
                                    // first match is removed.
                                    if (postComment.id == refreshFindThread.getCommentId()) {
                                        findZoneAdapter.getData()[i].postComments?.removeAt(i1)
                                        break
                                    }
                                }
                            }
                            break
                        }
                    }
                    // Called even when no post matched, so the list redraws either way.
                    findZoneAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Adds a comment posted elsewhere to the end of its post's comment list. A null or empty list
     * is replaced by a new list holding only that comment. Only the first post with the postId
     * changes, and the list redraws only if a post matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(addPostComment: AddPostComment) {//添加评论
        if (findZoneAdapter.getData() != null) {
            for ((i, data) in findZoneAdapter.getData().withIndex()) {
                if (data.postId == addPostComment.getPostId()) {
                    if (findZoneAdapter.getData()[i].postComments.isNullOrEmpty()) {
                        findZoneAdapter.getData()[i].postComments =
                            ArrayList<FindZone.Data.DataBean.PostComment>().apply {
                                add(addPostComment.getPostComment())
                            }
                    } else {
                        // Adding at index size puts the comment at the end, so the newest comment
                        // shows last.
                        findZoneAdapter.getData()[i].postComments?.add(
                            findZoneAdapter.getData()[i].postComments!!.size,
                            addPostComment.getPostComment()
                        )
                    }
                    findZoneAdapter.notifyDataSetChanged()
                    break
                }
            }
        }
    }

    /**
     * Removes the first post whose postId matches. BaseQuickAdapter.remove takes an index into
     * getData() and notifies the RecyclerView itself, so no notifyDataSetChanged follows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(delFind: DelFind) {
        for ((i, data) in findZoneAdapter.getData().withIndex()) {
            if (data.postId == delFind.getPostId()) {
                findZoneAdapter.remove(i)
                break
            }
        }
    }

    /**
     * Turns the spinner on and reloads the page currently held in page, not page 1; the result
     * arrives through the findZone observer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshFindList: RefreshFindList) {
        findViewById<SwipeRefreshLayout>(R.id.srl_find_zone).isRefreshing = true
        findViewModel.getFindZone(page)
    }

    /**
     * Only asks for the unread count again; the header updates when friZoneUnread delivers the
     * answer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshFindPostMsg: RefreshFindPostMsg) {
        findViewModel.getFriZoneUnreadNum()
    }

    override fun initView() {
        // The guard prevents a second register call; EventBus throws if the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Moves the top bar below the status bar using the base class's immersion helper.
        mImmersionBar.titleBarMarginTop(findViewById<RelativeLayout>(R.id.find_zone_parent)).init()
        findViewModel = ViewModelProvider(this)[FindViewModel::class.java]
        // FindZoneObserver is given this activity, so page results are applied to this screen's
        // adapter.
        findViewModel.findZone.observe(this, FindZoneObserver(this))
        findViewModel.delFind.observe(this, Observer {
            // Only code 2000 takes the success branch; any other code shows the server message and
            // leaves the list unchanged. On success, it.data is the list index of the deleted
            // post.
            if (it.code == 2000) {
                findZoneAdapter.remove(it.data)
                toast("删除成功")
            } else {
                toast(it.message)
            }
        })
        findViewModel.thumbFind.observe(this, Observer {
            // it.data is the list index of the liked post, not a postId, so the index must still
            // point at that post when the reply arrives. The name and id are added at the front
            // exactly as in RefreshFindThread type 0.
            if (it.code == 2000) {
                findZoneAdapter.getData()[it.data].like = 1
                if (findZoneAdapter.getData()[it.data].likeNames.isNullOrEmpty()) {
                    findZoneAdapter.getData()[it.data].likeNames = getLocStr("user_name", "").toString()
                } else {
                    findZoneAdapter.getData()[it.data].likeNames =
                        getLocStr("user_name", "") + "," + findZoneAdapter.getData()[it.data].likeNames
                }
                if (findZoneAdapter.getData()[it.data].likeUserIds.isNullOrEmpty()) {
                    findZoneAdapter.getData()[it.data].likeUserIds = getLocInt("user_id", 0).toString()
                } else {
                    findZoneAdapter.getData()[it.data].likeUserIds =
                        getLocInt("user_id", 0).toString() + "," + findZoneAdapter.getData()[it.data].likeUserIds
                }
                findZoneAdapter.notifyDataSetChanged()
            } else {
                toast(it.message)
            }
        })
        // The reverse of thumbFind: the same index lookup, followed by the same split,
        // remove-first-match and join as RefreshFindThread type 1.
        findViewModel.thumbFindReverse.observe(this, Observer {
            if (it.code == 2000) {
                findZoneAdapter.getData()[it.data].like = 0
                val ln = findZoneAdapter.getData()[it.data].likeNames.split(",").toMutableList()
                for ((i, likeName) in ln.withIndex()) {
                    if (likeName == getLocStr("user_name", "")) {
                        ln.removeAt(i)
                        break
                    }
                }
                val li = findZoneAdapter.getData()[it.data].likeUserIds.split(",").toMutableList()
                for ((i, likeUserId) in li.withIndex()) {
                    if (likeUserId == getLocInt("user_id", 0).toString()) {
                        li.removeAt(i)
                        break
                    }
                }
                if (ln.size > 0) {
                    val builder = StringBuilder()
                    for ((i, n) in ln.withIndex()) {
                        if (i == ln.size - 1) {
                            builder.append(n)
                        } else {
                            builder.append(n).append(",")
                        }
                    }
                    findZoneAdapter.getData()[it.data].likeNames = builder.toString()
                } else {
                    findZoneAdapter.getData()[it.data].likeNames = ""
                }
                if (li.size > 0) {
                    val bb = StringBuilder()
                    for ((i, n) in li.withIndex()) {
                        if (i == li.size - 1) {
                            bb.append(n)
                        } else {
                            bb.append(n).append(",")
                        }
                    }
                    findZoneAdapter.getData()[it.data].likeUserIds = bb.toString()
                } else {
                    findZoneAdapter.getData()[it.data].likeUserIds = ""
                }
                findZoneAdapter.notifyDataSetChanged()
            } else {
                toast(it.message)
            }
        })
        // Copies the returned comment into the list's PostComment type, passing its fields in
        // constructor order, and adds it to the post at list index it.posi.
        findViewModel.commentFind.observe(this, Observer {
            if (it.code == 2000) {
                toast("回复成功")
                val addm = FindZone.Data.DataBean.PostComment(
                    it.data.content,
                    it.data.createdAt,
                    it.data.fatherId,
                    it.data.id,
                    it.data.nickname,
                    it.data.postId,
                    it.data.toNickname,
                    it.data.toUserId,
                    it.data.userId
                )
                // A non-empty list gets the comment added at the end; a null or empty list is
                // replaced by a new list holding only this comment.
                if (!findZoneAdapter.getData()[it.posi].postComments.isNullOrEmpty()) {
                    findZoneAdapter.getData()[it.posi].postComments?.add(
                        findZoneAdapter.getData()[it.posi].postComments?.size ?: 0,
                        addm
                    )
                } else {
                    val postComments = ArrayList<FindZone.Data.DataBean.PostComment>()
                    postComments.add(addm)
                    findZoneAdapter.getData()[it.posi].postComments = postComments
                }
                findZoneAdapter.notifyDataSetChanged()
            } else {
                toast(it.message)
            }
        })
        // Handles a reply to a comment the same way as commentFind: the new entry goes at the end
        // of the comment list of the post at it.posi.
        findViewModel.commentReply.observe(this, Observer {
            if (it.code == 2000) {
                toast("回复成功")
                if (!findZoneAdapter.getData()[it.posi].postComments.isNullOrEmpty()) {
                    findZoneAdapter.getData()[it.posi].postComments?.add(
                        findZoneAdapter.getData()[it.posi].postComments?.size ?: 0,
                        FindZone.Data.DataBean.PostComment(
                            it.data.content,
                            it.data.createdAt,
                            it.data.fatherId,
                            it.data.id,
                            it.data.nickname,
                            it.data.postId,
                            it.data.toNickname,
                            it.data.toUserId,
                            it.data.userId
                        )
                    )
                } else {
                    val addm = FindZone.Data.DataBean.PostComment(
                        it.data.content,
                        it.data.createdAt,
                        it.data.fatherId,
                        it.data.id,
                        it.data.nickname,
                        it.data.postId,
                        it.data.toNickname,
                        it.data.toUserId,
                        it.data.userId
                    )
                    val postComments = ArrayList<FindZone.Data.DataBean.PostComment>()
                    postComments.add(addm)
                    findZoneAdapter.getData()[it.posi].postComments = postComments
                }
                findZoneAdapter.notifyDataSetChanged()
            } else {
                toast(it.message)
            }
        })
        findViewModel.delComment.observe(this, Observer {
            if (it.code == 2000) {
                toast("删除成功")
                // getType() is used as the post's list index and getRes() as the comment's index
                // inside that post. If the post has no comment list, nothing is removed, but the
                // list still redraws.
                if (findZoneAdapter.getData()[it.data.getType()].postComments != null) {
                    findZoneAdapter.getData()[it.data.getType()].postComments?.removeAt(it.data.getRes())
                }
                findZoneAdapter.notifyDataSetChanged()
            } else {
                toast(it.message)
            }
        })
        // Replies with a code other than 2000 are ignored, so the header stays as it was. For data
        // 3 the label reads "3条新消息" beside the avatar cropped to a circle; zero or less hides the
        // area.
        findViewModel.friZoneUnread.observe(this, {
            if (it.code == 2000) {
                if (it.data > 0) {
                    // Glide is bound to this activity, so the request follows the activity's
                    // lifecycle; the image is cached both in memory and on disk.
                    Glide.with(this@FindZoneActivity)
                        .load(it.avatar)
                        .apply(RequestOptions.circleCropTransform())
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(zonemsg_avatar)
                    zonemsg_unread.text = "${it.data}条新消息"
                    zonemsg_area.show()
                } else {
                    zonemsg_area.hide()
                }
            }
        })
        // Inflated without a parent because the adapter adds it as its header row.
        val header = LayoutInflater.from(this).inflate(R.layout.item_zone_header, null)
        zonemsg_area = header.findViewById<RelativeLayout>(R.id.zonemsg_area)
        // A tap hides the notice at once, posts ClearFindInterfaceMsg to other subscribers, then
        // opens FindInterfaceActivity with an empty bundle.
        zonemsg_area.setOnClickListener {
            zonemsg_area.hide()
            EventBus.getDefault().post(ClearFindInterfaceMsg())
            start(this@FindZoneActivity, FindInterfaceActivity::class.java, Bundle())
        }
        zonemsg_avatar = header.findViewById(R.id.zonemsg_avatar)
        zonemsg_unread = header.findViewById(R.id.zonemsg_unread)
        findViewById<RecyclerView>(R.id.rv_find_zone).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The adapter starts with a null list, so the feed stays empty until the first page result
        // is applied.
        findZoneAdapter = FindZoneAdapter(R.layout.item_find_zone, null, initView10(this))
        findZoneAdapter.addHeaderView(header)
        // Keeps the header visible even while the empty view is shown.
        findZoneAdapter.setHeaderAndEmpty(true)
        findViewById<RecyclerView>(R.id.rv_find_zone).adapter = findZoneAdapter
        findZoneAdapter.openLoadAnimation(1)
        // Turns off load-more when the first screen of items does not fill the RecyclerView.
        findZoneAdapter.disableLoadMoreIfNotFullPage(findViewById(R.id.rv_find_zone))
        // A tap opens FindDetailActivity with the post's postId; a tap on a view whose id is
        // find_zone_parent is ignored.
        findZoneAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                if (view.id != R.id.find_zone_parent) {
                    //帖子详情
                    val data = adapter.getItem(position) as FindZone.Data.DataBean
                    val bundle = Bundle()
                    bundle.putInt("postId", data.postId)
                    start(this@FindZoneActivity, FindDetailActivity::class.java, bundle)
                }
            }
        findZoneAdapter.onItemLongClickListener = initView12(this)
        findZoneAdapter.onItemChildClickListener = initView13(this)
        // Pull-to-refresh always restarts at page 1, unlike RefreshFindList, which reloads the
        // current page.
        findViewById<SwipeRefreshLayout>(R.id.srl_find_zone).setOnRefreshListener {
            page = 1
            findViewModel.getFindZone(page)
        }
        // Clicks on these two views are delivered to onClick through the base class.
        setOnClickListener(R.id.find_zone_back, R.id.find_zone_fabu)
    }

    /**
     * Needs findViewModel, which initView creates. Turns the spinner on, then asks for the current
     * page and the unread count one after the other without waiting for either.
     */
    override fun initData() {
        findViewById<SwipeRefreshLayout>(R.id.srl_find_zone).isRefreshing = true
        findViewModel.getFindZone(page)
        findViewModel.getFriZoneUnreadNum()
    }

    //加载广告
    fun loadListAdWithCallback() {
        // If the mediation config is already loaded, the ad is requested now. Otherwise
        // mSettingConfigCallback is registered and requests the ad once the config arrives, so
        // loadListAdJuhe never runs before the config exists.
        if (TTMediationAdSdk.configLoadSuccess()) {
            MyLog.print("load ad 当前config配置存在，直接加载广告")
            loadListAdJuhe()
        } else {
            MyLog.print("load ad 当前config配置不存在，正在请求config配置....")
            TTMediationAdSdk.registerConfigCallback(mSettingConfigCallback)
        }
    }

    private val mSettingConfigCallback: TTSettingConfigCallback = object : TTSettingConfigCallback {
        override fun configLoad() {
            MyLog.print("load ad 在config 回调中加载广告")
            loadListAdJuhe()
        }
    }

    private fun loadListAdJuhe() {
        // Each call creates a new loader, which replaces the previous one.
        mTTAdNativeJuhe = TTUnifiedNativeAd(this@FindZoneActivity, mAdUnitId)
        //视频广告设置
        val ttVideoOption = VideoOptionUtil.getTTVideoOption()

        val admobNativeAdOptions = AdmobNativeAdOptions()
        // Settings for the Admob source: ad-choices placement 1, several images per ad, and image
        // URLs returned.
        admobNativeAdOptions.setAdChoicesPlacement(1)
            .setRequestMultipleImages(true)
            .setReturnUrlsForImageAssets(true)

        //广点通Logo的LayoutParams参数,单位为px,此参数确定了Logo在父布局中的位置
        val params = FrameLayout.LayoutParams(
            CommonUtils.dip2px(
                this@FindZoneActivity,
                40f
            ), CommonUtils.dip2px(
                this@FindZoneActivity,
                13f
            ), Gravity.RIGHT or Gravity.TOP
        )
        //创建广告请求参数AdSlot
        val adSlot = AdSlot.Builder()
            .setTTVideoOption(ttVideoOption)
            .setAdmobNativeAdOptions(admobNativeAdOptions)
            .setAdStyleType(1)
            .setImageAdSize(CommonUtils.px2dp(this, CommonUtils.getScreenWidth(this)), 0)
            .setAdCount(1)
            .setGdtNativeAdLogoParams(params)
            .build()
        // Asks for one ad whose image width is the screen width converted to dp, with height 0.
        // The logo is placed in a 40 by 13 dp box at the top right of its parent.
        if (mTTAdNativeJuhe != null) {
            mTTAdNativeJuhe!!.loadAd(adSlot, object : TTNativeAdLoadCallback {
                override fun onAdLoaded(ads: List<TTNativeAd>) {
                    // An empty result leaves the list unchanged and skips listener setup and
                    // rendering.
                    if (ads.isEmpty()) {
                        return
                    }
                    mTTAdJuhe = ads[0]
                    // The ad goes at the first position of the current page. Page 1 puts it at
                    // index 0. Later pages put it at (page - 1) * 20, so page 3 uses index 40, and
                    // only when at least that many items are loaded, which keeps the index inside
                    // the list.
                    if (page == 1) {
                        if (findZoneAdapter == null) {
                            return
                        }
                        // A placeholder post whose last argument carries the ad object, so the
                        // adapter can show the ad among normal posts.
                        val adddata = FindZone.Data.DataBean(
                            null,
                            "",
                            "",
                            0,
                            0,
                            "",
                            "",
                            "",
                            null,
                            0,
                            0,
                            2,
                            0,
                            0,
                            1,
                            ads[0]
                        )
                        findZoneAdapter.addData(0, adddata)
                        findZoneAdapter.notifyDataSetChanged()
                    } else if (findZoneAdapter.data.size >= (page - 1) * 20) {
                        val adddata = FindZone.Data.DataBean(
                            null,
                            "",
                            "",
                            0,
                            0,
                            "",
                            "",
                            "",
                            null,
                            0,
                            0,
                            2,
                            0,
                            0,
                            1,
                            ads[0]
                        )
                        findZoneAdapter.addData((page - 1) * 20, adddata)
                        findZoneAdapter.notifyDataSetChanged()
                    }
                    // These listeners only log clicks, impressions and video events; they are
                    // attached after the ad is in the list and before rendering starts.
                    if (mTTAdJuhe != null) {
                        mTTAdJuhe!!.setTTNativeAdListener(object : TTNativeAdListener {
                            override fun onAdClick() {
                                MyLog.print("feed ad click")
                            }

                            override fun onAdShow() {
                                MyLog.print("feed ad show")
                            }
                        })
                    }
                    if (mTTAdJuhe != null) {
                        mTTAdJuhe!!.setTTVideoListener(object : TTVideoListener {
                            override fun onVideoStart() {
                                MyLog.print("feed ad video start")
                            }

                            override fun onVideoPause() {
                                MyLog.print("feed ad video pause")
                            }

                            override fun onVideoResume() {
                                MyLog.print("feed ad video resume")
                            }

                            override fun onVideoCompleted() {
                                MyLog.print("feed ad video complete")
                            }

                            override fun onVideoError(adError: AdError) {
                                MyLog.print("feed ad video play error")
                            }

                            override fun onProgressUpdate(current: Long, duration: Long) {
                            }
                        })
                    }

                    //发起渲染
                    ads[0].render()

                    // The load info is logged both here and on failure.
                    if (mTTAdNativeJuhe != null && mTTAdNativeJuhe!!.adLoadInfoList != null) {
                        MyLog.print("feed adLoadInfos: " + mTTAdNativeJuhe!!.adLoadInfoList.toString())
                    }
                }

                // A failed load only logs the error code and message; the list is not changed.
                override fun onAdLoadedFial(adError: AdError) {
                    MyLog.print("load feed ad error : " + adError.code + ", " + adError.message)
                    if (mTTAdNativeJuhe != null && mTTAdNativeJuhe!!.adLoadInfoList != null) {
                        MyLog.print("feed adLoadInfos: " + mTTAdNativeJuhe!!.adLoadInfoList.toString())
                    }
                }
            })
        }
    }

    /**
     * The back button closes the screen; the publish button opens FindFabuActivity with a plain
     * Intent.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.find_zone_back -> {
                finish()
            }
            R.id.find_zone_fabu -> {
                startActivity(Intent(this@FindZoneActivity, FindFabuActivity::class.java))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        basePopupView?.dismiss()
    }

    /**
     * Unregisters to match the register call in initView, so no Event handler runs on a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
