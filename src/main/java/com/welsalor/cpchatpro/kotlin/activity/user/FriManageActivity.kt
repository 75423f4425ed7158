/*
 * A settings screen for one contact. It reads the contact's id, name, avatar and initial switch
 * states from the launching intent. Three switches (block, hide my posts from them, hide their
 * posts from me) and four rows (edit remark, report, share, delete) trigger UserViewModel
 * requests. Observers on the view model's LiveData handle each result: they delete the IM
 * conversation, post EventBus and LiveEventBus refresh events and show toasts. friName is kept
 * current by an EventBus subscription and a LiveEventBus observer, so dialogs and share intents
 * show the latest remark. EventBus registration in initView is paired with unregistration in
 * onDestroy.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseTitleBarActivity
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.DelRefreshContact
import com.welsalor.cpchatpro.java.event.RefreshChatRec
import com.welsalor.cpchatpro.java.event.RefreshChatRecWithDelay
import com.welsalor.cpchatpro.java.event.RefreshForbiddenMe
import com.welsalor.cpchatpro.java.event.RefreshForbiddenTarget
import com.welsalor.cpchatpro.java.event.RefreshFriRemark
import com.welsalor.cpchatpro.java.event.RefreshTabUnread
import com.welsalor.cpchatpro.java.event.RefreshUserRel
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.kotlin.activity.im.ShareMsgActivity
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

import kotlinx.android.synthetic.main.activity_frimanage.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FriManageActivity : BaseTitleBarActivity() {
    /**
     * Defaults to 0 when the extra is missing. It is the target of every request and is used to
     * build the IM conversation ids.
     */
    var friId: Int = 0
    /**
     * Shown in the confirmation dialogs and passed to the edit and share screens. It can be
     * replaced later by a remark update.
     */
    var friName = ""
    var friAvatar = ""
    private lateinit var userViewModel: UserViewModel

    override fun setRes() {
        setRes(R.layout.activity_frimanage)
    }

    /**
     * Delivered on the main thread. A non-empty remark wins over the nickname: for example, remark
     * "" with nickName "Li" sets friName to "Li".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshFriRemark: RefreshFriRemark) {
        if (!refreshFriRemark.remark.isNullOrEmpty()) {
            friName = refreshFriRemark.remark
        } else {
            friName = refreshFriRemark.nickName
        }
    }

    override fun initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        titlebar_title.text = "设置"
        // intent.extras is force-unwrapped here and in later reads, so starting this screen
        // without extras throws.
        friId = intent.extras!!.getInt("user_id", 0)
        friName = intent.extras!!.getString("user_name", "")
        friAvatar = intent.extras!!.getString("user_avatar", "")
        // A second route for remark updates. It is lifecycle-bound, so it stops delivering once
        // the activity is destroyed.
        LiveEventBus.get("remark_name", String::class.java).observe(this, Observer { t -> friName = t })
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // Code 2000 is treated as success. data holds the requested action, matching the first
        // argument of blackManage: 1 means block and 2 means unblock.
        userViewModel.blackManage.observe(this, Observer {
            if (it.code == 2000) {
                EventBus.getDefault().post(RefreshUserRel())
                if (it.data.toInt() == 1) {
                    //删除本地会话缓存
                    V2TIMManager.getConversationManager().deleteConversation("c2c_oc_${friId}", object : V2TIMCallback {
                        override fun onSuccess() {
                            MyLog.print("删除会话成功")
                            EventBus.getDefault().post(RefreshChatRecWithDelay().apply {
                                targetId = "oc_${friId}"
                            })
                        }

                        override fun onError(code: Int, desc: String?) {
                            MyLog.print("删除会话失败:" + code + " desc:" + desc)
                        }
                    })
                    EventBus.getDefault().post(DelRefreshContact())
                    // Tells other listeners the new state: 1 after blocking, 0 after unblocking.
                    LiveEventBus.get("friend_black", Int::class.java).post(1)
                    toast("拉黑成功")
                } else {
                    EventBus.getDefault().post(DelRefreshContact())
                    LiveEventBus.get("friend_black", Int::class.java).post(0)
                    toast("取消拉黑成功")
                }
                EventBus.getDefault().post(DelRefreshContact())
            } else {
                // On failure this restores the switch from the requested action. A failed block
                // (data 1) gives 0, which leaves it unchecked. A failed unblock (data 2) gives 1,
                // which leaves it checked.
                initSwitchBlack(it.data.toInt() - 1)
                toast(it.message)
            }
        })
        //删除好友
        userViewModel.delFri.observe(this, Observer {
            // On success this clears the IM conversation, broadcasts the removed id, deletes the
            // Room contact cache row and closes the screen.
            if (it.code == 2000) {
                //删除本地会话缓存
                V2TIMManager.getConversationManager().deleteConversation("c2c_oc_${friId}", object : V2TIMCallback {
                    override fun onSuccess() {
                        MyLog.print("删除会话成功")
                        EventBus.getDefault().post(RefreshChatRec())
                        EventBus.getDefault().post(RefreshChatRecWithDelay().apply {
                            targetId = "oc_${friId}"
                        })
                        EventBus.getDefault().post(RefreshTabUnread())
                    }

                    override fun onError(code: Int, desc: String?) {
                        MyLog.print("删除会话失败:" + code + " desc:" + desc)
                    }
                })
                // Listeners on "friend_bedel" receive the numeric id of the deleted contact.
                LiveEventBus.get("friend_bedel", Int::class.java).post(friId)
                EventBus.getDefault().post(DelRefreshContact())
                toast("删除成功")
                //删除数据库好友缓存
                AppDataBase.getInstance(this).contactsCacheDao().deleteById(friId)
                // The screen closes without waiting for the conversation deletion callback. That
                // callback only logs and posts events, so it can still run after finish.
                finish()
            } else {
                toast(it.message)
            }
        })
        //选中粉丝是否可以看我动态
        userViewModel.forbiddenMe.observe(this, Observer {
            // data mirrors the flag sent by forbiddenMe: 1 means the user chose to hide their
            // posts, 0 means they chose to show them.
            if (it.code == 2000) {
                if (it.data.toInt() == 1) {
                    EventBus.getDefault().post(RefreshForbiddenMe().apply {
                        this.res = 1
                    })
                    toast("隐藏我的动态成功")
                } else {
                    EventBus.getDefault().post(RefreshForbiddenMe().apply {
                        this.res = 0
                    })
                    toast("取消隐藏我的动态成功")
                }
            } else {
                initSwitchForbiddenMe(it.data.toInt() - 1)
                toast(it.message)
            }
        })
        //选中该粉丝是否可以看他动态
        userViewModel.forbiddenTarget.observe(this, Observer {
            // The same pattern as forbiddenMe, using RefreshForbiddenTarget and the flag sent by
            // forbiddenTarget.
            if (it.code == 2000) {
                if (it.data.toInt() == 1) {
                    EventBus.getDefault().post(RefreshForbiddenTarget().apply {
                        this.res = 1
                    })
                    toast("隐藏Ta的动态成功")
                } else {
                    EventBus.getDefault().post(RefreshForbiddenTarget().apply {
                        this.res = 0
                    })
                    toast("取消隐藏Ta的动态成功")
                }
            } else {
                initSwitchForbiddenTarget(it.data.toInt() - 1)
                toast(it.message)
            }
        })
        // An extra value of 1 hides the report row; any other value shows it.
        if (intent.getIntExtra("isDiable", 0) == 1) {
            hide(jubao)
        } else {
            show(jubao)
        }
        // A value of 1 turns each switch on. These calls also install the switch listeners, so the
        // switches do nothing until they have run.
        initSwitchBlack(intent.extras!!.getInt("isBlack", 0))
        initSwitchForbiddenMe(intent.extras!!.getInt("showPost", 0))
        initSwitchForbiddenTarget(intent.extras!!.getInt("shield", 0))
        // The base class routes clicks on these four views to onClick below.
        setOnClickListener(R.id.edit_info, R.id.share_friend, R.id.jubao, R.id.del_fri)
        //是否是好友
        if (intent.extras!!.getInt("isFri", 0) == 1) {
            // Share and delete are shown only when the isFri extra equals 1.
            show(share_friend)
            show(del_fri)
        } else {
            hide(share_friend)
            hide(del_fri)
        }
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // Passes both the current display name, which may be a remark, and the original
            // nickname from the intent.
            R.id.edit_info -> {
                val bundle = Bundle()
                bundle.putInt("friId", friId)
                bundle.putString("friName", friName)
                bundle.putString("nickName", intent.extras!!.getString("user_nickname", ""))
                start(this@FriManageActivity, EditInfoActivity::class.java, bundle)
            }
            // Opens the report flow with object type 1 and this contact's id.
            R.id.jubao -> {
                startActivity(
                    Intent(this@FriManageActivity, JubaoEnterenceActivity::class.java).putExtra("objType", 1)
                        .putExtra("objId", friId)
                )
            }
            R.id.del_fri -> {
                // Only the confirm button sends the delete request. The delFri observer above
                // handles the result.
                XPopup.Builder(this).asCustom(
                    BottomSureDialog(
                        this,
                        "将联系人“${friName}”删除，同时删除与该联系人的聊天记录",
                        object : BottomSureDialog.ClickListener {
                            override fun sure() {
                                userViewModel.delFri(friId)
                            }

                            override fun cancel() {
                            }
                        },
                        btnTxtSure = "确定",
                        btnTxtSureColor = Color.parseColor("#FF4747"),
                        btnTxtCancelColor = Color.parseColor("#5C5C5C")
                    )
                ).show()
            }
            // Passes the id as a string along with the current name and avatar.
            R.id.share_friend -> {
                startActivity(
                    Intent(this, ShareMsgActivity::class.java)
                        .putExtra("shareFromId", friId.toString())
                        .putExtra("shareFromAvatar", friAvatar)
                        .putExtra("shareFromName", friName)
                )
                // Replaces the default transition with a slide-up animation.
                overridePendingTransition(R.anim.slide_in_up, R.anim.anim_hold)
            }
        }
    }

    /**
     * 拉黑初始化
     */
    private fun initSwitchBlack(isChecked: Int) {
        // The listener is cleared before setting isChecked. Otherwise the programmatic change
        // would fire the listener and send a new request or open a dialog.
        addin_black.setOnCheckedChangeListener { _, _ ->
        }
        addin_black.isChecked = isChecked == 1
        // Checking the switch asks for confirmation first. Unchecking it sends the unblock request
        // directly with no dialog.
        addin_black.setOnCheckedChangeListener { _, checked ->
            //1:选中拉黑 2：不选中拉黑
            if (checked) {
                //是否拉黑对方
                XPopup.Builder(this).dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false).asCustom(
                        BottomSureDialog(
                            this,
                            "您想要阻止“${friName}”在CPchat给你发消息吗？",
                            object : BottomSureDialog.ClickListener {
                                override fun sure() {
                                    // Action 1 requests a block. The blackManage observer reports
                                    // the outcome and restores the switch if the request fails.
                                    userViewModel.blackManage(1, friId, 1)
                                }

                                // isChecked is the value this listener was installed with.
                                // Installed with 0, a cancel passes -1, which leaves the switch
                                // unchecked again.
                                override fun cancel() {
                                    //取消复原
                                    initSwitchBlack(isChecked - 1)
                                }
                            },
                            btnTxtSure = "确定",
                            btnTxtSureColor = Color.parseColor("#FF4747"),
                            btnTxtCancelColor = Color.parseColor("#5C5C5C")
                        )
                    ).show()
            } else {
                //取消拉黑
                userViewModel.blackManage(2, friId, 1)
            }
        }
    }

    /**
     * 禁止粉丝看我的动态
     * @param isChecked 1.禁止 其他.没禁止
     */
    private fun initSwitchForbiddenMe(isChecked: Int) {
        // The same detach, set, reattach order as initSwitchBlack, so restoring the switch after a
        // failure does not send another request.
        forbidden_me.setOnCheckedChangeListener { _, _ ->
        }
        forbidden_me.isChecked = isChecked == 1
        // The lambda's isChecked shadows the parameter and holds the switch's new state. Each
        // toggle sends 1 or 0 immediately, with no confirmation.
        forbidden_me.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                userViewModel.forbiddenMe(friId, 1)
            } else {
                userViewModel.forbiddenMe(friId, 0)
            }
        }
    }

    /**
     * 隐藏Ta的动态
     * @param isChecked 1.隐藏 其他.没隐藏
     */
    private fun initSwitchForbiddenTarget(isChecked: Int) {
        // The same detach, set, reattach order as the other switches.
        forbidden_target.setOnCheckedChangeListener { _, _ ->
        }
        forbidden_target.isChecked = isChecked == 1
        // Sends 1 when the switch is turned on and 0 when it is turned off, with no confirmation.
        forbidden_target.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                userViewModel.forbiddenTarget(friId, 1)
            } else {
                userViewModel.forbiddenTarget(friId, 0)
            }
        }
    }

    /**
     * Unregistering here matches the register call in initView, so Event stops receiving posts
     * after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
