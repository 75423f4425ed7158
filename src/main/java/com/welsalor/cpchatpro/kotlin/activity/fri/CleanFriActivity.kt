/*
 * Lets the user clear one of five categories of friends or groups in two steps: a tap asks the
 * server how many entries match, and a confirmed second call deletes them. Each row stores its
 * category code (4 to 8) in type and calls postCleanFriAndGroup. The count arrives on
 * cleanFriAndGroup, whose observer reads type to pick the wording and a zero notice or a
 * confirmation dialog. Confirming 4 to 7 calls postCleanFriAndGroupRes and reports on
 * cleanFriAndGroupRes, while 8 calls postCleanGroupRes and reports on cleanGroupRes.
 */
package com.welsalor.cpchatpro.kotlin.activity.fri

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseTitleBarActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.DelRefreshContact
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSingleSureDialog
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import org.greenrobot.eventbus.EventBus

class CleanFriActivity:BaseTitleBarActivity(){

    /**
     * Assigned only in initView, so touching it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userViewModel:UserViewModel

    /**
     * Category of the count request last sent: 4 deregistered, 5 blacklisted, 6 one-sided deleted,
     * 7 violating friends, 8 banned groups. The count reply carries no category, so it is read
     * against whatever value this holds when the reply arrives.
     */
    var type = 4

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restore the category before the observers are registered and the count reply is redelivered.
        savedInstanceState?.let { type = it.getInt("type", type) }
        super.onCreate(savedInstanceState)
    }

    /**
     * The ViewModel outlives a rotation and its LiveData hands the last count to the new observer.
     * Saving type keeps that replay matched to its category, so a count fetched for 7 is not shown
     * under the default 4 wording.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("type", type)
    }

    /**
     * Hands the base activity the layout that holds the five clean_type rows looked up by id in
     * initView.
     */
    override fun setRes() {
        setRes(R.layout.activity_cleanfri)
    }

    override fun initView() {
        titlebar_title.text = "清理好友/群"
        // Scoped to this activity, so the same ViewModel and its pending replies survive a
        // configuration change.
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // Receives the count for the category in type; it.data is the number of matching friends
        // or groups.
        userViewModel.cleanFriAndGroup.observe(this, Observer {
            // 2000 is the only code treated as success; any other reply just shows its message.
            if (it.code==2000){
                // No else branch, so a type outside 4 to 8 shows nothing for a successful count.
                when(type){
                    //清理注销好友
                    4->{
                        // A count of 0 gets a one-button notice whose sure callback does nothing,
                        // so no delete request is ever sent for an empty category.
                        if(it.data == 0){
                            XPopup.Builder(this)
                                .asCustom(
                                    CommonSingleSureDialog(this,
                                        "当前注销好友数量为0,无需清理",
                                        object :
                                            CommonSingleSureDialog.ClickListener {
                                            override fun sure() {
                                            }
                                        })
                                )
                                .show()
                        }else{
                            // Touching outside will not dismiss this dialog, so the destructive
                            // step is ended only through the dialog's own controls.
                            XPopup.Builder(this)
                                .dismissOnTouchOutside(false)
                                .asCustom(
                                    CommonSecSureDialog(this,
                                        "清理注销好友",
                                        object :
                                            CommonSecSureDialog.ClickListener {
                                            override fun sure() {
                                                // Sends the literal 4 rather than reading type, so a
                                                // later tap on another row cannot change which
                                                // category this dialog deletes.
                                                userViewModel.postCleanFriAndGroupRes(4)
                                            }
                                            override fun cancel() {
                                            }
                                        },"即将清理注销好友，共${it.data}人，清理后不可恢复",null
                                        ,"确定")
                                )
                                .show()
                        }
                    }
                    //清理拉黑好友
                    5->{
                        // Same two-way split as category 4, with blacklisted-friend wording and a
                        // delete for 5.
                        if(it.data == 0){
                            XPopup.Builder(this)
                                .asCustom(
                                    CommonSingleSureDialog(this,
                                        "当前被拉黑好友数量为0,无需清理",
                                        object :
                                            CommonSingleSureDialog.ClickListener {
                                            override fun sure() {
                                            }
                                        })
                                )
                                .show()
                        }else{
                            XPopup.Builder(this)
                                .dismissOnTouchOutside(false)
                                .asCustom(
                                    CommonSecSureDialog(this,
                                        "清理被拉黑好友",
                                        object :
                                            CommonSecSureDialog.ClickListener {
                                            override fun sure() {
                                                // Its result comes back on cleanFriAndGroupRes like
                                                // every friend category.
                                                userViewModel.postCleanFriAndGroupRes(5)
                                            }
                                            override fun cancel() {
                                            }
                                        },"即将清理被拉黑好友，共${it.data}人，清理后不可恢复",null
                                        ,"确定")
                                )
                                .show()
                        }
                    }
                    //清理单删好友
                    6->{
                        // One-sided deleted friends follow the same pattern with code 6.
                        if(it.data == 0){
                            XPopup.Builder(this)
                                .asCustom(
                                    CommonSingleSureDialog(this,
                                        "当前被单删好友数量为0,无需清理",
                                        object :
                                            CommonSingleSureDialog.ClickListener {
                                            override fun sure() {
                                            }
                                        })
                                )
                                .show()
                        }else{
                            XPopup.Builder(this)
                                .dismissOnTouchOutside(false)
                                .asCustom(
                                    CommonSecSureDialog(this,
                                        "清理被单删好友",
                                        object :
                                            CommonSecSureDialog.ClickListener {
                                            override fun sure() {
                                                userViewModel.postCleanFriAndGroupRes(6)
                                            }
                                            override fun cancel() {
                                            }
                                        },"即将清理被单删好友，共${it.data}人，清理后不可恢复",null
                                        ,"确定")
                                )
                                .show()
                        }
                    }
                    //清理违规好友
                    7->{
                        // Violating friends follow the same pattern with code 7.
                        if(it.data == 0){
                            XPopup.Builder(this)
                                .asCustom(
                                    CommonSingleSureDialog(this,
                                        "当前违规好友数量为0,无需清理",
                                        object :
                                            CommonSingleSureDialog.ClickListener {
                                            override fun sure() {
                                            }
                                        })
                                )
                                .show()
                        }else{
                            XPopup.Builder(this)
                                .dismissOnTouchOutside(false)
                                .asCustom(
                                    CommonSecSureDialog(this,
                                        "清理违规好友",
                                        object :
                                            CommonSecSureDialog.ClickListener {
                                            override fun sure() {
                                                userViewModel.postCleanFriAndGroupRes(7)
                                            }
                                            override fun cancel() {
                                            }
                                        },"即将清理违规好友，共${it.data}人，清理后不可恢复",null
                                        ,"确定")
                                )
                                .show()
                        }
                    }
                    //清理封禁群组
                    8->{
                        // Banned groups use the same zero check, but the dialog counts 个 instead
                        // of 人.
                        if(it.data == 0){
                            XPopup.Builder(this)
                                .asCustom(
                                    CommonSingleSureDialog(this,
                                        "当前封禁群组数量为0,无需清理",
                                        object :
                                            CommonSingleSureDialog.ClickListener {
                                            override fun sure() {
                                            }
                                        })
                                )
                                .show()
                        }else{
                            XPopup.Builder(this)
                                .dismissOnTouchOutside(false)
                                .asCustom(
                                    CommonSecSureDialog(this,
                                        "清理封禁群组",
                                        object :
                                            CommonSecSureDialog.ClickListener {
                                            override fun sure() {
                                                // Groups use a separate call with no category
                                                // argument, and its result arrives on cleanGroupRes
                                                // instead of cleanFriAndGroupRes.
                                                userViewModel.postCleanGroupRes()
                                            }
                                            override fun cancel() {
                                            }
                                        },"即将清理封禁群组，共${it.data}个，清理后不可恢复",null
                                        ,"确定")
                                )
                                .show()
                        }
                    }
                }

            }else{
                // A failed count shows the server message and opens no dialog.
                it.message.toast()
            }
        })
        // Result of a friend clean for 4 to 7. Example: confirming 12 blacklisted friends calls
        // postCleanFriAndGroupRes(5), and a 2000 reply lands here.
        userViewModel.cleanFriAndGroupRes.observe(this, Observer {
            if(it.code==2000){
                // Posted on the default EventBus so that other screens subscribed to
                // DelRefreshContact can reload their contact data. It is posted before the toast.
                EventBus.getDefault().post(DelRefreshContact())
                "清理成功".toast()
            }else{
                it.message.toast()
            }
        })
        // Group cleans post no DelRefreshContact, so only the toast reports success.
        userViewModel.cleanGroupRes.observe(this, Observer {
            if(it.code==2000){
                "清理群聊成功".toast()
            }else{
                it.message.toast()
            }
        })
        // type must be set before the request is sent, because the count observer reads it to
        // decide the wording and the delete code.
        findViewById<RelativeLayout>(R.id.clean_typeone).setOnClickListener {
            type=4
            userViewModel.postCleanFriAndGroup(type)
        }
        findViewById<RelativeLayout>(R.id.clean_typetwo).setOnClickListener {
            type=5
            userViewModel.postCleanFriAndGroup(type)
        }
        findViewById<RelativeLayout>(R.id.clean_typethree).setOnClickListener {
            type=6
            userViewModel.postCleanFriAndGroup(type)
        }
        findViewById<RelativeLayout>(R.id.clean_typefour).setOnClickListener {
            type=7
            userViewModel.postCleanFriAndGroup(type)
        }
        // The fifth row selects banned groups, the only category whose confirmation calls
        // postCleanGroupRes.
        findViewById<RelativeLayout>(R.id.clean_typefive).setOnClickListener {
            type=8
            userViewModel.postCleanFriAndGroup(type)
        }
    }



    /**
     * Left empty; all observers and row listeners are wired in initView, and nothing is requested
     * until a row is tapped.
     */
    override fun initData() {

    }
}
