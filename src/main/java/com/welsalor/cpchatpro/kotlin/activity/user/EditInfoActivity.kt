/*
 * Lets the user edit the remark shown for one friend, using the friId, nickName and friName extras
 * from the launching intent. Typing sets a change flag. The save button, the back arrow and system
 * back all check that flag, and only a changed remark is sent through UserViewModel.setRemark.
 * Results arrive in the observer on setRemark. On code 2000 it broadcasts the new name over
 * LiveEventBus and EventBus, writes the remark to the Tencent IM friendship manager and closes the
 * screen; any other code shows the server message and keeps the screen open.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseRightBarActivity
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.RefreshChatRec
import com.welsalor.cpchatpro.java.event.RefreshContactName
import com.welsalor.cpchatpro.java.event.RefreshFriRemark
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.utils.input.InputUtils
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import kotlinx.android.synthetic.main.activity_editinfo.*
import org.greenrobot.eventbus.EventBus

class EditInfoActivity : BaseRightBarActivity() {
    /**
     * Holds 0 until the first text change, then 1 for the rest of the screen's life; typing the
     * original text back does not reset it, so the save prompt still appears.
     */
    private var isChanged = 0
    private lateinit var userViewModel: UserViewModel

    override fun setRes() {
        setRes(R.layout.activity_editinfo)
    }

    override fun initView() {
        titlebar_title.text = "编辑信息"
        titlebar_right.text = "保存"

        // The observer is registered here, before any click handler can call setRemark, so every
        // result reaches it.
        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]
        //设置备注
        userViewModel.setRemark.observe(this, Observer {
            val data = it as HttpNoData
            // Only code 2000 counts as success. The code below reads the remark from the edit box
            // when the result arrives, not the value that was sent.
            if (data.code == 2000) {
                //传递到其他页面
                LiveEventBus.get("remark_name", String::class.java).post(input_remark.text.toString())
                val refreshContactName = RefreshContactName()
                refreshContactName.id = intent.extras!!.getInt("friId", 0)
                val refreshFriRemark = RefreshFriRemark()

                //传递到目标页面
                if (input_remark.text.toString().isEmpty()) {
                    //因为删除备注也是empty
                    refreshFriRemark.nickName = intent.extras!!.getString("nickName", "")
                    // A cleared remark falls back to the friend's nickName for both the contact
                    // name and the IM remark, while RefreshFriRemark carries an empty remark.
                    refreshFriRemark.remark = ""
                    refreshContactName.name = intent.extras!!.getString("nickName", "")
                    //传递到腾讯服务器本地数据库
                    val v2TIMFriendInfo = V2TIMFriendInfo()
                    // The IM user ID is the friend id with an "oc_" prefix: friId 15 gives
                    // "oc_15", and a missing extra gives "oc_0".
                    v2TIMFriendInfo.userID = "oc_" + intent.extras!!.getInt("friId", 0)
                    v2TIMFriendInfo.friendRemark = intent.extras!!.getString("nickName", "")
                    V2TIMManager.getFriendshipManager().setFriendInfo(v2TIMFriendInfo, object : V2TIMCallback {
                        override fun onSuccess() {
                            // Chat records are refreshed only after the IM SDK confirms the write,
                            // which can happen after this activity has finished.
                            EventBus.getDefault().post(RefreshChatRec())
                        }

                        override fun onError(code: Int, desc: String?) {

                        }
                    })
                } else {
                    refreshFriRemark.nickName = intent.extras!!.getString("nickName", "")
                    refreshFriRemark.remark = input_remark.text.toString()
                    refreshContactName.name = input_remark.text.toString()
                    //传递到腾讯服务器本地数据库
                    val v2TIMFriendInfo = V2TIMFriendInfo()
                    v2TIMFriendInfo.userID = "oc_" + intent.extras!!.getInt("friId", 0)
                    v2TIMFriendInfo.friendRemark = input_remark.text.toString()
                    V2TIMManager.getFriendshipManager().setFriendInfo(v2TIMFriendInfo, object : V2TIMCallback {
                        override fun onSuccess() {
                            EventBus.getDefault().post(RefreshChatRec())
                        }

                        override fun onError(code: Int, desc: String?) {

                        }
                    })
                }
                // These two events are posted right after the IM call starts, without waiting for
                // it to finish.
                EventBus.getDefault().post(refreshContactName)
                EventBus.getDefault().post(refreshFriRemark)

                toast("设置备注成功")
                finish()
            } else {
                toast(data.message)
            }
        })

        //原名字填入编辑框
        input_remark.setText(intent.extras!!.getString("friName", ""))
        //24字符
        input_remark.filters = arrayOf<InputFilter>(InputUtils.lengthResult(24))
        // Puts the cursor after the prefilled name. The text is set before the watcher is
        // attached, so the prefill does not mark the screen as changed.
        input_remark.setSelection(input_remark.text.toString().length)
        //监听是否改动
        input_remark.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit marks the screen dirty and recolors the save button; nothing ever sets
                // the flag back.
                isChanged = 1
                titlebar_right.setTextColor(Color.parseColor("#1E6FFF"))
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })


        // Runs once, 500 ms after initView, to focus the box and raise the soft keyboard.
        input_remark.postDelayed(Runnable {
            input_remark.requestFocus()
            keyBordUtil.showSoftInput(this@EditInfoActivity, input_remark)
        }, 500)

        setOnClickListener(R.id.titlebar_back, R.id.titlebar_right)
    }

    override fun initData() {

    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.titlebar_back -> {
                // With unsaved edits, a confirm dialog appears. Cancel closes without saving. Sure
                // sends the remark and leaves closing to the setRemark observer, so a failed save
                // keeps the screen open.
                if (isChanged == 1) {
                    XPopup.Builder(this).asCustom(CommonSecSureDialog(this, "保存此次编辑？", object : CommonSecSureDialog.ClickListener {
                        override fun cancel() {
                            finish()
                        }

                        override fun sure() {
                            userViewModel.setRemark(intent.extras!!.getInt("friId", 0), input_remark.text.toString())
                        }
                    }, cancelText = "不保存", sureText = "保存")).show()
                } else {
                    //无操作直接退回
                    finish()
                }
            }
            R.id.titlebar_right -> {
                //设置备注 需要先判断是否有变化
                if (isChanged == 1) {
                    // If nothing changed, tapping save does nothing.
                    userViewModel.setRemark(intent.extras!!.getInt("friId", 0), input_remark.text.toString())
                }
            }
        }
    }

    /**
     * System back follows the same rules as the title-bar back arrow.
     */
    override fun onBackPressed() {
        if (isChanged == 1) {
            XPopup.Builder(this).asCustom(CommonSecSureDialog(this, "保存此次编辑？", object : CommonSecSureDialog.ClickListener {
                override fun cancel() {
                    finish()
                }

                override fun sure() {
                    userViewModel.setRemark(intent.extras!!.getInt("friId", 0), input_remark.text.toString())
                }
            }, cancelText = "不保存", sureText = "保存")).show()
        } else {
            //无操作直接退回
            finish()
        }

    }
}
