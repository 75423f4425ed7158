/*
 * Lets the user type a new password and submits it either as a forgot-password reset or as a plain
 * password set, depending on the "forgetPwd" intent extra. initView wires everything together:
 * LiveData observers on LogRegViewModel receive the server results, a TextWatcher recolors the
 * confirm button, and the confirm click validates the input before calling the matching ViewModel
 * post method. A result code of 2000 counts as success. When the "needExit" extra is 1, a
 * successful set also ends any call, logs out of the IM SDK, wipes local storage except a few kept
 * keys, and restarts at PwdLoginActivity.
 */
package com.welsalor.cpchatpro.kotlin.activity.log

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.ActivityManager
import com.ixralio.base.common.BaseActivity
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.liteav.trtccalling.TUICallingImpl
import com.tencent.liteav.trtccalling.model.TRTCCalling
import com.tencent.liteav.trtccalling.ui.floatwindow.FloatWindowService
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.tencent.qcloud.tim.uikit.utils.keybord.KeyBordUtils
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.java.utils.ConfigParams
import com.welsalor.cpchatpro.java.utils.CommonUtils
import com.welsalor.cpchatpro.java.utils.tim.UserInfo
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.common.AppContext
import com.welsalor.cpchatpro.kotlin.ext.getLocStr
import com.welsalor.cpchatpro.kotlin.ext.log
import com.welsalor.cpchatpro.kotlin.ext.setLocInt
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSingleSureDialog
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import com.welsalor.cpchatpro.kotlin.viewmodel.LogRegViewModel
import kotlinx.android.synthetic.main.activity_set_pwd.*

class SetPwdActivity : BaseActivity() {

    // Assigned in initView before any observer or click handler can reach it; the post methods
    // called on submit deliver their results back through its setPwd and forgetPwd LiveData.
    private lateinit var logRegViewModel: LogRegViewModel

    // Flipped by the pwd_ishidden click; true means the field uses PasswordTransformationMethod,
    // false means the text is shown plainly.
    private var pwdIsHidden = true     //默认隐藏密码

    @SuppressLint("ClickableViewAccessibility")
    @Suppress("IMPLICIT_NULLABLE_INTERROPTED_TYPE_FROM_KOTLIN_IN_JAVA", "IMPLICIT_NULLABLE_INTERROPTED_TYPE_FROM_JAVA")
    override fun initView() {
        mImmersionBar.titleBarMarginTop(layout_parent).init()
        vertify_phone_title.typeface = Typeface.createFromAsset(assets, "fonts/PingFang-SC-Medium.otf")
        keyBordUtil.buttonBeyondKeyboardLayout(this@SetPwdActivity, scroll_parent, sure_btn)
        // Scoped to this activity, and both observers below are tied to its lifecycle, so result
        // callbacks only arrive while the screen is active.
        logRegViewModel = ViewModelProvider(this@SetPwdActivity).get(LogRegViewModel::class.java)
        logRegViewModel.setPwd.observe(this@SetPwdActivity, object : Observer<HttpNoData> {
            override fun onChanged(data: HttpNoData) {
                // 2000 is the only code treated as success; any other code just shows the server's
                // message at 118 and leaves the screen open for another try.
                if (data.code == 2000) {
                    // Stores a local flag under "user_pwd" that a password now exists; this
                    // happens before the needExit branch, but MMKV.clearAll in logout() later
                    // erases it on that path.
                    setLocInt("user_pwd", 1)
                    // With needExit = 1 the user is signed out after setting the password; with
                    // the extra missing (default 0) the screen only toasts "password set
                    // successfully" and closes.
                    if (intent.getIntExtra("needExit", 0) == 1) {
                        // The safe calls stop silently if the calling instance, its view or its
                        // TRTCCalling is null, so teardown goes on even with no active call UI.
                        TUICallingImpl.sharedInstanceSelf(this@SetPwdActivity)?.getmCallView()?.getmTRTCCalling()?.hangup()
                        TUICallingImpl.sharedInstanceSelf(this@SetPwdActivity)?.getmCallView()?.finishCallingPage()
                        TRTCCalling.sharedInstance(this@SetPwdActivity).hangup()
                        TRTCCalling.sharedInstance(this@SetPwdActivity).exitRoom()
                        TRTCCalling.sharedInstance(this@SetPwdActivity).stopCall()
                        FloatWindowService.stopService(this@SetPwdActivity)
                        // Rejects the pending signaling invite held in ConfigParams.inviteId; both
                        // callbacks are empty, so a failed reject does not block the logout that
                        // follows.
                        V2TIMManager.getSignalingManager().reject(ConfigParams.inviteId, "", object : V2TIMCallback {
                            override fun onSuccess() {}
                            override fun onError(code: Int, desc: String) {                            }
                        })
                        // The loading indicator stays up until TUIKit.logout answers; success and
                        // error both hide it and run the same local cleanup, so the user is signed
                        // out locally even if the IM logout fails.
                        LoadingUtils.showLoading()
                        TUIKit.logout(object : IUIKitCallBack {
                            override fun onSuccess(data: Any?) {
                                LoadingUtils.hideLoading()
                                log("注销成功")
                                logout()
                            }

                            override fun onError(module: String, errCode: Int, errMsg: String) {
                                LoadingUtils.hideLoading()
                                ToastUtil.toastLongMessage(
                                    "logout fail: " + errCode + "=" + errMsg
                                )
                                logout()
                            }

                            // Private to the anonymous callback so both outcomes share one cleanup
                            // path: clear the IM session state, empty the database, reset MMKV,
                            // then restart at login.
                            private fun logout() {
                                ConversationManagerKit.getInstance().destroyConversation()
                                UserInfo.getInstance().userId = ""
                                UserInfo.getInstance().token = ""
                                UserInfo.getInstance().isAutoLogin = false
                                AppContext.mContext.removeAdavanceListener()
                                //清除数据前先取出需要保留的手机号码等值
                                val phone = MMKV.defaultMMKV().decodeString("user_phone", "")
                                val dkAuthpass = MMKV.defaultMMKV().decodeInt("accpet_deal", 0)
                                val dkAuthFail = MMKV.defaultMMKV().decodeInt("accpet_deal", 0)
                                AppDataBase.getInstance(this@SetPwdActivity).delFriReqCacheDao().deleteAll()
                                AppDataBase.getInstance(this@SetPwdActivity).freeUserIdCacheDao().deleteAll()
                                AppDataBase.getInstance(this@SetPwdActivity).msgFlagUnreadCache().deleteAll()
                                AppDataBase.getInstance(this@SetPwdActivity).freeMsgNumCacheDao().deleteAll()
                                AppDataBase.getInstance(this@SetPwdActivity).fabuPicLocalCacheDao().deleteAll()
                                AppDataBase.getInstance(this@SetPwdActivity).clearAllTables()
                                MMKV.defaultMMKV().clearAll() //清除上一个用户的登录状态
                                MMKV.defaultMMKV().encode("user_phone", phone)
                                MMKV.defaultMMKV().encode("accpet_deal", dkAuthpass)
                                MMKV.defaultMMKV().encode("accpet_deal", dkAuthFail)
                                // Closes every tracked activity so that pressing back from the
                                // login screen cannot return to the old session's screens.
                                ActivityManager.finishAllActivity()
                                startActivity(Intent(this@SetPwdActivity, PwdLoginActivity::class.java))
                            }
                        })
                    } else {
                        toast("设置密码成功")
                        finish()
                    }
                } else {
                    toast(data.message)
                }
            }
        })
        // The forgot-password result clears no local data; on success it only closes every
        // activity and opens the password login screen.
        logRegViewModel.forgetPwd.observe(this@SetPwdActivity, object : Observer<HttpNoData> {
            override fun onChanged(data: HttpNoData) {
                if (data.code == 2000) {
                    toast("设置密码成功")
                    ActivityManager.finishAllActivity()
                    startActivity(Intent(this@SetPwdActivity, PwdLoginActivity::class.java))
                } else {
                    toast(data.message)
                }
            }
        })
        // Only changes the button's colors: dark when the trimmed length is 6 to 15 inclusive,
        // grey otherwise. For example, "abc12" (5) is grey and "abc123" (6) is dark. The button
        // stays clickable either way, so the click handler repeats the check.
        set_pwd_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().trim().length < 6 || s.toString().trim().length > 15) {
                    sure_btn.setBackgroundColor(Color.parseColor("#E9EBED"))
                    sure_btn.setTextColor(Color.parseColor("#C2C2C2"))
                } else {
                    sure_btn.setBackgroundColor(Color.parseColor("#000000"))
                    sure_btn.setTextColor(Color.parseColor("#FFFFFF"))
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Swaps the transformation method and the eye icon, then moves the cursor to the end of
        // the current text so typing goes on after the last character.
        pwd_ishidden.setOnClickListener {
            if (pwdIsHidden) {
                pwd_ishidden_icon.setImageResource(R.mipmap.icon_eye_24_visual)
                pwdIsHidden = false
                set_pwd_edit.transformationMethod = HideReturnsTransformationMethod.getInstance()
                set_pwd_edit.setSelection(set_pwd_edit.text.toString().length)
            } else {
                pwd_ishidden_icon.setImageResource(R.mipmap.icon_eye_24_hide)
                pwdIsHidden = true
                set_pwd_edit.transformationMethod = PasswordTransformationMethod.getInstance()
                set_pwd_edit.setSelection(set_pwd_edit.text.toString().length)
            }
        }
        // Checks run in order: trimmed length 6 to 15 first, then CommonUtils.isNumeric on the
        // untrimmed text. Only input that passes both is sent, and the value sent is the untrimmed
        // text.
        sure_btn.setOnClickListener {
            //先检查是否是6到15个字符的密码
            if (set_pwd_edit.text.toString().trim().length < 6 || set_pwd_edit.text.toString().trim().length > 15) {
                // Rejected input opens a one-button dialog; confirming it empties the field,
                // focuses it and shows the keyboard after 800 ms.
                XPopup.Builder(this@SetPwdActivity)
                    .asCustom(
                        CommonSingleSureDialog(this@SetPwdActivity, "密码长度错误",
                            object : CommonSingleSureDialog.ClickListener {
                                override fun sure() {
                                    // Clearing before the refocus means the user retypes from
                                    // empty, and the TextWatcher then turns the button grey again.
                                    set_pwd_edit.setText("")
                                    set_pwd_edit.requestFocus()
                                    set_pwd_edit.postDelayed(object : Runnable {
                                        override fun run() {
                                            keyBordUtil.showSoftInput(
                                                this@SetPwdActivity, set_pwd_edit
                                            )
                                        }
                                    }, 800)
                                }

                            }, "重新输入")
                    ).show()
                return@setOnClickListener
            } else if (CommonUtils.isNumeric(set_pwd_edit.text.toString())) {
                //不能纯数字
                XPopup.Builder(this@SetPwdActivity)
                    .asCustom(
                        CommonSingleSureDialog(this@SetPwdActivity, "密码必须包含数字和字母",
                            object : CommonSingleSureDialog.ClickListener {
                                override fun sure() {
                                    set_pwd_edit.setText("")
                                    set_pwd_edit.requestFocus()
                                    set_pwd_edit.postDelayed(object : Runnable {
                                        override fun run() {
                                            keyBordUtil.showSoftInput(
                                                this@SetPwdActivity, set_pwd_edit
                                            )
                                        }
                                    }, 800)
                                }

                            }, "重新输入")
                    ).show()
                return@setOnClickListener
            } else {
                //提交新密码
                if (intent.getIntExtra("forgetPwd", 0) == 1) {
                    // The reset call sends the zone and phone read from local storage, each
                    // defaulting to "" if missing, while the plain set call at 215 sends only the
                    // password.
                    logRegViewModel.postForgetPwd(
                        getLocStr("user_zone", ""),
                        getLocStr("user_phone", ""),
                        set_pwd_edit.text.toString()
                    )
                } else {
                    logRegViewModel.postSetPwd(
                        set_pwd_edit.text.toString()
                    )
                }
            }
        }
        // Leaves without submitting; the observers stop with the activity's lifecycle.
        inputcode_back.setOnClickListener {
            finish()
        }
    }

    // Nothing is loaded here; all setup happens in initView.
    override fun initData() {
    }

    override fun setRes() {
        // Hands activity_set_pwd to BaseActivity, which the synthetic view references used in
        // initView depend on.
        setRes(R.layout.activity_set_pwd)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from other screens: after 800 ms the password
        // field takes focus and the soft keyboard opens through KeyBordUtils.
        set_pwd_edit.postDelayed(object : Runnable {
            override fun run() {
                set_pwd_edit.requestFocus()
                KeyBordUtils.showSoftInput(this@SetPwdActivity, set_pwd_edit)
            }
        }, 800)
    }
}
