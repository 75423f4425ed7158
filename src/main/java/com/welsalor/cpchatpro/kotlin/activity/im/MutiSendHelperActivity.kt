/*
 * Shows a paged history of group-send records, with the first records at the bottom and older
 * pages loaded as the user scrolls up. initView registers for EventBus and sets up the view model.
 * It also sets up observers for the list, clear and delete results, and prepares the RecyclerView
 * and its adapter; initData then asks for page 1. Each list response either replaces the rows
 * (pageNum 1) or is reversed and put above them, and it also sets whether upward fetching stays
 * on. pageNum is shared state that is read by the list observer, changed by the up-fetch listener
 * and reset by Event. A single MediaPlayerUtils and the current Animatable are shared by the voice
 * rows, the player callbacks and onStop.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.PowerManager
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.kproduce.roundcorners.RoundLinearLayout
import com.lxj.xpopup.XPopup
import com.minlukj.mediaplaylib.MediaPlayFunctionListener
import com.minlukj.mediaplaylib.MediaPlayerUtils
import com.ixralio.base.common.BaseRightIconActivity
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.MutiSendList
import com.welsalor.cpchatpro.java.event.RefreshMutiChatSend
import com.welsalor.cpchatpro.kotlin.adapter.MutiSendHelperAdapter
import com.welsalor.cpchatpro.kotlin.common.AppContext
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.utils.screen.ScreenUtil
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_mutisend_helper.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MutiSendHelperActivity : BaseRightIconActivity() {
    /**
     * Hands the content layout to the base activity, which the synthetic view references below
     * depend on.
     */
    override fun setRes() {
        setRes(R.layout.activity_mutisend_helper)
    }

    private lateinit var userViewModel: UserViewModel
    private lateinit var mutiSendHelperAdapter: MutiSendHelperAdapter
    /**
     * Page number of the latest list request. The observer treats 1 as "replace everything" and
     * any higher value as "prepend an older page".
     */
    var pageNum = 1
    private lateinit var mutiSendLayout: LinearLayoutManager
    private lateinit var mMediaPlayerUtils: MediaPlayerUtils
    /**
     * The running voice-icon animation, or null. The item-child click handler, the player listener
     * callbacks and onStop all stop and clear it.
     */
    var animation: Animatable? = null

    /**
     * Runs on the main thread whenever a RefreshMutiChatSend event is posted. It goes back to page
     * 1 so the next response rebuilds the list from scratch. It passes false as the second
     * argument, while initData passes true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshMutiChatSend: RefreshMutiChatSend) {
        pageNum = 1
        userViewModel.getMutiSendHelperList(pageNum, false)
    }

    override fun initView() {
        // The isRegistered check stops a second registration if initView runs again. onDestroy
        // removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        titlebar_title.text = "群发助手"
        // Starts with the grey clean icon. It is swapped for the active icon only when page 1
        // comes back with records.
        titlebar_righticon.setImageResource(R.mipmap.icon_clean_24_gray)
        mMediaPlayerUtils = MediaPlayerUtils()
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // Handles every list response. A non-empty page either fills or extends the list, and an
        // empty page shows the empty state or marks the end.
        userViewModel.getMutiSendHelperList.observe(this as LifecycleOwner, Observer {
            // Only code 2000 is processed. Any other code shows the response message as a toast,
            // and the line after this branch still clears the fetching flag.
            if (it.code == 2000) {
                if (!it.data?.list.isNullOrEmpty()) {
                    if (pageNum == 1) {
                        // The 80dp bottom padding leaves room for new_mutisend_btn, which is shown
                        // below. The padding goes back to 0 whenever the list becomes empty.
                        rv_mutisend_helper.setPadding(0, 0, 0, ScreenUtil.dpToPx(this, 80))
                        // The clear-all confirmation is only wired up while records exist. The
                        // empty-state paths replace it with a listener that does nothing.
                        titlebar_right.setOnClickListener {
                            XPopup.Builder(this).asCustom(
                                CommonSecSureDialog(
                                    this,
                                    "确定要清空群发记录吗？",
                                    object : CommonSecSureDialog.ClickListener {
                                        override fun sure() {
                                            userViewModel.cleanMutiSendRec()
                                        }

                                        override fun cancel() {
                                        }
                                    },
                                    cancelText = "取消",
                                    sureText = "清空",
                                    titleColor = Color.parseColor("#1F1F1F"),
                                    sureColor = Color.parseColor("#FF4747")
                                )
                            ).show()
                        }
                        titlebar_righticon.setImageResource(R.mipmap.icon_clean_24)
                        // Reversing puts the page's first record last, and the scroll below moves
                        // to that row. Example: page 1 [r1,r2,r3] is shown top to bottom as
                        // r3,r2,r1, and r1 is visible at the bottom.
                        it.data?.list?.reverse()
                        // Empties the adapter and redraws before the new list goes in, so rows
                        // from an earlier load (for example, before an Event refresh) are all
                        // replaced.
                        mutiSendHelperAdapter.setNewData(null)
                        mutiSendHelperAdapter.notifyDataSetChanged()
                        mutiSendHelperAdapter.setNewData(it.data?.list)
                        if (pageNum == 1) {
                            // Scrolls to the last index. With three rows that is index 2, so the
                            // newest item sits at the bottom, like a chat view.
                            mutiSendLayout.scrollToPositionWithOffset(
                                mutiSendHelperAdapter.data.size - 1,
                                0
                            )
                        }
                        new_mutisend_btn.setOnClickListener {
                            startActivity(
                                Intent(
                                    this,
                                    SelFriMutiSendActivity::class.java
                                )
                            )
                        }
                        new_mutisend_btn.show()
                    } else {
                        // An older page is reversed and inserted at index 0. Example: after page 1
                        // shows r3,r2,r1, page 2 [r4,r5] becomes r5,r4 on top, giving
                        // r5,r4,r3,r2,r1. The non-empty check above ensures the list is not null
                        // for the !! below.
                        it.data?.list?.reverse()
                        mutiSendHelperAdapter.addData(0, it.data?.list!!)
                    }
                    // totalPage is compared as a Double. Example: with totalPage 3, pages 1 and 2
                    // keep up-fetch on; when page 3 arrives, 3 < 3 is false and up-fetch is turned
                    // off.
                    if (pageNum.toDouble() < it.data?.totalPage!!) {
                        mutiSendHelperAdapter.setUpFetchEnable(true)
                        // The listener is set again on every page. It raises pageNum before
                        // requesting, so when the response arrives the observer sees it as an
                        // older page and prepends it.
                        mutiSendHelperAdapter.setUpFetchListener {
                            // Marks a fetch as in progress so the adapter does not fire the
                            // listener again until a response clears the flag.
                            mutiSendHelperAdapter.setUpFetching(true)
                            pageNum += 1
                            userViewModel.getMutiSendHelperList(pageNum, false)
                        }
                        mutiSendHelperAdapter.loadMoreComplete()
                        mutiSendHelperAdapter.setUpFetching(false)
                    } else {
                        mutiSendHelperAdapter.setUpFetchEnable(false)
                        mutiSendHelperAdapter.loadMoreEnd()
                        mutiSendHelperAdapter.setUpFetching(false)
                    }
                } else {
                    // An empty page means there are no records at all when pageNum is 1. On any
                    // later page it only means the list has reached its end.
                    mutiSendHelperAdapter.setUpFetchEnable(false)
                    if (pageNum == 1) {
                        rv_mutisend_helper.setPadding(0, 0, 0, 0)
                        titlebar_right.setOnClickListener { }
                        titlebar_righticon.setImageResource(R.mipmap.icon_clean_24_gray)
                        new_mutisend_btn.hide()
                        mutiSendHelperAdapter.setNewData(null)
                        // Inflates a new empty view each time. Its button opens
                        // SelFriMutiSendActivity, the same screen new_mutisend_btn opens.
                        val view = LayoutInflater.from(this)
                            .inflate(R.layout.empty_friend_groupsort, null)
                        view.findViewById<RoundLinearLayout>(R.id.new_group_btn)
                            .setOnClickListener {
                                startActivity(
                                    Intent(
                                        this,
                                        SelFriMutiSendActivity::class.java
                                    )
                                )
                            }
                        mutiSendHelperAdapter.emptyView = view
                    } else {
                        mutiSendHelperAdapter.loadMoreEnd()
                    }
                }
            } else {
                toast(it.message)
            }
            // Runs for every response, including non-2000 codes, so a failed fetch does not leave
            // the adapter stuck in the fetching state.
            mutiSendHelperAdapter.setUpFetching(false)
        })
        // After a successful clear-all, puts the screen into the same empty state as an empty page
        // 1: button hidden, padding removed, empty view set and clean action turned off.
        userViewModel.cleanMutiSend.observe(this as LifecycleOwner, Observer {
            if (it.code == 2000) {
                toast("清空成功")
                new_mutisend_btn.hide()
                rv_mutisend_helper.setPadding(0, 0, 0, 0)
                mutiSendHelperAdapter.setNewData(null)
                val view = LayoutInflater.from(this)
                    .inflate(R.layout.empty_friend_groupsort, null)
                view.findViewById<RoundLinearLayout>(R.id.new_group_btn).setOnClickListener {
                    startActivity(
                        Intent(
                            this,
                            SelFriMutiSendActivity::class.java
                        )
                    )
                }
                mutiSendHelperAdapter.emptyView = view
                titlebar_right.setOnClickListener { }
                titlebar_righticon.setImageResource(R.mipmap.icon_clean_24_gray)
            } else {
                toast(it.message)
            }
        })
        // Handles the result of a single-record delete started by the long-click dialog. it.data
        // is passed to remove() as the adapter position of the row to drop.
        userViewModel.delMutiSend.observe(this as LifecycleOwner, Observer {
            if (it.code == 2000) {
                toast("删除成功")
                mutiSendHelperAdapter.remove(it.data)
                // When the last row has been deleted, switches to the empty state: padding
                // removed, clean action turned off and the grey icon shown.
                if (mutiSendHelperAdapter.data.isNullOrEmpty()) {
                    rv_mutisend_helper.setPadding(0, 0, 0, 0)
                    titlebar_right.setOnClickListener { }
                    titlebar_righticon.setImageResource(R.mipmap.icon_clean_24_gray)
                    new_mutisend_btn.hide()
                    val view = LayoutInflater.from(this)
                        .inflate(R.layout.empty_friend_groupsort, null)
                    view.findViewById<RoundLinearLayout>(R.id.new_group_btn)
                        .setOnClickListener {
                            startActivity(
                                Intent(this, SelFriMutiSendActivity::class.java)
                            )
                        }
                    mutiSendHelperAdapter.emptyView = view

                }
            } else {
                toast(it.message)
            }
        })
        // Kept in a field so the list observer can call scrollToPositionWithOffset after page 1
        // loads.
        mutiSendLayout = LinearLayoutManager(this)
        rv_mutisend_helper.layoutManager = mutiSendLayout
        rv_mutisend_helper.setHasFixedSize(true)
        mutiSendHelperAdapter =
            MutiSendHelperAdapter(R.layout.item_mutisend_helper, null)
        rv_mutisend_helper.adapter = mutiSendHelperAdapter
        mutiSendHelperAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // Up-fetch is on before the first response. With a start position of 2, the adapter fires
        // the up-fetch listener when a row at position 2 or nearer the top is bound.
        mutiSendHelperAdapter.setUpFetchEnable(true)
        mutiSendHelperAdapter.setStartUpFetchPosition(2)
        // Opens the group-send chat screen for this record. The recipient count comes from
        // splitting toUserIds on commas, so "a,b,c" gives 3, and an empty string still gives 1.
        mutiSendHelperAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as MutiSendList.DataBean.ListBean
            val userIds: MutableList<String> = ArrayList()
            userIds.addAll(bean.toUserIds.split(","))
            // Fixed C2C ChatInfo, built the same way as in the resend branch below.
            val ch = ChatInfo().apply {
                type = V2TIMConversation.V2TIM_C2C
                groupType = ""
                id = "oc_125638"
                chatName = "群发助手"
            }
            val intents = Intent(AppContext.mContext, MutiSendChatActivity::class.java)
            intents.putExtra("chatInfo", ch as Serializable)
            intents.putExtra("selUserIdSize", userIds.size)
            intents.putExtra("mutiSendUserIds", bean.toUserIds)
            intents.putExtra("mutiSendNames", bean.toUserName)
            startActivity(intents)
        }
        mutiSendHelperAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean =
                adapter.getItem(position) as MutiSendList.DataBean.ListBean
            when (view.id) {
                // Toggles voice playback for the tapped row. A running animation means "stop". A
                // stopped animation means "start". If the icon has no controller yet, an animated
                // controller is created and playback starts.
                R.id.mutisend_voice -> {
                    val mutisendImg = view.findViewById<View>(R.id.mutisend_voiceimg)
                    val simpleDraweeView: SimpleDraweeView = mutisendImg as SimpleDraweeView
                    // The controller is null the first time this icon is tapped, because the row
                    // shows a static image resource. That case is handled in the else branch.
                    if (simpleDraweeView.controller != null) {
                        animation = simpleDraweeView.controller!!.animatable
                        if (animation != null) {
                            // Stopping restores the static icon and clears showPlayAnim. It stops
                            // the player only if it is currently playing.
                            if (animation?.isRunning!!) {
                                animation?.stop()
                                animation = null
                                simpleDraweeView.setImageResource(R.mipmap.icon_voice_24_line)
                                bean.showPlayAnim = 0
                                if (mMediaPlayerUtils.isPlaying) {
                                    mMediaPlayerUtils.stop()
                                }
                            } else {
                                animation?.start()
                                // Stops any current playback, which may belong to another row,
                                // before netPath is pointed at this record.
                                mMediaPlayerUtils.stop()
                                // The record's msgContent is used as the audio source path.
                                mMediaPlayerUtils.netPath = bean.msgContent
                                // A partial wake lock keeps the CPU running during playback. The
                                // screen is asked to stay on too.
                                mMediaPlayerUtils.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK)
                                mMediaPlayerUtils.isScreenOnWhilePlaying = true
                                mMediaPlayerUtils.isLooping = false
                                // Only reset and stop do any work. Both put back the static icon
                                // and set showPlayAnim to 0 so the row no longer counts as
                                // playing.
                                mMediaPlayerUtils.setMediaPlayFunctionListener(object :
                                    MediaPlayFunctionListener {
                                    override fun prepared() {

                                    }

                                    override fun reset() {
                                        // Acts only if this record is still marked as playing, so
                                        // a reset after a manual stop changes nothing.
                                        if (bean.showPlayAnim == 1) {
                                            if (animation != null) {
                                                if (animation?.isRunning!!) {
                                                    animation?.stop()
                                                }
                                                animation = null
                                            }
                                            simpleDraweeView.setImageResource(R.mipmap.icon_voice_24_line)
                                            bean.showPlayAnim = 0
                                        }
                                    }

                                    override fun stop() {
                                        if (simpleDraweeView.controller != null) {
                                            // Reads the animatable again from this row's own view
                                            // rather than trusting the shared field, which may now
                                            // hold another row's animation.
                                            animation = simpleDraweeView.controller!!.animatable
                                            if (animation != null) {
                                                if (animation?.isRunning!!) {
                                                    animation?.stop()
                                                }
                                                animation = null
                                            }
                                            simpleDraweeView.setImageResource(R.mipmap.icon_voice_24_line)
                                            bean.showPlayAnim = 0
                                        }
                                    }

                                    override fun pause() {

                                    }

                                    override fun start() {

                                    }
                                })
                                mMediaPlayerUtils.start()
                                // Marks this record as playing. The listener callbacks check and
                                // clear this flag.
                                bean.showPlayAnim = 1
                            }
                        }
                    } else {
                        // Loads the animated playing drawable through an android.resource URI with
                        // autoplay on, so the animation starts as soon as it is attached.
                        val controller: DraweeController =
                            Fresco.newDraweeControllerBuilder()
                                .setUri(Uri.parse("android.resource://$packageName/${R.drawable.chatfrom_voice_playing}"))
                                .setAutoPlayAnimations(true)
                                .build()
                        simpleDraweeView.controller = controller
                        // Unlike the start branch above, this path stops the player only when it
                        // reports that it is playing.
                        if (mMediaPlayerUtils.isPlaying) {
                            mMediaPlayerUtils.stop()
                        }
                        mMediaPlayerUtils.netPath = bean.msgContent
                        mMediaPlayerUtils.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK)
                        mMediaPlayerUtils.isScreenOnWhilePlaying = true
                        mMediaPlayerUtils.isLooping = false
                        mMediaPlayerUtils.setMediaPlayFunctionListener(object :
                            MediaPlayFunctionListener {
                            override fun prepared() {

                            }

                            override fun reset() {
                                if (bean.showPlayAnim == 1) {
                                    if (animation != null) {
                                        if (animation?.isRunning!!) {
                                            animation?.stop()
                                        }
                                        animation = null
                                    }
                                    simpleDraweeView.setImageResource(R.mipmap.icon_voice_24_line)
                                    bean.showPlayAnim = 0
                                }
                            }

                            override fun stop() {
                                if (simpleDraweeView.controller != null) {
                                    animation = simpleDraweeView.controller!!.animatable
                                    if (animation != null) {
                                        if (animation?.isRunning!!) {
                                            animation?.stop()
                                        }
                                        animation = null
                                    }
                                    simpleDraweeView.setImageResource(R.mipmap.icon_voice_24_line)
                                    bean.showPlayAnim = 0
                                }
                            }

                            override fun pause() {

                            }

                            override fun start() {

                            }
                        })
                        mMediaPlayerUtils.start()
                        bean.showPlayAnim = 1
                    }
                }
                // The resend button opens the same chat screen, with the same extras as a plain
                // item click.
                R.id.mutisend_agagin -> {
                    val userIds: MutableList<String> = ArrayList()
                    userIds.addAll(bean.toUserIds.split(","))
                    val ch = ChatInfo().apply {
                        type = V2TIMConversation.V2TIM_C2C
                        groupType = ""
                        id = "oc_125638"
                        chatName = "群发助手"
                    }
                    val intents = Intent(AppContext.mContext, MutiSendChatActivity::class.java)
                    intents.putExtra("chatInfo", ch as Serializable)
                    intents.putExtra("selUserIdSize", userIds.size)
                    intents.putExtra("mutiSendUserIds", bean.toUserIds)
                    intents.putExtra("mutiSendNames", bean.toUserName)
                    startActivity(intents)
                }
            }

        }
        // A long press asks for confirmation, then requests deletion with the record id and the
        // row position. The delMutiSend observer handles the result.
        mutiSendHelperAdapter.setOnItemLongClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as MutiSendList.DataBean.ListBean
            XPopup.Builder(this).asCustom(
                CommonSecSureDialog(
                    this,
                    "确认要删除这一条群发记录吗？",
                    object : CommonSecSureDialog.ClickListener {
                        override fun sure() {
                            userViewModel.delMutiSendRec(bean.id, position)
                        }

                        override fun cancel() {
                        }
                    },
                    cancelText = "取消",
                    sureText = "删除",
                    titleColor = Color.parseColor("#1F1F1F"),
                    sureColor = Color.parseColor("#FF4747")
                )
            ).show()
            // Returning true consumes the long press, so the normal item click does not also fire.
            true
        }
    }

    /**
     * The first load always requests page 1, passing true as the second argument.
     */
    override fun initData() {
        userViewModel.getMutiSendHelperList(pageNum, true)
    }

    /**
     * Nothing to do here. The clean action is attached straight to titlebar_right by the list
     * observer.
     */
    override fun rightClick() {
    }

    /**
     * Stops audio and the running icon animation when the screen is no longer visible, so playback
     * does not go on in the background.
     */
    override fun onStop() {
        super.onStop()
        if (mMediaPlayerUtils != null) {
            if (mMediaPlayerUtils.isPlaying) {
                mMediaPlayerUtils.stop()
            }
        }
        if (animation != null) {
            if (animation?.isRunning!!) {
                animation?.stop()
            }
            animation = null
        }
        // Rebinds the rows so each voice icon is drawn again once the animation has been stopped.
        if (mutiSendHelperAdapter.data != null && mutiSendHelperAdapter.data.isNotEmpty()) {
            for (i in 0 until mutiSendHelperAdapter.data.size) {
                mutiSendHelperAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Mirrors the registration in initView, so a destroyed activity no longer receives
     * RefreshMutiChatSend events.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
