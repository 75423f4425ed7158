/*
 * Verifies an SMS code before saving an app-lock password. On opening, it requests a code for the
 * stored phone number and zone and starts a 60-second countdown that controls when a resend is
 * allowed. The code is typed one digit at a time into six EditText boxes inside
 * codeinput_container. When the last box gets a digit and all six are filled, the digits are
 * joined and sent through UserViewModel: as a new lock password, or as an update to the stored
 * lock id when the fromType extra is 1. LiveData observers handle the replies: success stores the
 * password and lock id in MMKV, posts SetLockSuccess and closes the screen, while failure clears
 * the boxes and refocuses the first. Focus moves forward in the text watcher and backward in
 * dispatchKeyEvent, and the isCanGetCode flag is shared between the countdown and the resend
 * label.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.View.OnClickListener
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixralio.base.common.BaseTitleBarActivity
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.utils.keybord.KeyBordUtils
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.SetLockSuccess
import com.welsalor.cpchatpro.kotlin.bean.AppLockDetailInfo
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.ext.getLocStr
import com.welsalor.cpchatpro.kotlin.ext.isNotEmpty
import com.welsalor.cpchatpro.kotlin.ext.showsoft
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil
import com.welsalor.cpchatpro.kotlin.viewmodel.LogRegViewModel
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import org.greenrobot.eventbus.EventBus

/**
 * Reads its inputs from intent extras. lockPwd is the password to save, fromType chooses between
 * set and update, and sms_type, zone and phone only affect the help email.
 */
class VertifyLockCodeActivity: BaseTitleBarActivity() {

    private lateinit var userViewModel: UserViewModel
    private lateinit var logRegViewModel: LogRegViewModel
    /**
     * Created in initView and restarted by a successful resend. Because it is lateinit, the cancel
     * in onDestroy depends on initView having already run.
     */
    private lateinit var codeGetTimer: CountDownTimer
    /**
     * Gates the resend click. It starts false, is set false on every tick, becomes true when the
     * countdown reaches zero, and is forced false again when a resend succeeds.
     */
    private var isCanGetCode = false

    override fun setRes() {
        setRes(R.layout.activity_vertify_lockcode)
    }

    override fun initView() {
        // Built from stored values, so a zone of 1 and a phone of 5550100 give "+1 5550100"
        // between the two fixed phrases.
        findViewById<TextView>(R.id.vertify_phone_tip).text = "已发送到+" + getLocStr("user_zone", "") +  " " + getLocStr("user_phone", "") + "啦!"
        // The extra 10 ms makes the first tick read 60 rather than 59. 60010 / 1000 truncates to
        // 60, the next tick at about 59010 gives 59, and so on down.
        codeGetTimer = object : CountDownTimer(60 * 1000 + 10, 1000) {

            override fun onFinish() {
                isCanGetCode = true
                findViewById<TextView>(R.id.vertify_phone_time).setTextColor(Color.parseColor("#1E6FFF"))
                findViewById<TextView>(R.id.vertify_phone_time).text = "重新发送"
            }

            // Each tick re-locks resending and greys the label, even if an earlier tick had
            // unlocked it.
            override fun onTick(millisUntilFinished:Long) {
                //  秒换算
                isCanGetCode = false
                findViewById<TextView>(R.id.vertify_phone_time).setTextColor(Color.parseColor("#C2C2C2"))
                val second: Int = (millisUntilFinished / 1000).toInt()
                // A tick with less than a second left truncates to 0. This branch then unlocks
                // resending at that tick instead of waiting for onFinish.
                if (second != 0) {
                    // All three branches yield the bare number, so 7 shows as "7s", not "07s".
                    val secondStr:String = if ((second < 10)) {
                        "" + second
                    } else if (second == 60) {
                        "60"
                    } else {
                        "" + second
                    }
                    findViewById<TextView>(R.id.vertify_phone_time).text = "${secondStr}s后重新发送"
                } else {
                    isCanGetCode = true
                    findViewById<TextView>(R.id.vertify_phone_time).setTextColor(Color.parseColor("#1E6FFF"))
                    findViewById<TextView>(R.id.vertify_phone_time).text = "重新发送"
                }
            }
        }
        // Starts counting now because initData sends the first code right after setup, so the
        // resend label is locked while that code is in flight.
        codeGetTimer.start()
        // Must be assigned here before initData uses it. Being lateinit, any earlier access
        // throws.
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // These observers are tied to this screen's lifecycle and go when it closes.
        userViewModel.setAppLockPwd.observe(this, object : Observer<AppLockDetailInfo> {
            override fun onChanged(t: AppLockDetailInfo) {
                // Every observer here treats 2000 as success. Any other code counts as failure,
                // and the server's message is shown.
                if (t.code == 2000) {
                    // The password stored is the one from the lockPwd extra, not from the
                    // response. It is saved together with the server's lock id, which the update
                    // path later reads back.
                    MMKV.defaultMMKV().encode("appLockPwd",intent.getStringExtra("lockPwd"))
                    MMKV.defaultMMKV().encode("applicationLockId",t.data.applicationLockId)
                    // The event is posted before finish, so subscribers hear of the new lock even
                    // as this screen closes and the lock main screen opens.
                    EventBus.getDefault().post(SetLockSuccess())
                    toast("设置成功")
                    finish()
                    startActivity(Intent(this@VertifyLockCodeActivity, AppLockMainActivity::class.java))
                } else {
                    // Clears the boxes from last to first. Each setText fires the text watcher,
                    // but with empty text the watcher only hides the error label and does not move
                    // focus.
                    for (i in findViewById<LinearLayout>(R.id.codeinput_container).childCount-1 downTo 0 ) {
                        (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(i) as EditText).setText("")
                        if (i == 0) {
                            (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(i) as EditText).requestFocus()
                            (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(i) as EditText).showsoft()
                        }
                    }
                    // Focus and keyboard are requested a second time on the first box after the
                    // loop has already done so.
                    findViewById<EditText>(R.id.codeinput_one).requestFocus()
                    KeyBordUtils.showSoftInput(this@VertifyLockCodeActivity, findViewById<EditText>(R.id.codeinput_one))
                    toast(t.message)
                }
            }
        })
        // Same handling as setAppLockPwd, except that success only closes the screen and does not
        // open the lock main screen.
        userViewModel.updateAppLockPwd.observe(this, object : Observer<AppLockDetailInfo> {
            override fun onChanged(t: AppLockDetailInfo) {
                if (t.code == 2000) {
                    MMKV.defaultMMKV().encode("appLockPwd",intent.getStringExtra("lockPwd"))
                    MMKV.defaultMMKV().encode("applicationLockId",t.data.applicationLockId)
                    EventBus.getDefault().post(SetLockSuccess())
                    toast("修改成功")
                    finish()
                } else {
                    for (i in findViewById<LinearLayout>(R.id.codeinput_container).childCount-1 downTo 0 ) {
                        (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(i) as EditText).setText("")
                        if (i == 0) {
                            (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(i) as EditText).requestFocus()
                            (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(i) as EditText).showsoft()
                        }
                    }
                    findViewById<EditText>(R.id.codeinput_one).requestFocus()
                    KeyBordUtils.showSoftInput(this@VertifyLockCodeActivity, findViewById<EditText>(R.id.codeinput_one))
                    toast(t.message)
                }
            }
        })
        logRegViewModel = ViewModelProvider(this).get(LogRegViewModel::class.java)
        // Handles the reply both to the first request from initData and to every later resend
        // click.
        userViewModel.sendAppLockCode.observe(this, object : Observer<HttpNoData> {
            override fun onChanged(t: HttpNoData) {
                if (t.code == 2000) {
                    toast("发送验证码成功")
                    // A fresh code hides any earlier error, and the old digits are cleared so the
                    // new code starts in the first box.
                    findViewById<TextView>(R.id.code_error).visibility = View.INVISIBLE
                    for (i in findViewById<LinearLayout>(R.id.codeinput_container).childCount-1 downTo 0 ) {
                        (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(i) as EditText).setText("")
                        if (i == 0) {
                            (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(i) as EditText).requestFocus()
                            (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(i) as EditText).showsoft()
                        }
                    }
                    findViewById<EditText>(R.id.codeinput_one).requestFocus()
                    KeyBordUtils.showSoftInput(this@VertifyLockCodeActivity, findViewById<EditText>(R.id.codeinput_one))
                    // start() begins a fresh 60-second count, so a successful resend locks the
                    // label again.
                    isCanGetCode = false
                    codeGetTimer.start()
                } else{
                    // On failure the countdown is not restarted, so isCanGetCode keeps its current
                    // value.
                    toast(t.message)
                }
            }
        })
        //验证码输入框
        findViewById<LinearLayout>(R.id.codeinput_container).children.toList()
            .forEachIndexed { index, view ->
                val item = (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText)
                // Each box gets its own watcher that captures its index. That index decides
                // whether typing there moves focus forward or submits the code.
                item.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(p0:CharSequence, p1:Int, p2:Int, p3:Int) {

                    }

                    override fun onTextChanged(p0:CharSequence?, p1:Int, p2:Int, p3:Int) {
                        // Any edit, including clearing, hides the error label first.
                        findViewById<TextView>(R.id.code_error).visibility = View.INVISIBLE
                        // Empty text, whether from clearing or deleting, stops here after hiding
                        // the error.
                        if (isNotEmpty(p0.toString().trim())) {
                            //验证码输入完成提交注册或者跳转
                            if (index == findViewById<LinearLayout>(R.id.codeinput_container).childCount -1) {
                                // Submits only if all six named boxes are non-empty. A last digit
                                // typed while an earlier box is still blank does nothing.
                                if (isNotEmpty(findViewById<EditText>(R.id.codeinput_one).text.toString().trim())) {
                                    if (isNotEmpty(findViewById<EditText>(R.id.codeinput_two).text.toString().trim())) {
                                        if (isNotEmpty(findViewById<EditText>(R.id.codeinput_three).text.toString().trim())) {
                                            if (isNotEmpty(findViewById<EditText>(R.id.codeinput_four).text.toString().trim())) {
                                                if (isNotEmpty(findViewById<EditText>(R.id.codeinput_five).text.toString().trim())) {
                                                    if (isNotEmpty(findViewById<EditText>(R.id.codeinput_six).text.toString().trim())) {
                                                        // Focus is cleared and the keyboard hidden before
                                                        // the request, so no further typing lands while the
                                                        // reply is pending.
                                                        findViewById<EditText>(R.id.codeinput_six).clearFocus()
                                                        keyBordUtil.hideSoftInput(this@VertifyLockCodeActivity, findViewById<EditText>(R.id.codeinput_six))
                                                        // Each part is trimmed before joining, so boxes
                                                        // holding 1, 2, 3, 4, 5 and 6 give "123456".
                                                        val verifyCode = findViewById<EditText>(R.id.codeinput_one).text.toString().trim() +
                                                                findViewById<EditText>(R.id.codeinput_two).text.toString().trim() +
                                                                findViewById<EditText>(R.id.codeinput_three).text.toString().trim() +
                                                                findViewById<EditText>(R.id.codeinput_four).text.toString().trim() +
                                                                findViewById<EditText>(R.id.codeinput_five).text.toString().trim() +
                                                                findViewById<EditText>(R.id.codeinput_six).text.toString().trim()
                                                        // fromType 1 means update. It sends the lock id
                                                        // saved by an earlier success, or 0 if none is
                                                        // stored.
                                                        if (intent.getIntExtra("fromType",0) == 1){
                                                            userViewModel.updateAppLockPwd(MMKV.defaultMMKV().decodeInt("applicationLockId",0),intent.getStringExtra("lockPwd"),verifyCode)
                                                        }else{
                                                            userViewModel.setAppLockPwd(intent.getStringExtra("lockPwd"),verifyCode)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index + 1) as EditText).isFocusable =
                                    true
                                (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index + 1) as EditText).isFocusableInTouchMode =
                                    true
                                (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index + 1) as EditText).requestFocus()
                                ((findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index + 1) as EditText)).setSelection(
                                    ((findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index + 1) as EditText)).text.toString().length)
                                keyBordUtil.showSoftInput(this@VertifyLockCodeActivity, (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index + 1) as EditText))
                            }
                        }
                    }

                    override fun afterTextChanged(p0:Editable?) {
                    }
                })
                // Whenever any box gains focus, the keyboard request is made against
                // codeinput_one.
                item.onFocusChangeListener = object : View.OnFocusChangeListener {
                    override fun onFocusChange(p0: View?, p1: Boolean) {
                        if (p1) {
                            keyBordUtil.showSoftInput(this@VertifyLockCodeActivity, findViewById<EditText>(R.id.codeinput_one))
                        }
                    }
                }
            }
        // Does nothing while the countdown runs. Otherwise it asks for a new code for the stored
        // phone and zone, passed phone first, and the sendAppLockCode observer restarts the timer
        // on success.
        findViewById<TextView>(R.id.vertify_phone_time).setOnClickListener(object : OnClickListener{
            override fun onClick(p0:View?) {
                if (isCanGetCode) {
                    userViewModel.sendAppLockCode(getLocStr(this@VertifyLockCodeActivity, "user_phone", ""),getLocStr(this@VertifyLockCodeActivity, "user_zone", ""))
                }
            }

        })
        //打开邮箱
        findViewById<TextView>(R.id.cannot_getcode).setOnClickListener(object : OnClickListener{
            override fun onClick(p0:View?) {
                // Opens a mail draft to the stored mail_to address, which is used both in the
                // mailto URI and as the EXTRA_EMAIL recipient.
                var email = getLocStr("mail_to", "")
                var urlString = "mailto:" + email
                var uri: Uri = Uri.parse(urlString)
                var arr = arrayListOf(email)
                // 新建一个Intent 设置动作为发送邮件
                var intent = Intent(Intent.ACTION_SENDTO, uri)
                var subject = ""
                var emailContent = ""
                // extras?.getInt yields null when there are no extras. Null is not equal to 4, so
                // that case takes the else branch.
                if (this@VertifyLockCodeActivity.intent.extras?.getInt("sms_type", 0) == 4) {
                    // With sms_type 4, the phone number in the subject and body comes from the
                    // zone and phone extras. Otherwise it comes from the stored user_zone and
                    // user_phone values.
                    subject = "+" + this@VertifyLockCodeActivity.intent.extras!!.getString("zone")!! +
                            " " + this@VertifyLockCodeActivity.intent.extras!!.getString("phone")!! + " ，no code"
                    emailContent = "My phone number is:\n\n" +
                            "+" + this@VertifyLockCodeActivity.intent.extras!!.getString("zone")!! +
                            " " + this@VertifyLockCodeActivity.intent.extras!!.getString("phone")!! + "\n\nI can't get an activation code for Ixralio\n\n"
                    intent = Intent(Intent.ACTION_SENDTO, uri)
                    intent.putExtra(Intent.EXTRA_EMAIL, arr.toTypedArray())
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                    intent.putExtra(Intent.EXTRA_TEXT, emailContent)
                    // As in the other branch, if no app handles mailto, nothing happens.
                    try {
                        startActivity(intent)
                    } catch (ae: Exception) {
                    }
                } else {
                    try {
                        subject = "+" + getLocStr("user_zone", "") + " " + getLocStr("user_phone", "") + " ，no code"
                        emailContent = "My phone number is:\n\n" +
                                "+" + getLocStr("user_zone", "") + " " + getLocStr("user_phone", "") + "\n\nI can't get an activation code for Ixralio\n\n"
                        intent = Intent(Intent.ACTION_SENDTO, uri)
                        intent.putExtra(Intent.EXTRA_EMAIL, arr.toTypedArray())
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                        intent.putExtra(Intent.EXTRA_TEXT, emailContent)
                        startActivity(intent)
                    } catch (ae: Exception) {
                    }
                }
            }

        })
        //动态键盘
        findViewById<LinearLayout>(R.id.codeinput_container).setOnClickListener(object : OnClickListener{
            // forEachIndexed is inline, so return exits onClick at the first focused box. If no
            // box is focused, nothing happens.
            override fun onClick(v:View?) {
                //获取焦点
                findViewById<LinearLayout>(R.id.codeinput_container).children.toList().forEachIndexed { index, view ->
                    if ((findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText).isFocused) {
                        keyBordUtil.showSoftInput(this@VertifyLockCodeActivity, (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText))
                        return
                    }
                }
            }

        })
        // Tapping a box shows the keyboard for whichever box currently holds focus, which may not
        // be the box tapped. The same lookup is repeated for all six boxes.
        findViewById<EditText>(R.id.codeinput_one).setOnClickListener(object : OnClickListener{
            override fun onClick(v:View?) {
                //获取焦点
                findViewById<LinearLayout>(R.id.codeinput_container).children.toList().forEachIndexed { index, view ->
                    if ((findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText).isFocused) {
                        keyBordUtil.showSoftInput(this@VertifyLockCodeActivity, (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText))
                        return
                    }
                }
            }

        })
        findViewById<EditText>(R.id.codeinput_two).setOnClickListener(object : OnClickListener{
            override fun onClick(v:View?) {
                //获取焦点
                findViewById<LinearLayout>(R.id.codeinput_container).children.toList().forEachIndexed { index, view ->
                    if ((findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText).isFocused) {
                        keyBordUtil.showSoftInput(this@VertifyLockCodeActivity, (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText))
                        return
                    }
                }
            }

        })
        findViewById<EditText>(R.id.codeinput_three).setOnClickListener(object : OnClickListener{
            override fun onClick(v:View?) {
                //获取焦点
                findViewById<LinearLayout>(R.id.codeinput_container).children.toList().forEachIndexed { index, view ->
                    if ((findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText).isFocused) {
                        keyBordUtil.showSoftInput(this@VertifyLockCodeActivity, (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText))
                        return
                    }
                }
            }

        })
        findViewById<EditText>(R.id.codeinput_four).setOnClickListener(object : OnClickListener{
            override fun onClick(v:View?) {
                //获取焦点
                findViewById<LinearLayout>(R.id.codeinput_container).children.toList().forEachIndexed { index, view ->
                    if ((findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText).isFocused) {
                        keyBordUtil.showSoftInput(this@VertifyLockCodeActivity, (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText))
                        return
                    }
                }
            }

        })
        findViewById<EditText>(R.id.codeinput_five).setOnClickListener(object : OnClickListener{
            override fun onClick(v:View?) {
                //获取焦点
                findViewById<LinearLayout>(R.id.codeinput_container).children.toList().forEachIndexed { index, view ->
                    if ((findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText).isFocused) {
                        keyBordUtil.showSoftInput(this@VertifyLockCodeActivity, (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText))
                        return
                    }
                }
            }

        })
        findViewById<EditText>(R.id.codeinput_six).setOnClickListener(object : OnClickListener{
            override fun onClick(v:View?) {
                //获取焦点
                findViewById<LinearLayout>(R.id.codeinput_container).children.toList().forEachIndexed { index, view ->
                    if ((findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText).isFocused) {
                        keyBordUtil.showSoftInput(this@VertifyLockCodeActivity, (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText))
                        return
                    }
                }
            }

        })
    }

    /**
     * Sends the first code request as soon as the screen opens. It uses userViewModel, so it
     * relies on initView having assigned it.
     */
    override fun initData() {
        userViewModel.sendAppLockCode(getLocStr(this, "user_phone",""),getLocStr(this, "user_zone",""))

    }

    /**
     * Handles backspace across boxes. Each box holds one digit, so deleting must move focus back.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only DEL events whose action is not ACTION_UP are handled, so one press steps back once
        // rather than twice.
        if (event.keyCode == KeyEvent.KEYCODE_DEL && event.action != KeyEvent.ACTION_UP) {
            findViewById<LinearLayout>(R.id.codeinput_container).children.toList().forEachIndexed { index, view ->
                if ((findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText).isFocused) {
                    // For example, with focus on the third box, that box is cleared and made
                    // unfocusable, and focus moves to the second box with the cursor at its end.
                    if (index > 0) {
                        (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText).setText("")
                        (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText).isFocusableInTouchMode =
                            false
                        (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText).isFocusable =
                            false
                        (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index) as EditText).clearFocus()
                        (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index - 1) as EditText).isFocusable =
                            true
                        (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index - 1) as EditText).isFocusableInTouchMode =
                            true
                        (findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index - 1) as EditText).requestFocus()
                        ((findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index - 1) as EditText)).setSelection(
                            ((findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index - 1) as EditText)).text.toString().length)
                        ((findViewById<LinearLayout>(R.id.codeinput_container).getChildAt(index - 1) as EditText)).showsoft()
                        // The event still goes on to default handling, after focus has already
                        // moved to the previous box.
                        return super.dispatchKeyEvent(event)
                    } else {
                        // On the first box, this clears it and makes boxes two to six unfocusable.
                        // Typing must then restart from the first box, and the earlier boxes
                        // cannot be reached by tapping.
                        findViewById<EditText>(R.id.codeinput_one).setText("")
                        findViewById<EditText>(R.id.codeinput_two).isFocusable = false
                        findViewById<EditText>(R.id.codeinput_two).isFocusableInTouchMode = false
                        findViewById<EditText>(R.id.codeinput_three).isFocusable = false
                        findViewById<EditText>(R.id.codeinput_three).isFocusableInTouchMode = false
                        findViewById<EditText>(R.id.codeinput_four).isFocusable = false
                        findViewById<EditText>(R.id.codeinput_four).isFocusableInTouchMode = false
                        findViewById<EditText>(R.id.codeinput_five).isFocusable = false
                        findViewById<EditText>(R.id.codeinput_five).isFocusableInTouchMode = false
                        findViewById<EditText>(R.id.codeinput_six).isFocusable = false
                        findViewById<EditText>(R.id.codeinput_six).isFocusableInTouchMode = false
                        findViewById<EditText>(R.id.codeinput_one).isFocusable = true
                        findViewById<EditText>(R.id.codeinput_one).isFocusableInTouchMode = true
                        findViewById<EditText>(R.id.codeinput_one).requestFocus()
                        findViewById<EditText>(R.id.codeinput_one).showsoft()
                        return super.dispatchKeyEvent(event)
                    }
                }
            }
        }
        // Handles every other key, and any DEL press while no box is focused.
        return super.dispatchKeyEvent(event)
    }

    override fun onResume() {
        super.onResume()
        // The 800 ms delay postpones the focus and keyboard request until after the screen has
        // resumed, rather than making it during onResume itself.
        findViewById<EditText>(R.id.codeinput_one).postDelayed(object : Runnable{
            override fun run() {
                findViewById<EditText>(R.id.codeinput_one).requestFocus()
                KeyBordUtils.showSoftInput(this@VertifyLockCodeActivity, findViewById<EditText>(R.id.codeinput_one))
            }
        }, 800)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so onTick and onFinish no longer run against this destroyed screen's
        // views.
        codeGetTimer.cancel()
    }
}
