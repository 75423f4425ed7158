/*
 * Shows the account and security page: the user ID, the phone number, and entries for changing the
 * ID, phone, password and app lock, and for deleting the account. initView subscribes to two
 * LiveEventBus channels, so edits finished on other screens refresh the labels here. It also
 * subscribes to UserViewModel's userInfo and delAcc replies. initData then requests the user info,
 * which fills dataX, and dataX gates the ID edit. Deleting the account runs through a confirmation
 * dialog, then delAcc. On success it wipes local caches and storage and restarts at the login
 * screen.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.ActivityManager
import com.ixralio.base.common.BaseTitleBarActivity
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.kotlin.activity.log.CodeInputActivity
import com.welsalor.cpchatpro.kotlin.activity.log.LogActivity
import com.welsalor.cpchatpro.kotlin.activity.log.VertifyPhoneActivity
import com.welsalor.cpchatpro.kotlin.bean.DataBack
import com.welsalor.cpchatpro.kotlin.bean.DataX
import com.welsalor.cpchatpro.kotlin.bean.EditCallBack
import com.welsalor.cpchatpro.kotlin.common.AppContext
import com.welsalor.cpchatpro.kotlin.ext.getLocStr
import com.welsalor.cpchatpro.kotlin.ext.isNotEmpty
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.utils.aop.SingleClick
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

class AccountActivity : BaseTitleBarActivity() {

    /**
     * Null until a userInfo reply with code 2000 arrives, and set from that reply's data, which
     * can itself be null. Until then, tapping the ID row does nothing.
     */
    private var dataX: DataX? = null

    private lateinit var userViewModel: UserViewModel

    override fun setRes() {
        setRes(R.layout.activity_account)
    }

    override fun initView() {
        titlebar_title.text = "账号与安全"

        //修改手机号回掉
        LiveEventBus.get("edit_phone", DataBack::class.java)
            .observe(this, {
                // The zone comes from local storage and the number from the event. For example,
                // zone 86 and number 13800000000 give "+86 13800000000".
                findViewById<TextView>(R.id.account_phoneshow).text =
                    "+" + getLocStr("user_zone", "") + " " + it.data
            })

        //设置ID回掉
        LiveEventBus.get("edit_info", EditCallBack::class.java)
            .observe(this, {
                // Only code 0 updates the ID label; any other code is ignored.
                when (it.code) {
                    0 -> findViewById<TextView>(R.id.account_idshow).text = it.new
                }
            })

        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        userViewModel.userInfo.observe(this) {
            if (it.code == 2000) {
                dataX = it.data
                val x = dataX
                if (x != null) {
                    // An empty id leaves whatever text the label already shows.
                    if (x.id.isNotEmpty()) {
                        findViewById<TextView>(R.id.account_idshow).text = x.id
                    }
                }
            } else {
                toast(it.message)
            }
        }
        userViewModel.delAcc.observe(this) {
            if (it.code == 2000) {
                // Runs only after the server confirms the deletion.
                AppContext.mContext.removeAdavanceListener()
                // keep the phone number and deal acceptance across the wipe
                val userPhone = MMKV.defaultMMKV().decodeString("user_phone", "")
                val isLock = MMKV.defaultMMKV().decodeInt("accpet_deal", 0)
                // Empties four Room caches so that no data from the deleted account remains in the
                // database.
                AppDataBase.getInstance(this).delFriReqCacheDao().deleteAll()
                AppDataBase.getInstance(this).freeUserIdCacheDao().deleteAll()
                AppDataBase.getInstance(this).msgFlagUnreadCache().deleteAll()
                AppDataBase.getInstance(this).freeMsgNumCacheDao().deleteAll()
                // clearAll wipes every key in the default MMKV instance, so the two values read
                // above must be captured first and written back right after. Without that, the
                // phone number and deal acceptance would be lost too.
                MMKV.defaultMMKV().clearAll()
                MMKV.defaultMMKV().encode("user_phone", userPhone)
                MMKV.defaultMMKV().encode("accpet_deal", isLock)
                // Every open activity is finished before LogActivity starts, so the login screen
                // is left as the only page in the back stack.
                ActivityManager.finishAllActivity()
                startActivity(
                    Intent(this@AccountActivity, LogActivity::class.java)
                )
            } else {
                toast(it.message)
            }
        }
        // Fills the phone label from stored values first; a later "edit_phone" event overwrites
        // it.
        findViewById<TextView>(R.id.account_phoneshow).text =
            "+" + getLocStr("user_zone", "") + " " + getLocStr(
                "user_phone",
                ""
            )
        setOnClickListener(
            R.id.account_id,
            R.id.account_phone,
            R.id.account_del,
            R.id.edit_pwd,
            R.id.edit_applock
        )
    }

    override fun initData() {
        userViewModel.getUserInfo_2()
    }

    @SingleClick
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.account_del -> {
                XPopup.Builder(this@AccountActivity)
                    .asCustom(
                        CommonSecSureDialog(
                            this@AccountActivity,
                            "注销账号",
                            object : CommonSecSureDialog.ClickListener {
                                override fun sure() {
                                    // Only a confirmed tap sends delAcc, and its result is handled
                                    // by the delAcc observer in initView. Cancel does nothing.
                                    userViewModel.delAcc()
                                }

                                override fun cancel() {
                                }

                            },
                            subtitle = "注意：账号注销后将无法恢复，账号所有数据会全部清除。当前手机号注销后24小时内无法再次注册新账号。是否确定注销",
                            sureText = "立即注销",
                            titleColor = Color.parseColor("#FF4747")
                        )
                    ).show()
            }
            R.id.account_id -> {
                // The row is inert while the user info is missing or once idChanged is 1.
                // Otherwise the user must confirm a warning before EditUserIdActivity opens.
                if (dataX == null || dataX!!.idChanged == 1) {
                    return
                } else {
                    XPopup.Builder(this)
                        .asCustom(CommonSecSureDialog(this,
                            "ID仅限修改一次，请谨慎修改，是否确定",
                            clickListener = object : CommonSecSureDialog.ClickListener {
                                override fun sure() {
                                    startActivity(
                                        Intent(
                                            this@AccountActivity,
                                            EditUserIdActivity::class.java
                                        )
                                    )
                                }

                                override fun cancel() {
                                }
                            }
                        ))
                        .show()
                }
            }
            R.id.account_phone -> {
                XPopup.Builder(this).asCustom(
                    BottomSureDialog(
                        this,
                        "你正在对手机号进行操作",
                        object : BottomSureDialog.ClickListener {
                            override fun sure() {
                                val bundle = Bundle()
                                // CodeInputActivity receives sms_type 3 through the bundle.
                                bundle.putInt("sms_type", 3)
                                start(
                                    this@AccountActivity,
                                    CodeInputActivity::class.java,
                                    bundle
                                )
                            }

                            override fun cancel() {
                            }
                        },
                        sureText = "修改"
                    )
                ).show()
            }

            R.id.edit_pwd -> {
                XPopup.Builder(this).asCustom(
                    BottomSureDialog(
                        this,
                        title = "你正在修改密码",
                        clickListener = object : BottomSureDialog.ClickListener {
                            // A password change starts with VertifyPhoneActivity, and only after
                            // the dialog is confirmed.
                            override fun sure() {
                                startActivity(
                                    Intent(
                                        this@AccountActivity,
                                        VertifyPhoneActivity::class.java
                                    )
                                )
                            }

                            override fun cancel() {
                            }
                        },
                        sureText = "修改",
                        titleColor = Color.parseColor("#1F1F1F"),
                        sureColor = Color.parseColor("#1E6FFF")
                    )
                ).show()
            }
            R.id.edit_applock -> {
                // When an app-lock password is already stored, the user first goes to
                // UnlockActivity with fromType 1. Otherwise AppLockMainActivity opens directly.
                if (MMKV.defaultMMKV().decodeString("appLockPwd", "") != "") {
                    startActivity(
                        Intent(this, UnlockActivity::class.java).putExtra(
                            "fromType",
                            1
                        )
                    )
                } else {
                    startActivity(Intent(this@AccountActivity, AppLockMainActivity::class.java))
                }
            }

        }
    }
}
