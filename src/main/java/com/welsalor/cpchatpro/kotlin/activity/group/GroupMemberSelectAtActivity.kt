/*
 * Shows a group's members so the user can pick one to mention, and returns the pick to the caller
 * with result code 3 and the extras "user_namecard_select" and "user_id_select". initData reads
 * the groupId and asks GroupViewModel to load the group. The groupDetail observer then fills
 * originMemberList, binds the header's groupRole 10 row and shows the sorted groupRole 1 members.
 * A header view holds the search box, the @all row and that groupRole 10 row. Typing filters
 * originMemberList by nickname, and clearing the box rebuilds the default view. initView must run
 * before initData, because the view model is created in initView.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gjiazhe.wavesidebar.WaveSideBar
import com.ixralio.base.common.BaseTitleBarActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.GroupDetailInfo
import com.welsalor.cpchatpro.java.utils.WordsTransUtils.PinyinComparatorWithMember
import com.welsalor.cpchatpro.java.utils.string.StringUtils
import com.welsalor.cpchatpro.kotlin.adapter.GroupMemberSelAdapter
import com.welsalor.cpchatpro.kotlin.ext.dp2Px
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.string.StringUtil
import com.welsalor.cpchatpro.kotlin.viewmodel.GroupViewModel
import java.util.Collections

class GroupMemberSelectAtActivity :
    BaseTitleBarActivity() {
    /**
     * Set in initView from getInstance(). It orders both the list first shown after loading and
     * the list rebuilt when the search box is cleared.
     */
    lateinit var mPinyinComparator: PinyinComparatorWithMember
    /**
     * Created lazily with the item_contact layout and no starting data. Its contents are always
     * replaced whole, through setNewData followed by updateListView, and the search header is its
     * header view.
     */
    val groupMemberSelAdapter: GroupMemberSelAdapter by lazy {
        GroupMemberSelAdapter(
            com.welsalor.cpchatpro.R.layout.item_contact,
            null
        )
    }
    /**
     * Holds every member from the last successful load, whatever their role. The search filters
     * over this list, so typing can reveal members of any role, while the default list shows only
     * groupRole 1.
     */
    private val originMemberList: MutableList<GroupDetailInfo.DataBean.GroupMemberViewListBean> by lazy {
        ArrayList()
    }

    private lateinit var groupViewModel: GroupViewModel
    /**
     * These header views are assigned near the end of initView, after the observer and the text
     * watcher that use them are registered. Those callbacks therefore rely on the bindings being
     * done before they first fire.
     */
    private lateinit var at_all_title: TextView
    private lateinit var master_avatar: ImageView
    private lateinit var master_name: TextView
    private lateinit var master_onlinetime: TextView
    private lateinit var selectat_master: RelativeLayout
    private lateinit var selectat_master_title: TextView
    private lateinit var selectat_header: LinearLayout
    override fun setRes() {
        setRes(R.layout.activity_groupmember_selectat)
    }

    override fun initView() {
        titlebar_title.text = "选择你想要@的人"
        mPinyinComparator = PinyinComparatorWithMember.getInstance()
        // Inflated with no parent. It is attached later through addHeaderView, so lookups on it
        // work before it is in the list.
        var header = View.inflate(this,R.layout.item_selectat_header,null)
        groupViewModel = ViewModelProvider(this)[GroupViewModel::class.java]
        // Rebuilds the header and the list only when code is 2000. Any other code just toasts the
        // message, and an empty data leaves the current screen unchanged.
        groupViewModel.groupDetail.observe(this, Observer { info ->
            if (info.code == 2000) {
                info.data?.let { data ->
                    at_all_title.text = "@所有人（${data.groupMemberViewList.size}）"

                    // Binds only the first groupRole 10 member to the header row, and the break
                    // stops at that one. If no member has that role, the row keeps whatever it
                    // showed before.
                    for (item in data.groupMemberViewList) {
                        if (item.groupRole == 10) {

                            Glide.with(this).load(item.avatar).apply(RequestOptions.circleCropTransform())
                                .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(master_avatar)
                            master_name.text = item.nickname
                            master_onlinetime.text = item.createdAt
                            selectat_master.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    val backIntent = Intent()
                                    // Every selection path sends the trimmed orignNickname and
                                    // "oc_" plus the integer userId. For example, userId 42 gives
                                    // "oc_42".
                                    backIntent.putExtra("user_namecard_select", item.orignNickname.trim())
                                    backIntent.putExtra("user_id_select", "oc_" + item.userId.toInt())
                                    setResult(3, backIntent)
                                    finish()
                                }

                            })
                            selectat_header.show()
                            break
                        }
                    }

                    // Cleared first so that a second load replaces the members instead of adding
                    // duplicates.
                    originMemberList.clear()
                    data.groupMemberViewList.forEach {
                        // The index is the upper-cased result of getLetter on the nickname. If
                        // getLetter returns "z", the index is "Z". The side bar matches its
                        // selected letter against this value.
                        val trim = StringUtils.getLetter(it.nickname)
                        val index = trim.toUpperCase()
                        it.index = index
                        originMemberList.add(it)
                    }
                    // The default list holds only groupRole 1 members. The groupRole 10 member
                    // appears in the header row instead, and members with other roles appear only
                    // through search.
                    val contactsTmp = originMemberList.filter { user ->
                        user.groupRole == 1
                    }.toMutableList()
                    Collections.sort(contactsTmp, mPinyinComparator)
                    // setNewData and updateListView are always called as a pair with the same
                    // list. The search and clear paths do the same.
                    groupMemberSelAdapter.setNewData(contactsTmp)
                    groupMemberSelAdapter.updateListView(contactsTmp)
                    // "@所有人" is only offered to the group owner
                    val masterList = originMemberList.filter { user ->
                        user.groupRole == 10
                    }
                    // The @all row is shown only when the first groupRole 10 member's userId
                    // equals the locally stored "user_id". It is hidden when that id differs or
                    // when no member has groupRole 10.
                    if(masterList.isNotEmpty()){
                        // Falls back to 0 when no "user_id" is stored.
                        var loc = getLocInt("user_id", 0)
                        if(masterList[0].userId==loc){
                            header.findViewById<RelativeLayout>(R.id.at_all_parent).show()
                        }else{
                            header.findViewById<RelativeLayout>(R.id.at_all_parent).hide()
                        }
                    }else{
                        header.findViewById<RelativeLayout>(R.id.at_all_parent).hide()
                    }

                }
            } else info.message.toast()
        })

        findViewById<RecyclerView>(R.id.rv_groupmember_select).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_groupmember_select).setHasFixedSize(true)
        with(header.findViewById<EditText>(R.id.edit_text_search)) {
            this.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // A non-empty query hides the header row and its title. It then keeps members
                    // whose trimmed nickname passes containNoStict against the trimmed query. The
                    // matches stay in originMemberList order and are not sorted.
                    if (s.toString().isNotEmpty()) {
                        // Before the first load finishes, the list is empty, so typing changes
                        // nothing.
                        if (originMemberList.isNotEmpty()) {
                            selectat_master.hide()
                            selectat_master_title.hide()
                            val defaultList = originMemberList.filter { user ->
                                StringUtil.containNoStict(
                                    user.nickname.trim(),
                                    s.toString().trim()
                                )
                            }.toMutableList()
                            groupMemberSelAdapter.setNewData(defaultList)
                            groupMemberSelAdapter.updateListView(defaultList)
                        }

                    } else {
                        // Clearing the box repeats the observer's rebuild from originMemberList.
                        // It restores the groupRole 10 row, sets its click listener again and
                        // shows the sorted groupRole 1 list.
                        if (originMemberList.isNotEmpty()) {
                            selectat_master.show()
                            selectat_master_title.show()
                            for (t in originMemberList) {
                                if (t.groupRole == 10) {
                                    Glide.with(this@GroupMemberSelectAtActivity).load(t.avatar)
                                        .apply(RequestOptions.circleCropTransform()).skipMemoryCache(false)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(master_avatar)
                                    master_name.text = t.nickname
                                    master_onlinetime.text = t.createdAt
                                    selectat_master.setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            val backIntent = Intent()
                                            backIntent.putExtra("user_namecard_select",
                                                    t.orignNickname.trim()
                                            )
                                            backIntent.putExtra("user_id_select", "oc_" + t.userId.toInt())
                                            setResult(3, backIntent)
                                            finish()
                                        }

                                    })
                                    break
                                }
                            }

                            val defaultList = originMemberList.filter { user ->
                                user.groupRole == 1
                            }.toMutableList()
                            Collections.sort(defaultList, mPinyinComparator)

                            groupMemberSelAdapter.setNewData(defaultList)
                            groupMemberSelAdapter.updateListView(defaultList)

                        }

                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
        }

        // The @all choice returns the at_all string resource as the name and the fixed id
        // "__kImSDK_MesssageAtALL__" in place of an "oc_" id, with the same result code 3.
        header.findViewById<RelativeLayout>(R.id.at_all_parent).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val backIntent = Intent()
                backIntent.putExtra("user_namecard_select", getString(R.string.at_all))
                backIntent.putExtra("user_id_select", "__kImSDK_MesssageAtALL__")
                setResult(3, backIntent)
                finish()
            }

        })

        // Binds the lateinit header views. Nothing before this point reads them synchronously.
        selectat_header = header.findViewById<LinearLayout>(R.id.selectat_header)
        at_all_title = header.findViewById<TextView>(R.id.at_all_title)

        master_avatar = header.findViewById<ImageView>(R.id.master_avatar)
        master_name = header.findViewById<TextView>(R.id.master_name)
        master_onlinetime = header.findViewById<TextView>(R.id.master_onlinetime)
        selectat_master = header.findViewById<RelativeLayout>(R.id.selectat_master)
        selectat_master_title = header.findViewById<TextView>(R.id.selectat_master_title)
        //添加头部
        groupMemberSelAdapter.addHeaderView(header)
        findViewById<RecyclerView>(R.id.rv_groupmember_select).adapter = groupMemberSelAdapter
        groupMemberSelAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // Turns off load-more when the first page does not fill the RecyclerView.
        groupMemberSelAdapter.disableLoadMoreIfNotFullPage(findViewById<RecyclerView>(R.id.rv_groupmember_select))
        groupMemberSelAdapter.onItemClickListener =
            object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // The clicked item is looked up through the adapter, so it follows whichever
                    // list, default or filtered, is currently shown.
                    val groupMemberViewListBean = adapter.getItem(position) as GroupDetailInfo.DataBean.GroupMemberViewListBean
                    val backIntent = Intent()
                    backIntent.putExtra("user_namecard_select", groupMemberViewListBean.orignNickname.trim())
                    backIntent.putExtra("user_id_select", "oc_" + groupMemberViewListBean.userId.toInt())
                    setResult(3, backIntent)
                    finish()
                }

            }
        // 索引栏选中后滚动到对应位置
        findViewById<WaveSideBar>(R.id.blacklist_slide_bar).setOnSelectIndexItemListener(object : WaveSideBar.OnSelectIndexItemListener {
            // Scans the adapter's current data in order and scrolls to the first item whose index
            // equals the chosen letter, offset by -48dp. The isDestroyed check skips scrolling
            // after the activity is gone. Any exception is swallowed, and a letter with no match
            // does nothing.
            override fun onSelectIndexItem(index: String) {
                try {
                    for (i in 0 until groupMemberSelAdapter.data.size) {
                        val groupMemberViewListBean = groupMemberSelAdapter.data[i]
                        if (groupMemberViewListBean.index == index && !isDestroyed) {
                            (findViewById<RecyclerView>(R.id.rv_groupmember_select).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(i, (-48f).dp2Px())
                            return
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })

    }

    /**
     * A missing extras bundle or a missing "groupId" sends an empty string to getGroupInfo.
     */
    override fun initData() {
        var bundle = intent.extras
        var str = ""
        bundle?.let {
            str = it.getString("groupId", "") ?: ""
        }
        groupViewModel.getGroupInfo(str)
    }
}
