/*
 * Shows one group's detail screen: a header with avatar, name, member count, intro, ID and group
 * actions sits above the member list in a single RecyclerView, and a top bar fades in as the list
 * scrolls. Intent extras fill the header at once, then initData asks GroupViewModel for the group,
 * and LiveData observers plus EventBus events from other screens update groupInfo, the role flags
 * and the rows. Member actions (kick, set or remove manager) report back as pairs of server
 * response and user ID, and on success they post RefreshGroupMember, which this activity also
 * handles by refetching. initView must run before initData, since it assigns groupId and
 * groupViewModel.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextWatcher
import android.util.Pair
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseActivity
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.modules.search.model.SearchDataBean
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.activity.SearchMoreMsgListActivity
import com.welsalor.cpchatpro.java.bean.ChatDetail
import com.welsalor.cpchatpro.java.bean.GroupDetailInfo
import com.welsalor.cpchatpro.java.event.FinishChatWithGroup
import com.welsalor.cpchatpro.java.event.MoveMaster
import com.welsalor.cpchatpro.java.event.RefrehGroupInfo
import com.welsalor.cpchatpro.java.event.RefreshGroupInfo
import com.welsalor.cpchatpro.java.event.RefreshGroupMember
import com.welsalor.cpchatpro.java.event.RefreshGroupPer
import com.welsalor.cpchatpro.java.event.RefreshGroupSize
import com.welsalor.cpchatpro.java.event.RefreshMyGroupList
import com.welsalor.cpchatpro.java.utils.http.BaseObserver
import com.welsalor.cpchatpro.java.utils.http.RetrofitClient
import com.welsalor.cpchatpro.java.utils.system.ScreenUtil
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.adapter.GroupMemberAdapter
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.isNotEmpty
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomGroupManageDialog
import com.welsalor.cpchatpro.kotlin.ui.textview.ExpandableTextViewNew
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import com.welsalor.cpchatpro.kotlin.utils.screen.ScreenUtil as KtScreenUtil
import com.welsalor.cpchatpro.kotlin.viewmodel.GroupViewModel
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Stays registered with EventBus from initView to onDestroy, and every handler runs on the main
 * thread.
 */
class GroupDetailActivity : BaseActivity() {

    lateinit var userInfoViewModel: UserViewModel
    lateinit var groupViewModel: GroupViewModel
    /**
     * Taken from the targetId extra; it is the key for every getGroupInfo call and gets the "ocg_"
     * prefix when passed to the IM SDK.
     */
    var groupId = ""
    /**
     * Null until something assigns it; the search, invite and edit actions check it, and the event
     * handlers patch single fields of it in place.
     */
    var groupInfo: GroupDetailInfo.DataBean? = null
    /**
     * Whether the top bar's group info is faded in; the fade runs only when this flips, not on
     * every scroll event.
     */
    private var isShow = false
    /**
     * Running vertical offset in pixels, summed from onScrolled dy values and compared with the
     * bottom edges of the avatar and the header search row; some handlers add or subtract 68 dp or
     * reset it to 0.
     */
    private var currScrollheight = 0
    lateinit var groupdetail_avatar: ImageView
    lateinit var groupdetail_name : TextView
    lateinit var groupdetail_membernum : TextView
    lateinit var groupdetail_introtitle : TextView
    lateinit var groupdetail_intro :ExpandableTextViewNew
    lateinit var groupfree_switch : SwitchCompat
    private lateinit var groupsearch_parent: RelativeLayout
    lateinit var group_id : TextView
    lateinit var copy_btn : TextView
    lateinit var invite_member : RelativeLayout
    /**
     * Role flags read from the isMaster and isManager extras, where 1 means the role is held;
     * MoveMaster clears both.
     */
    var isMaster = 0
    var isManager = 0
    /**
     * Copy of the invite permission, kept current by RefreshGroupPer.
     */
    var forbiddenInvite = 0
    var currManagerNum = 0

    /**
     * Holds the member rows, with the inflated header as its first row; MoveMaster pushes role
     * flags into it.
     */
    lateinit var groupMemberAdapter: GroupMemberAdapter
    lateinit var group_qrcode : RelativeLayout
    lateinit var group_link : RelativeLayout
    /**
     * Full member list that the adapter gets back when the search text becomes blank.
     */
    val oriGroupMemberViewListBeanList: MutableList<GroupDetailInfo.DataBean.GroupMemberViewListBean> = ArrayList()
    /**
     * List the search box filters; filtering builds a new list for the adapter and leaves this one
     * unchanged.
     */
    val groupMemberViewListBeanList: MutableList<GroupDetailInfo.DataBean.GroupMemberViewListBean> = ArrayList()

    override fun setRes() {
        setRes(R.layout.activity_group_detail)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refrehGroupInfo : RefrehGroupInfo){
        // Empty avatar or name strings leave those parts as they are, and each value is written to
        // groupInfo and to both the header and top-bar copies.
        if (refrehGroupInfo.groupAvatar != ""){
            groupInfo?.groupAvatar = refrehGroupInfo.groupAvatar
            // Loads circle-cropped, with memory caching left on and every form of the image cached
            // on disk.
            Glide.with(this).load(refrehGroupInfo.groupAvatar).apply(RequestOptions.circleCropTransform()).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(groupdetail_avatar)
            Glide.with(this).load(refrehGroupInfo.groupAvatar).apply(RequestOptions.circleCropTransform()).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(findViewById<ImageView>(R.id.top_group_avatar))
        }
        if (refrehGroupInfo.groupName != ""){
            groupInfo?.groupName = refrehGroupInfo.groupName
            findViewById<TextView>(R.id.top_group_name).text = refrehGroupInfo.groupName
            groupdetail_name.text = refrehGroupInfo.groupName
        }
        // Unlike avatar and name, an empty intro is not skipped: the else branch sets the
        // placeholder text and hides both the intro and its title.
        if (refrehGroupInfo.groupIntro != ""){
            groupInfo?.introduce = refrehGroupInfo.groupIntro
            val textPaint: TextPaint = groupdetail_intro.getPaint()
            // Measures the intro at the width it is shown in, the screen width less 32 dp, to find
            // where the third line ends.
            val expectedTextWidth = resources.displayMetrics.widthPixels - ScreenUtil.dpToPxByOld(this, 32)
            val staticLayout: StaticLayout = StaticLayout(refrehGroupInfo.groupIntro, textPaint, expectedTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
            // For text over three lines the collapsed length becomes the start of line four minus
            // three characters; lines starting at 0, 20, 41 and 63 give 60. Shorter text leaves
            // the collapsed length as it was.
            if (staticLayout.lineCount > 3) {
                groupdetail_intro.setMMaxCollapsedLength(staticLayout.getLineStart(3) - 3)
            }
            groupdetail_intro.setText(refrehGroupInfo.groupIntro, 0)
            groupdetail_introtitle.show()
            groupdetail_intro.show()
        } else {
            groupdetail_intro.setText("暂无简介")
            groupdetail_introtitle.hide()
            groupdetail_intro.hide()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(finishChatWithGroup : FinishChatWithGroup) {
        // Closes only for the group this screen shows; events for other groups are ignored.
        if (finishChatWithGroup.groupId == groupId){
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshGroupMember : RefreshGroupMember){
        // Adds 68 dp in pixels and re-evaluates the top bar against the avatar's bottom edge
        // before refetching; the offset is then reset to 0, so later scrolls count from zero.
        currScrollheight += KtScreenUtil.dpToPx(this, 68)
        if (currScrollheight >= groupdetail_avatar.top + groupdetail_avatar.height){
            if (!isShow) {
                isShow = true
                findViewById<LinearLayout>(R.id.top_group_info).animate().alpha(1f).start()
                findViewById<RelativeLayout>(R.id.sear_container).show()
            }
        } else {
            if (isShow) {
                isShow = false
                findViewById<LinearLayout>(R.id.top_group_info).animate().alpha(0f).start()
                findViewById<RelativeLayout>(R.id.sear_container).hide()
            }
        }
        groupViewModel.getGroupInfo(groupId)
        currScrollheight = 0
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshGroupPer : RefreshGroupPer){
        // Only the first field that is not -1 is copied into groupInfo, checked in the order send,
        // invite, edit, protect; -1 marks a field the event does not carry.
        if (refreshGroupPer.sendMsg != -1){
            groupInfo?.allForbiddenSend = refreshGroupPer.sendMsg
        } else if (refreshGroupPer.inviteFriend != -1){
            groupInfo?.allForbiddenInvite = refreshGroupPer.inviteFriend
        } else if (refreshGroupPer.editGroup != -1){
            groupInfo?.allForbiddenChange = refreshGroupPer.editGroup
        } else if (refreshGroupPer.memberProtect != -1){
            groupInfo?.groupProduct = refreshGroupPer.memberProtect
        }

        // Invite is checked again on its own, so forbiddenInvite and the link row follow it even
        // when sendMsg was also set; 1 hides the link row, any other value shows it.
        if (refreshGroupPer.inviteFriend != -1){
            forbiddenInvite = refreshGroupPer.inviteFriend
            if (refreshGroupPer.inviteFriend == 1) {
                group_link.hide()
            } else {
                group_link.show()
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(moveMaster: MoveMaster){
        // Both flags are cleared and pushed into the adapter before the refetch, so the adapter
        // has them before new group data arrives.
        isMaster = 0
        isManager = 0
        groupMemberAdapter.setIsMaster(isMaster)
        groupMemberAdapter.setIsManager(isManager)
        groupViewModel.getGroupInfo(groupId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshGroupSize: RefreshGroupSize){
        // Only refetches; the result comes back through the groupDetail observer.
        groupViewModel.getGroupInfo(groupId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshGroupInfo : RefreshGroupInfo){
        groupViewModel.getGroupInfo(groupId)
    }

    override fun initView() {
        // EventBus throws if one subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        mImmersionBar.titleBarMarginTop(findViewById<LinearLayout>(R.id.groupdetail_header)).init()

        // groupId must be set here, before initData and the handlers use it.
        groupId = intent.getStringExtra("targetId")

        groupMemberAdapter =
            GroupMemberAdapter(R.layout.item_group_member, null)

        // The header is inflated apart from the activity layout and added to the adapter below, so
        // its views are looked up on the header rather than through findViewById.
        val header = View.inflate(this, R.layout.item_groupdetail_header, null)

        groupdetail_avatar = header.findViewById(R.id.groupdetail_avatar)
        groupdetail_name = header.findViewById(R.id.groupdetail_name)
        groupdetail_membernum = header.findViewById(R.id.groupdetail_membernum)
        groupdetail_introtitle = header.findViewById(R.id.groupdetail_introtitle)
        groupdetail_intro = header.findViewById(R.id.groupdetail_intro)
        groupfree_switch = header.findViewById(R.id.groupfree_switch)
        groupsearch_parent = header.findViewById(R.id.groupsearch_parent)
        group_id = header.findViewById(R.id.group_id)
        copy_btn = header.findViewById(R.id.copy_btn)
        group_link = header.findViewById(R.id.group_link)
        group_qrcode = header.findViewById(R.id.group_qrcode)

        groupsearch_parent.setOnClickListener {
            val searchBean = SearchDataBean()
            // The conversation ID drops every "oc_" from targetId before adding its own prefix,
            // while the group ID puts "ocg_" in front of groupId unchanged.
            searchBean.conversationID = "group_oc_" + intent.getStringExtra("targetId").replace("oc_", "")
            searchBean.groupID = "ocg_" + groupId
            searchBean.isGroup = true
            // Each field falls back to an empty string while groupInfo is null.
            searchBean.iconPath = groupInfo?.groupAvatar ?: ""
            searchBean.title = groupInfo?.groupName ?: ""
            searchBean.nickname = groupInfo?.groupName ?: ""
            searchBean.remark = groupInfo?.groupName ?: ""
            val intent = Intent(applicationContext, SearchMoreMsgListActivity::class.java)
            intent.putExtra("search_key_words", "")
            intent.putExtra("search_data_bean", searchBean)
            startActivity(intent)
        }

        invite_member = header.findViewById(R.id.invite_member)
        invite_member.setOnClickListener {
            if (groupInfo == null) {
                return@setOnClickListener
            }
            // Collects the user IDs of the members in groupInfo and passes them to the invite
            // screen along with the group ID.
            val hasUserIds = ArrayList<Int>()
            for (bean in groupInfo!!.groupMemberViewList) {
                hasUserIds.add(bean.userId)
            }
            startActivity(
                Intent(this@GroupDetailActivity, InviteMemberActivity::class.java)
                    .putExtra("groupId", groupId)
                    .putIntegerArrayListExtra("hasUserIds", hasUserIds)
            )
        }
        findViewById<RecyclerView>(R.id.rv_group_member).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        groupMemberAdapter.addHeaderView(header)
        // Keeps the header shown when the list holds no members.
        groupMemberAdapter.setHeaderAndEmpty(true)
        findViewById<RecyclerView>(R.id.rv_group_member).adapter = groupMemberAdapter
        groupMemberAdapter.openLoadAnimation(1)
        groupMemberAdapter.disableLoadMoreIfNotFullPage(findViewById(R.id.rv_group_member))
        groupMemberAdapter.onItemChildClickListener = GroupMemberChildClickListener(this@GroupDetailActivity)

        groupViewModel = ViewModelProvider(this).get(GroupViewModel::class.java)

        groupViewModel.groupDetail.observe(this, GroupDetailInfoObserver(this))

        // Each pair holds the server response and the user ID the kick was for.
        groupViewModel.kickGroupMember.observe(this, object : Observer<Pair<HttpNoData, Int>> {
            override fun onChanged(t: Pair<HttpNoData, Int>?) {
                t?.let {
                    // Only response code 2000 takes the success path; any other code shows the
                    // server's message.
                    if (t.first.code == 2000) {
                        // This activity handles RefreshGroupMember in MAIN mode and this observer
                        // runs on the main thread, so EventBus calls that handler directly: the
                        // refetch starts and currScrollheight is reset to 0 before the next lines
                        // run.
                        EventBus.getDefault().post(RefreshMyGroupList())
                        EventBus.getDefault().post(RefreshGroupMember())
                        showToastMsg("踢出成功")
                        // Takes 68 dp off the offset and re-evaluates the top bar, the reverse of
                        // the RefreshGroupMember handler's addition.
                        currScrollheight -= KtScreenUtil.dpToPx(this@GroupDetailActivity, 68)
                        if (currScrollheight >= groupdetail_avatar.top + groupdetail_avatar.height){
                            if (!isShow) {
                                isShow = true
                                findViewById<LinearLayout>(R.id.top_group_info).animate().alpha(1f).start()
                                findViewById<RelativeLayout>(R.id.sear_container).show()
                            }
                        } else {
                            if (isShow) {
                                isShow = false
                                findViewById<LinearLayout>(R.id.top_group_info).animate().alpha(0f).start()
                                findViewById<RelativeLayout>(R.id.sear_container).hide()
                            }
                        }
                        if (groupMemberAdapter != null){
                            // Removes the first row whose user ID matches; the break matters
                            // because going on with the iterator after remove changed the
                            // adapter's list would throw ConcurrentModificationException.
                            for ((index, groupDetailInfo) in groupMemberAdapter.data.withIndex()) {
                                if (groupDetailInfo.userId == t.second){
                                    groupMemberAdapter.remove(index)
                                    groupMemberAdapter.notifyDataSetChanged()
                                    currScrollheight = 0
                                    break
                                }
                            }
                        }
                    } else {
                        t.first.message.toast()
                    }
                }
            }

        })
        groupViewModel.groupDelExit.observe(this, DeleteGroupObserver(this))
        groupViewModel.groupDestory.observe(this, DissolveGroupObserver(this))

        groupViewModel.setGroupManager.observe(this, object : Observer<Pair<HttpNoData, Int>> {
            override fun onChanged(t: Pair<HttpNoData, Int>?) {
                t?.let {
                    // On success the matching row has item_manager hidden and item_removemanager
                    // shown in place; getViewByPosition can return null for a row that is not laid
                    // out, which is why both views are handled as nullable.
                    if (t.first.code == 2000) {
                        if (groupMemberAdapter.data != null) {
                            for ((index, groupDetailInfo) in groupMemberAdapter.data.withIndex()) {
                                if (groupDetailInfo.userId == t.second) {
                                    // +1 skips the header view
                                    val layout1 = groupMemberAdapter.getViewByPosition(findViewById<RecyclerView>(R.id.rv_group_member), index + 1, R.id.item_removemanager) as RelativeLayout?
                                    val layout2 = groupMemberAdapter.getViewByPosition(findViewById<RecyclerView>(R.id.rv_group_member), index + 1, R.id.item_manager) as RelativeLayout?

                                    layout2?.hide()
                                    layout1?.show()
                                    break
                                }
                            }
                        }
                        // Refetches so the group data catches up with the row changed above.
                        EventBus.getDefault().post(RefreshGroupMember())
                        showToastMsg("设为管理员成功")

                    } else {
                        t.first.message.toast()
                    }
                }
            }

        })
        groupViewModel.removeGroupManager.observe(this, object : Observer<Pair<HttpNoData, Int>> {
            override fun onChanged(t: Pair<HttpNoData, Int>?) {
                t?.let {
                    // The reverse swap: the matching row gets item_manager shown and
                    // item_removemanager hidden, then a refetch is posted.
                    if (t.first.code == 2000) {
                        if (groupMemberAdapter.data != null) {
                            for ((index, groupDetailInfo) in groupMemberAdapter.data.withIndex()) {
                                if (groupDetailInfo.userId == t.second) {
                                    // +1 skips the header view
                                    val layout1 = groupMemberAdapter.getViewByPosition(findViewById<RecyclerView>(R.id.rv_group_member), index + 1, R.id.item_removemanager) as RelativeLayout?
                                    val layout2 = groupMemberAdapter.getViewByPosition(findViewById<RecyclerView>(R.id.rv_group_member), index + 1, R.id.item_manager) as RelativeLayout?
                                    layout2?.show()
                                    layout1?.hide()
                                    break
                                }
                            }
                        }
                        EventBus.getDefault().post(RefreshGroupMember())
                        showToastMsg("移除管理员成功")
                    } else {
                        t.first.message.toast()
                    }
                }
            }

        })

        userInfoViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)

        findViewById<RecyclerView>(R.id.rv_group_member).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is positive scrolling down and negative scrolling up, so the sum tracks the
                // offset; with the avatar at top 40 px and 200 px high the threshold is 240 px,
                // and dy summing to 250 fades the group info in.
                currScrollheight += dy
                if (currScrollheight >= groupdetail_avatar.top + groupdetail_avatar.height){
                    if (!isShow) {
                        isShow = true
                        findViewById<LinearLayout>(R.id.top_group_info).animate().alpha(1f).start()
                    }
                } else {
                    if (isShow) {
                        isShow = false
                        findViewById<LinearLayout>(R.id.top_group_info).animate().alpha(0f).start()
                    }
                }
                // The top-bar search appears once the header's own search row has scrolled past,
                // judged by that row's bottom edge.
                if (currScrollheight >= groupsearch_parent.top + groupsearch_parent.height){
                    findViewById<RelativeLayout>(R.id.sear_container).show()
                } else {
                    findViewById<RelativeLayout>(R.id.sear_container).hide()
                }
            }
        })

        // Extras fill the header and top bar before server data arrives; missing or empty extras
        // leave the layout's defaults.
        if (!intent.getStringExtra("groupAvatar").isNullOrEmpty()) {
            Glide.with(this).load(intent.getStringExtra("groupAvatar")).apply(RequestOptions.circleCropTransform()).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(findViewById<ImageView>(R.id.top_group_avatar))
            Glide.with(this).load(intent.getStringExtra("groupAvatar")).apply(RequestOptions.circleCropTransform()).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(groupdetail_avatar)
        }

        if (!intent.getStringExtra("groupName").isNullOrEmpty()) {
            findViewById<TextView>(R.id.top_group_name).text = intent.getStringExtra("groupName")
            groupdetail_name.text = intent.getStringExtra("groupName")
        }

        if (!intent.getStringExtra("memberInfo").isNullOrEmpty()) {
            findViewById<TextView>(R.id.top_group_membernum).text = intent.getStringExtra("memberInfo")
            groupdetail_membernum.text = intent.getStringExtra("memberInfo")
        }

        // Same intro measuring as the RefrehGroupInfo handler, applied to the introduce extra.
        if (!intent.getStringExtra("introduce").isNullOrEmpty()) {
            val textPaint: TextPaint = groupdetail_intro.getPaint()
            val expectedTextWidth = resources.displayMetrics.widthPixels - ScreenUtil.dpToPxByOld(this, 32)
            val staticLayout: StaticLayout = StaticLayout(intent.getStringExtra("introduce"), textPaint, expectedTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
            if (staticLayout.lineCount > 3) {
                groupdetail_intro.setMMaxCollapsedLength(staticLayout.getLineStart(3) - 3)
            }
            groupdetail_intro.setText(intent.getStringExtra("introduce"), 0)
            groupdetail_introtitle.show()
            groupdetail_intro.show()
        } else {
            groupdetail_intro.setText("暂无简介")
            groupdetail_introtitle.hide()
            groupdetail_intro.hide()
        }

        isMaster = intent.getIntExtra("isMaster", 0)
        isManager = intent.getIntExtra("isManager", 0)

        // Shown to the owner or a manager; anyone else keeps the visibility set in the layout.
        if (isMaster == 1) {
            findViewById<RelativeLayout>(R.id.groupdetail_edit).show()
        } else if (isManager == 1) {
            findViewById<RelativeLayout>(R.id.groupdetail_edit).show()
        }

        findViewById<EditText>(R.id.sear_edit).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Spaces are removed only to decide whether the query is blank, so input of only
                // spaces restores the full list, while the match itself uses the text as typed,
                // spaces included.
                if (s.toString().replace(" ", "").isNotEmpty()){
                    val gruopMenber = groupMemberViewListBeanList.filter {
                        // A member stays in the results when either nickname or orignNickname
                        // contains the query.
                        it.nickname.contains(s.toString()) or it.orignNickname.contains(s.toString())
                    }
                    groupMemberAdapter.setNewData(gruopMenber)
                    if (gruopMenber.isNotEmpty()){
                        findViewById<LinearLayout>(R.id.empty_member).hide()
                        findViewById<RecyclerView>(R.id.rv_group_member).show()
                    } else {
                        // With no matches the whole RecyclerView, header rows included, is hidden
                        // and the empty view shown.
                        findViewById<RecyclerView>(R.id.rv_group_member).hide()
                        findViewById<LinearLayout>(R.id.empty_member).show()
                    }
                } else {
                    groupMemberAdapter.setNewData(oriGroupMemberViewListBeanList)
                    findViewById<LinearLayout>(R.id.empty_member).hide()
                    findViewById<RecyclerView>(R.id.rv_group_member).show()
                }

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // Routes the back, more and edit views to onClick below.
        setOnClickListener(R.id.groupdetail_back, R.id.groupdetail_more, R.id.groupdetail_edit)

    }

    override fun initData() {
        // Relies on initView having already assigned groupViewModel and groupId.
        groupViewModel.getGroupInfo(groupId)
    }

    /**
     * Sets this group's message option in the IM SDK: 2 when the switch is on, 0 when it is off.
     * GroupFreeEnableCallback / GroupFreeDisableCallback then tell the server and the other screens,
     * or put the switch back on failure.
     */
    fun initGroupFree(isChecked: Boolean){
        LoadingUtils.showLoading()
        if (isChecked){
            // 2: receive messages without notification
            V2TIMManager.getMessageManager().setGroupReceiveMessageOpt("ocg_"+groupId, 2, GroupFreeEnableCallback(this))
        } else {
            // 0: receive messages normally
            V2TIMManager.getMessageManager().setGroupReceiveMessageOpt("ocg_"+groupId, 0, GroupFreeDisableCallback(this))
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.groupdetail_back -> {
                finish()
            }
            R.id.groupdetail_edit -> {
                // Passes the current group fields, permission values, role flags and
                // currManagerNum as extras; does nothing while groupInfo is null.
                if (groupInfo == null) {
                    return
                }
                startActivity(
                    Intent(this@GroupDetailActivity, GroupInfoEditActivity::class.java)
                        .putExtra("groupId", groupId)
                        .putExtra("groupAvatar", groupInfo!!.groupAvatar)
                        .putExtra("groupName", groupInfo!!.groupName)
                        .putExtra("groupIntro", groupInfo!!.introduce)
                        .putExtra("send_msg", groupInfo!!.allForbiddenSend)
                        .putExtra("invite_friend", groupInfo!!.allForbiddenInvite)
                        .putExtra("edit_info", groupInfo!!.allForbiddenChange)
                        .putExtra("member_protect", groupInfo!!.groupProduct)
                        .putExtra("isMaster", isMaster)
                        .putExtra("isManager", isManager)
                        .putExtra("currManagerNum", currManagerNum)
                        .putExtra("groupType", groupInfo!!.groupType)
                )
            }
            R.id.groupdetail_more -> {
                // Opens the management bottom sheet; its choices come back through
                // GroupManageCallback, which holds this activity.
                XPopup.Builder(this@GroupDetailActivity)
                    .hasShadowBg(true)
                    .enableDrag(true)
                    .asCustom(
                        BottomGroupManageDialog(
                            this@GroupDetailActivity,
                            GroupManageCallback(this@GroupDetailActivity)
                            )
                    )
                    .show()
            }
        }
    }



    /**
     * Loads the chat detail for friId and opens that user's home page with user_id and group_id
     * only when relationShip is 1; any other value shows a toast instead. The request runs on the
     * IO scheduler and its result is handled on the main thread.
     */
    fun getFriShip(friId: Int){
        LoadingUtils.showLoading()
        RetrofitClient
            .api()
            .getChatDetail(friId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ChatDetail>(){
                override fun onSuccess(data: ChatDetail) {
                    // Loading is hidden first on both the success and error paths, so the
                    // indicator shown above does not stay up.
                    LoadingUtils.hideLoading()
                    if (data.code == 2000) {
                        if (data.data.relationShip != 1) {
                            showToastMsg("已开启群成员保护")
                        } else {
                            startActivity(Intent(this@GroupDetailActivity, UserHomeActivity::class.java).putExtras(
                                Bundle().apply {
                                    putInt("user_id", friId)
                                    putString("group_id", groupId)
                                }
                            ))
                        }
                    } else {
                        // A code other than 2000 shows the server message and opens nothing.
                        ToastUtil.toast(data.message)
                    }

                }

                // Failures from the request arrive here with a code and message; only the message
                // is shown.
                override fun onError(code: Int, msg: String) {
                    LoadingUtils.hideLoading()
                    ToastUtil.toast(msg)
                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors the guarded registration in initView.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }
}
