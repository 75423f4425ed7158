/*
 * Lets the user pick one of four visibility options, two of which (local seeType 2 and 3) also
 * need friend groups picked from an expandable panel. initView reads the starting option and any
 * comma-separated group ids from the intent, wires every option row, and observes the view model's
 * group list. initData then puts a create row in each panel and requests the groups; every
 * response appends one row per group to both panels. Both panels share groupIdList, which holds
 * ids for whichever of options 2 or 3 is active. Confirming posts a RefreshWhoSee event with
 * seeType and the joined ids and closes; a RefreshFindFriGroup event rebuilds both panels.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.ixralio.base.common.BaseActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.FriendGroupListWithOutPage
import com.welsalor.cpchatpro.java.event.RefreshFindFriGroup
import com.welsalor.cpchatpro.java.event.RefreshWhoSee
import com.welsalor.cpchatpro.kotlin.activity.fri.CreateGroupSortActivity
import com.welsalor.cpchatpro.kotlin.activity.fri.SelFriGroupSortActivity
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.noshow
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.superbutton.SuperButton
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FindWhoSeeActivity : BaseActivity() {
    /**
     * Id of the last tapped group row; choosing option 0 or 1 resets it to 0.
     */
    private var groupId: Long = 0
    /**
     * Selected group ids as strings, shared by both panels; switching into option 2 or 3 from
     * another option clears it, while choosing option 0 or 1 leaves it as it is.
     */
    private var groupIdList: MutableList<String> = mutableListOf()
    /**
     * Local option index 0..3; only 2 and 3 use groupIdList and block confirming when it is empty.
     */
    private var seeType = 0
    /**
     * The checkmark now shown, kept so the next option switch can hide it; stays null when the
     * intent carries no seeType from 1 to 4, which the ?. calls tolerate.
     */
    private var currGou: ImageView? = null
    /**
     * Assigned in initView, so initData and the event handler throw if they run before initView.
     */
    private lateinit var userViewModel: UserViewModel
    override fun setRes() {
        setRes(R.layout.activity_find_whosee)
    }

    /**
     * The observer only appends rows, so both panels are emptied and given a fresh create row
     * before the new request. Rows rebuilt by the response read the current seeType and
     * groupIdList, so the picks made so far keep their selected icons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshFindFriGroup: RefreshFindFriGroup) {
        // Removes the group rows and the create row together.
        findViewById<LinearLayout>(R.id.whosee_three_sel).removeAllViews()
        findViewById<LinearLayout>(R.id.whosee_four_sel).removeAllViews()
        val view3 =
            View.inflate(this@FindWhoSeeActivity, R.layout.item_frigroup_create, null)
        // The create row opens SelFriGroupSortActivity.
        view3.setOnClickListener {
            startActivity(
                Intent(
                    this@FindWhoSeeActivity,
                    SelFriGroupSortActivity::class.java
                )
            )
        }
        findViewById<LinearLayout>(R.id.whosee_three_sel).addView(view3)
        val view4 =
            View.inflate(this@FindWhoSeeActivity, R.layout.item_frigroup_create, null)
        view4.setOnClickListener {
            startActivity(
                Intent(
                    this@FindWhoSeeActivity,
                    SelFriGroupSortActivity::class.java
                )
            )
        }
        findViewById<LinearLayout>(R.id.whosee_four_sel).addView(view4)
        // The first argument is 1 here and 0 in initData; this class does nothing else with it.
        userViewModel.getFriendGroupSortWithOutPage(1, true)
    }

    override fun initView() {
        // The check prevents a second register call for this instance; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Offsets find_whosee_bar through the base activity's mImmersionBar.
        mImmersionBar.titleBarMarginTop(findViewById<LinearLayout>(R.id.find_whosee_bar)).init()
        // The incoming seeType (1..4) maps to the local seeType (0..3)
        if (intent.getIntExtra("seeType", 0) == 1) {
            seeType = 0
            currGou = findViewById<ImageView>(R.id.whosee_gouone)
            // The other branches hide whosee_gouone and show their own mark instead.
            findViewById<ImageView>(R.id.whosee_gouone).show()
        } else if (intent.getIntExtra("seeType", 0) == 2) {
            seeType = 1
            currGou = findViewById<ImageView>(R.id.whosee_goutwo)
            findViewById<ImageView>(R.id.whosee_gouone).noshow()
            findViewById<ImageView>(R.id.whosee_goutwo).show()
        } else if (intent.getIntExtra("seeType", 0) == 3) {
            seeType = 2
            currGou = findViewById<ImageView>(R.id.whosee_gouthree)
            // Options 3 and 4 require a groupIds extra: !! throws if it is missing. For example,
            // "3,8" becomes ["3","8"], and those ids show as selected once rows are built.
            val groupdis: String = intent.getStringExtra("groupIds")!!
            val groupdisList = groupdis.split(",")
            groupIdList.addAll(groupdisList)
            findViewById<ImageView>(R.id.whosee_gouone).noshow()
            findViewById<ImageView>(R.id.whosee_gouthree).show()
            // The panel for the starting option is expanded at once, but its arrow icon is left
            // unchanged.
            findViewById<LinearLayout>(R.id.whosee_three_sel).show()
        } else if (intent.getIntExtra("seeType", 0) == 4) {
            seeType = 3
            currGou = findViewById<ImageView>(R.id.whosee_goufour)
            val groupdis: String = intent.getStringExtra("groupIds")!!
            val groupdisList = groupdis.split(",")
            groupIdList.addAll(groupdisList)
            findViewById<ImageView>(R.id.whosee_gouone).noshow()
            findViewById<ImageView>(R.id.whosee_goufour).show()
            findViewById<LinearLayout>(R.id.whosee_four_sel).show()
        }
        // The observer is bound to this activity's lifecycle, so responses arriving after
        // destruction are not delivered.
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        userViewModel.getFriendGroupSortWithOutPage
            .observe(this, object : Observer<FriendGroupListWithOutPage> {
                override fun onChanged(page: FriendGroupListWithOutPage) {
                    // Rows are built only when page.code equals 2000; any other code, null
                    // included, shows page.message as a toast.
                    if (page.code != null && page.code == 2000) {
                        // Null or empty data leaves both panels unchanged.
                        if (page.data != null && page.data.isNotEmpty()) {
                            for (dataBean in page.data) {
                                // Passing the panel with attach false gives the row the panel's
                                // layout params; addView below attaches it.
                                val view =
                                    LayoutInflater.from(this@FindWhoSeeActivity).inflate(
                                        R.layout.item_sel_frigroup,
                                        findViewById<LinearLayout>(R.id.whosee_three_sel),
                                        false
                                    )
                                val isSel = view.findViewById<ImageView>(R.id.sel_icon)
                                // A row is shown as selected only when this panel's option is
                                // active and its id is in groupIdList, because the list belongs to
                                // the active option alone.
                                if (seeType == 2) {
                                    if (groupIdList.contains(dataBean.groupId.toString())) {
                                        isSel.setImageResource(R.mipmap.icon_selection_selected_12)
                                    } else {
                                        isSel.setImageResource(R.mipmap.icon_selection_unselected_12)
                                    }
                                } else {
                                    isSel.setImageResource(R.mipmap.icon_selection_unselected_12)
                                }
                                val name = view.findViewById<TextView>(R.id.frigroup_name)
                                // For example, groupName "Family" with userSize 3 displays
                                // "Family(3)".
                                name.text = "${dataBean.groupName}(${dataBean.userSize})"
                                val edit = view.findViewById<RelativeLayout>(R.id.frigroup_edit)
                                val fris = view.findViewById<TextView>(R.id.frigroup_fris)
                                fris.text = dataBean.userNames
                                // The edit area opens CreateGroupSortActivity with this group's id
                                // and name as tagId and tagName.
                                edit.setOnClickListener {
                                    startActivity(
                                        Intent(
                                            this@FindWhoSeeActivity,
                                            CreateGroupSortActivity::class.java
                                        ).putExtra("tagId", dataBean.groupId)
                                            .putExtra("tagName", dataBean.groupName)
                                    )
                                }
                                // Tapping a row toggles that group's id in the shared list and
                                // updates its icon to match. A tap in the panel of an inactive
                                // option first switches to that option; membership in groupIdList
                                // is the only record of selection.
                                view.setOnClickListener {
                                    if (seeType != 2) findViewById<RelativeLayout>(R.id.whosee_three).performClick()
                                    groupId = dataBean.groupId
                                    if (groupIdList.contains(dataBean.groupId.toString())) {
                                        groupIdList.remove(dataBean.groupId.toString())
                                        isSel.setImageResource(R.mipmap.icon_selection_unselected_12)
                                    } else {
                                        groupIdList.add(dataBean.groupId.toString())
                                        isSel.setImageResource(R.mipmap.icon_selection_selected_12)
                                    }
                                }
                                findViewById<LinearLayout>(R.id.whosee_three_sel).addView(view)
                            }
                            // Builds the same rows for panel four, using option 3 for the initial
                            // selection state.
                            for (dataBean in page.data) {
                                val view =
                                    LayoutInflater.from(this@FindWhoSeeActivity).inflate(
                                        R.layout.item_sel_frigroup,
                                        findViewById<LinearLayout>(R.id.whosee_four_sel),
                                        false
                                    )
                                val isSel = view.findViewById<ImageView>(R.id.sel_icon)
                                if (seeType == 3) {
                                    if (groupIdList.contains(dataBean.groupId.toString())) {
                                        isSel.setImageResource(R.mipmap.icon_selection_selected_12)
                                    } else {
                                        isSel.setImageResource(R.mipmap.icon_selection_unselected_12)
                                    }
                                } else {
                                    isSel.setImageResource(R.mipmap.icon_selection_unselected_12)
                                }
                                val name = view.findViewById<TextView>(R.id.frigroup_name)
                                name.text = "${dataBean.groupName}(${dataBean.userSize})"
                                val edit = view.findViewById<RelativeLayout>(R.id.frigroup_edit)
                                val fris = view.findViewById<TextView>(R.id.frigroup_fris)
                                fris.text = dataBean.userNames
                                edit.setOnClickListener {
                                    startActivity(
                                        Intent(
                                            this@FindWhoSeeActivity,
                                            CreateGroupSortActivity::class.java
                                        ).putExtra("tagId", dataBean.groupId)
                                            .putExtra("tagName", dataBean.groupName)
                                    )
                                }
                                // Same toggle as panel three's rows, switching to option 3 through
                                // whosee_four first. Example: with seeType 0, tapping group 7
                                // switches options, which clears the list, so 7 is then added and
                                // marked selected.
                                view.setOnClickListener {
                                    if (seeType != 3) findViewById<RelativeLayout>(R.id.whosee_four).performClick()
                                    groupId = dataBean.groupId
                                    if (groupIdList.contains(dataBean.groupId.toString())) {
                                        groupIdList.remove(dataBean.groupId.toString())
                                        isSel.setImageResource(R.mipmap.icon_selection_unselected_12)
                                    } else {
                                        groupIdList.add(dataBean.groupId.toString())
                                        isSel.setImageResource(R.mipmap.icon_selection_selected_12)
                                    }
                                }
                                findViewById<LinearLayout>(R.id.whosee_four_sel).addView(view)
                            }
                        }
                    } else {
                        toast(page.message)
                    }
                }
            })
        findViewById<RelativeLayout>(R.id.back_btn).setOnClickListener {
            finish()
        }
        // Option 0 collapses both panels and resets both arrows. groupIdList is left as it is;
        // confirming from here sends an empty groupId.
        findViewById<RelativeLayout>(R.id.whosee_one).setOnClickListener {
            findViewById<ImageView>(R.id.whosee_three_downarrow).setImageResource(R.mipmap.icon_arro_16_down_grey)
            findViewById<ImageView>(R.id.whosee_four_downarrow).setImageResource(R.mipmap.icon_arro_16_down_grey)
            val gou = currGou
            gou?.noshow()
            findViewById<LinearLayout>(R.id.whosee_three_sel).hide()
            findViewById<LinearLayout>(R.id.whosee_four_sel).hide()
            seeType = 0
            groupId = 0
            findViewById<ImageView>(R.id.whosee_gouone).show()
            currGou = findViewById<ImageView>(R.id.whosee_gouone)
        }
        // Option 1 does the same reset as option 0 but checks whosee_goutwo.
        findViewById<RelativeLayout>(R.id.whosee_two).setOnClickListener {
            findViewById<ImageView>(R.id.whosee_three_downarrow).setImageResource(R.mipmap.icon_arro_16_down_grey)
            findViewById<ImageView>(R.id.whosee_four_downarrow).setImageResource(R.mipmap.icon_arro_16_down_grey)
            val gou = currGou
            gou?.noshow()
            findViewById<LinearLayout>(R.id.whosee_three_sel).hide()
            findViewById<LinearLayout>(R.id.whosee_four_sel).hide()
            seeType = 1
            groupId = 0
            findViewById<ImageView>(R.id.whosee_goutwo).show()
            currGou = findViewById<ImageView>(R.id.whosee_goutwo)
        }
        // Tapping option 2 always collapses panel four and expands panel three, even if option 2
        // is already active.
        findViewById<RelativeLayout>(R.id.whosee_three).setOnClickListener {
            findViewById<ImageView>(R.id.whosee_four_downarrow).setImageResource(R.mipmap.icon_arro_16_down_grey)
            findViewById<LinearLayout>(R.id.whosee_four_sel).hide()
            findViewById<ImageView>(R.id.whosee_four_downarrow).setImageResource(R.mipmap.icon_arro_16_down_grey)
            findViewById<ImageView>(R.id.whosee_three_downarrow).setImageResource(R.mipmap.icon_arro_16_up_grey)
            findViewById<LinearLayout>(R.id.whosee_three_sel).show()
            // The list is cleared only when coming from a different option. Reopening option 2
            // while it is already active keeps the current picks. Coming from option 3 discards
            // its ids and resets the row icons in both panels.
            if (seeType == 0 || seeType == 1 || seeType == 3) {
                seeType = 2
                val gou = currGou
                gou?.noshow()
                findViewById<ImageView>(R.id.whosee_gouthree).show()
                currGou = findViewById<ImageView>(R.id.whosee_gouthree)
                // Clearing icons in both panels keeps them in step with the emptied list, since
                // either panel may show selections from before.
                groupIdList.clear()
                clearSelIcons(findViewById<LinearLayout>(R.id.whosee_three_sel))
                clearSelIcons(findViewById<LinearLayout>(R.id.whosee_four_sel))
            }
            seeType = 2
        }
        // Mirror of option 2's handler, expanding panel four and clearing the picks when coming
        // from options 0, 1 or 2.
        findViewById<RelativeLayout>(R.id.whosee_four).setOnClickListener {
            findViewById<ImageView>(R.id.whosee_three_downarrow).setImageResource(R.mipmap.icon_arro_16_down_grey)
            findViewById<LinearLayout>(R.id.whosee_three_sel).hide()
            findViewById<ImageView>(R.id.whosee_three_downarrow).setImageResource(R.mipmap.icon_arro_16_down_grey)
            findViewById<ImageView>(R.id.whosee_four_downarrow).setImageResource(R.mipmap.icon_arro_16_up_grey)
            findViewById<LinearLayout>(R.id.whosee_four_sel).show()
            if (seeType == 0 || seeType == 1 || seeType == 2) {
                seeType = 3
                val gou = currGou
                gou?.noshow()
                findViewById<ImageView>(R.id.whosee_goufour).show()
                currGou = findViewById<ImageView>(R.id.whosee_goufour)
                groupIdList.clear()
                clearSelIcons(findViewById<LinearLayout>(R.id.whosee_three_sel))
                clearSelIcons(findViewById<LinearLayout>(R.id.whosee_four_sel))
            }
            seeType = 3
        }
        // The arrow rows only expand or collapse a panel; they never change seeType or the
        // selected ids.
        findViewById<RelativeLayout>(R.id.whosee_three_downarrowparent).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.whosee_three_sel).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.whosee_three_downarrow).setImageResource(R.mipmap.icon_arro_16_down_grey)
                findViewById<LinearLayout>(R.id.whosee_three_sel).hide()
            } else {
                findViewById<ImageView>(R.id.whosee_three_downarrow).setImageResource(R.mipmap.icon_arro_16_up_grey)
                findViewById<LinearLayout>(R.id.whosee_three_sel).show()
            }
        }
        findViewById<RelativeLayout>(R.id.whosee_four_downarrowparent).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.whosee_four_sel).visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.whosee_four_downarrow).setImageResource(R.mipmap.icon_arro_16_down_grey)
                findViewById<LinearLayout>(R.id.whosee_four_sel).hide()
            } else {
                findViewById<ImageView>(R.id.whosee_four_downarrow).setImageResource(R.mipmap.icon_arro_16_up_grey)
                findViewById<LinearLayout>(R.id.whosee_four_sel).show()
            }
        }
        // Confirming checks the rule, builds the result, posts it and finishes, in that order.
        findViewById<SuperButton>(R.id.btn_add).setOnClickListener {
            // Options 2 and 3 need at least one group; the toast leaves the screen open so the
            // user can still pick one.
            if ((seeType == 2 || seeType == 3) && groupIdList.size == 0) {
                showToastMsg("请选择分组")
                return@setOnClickListener
            }
            val refreshWhoSee = RefreshWhoSee()
            refreshWhoSee.seeType = seeType
            if (seeType == 2 || seeType == 3) {
                // Joins ids with commas: ["5","9"] builds "5,9," and the trailing comma is cut to
                // "5,9". The size check above ensures the string is never empty here.
                val str = java.lang.StringBuilder()
                for (i in groupIdList) {
                    str.append(i)
                    str.append(",")
                }
                val string = str.toString()
                // Drop the trailing comma
                val lastString = string.substring(0, str.toString().length - 1)
                refreshWhoSee.groupId = lastString
            } else {
                refreshWhoSee.groupId = ""
            }
            // The result reaches the opener only through RefreshWhoSee subscribers; no activity
            // result is set.
            EventBus.getDefault().post(refreshWhoSee)
            finish()
        }
    }

    /**
     * Runs after initView has created userViewModel and its observer, so the response is rendered
     * into the create rows added here.
     */
    override fun initData() {
        val view1 = View.inflate(this@FindWhoSeeActivity, R.layout.item_frigroup_create, null)
        view1.setOnClickListener {
            startActivity(
                Intent(
                    this@FindWhoSeeActivity,
                    SelFriGroupSortActivity::class.java
                )
            )
        }
        findViewById<LinearLayout>(R.id.whosee_three_sel).addView(view1)
        val view2 = View.inflate(this@FindWhoSeeActivity, R.layout.item_frigroup_create, null)
        view2.setOnClickListener {
            startActivity(
                Intent(
                    this@FindWhoSeeActivity,
                    SelFriGroupSortActivity::class.java
                )
            )
        }
        findViewById<LinearLayout>(R.id.whosee_four_sel).addView(view2)
        // Asks for all groups at once, with no paging; the observer fills both panels from this
        // one response.
        userViewModel.getFriendGroupSortWithOutPage(0, true)
    }

    /**
     * Resets every row icon in a panel to unselected without changing groupIdList. Children that
     * have no sel_icon view return null, which ?. skips.
     */
    private fun clearSelIcons(panel: LinearLayout) {
        for (i in 0 until panel.childCount) {
            panel.getChildAt(i).findViewById<ImageView>(R.id.sel_icon)
                ?.setImageResource(R.mipmap.icon_selection_unselected_12)
        }
    }

    /**
     * Unregistering stops RefreshFindFriGroup events from reaching this activity after it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
