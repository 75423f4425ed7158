/*
 * Shows four group permission switches seeded from intent extras and sends each toggle to
 * GroupViewModel.editGroupPermission. The reply arrives through the groupEditPermission LiveData
 * observed in initView. On success it posts RefreshGroupPer with the four returned values and
 * toasts the changed permission. On failure it toasts the message and re-seeds only that switch.
 * Each init method attaches a no-op listener, sets the checked state, then attaches the real
 * listener, so seeding never sends a request. Closing invitations first asks for confirmation in a
 * dialog.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.graphics.Color
import android.widget.CompoundButton

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseTitleBarActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.GroupPermissionEdit
import com.welsalor.cpchatpro.java.event.RefreshGroupPer
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.viewmodel.GroupViewModel

import kotlinx.android.synthetic.main.activity_group_percontrol.*

import org.greenrobot.eventbus.EventBus

class GroupPercontrolActivity : BaseTitleBarActivity() {
    override fun setRes() {
        setRes(R.layout.activity_group_percontrol)
    }

    override fun initView() {
        titlebar_title.text="权限控制"
        groupId = intent.getStringExtra("groupId")
        groupViewModel = ViewModelProvider(this).get(GroupViewModel::class.java)
        // The observer is registered before any switch gets a real listener, so every reply to a
        // toggle reaches it.
        groupViewModel.groupEditPermission.observe(this,
            object : Observer<HttpWithData<GroupPermissionEdit>> {
                override fun onChanged(t: HttpWithData<GroupPermissionEdit>) {
                    if (t.code == 2000) {
                        EventBus.getDefault().post(
                            RefreshGroupPer(
                                t.data.sendMsg,
                                t.data.inviteFri,
                                t.data.editInfo,
                                t.data.memberProtect
                            )
                        )
                        // A reply carries -1 for each permission not touched by the request. The
                        // chain reports the first field that isn't -1, checked in the order
                        // sendMsg, inviteFri, editInfo, memberProtect. For example, editInfo 1
                        // with the others -1 gives the "closed" edit-info toast. For the first
                        // three fields 0 means enabled, while for memberProtect 1 means enabled.
                        if (t.data.sendMsg != -1) {
                            toast(
                                if (t.data.sendMsg == 0) "开启发送消息成功" else "关闭发送消息成功"
                            )
                        } else if (t.data.inviteFri != -1) {
                            toast("" + if (t.data.inviteFri == 0) "开启邀请成功" else "关闭邀请成功")
                        } else if (t.data.editInfo != -1) {
                            toast(
                                "" + if (t.data.editInfo == 0) "开启修改群信息消息成功" else "关闭修改群信息消息成功"
                            )
                        } else if (t.data.memberProtect != -1) {
                            toast(
                                "" + if (t.data.memberProtect == 1) "开启群成员保护成功" else "关闭群成员保护成功"
                            )
                        }
                    } else {
                        // The switch already shows the user's new state, so it is re-seeded from
                        // the value the reply returns for the touched permission.
                        toast(t.message)
                        if (t.data.sendMsg != -1) {
                            initSwitchSendMsg(t.data.sendMsg)
                        } else if (t.data.inviteFri != -1) {
                            initSwitchInviteFriend(t.data.inviteFri)
                        } else if (t.data.editInfo != -1) {
                            initSwitchEditProfile(t.data.editInfo)
                        } else if (t.data.memberProtect != -1) {
                            initMemberProtect(t.data.memberProtect)
                        }
                    }
                }
            })

        // A missing extra defaults to 0. That turns the first three switches on and leaves member
        // protection off.
        initSwitchSendMsg(intent.getIntExtra("send_msg", 0))
        initSwitchInviteFriend(intent.getIntExtra("invite_friend", 0))
        initSwitchEditProfile(intent.getIntExtra("edit_info", 0))
        initMemberProtect(intent.getIntExtra("member_protect", 0))
    }

    override fun initData() {

    }

    /**
     * The switch is checked when res is 0. Unchecking it sends 1 and checking it sends 0.
     */
    fun initSwitchSendMsg(res: Int) {
        // detach the listener so setting the initial state sends no request
        sendmsg_switch.setOnCheckedChangeListener { compoundButton, b -> }
        sendmsg_switch.isChecked = res == 0
        findViewById<SwitchCompat>(R.id.sendmsg_switch)
            .setOnCheckedChangeListener { button, isChecked ->
                groupViewModel.editGroupPermission(
                    groupId,
                    if (!isChecked) 1 else 0
                )
            }
    }

    /**
     * The switch uses the same polarity as sending messages. It is checked for 0, and only the off
     * direction goes through a confirmation dialog.
     */
    fun initSwitchInviteFriend(res: Int) {
        findViewById<SwitchCompat>(R.id.invitefriend_switch)
            .setOnCheckedChangeListener { compoundButton, b -> }
        invitefriend_switch.isChecked = res == 0
        findViewById<SwitchCompat>(R.id.invitefriend_switch)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                    if (!isChecked) {
                        XPopup.Builder(this@GroupPercontrolActivity)
                            .asCustom(
                                CommonSecSureDialog(
                                    this@GroupPercontrolActivity,
                                    "提示",
                                    object :
                                        CommonSecSureDialog.ClickListener {
                                        // This runs only for an uncheck, so isChecked is false
                                        // here and the request sends inviteFriend 1.
                                        override fun sure() {
                                            groupViewModel.editGroupPermission(
                                                groupId,
                                                inviteFriend = if (!isChecked) 1 else 0
                                            )
                                        }

                                        override fun cancel() {
                                            // Seeding with 0 silently puts the switch back to
                                            // checked and re-attaches the listener, undoing the
                                            // uncheck the user cancelled.
                                            initSwitchInviteFriend(0)
                                        }
                                    },
                                    "关闭后，普通成员将无法邀请好友进群，群链接和群二维码邀请功能将同步停用。",
                                    "取消",
                                    "确认",
                                    Color.parseColor("#1F1F1F"),
                                    Color.parseColor("#5C5C5C"),
                                    Color.parseColor("#1F1F1F"),
                                    Color.parseColor("#1E6FFF")
                                )
                            )
                            .show()
                        // Without this return the request would be sent before the user confirms.
                        return
                    }
                    // Reached only when the switch is turned on, so this always sends 0.
                    groupViewModel.editGroupPermission(
                        groupId,
                        inviteFriend = if (!isChecked) 1 else 0
                    )
                }
            })
    }

    /**
     * The switch uses the same polarity as sending messages: checked for 0, and unchecking sends
     * editGroup 1.
     */
    fun initSwitchEditProfile(res: Int) {
        findViewById<SwitchCompat>(R.id.editprofile_switch)
            .setOnCheckedChangeListener { compoundButton, b ->
            }
        editprofile_switch.isChecked = res == 0
        findViewById<SwitchCompat>(R.id.editprofile_switch)
            .setOnCheckedChangeListener { button, isChecked ->
                groupViewModel.editGroupPermission(
                    groupId,
                    editGroup = if (!isChecked) 1 else 0
                )
            }
    }

    /**
     * The polarity is reversed here. The switch is checked for res 1, and checking it sends
     * memberProtect 1.
     */
    fun initMemberProtect(res: Int) {
        findViewById<SwitchCompat>(R.id.group_memberprotect_switch)
            .setOnCheckedChangeListener { compoundButton, b ->
            }
        group_memberprotect_switch.isChecked = res == 1
        findViewById<SwitchCompat>(R.id.group_memberprotect_switch)
            .setOnCheckedChangeListener { button, isChecked ->
                groupViewModel.editGroupPermission(
                    groupId,
                    memberProtect = if (isChecked) 1 else 0
                )
            }
    }

    /**
     * The value stays empty until initView reads the groupId extra.
     */
    private var groupId = ""
    /**
     * initView assigns this before any real switch listener that uses it is attached.
     */
    private lateinit var groupViewModel: GroupViewModel
}
