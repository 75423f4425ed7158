/*
 * Runs the screen where a user types a six-digit SMS code sent to the stored zone and phone
 * number. On open it requests a code and starts a 60-second countdown that keeps the resend button
 * disabled, and two LiveData observers on LogRegViewModel react to the send and verify replies.
 * Each of the six boxes in codeinput_container has a watcher that moves focus forward as digits
 * arrive and, once every box is filled, submits the joined code, while dispatchKeyEvent moves
 * focus backward on delete. The flag isCanGetCode is shared by the timer, the send observer and
 * onClick, and gates resend requests.
 */
package com.welsalor.cpchatpro.kotlin.activity.log

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText

import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.ixralio.base.common.BaseActivity
import com.tencent.qcloud.tim.uikit.utils.keybord.KeyBordUtils
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.ext.getLocStr
import com.welsalor.cpchatpro.kotlin.ext.isNotEmpty
import com.welsalor.cpchatpro.kotlin.ext.showsoft
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.aop.SingleClick
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil
import com.welsalor.cpchatpro.kotlin.viewmodel.LogRegViewModel
import kotlinx.android.synthetic.main.activity_vertify_phone.*

class VertifyPhoneActivity : BaseActivity(){

    // Assigned in initView. initData and all the listeners use it, so initView has to run before
    // any of them.
    private lateinit var logRegViewModel: LogRegViewModel
    // Built and started in initView, started again after each successful send, and cancelled in
    // onDestroy. Its callbacks write to repeat_code.
    private lateinit var codeGetTimer: CountDownTimer
    // Starts false and only the timer reaching zero sets it true, so a resend click does nothing
    // until the first countdown ends.
    private var isCanGetCode = false

    override fun setRes() = setRes(R.layout.activity_vertify_phone)

    override fun initView() {
        mImmersionBar.titleBarMarginTop(layout_parent).init()
        vertify_phone_title.typeface = Typeface.createFromAsset(this@VertifyPhoneActivity.assets,"fonts/PingFang-SC-Medium.otf")
        // Shows the stored zone and number as "+zone number". For example, zone 1 and number
        // 5550100 give "+1 5550100".
        your_phone.text = "+"+getLocStr("user_zone")+" "+ getLocStr("user_phone")
        // The extra 10 ms make the first tick show 60 seconds rather than 59: 60010 / 1000 is 60
        // in integer division, while 59999 / 1000 would be 59. Ticks then come about once per
        // second.
        codeGetTimer = object : CountDownTimer(60010, 1000) {
            // Re-enables resend when the countdown ends, with the same look as the a == 0 branch
            // in onTick.
            override fun onFinish() {
                isCanGetCode = true
                repeat_code.setTextColor(resources.getColorStateList(R.drawable.btn_font_style))
                repeat_code.setBackgroundResource(R.drawable.bg_btn_enable)
                repeat_code.text = "重新发送"
            }

            override fun onTick(millisUntilFinished: Long) {
                // Every tick disables resend again, so a restarted timer locks the button even
                // after onFinish had enabled it.
                isCanGetCode = false
                repeat_code.setTextColor(Color.parseColor("#ff999999"))
                repeat_code.setBackgroundResource(R.drawable.bg_btn_disable)
                // Whole seconds left, rounded down, so 30500 ms shows as 30.
                val a = (millisUntilFinished / 1000).toInt()
                if (a != 0){
                    // Every branch yields the plain decimal count, so s is just a as text.
                    val s = if (a < 10){
                        "$a"
                    } else {
                        if(a == 60){
                            "60"
                        }else{
                            "$a"
                        }
                    }
                    repeat_code.text = "${s}s后重新发送"
                } else {
                    // If a tick arrives with under one second left, a is 0 and resend is enabled
                    // here, the same as in onFinish.
                    isCanGetCode = true
                    repeat_code.setTextColor(resources.getColorStateList(R.drawable.btn_font_style))
                    repeat_code.setBackgroundResource(R.drawable.bg_btn_enable)
                    repeat_code.text = "重新发送"
                }
            }
        }
        codeGetTimer.start()
        logRegViewModel = ViewModelProvider(this).get(LogRegViewModel::class.java)
        // These observers are tied to the activity lifecycle and are removed on destroy. The
        // timer is cancelled in onDestroy.
        logRegViewModel.codeVertify.observe(this@VertifyPhoneActivity, object : Observer<HttpNoData>{
            // Handles the reply to codeVertify. Code 2000 moves on to SetPwdActivity, 2001 and
            // 2002 get the same reset-and-shake handling, and any other code only shows its
            // message.
            override fun onChanged(data: HttpNoData) {
                if (data.code == 2000){
                    // Passes the needExit extra this screen received on to SetPwdActivity, using 0
                    // when it is absent, then closes this screen.
                    startActivity(Intent(this@VertifyPhoneActivity,SetPwdActivity::class.java).putExtra("needExit",intent.getIntExtra("needExit",0)))
                    finish()
                }else if (data.code == 2001){
                    // Walks the boxes from last to first and clears each one. Only box 0 stays
                    // focusable and takes focus, so typing restarts at the first digit and the
                    // later boxes can't be tapped into.
                    for (i in codeinput_container.childCount - 1 downTo 0) {
                        val ediText = codeinput_container.getChildAt(i) as EditText
                        ediText.setText("")
                        if (i == 0){
                            ediText.isFocusable = true
                            ediText.isFocusableInTouchMode = true
                            ediText.requestFocus()
                            showsoft(ediText)
                        }else {
                            ediText.isFocusable = false
                            ediText.isFocusableInTouchMode = false
                        }
                    }
                    // Made visible only after the loop, because each setText above fires
                    // onTextChanged, which hides code_error.
                    code_error.visibility = View.VISIBLE
                    // Shakes the error text 50 px right, then 50 px left, then back to rest, over
                    // 400 ms.
                    ObjectAnimator.ofFloat(code_error,"translationX",0F,50F,-50F,0F).apply {
                        duration = 400
                        start()
                    }
                    codeinput_one.requestFocus()
                    KeyBordUtils.showSoftInput(this@VertifyPhoneActivity,codeinput_one)
                }else if (data.code == 2002){
                    // Same handling as the 2001 branch above.
                    for (i in codeinput_container.childCount - 1 downTo 0) {
                        val ediText = codeinput_container.getChildAt(i) as EditText
                        ediText.setText("")
                        if (i == 0){
                            ediText.isFocusable = true
                            ediText.isFocusableInTouchMode = true
                            ediText.requestFocus()
                            showsoft(ediText)
                        }else {
                            ediText.isFocusable = false
                            ediText.isFocusableInTouchMode = false
                        }
                    }
                    code_error.visibility = View.VISIBLE
                    ObjectAnimator.ofFloat(code_error,"translationX",0F,50F,-50F,0F).apply {
                        duration = 400
                        start()
                    }
                    codeinput_one.requestFocus()
                    KeyBordUtils.showSoftInput(this@VertifyPhoneActivity,codeinput_one)
                }else{
                    toast(data.message)
                }
            }
        })
        logRegViewModel.sendCode.observe(this@VertifyPhoneActivity, object : Observer<HttpNoData>{
            override fun onChanged(data: HttpNoData) {
                // Handles the reply to sendCode. Code 2000 clears the boxes and restarts the
                // countdown; other codes only show the message.
                if (data.code == 2000){
                    toast("发送验证码成功")
                    code_error.visibility = View.INVISIBLE
                    // Unlike the verify-failure path, this loop leaves the focusability of boxes 2
                    // to 6 unchanged.
                    for (i in codeinput_container.childCount - 1 downTo 0) {
                        val ediText = codeinput_container.getChildAt(i) as EditText
                        ediText.setText("")
                        if (i == 0){
                            ediText.requestFocus()
                            showsoft(ediText)
                        }

                    }
                    codeinput_one.requestFocus()
                    KeyBordUtils.showSoftInput(this@VertifyPhoneActivity,codeinput_one)
                    // Locks resend at once instead of waiting for the first tick.
                    isCanGetCode = false
                    // Starts the 60-second count again from the beginning.
                    codeGetTimer.start()
                }else{
                    toast(data.message)
                }
            }
        })
        //确保按钮不会因为键盘的弹起顶出屏幕
        keyBordUtil.buttonBeyondKeyboardLayout(this@VertifyPhoneActivity,scroll_parent,cannot_getcode)

        //实现验证码逻辑
        for (index in codeinput_container.children.toList().indices){
            // Both listeners below capture index, so each box knows its own position in the
            // container.
            val ediText = codeinput_container.getChildAt(index) as EditText
            ediText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Any change, including a clear, hides the error text. Only non-empty text moves
                // focus or submits.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    code_error.visibility = View.INVISIBLE
                    if (s.toString().trim().isNotEmpty()){
                        // In the last box, the code is sent only if all six boxes hold text. For
                        // example, boxes holding 4, 0, 7, 1, 9, 3 send "407193". If any box is
                        // empty, nothing is sent and focus stays where it is.
                        if (index == codeinput_container.childCount-1){
                            if (codeinput_one.text.toString().trim().isNotEmpty())
                                if (codeinput_two.text.toString().trim().isNotEmpty())
                                    if (codeinput_three.text.toString().trim().isNotEmpty())
                                        if (codeinput_four.text.toString().trim().isNotEmpty())
                                            if (codeinput_five.text.toString().trim().isNotEmpty())
                                                if (codeinput_six.text.toString().trim().isNotEmpty()){
                                                    codeinput_six.clearFocus()
                                                    keyBordUtil.hideSoftInput(this@VertifyPhoneActivity,codeinput_six)
                                                    // Phone and zone on this path come from the stored
                                                    // local strings, not from intent extras.
                                                    logRegViewModel.codeVertify(getLocStr("user_phone"), getLocStr("user_zone"),
                                                        "${codeinput_one.text.toString().trim()}${codeinput_two.text.toString().trim()}${codeinput_three.text.toString().trim()}${codeinput_four.text.toString().trim()}${codeinput_five.text.toString().trim()}${codeinput_six.text.toString().trim()}",5)
                                                }
                        }else{
                            // For any box but the last, the next box is made focusable and focused
                            // with its cursor at the end, and the keyboard is shown, so typing one
                            // digit advances one box.
                            val editText = codeinput_container.getChildAt(index + 1) as EditText
                            editText.isFocusable = true
                            editText.isFocusableInTouchMode = true
                            editText.requestFocus()
                            editText.setSelection(editText.text.toString().length)
                            keyBordUtil.showSoftInput(this@VertifyPhoneActivity,editText)
                        }
                    }
                }
            })
            // Whenever any box gains focus, the keyboard is requested with codeinput_one as the
            // target view, whichever box it was.
            ediText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus){
                    keyBordUtil.showSoftInput(this@VertifyPhoneActivity,codeinput_one)
                }
            }
        }
        // Lists every id that onClick below handles.
        setOnClickListener(R.id.phone_back,R.id.repeat_code,R.id.cannot_getcode,R.id.codeinput_container,R.id.codeinput_one,R.id.codeinput_two,R.id.codeinput_three,R.id.codeinput_four,R.id.codeinput_five,R.id.codeinput_six)
    }

    // Requests the first code when the screen opens. It relies on logRegViewModel having been set
    // in initView.
    override fun initData() {
        logRegViewModel.sendCode(getLocStr("user_phone"), getLocStr("user_zone"),5)
    }

    @SingleClick
    override fun onClick(v: View) {
        super.onClick(v)
        when(v?.id){
            R.id.phone_back -> finish()
            R.id.repeat_code -> {
                // Clicks during the countdown are ignored without any message.
                if (isCanGetCode){
                    logRegViewModel.sendCode(getLocStr("user_phone"), getLocStr("user_zone"),5)
                }
            }
            // Tapping the container re-shows the keyboard for whichever box holds focus. If no box
            // does, nothing happens.
            R.id.codeinput_container ->{
                for (index in codeinput_container.children.toList().indices){
                    val ediText = codeinput_container.getChildAt(index) as EditText
                    if (ediText.isFocused){
                        keyBordUtil.showSoftInput(this@VertifyPhoneActivity,ediText)
                        break
                    }
                }
            }
            // The six box cases below repeat the container case.
            R.id.codeinput_one ->{
                for (index in codeinput_container.children.toList().indices){
                    val ediText = codeinput_container.getChildAt(index) as EditText
                    if (ediText.isFocused){
                        keyBordUtil.showSoftInput(this@VertifyPhoneActivity,ediText)
                        break
                    }
                }
            }
            R.id.codeinput_two ->{
                for (index in codeinput_container.children.toList().indices){
                    val ediText = codeinput_container.getChildAt(index) as EditText
                    if (ediText.isFocused){
                        keyBordUtil.showSoftInput(this@VertifyPhoneActivity,ediText)
                        break
                    }
                }
            }R.id.codeinput_three ->{
                for (index in codeinput_container.children.toList().indices){
                    val ediText = codeinput_container.getChildAt(index) as EditText
                    if (ediText.isFocused){
                        keyBordUtil.showSoftInput(this@VertifyPhoneActivity,ediText)
                        break
                    }
                }
            }
            R.id.codeinput_four ->{
                for (index in codeinput_container.children.toList().indices){
                    val ediText = codeinput_container.getChildAt(index) as EditText
                    if (ediText.isFocused){
                        keyBordUtil.showSoftInput(this@VertifyPhoneActivity,ediText)
                        break
                    }
                }
            }
            R.id.codeinput_five ->{
                for (index in codeinput_container.children.toList().indices){
                    val ediText = codeinput_container.getChildAt(index) as EditText
                    if (ediText.isFocused){
                        keyBordUtil.showSoftInput(this@VertifyPhoneActivity,ediText)
                        break
                    }
                }
            }
            R.id.codeinput_six ->{
                for (index in codeinput_container.children.toList().indices){
                    val ediText = codeinput_container.getChildAt(index) as EditText
                    if (ediText.isFocused){
                        keyBordUtil.showSoftInput(this@VertifyPhoneActivity,ediText)
                        break
                    }
                }
            }
            // Opens a mail composer addressed to the mail_to string, with a subject and body
            // naming the phone number. Which number is used depends on sms_type.
            R.id.cannot_getcode -> {
                var url = getLocStr("mail_to")
                var dress = arrayListOf<String>(url)
                // With no extras, the ?. call yields null, which is not 4, so the else branch with
                // the stored strings runs.
                if (intent.extras?.getInt("sms_type", 0) == 4){
                    try {
                    // The zone and phone extras are forced non-null. If either is missing, the
                    // exception is caught below and no composer opens.
                    val subject: String? = "+" + intent.extras!!.getString("zone")!! + " " + intent.extras!!.getString("phone")!! + " ，no code"
                    val body: String? = "My phone number is:"+ "\n\n" + "+" + intent.extras!!.getString("zone")!! + " " + intent.extras!!.getString("phone")!! + "\n\n" + "I can't get an activation code for Ixralio" + "\n\n"
                    val data: Uri? = Uri.parse("mailto:$url")
                    // This local intent hides the activity's intent for the rest of the block. The
                    // extras were already read above it.
                    val intent = Intent(Intent.ACTION_SENDTO, data)
                    intent.putExtra(Intent.EXTRA_EMAIL, dress.toTypedArray())
                    intent.putExtra(Intent.EXTRA_SUBJECT,subject)
                    intent.putExtra(Intent.EXTRA_TEXT,body)
                    startActivity(intent)
                    }catch (ex: Exception){

                    }
                }else{
                    // On this branch, if no app can handle the intent, startActivity throws
                    // ActivityNotFoundException, which is swallowed here, as on the sms_type 4
                    // branch.
                    try {
                        val subject: String? = "+" + getLocStr("user_zone") + " " + getLocStr("user_phone")+ " ，no code"
                        val body: String? = "My phone number is:" + "\n\n" + "+" + getLocStr("user_zone") + " " + getLocStr("user_phone") + "\n\n" + "I can't get an activation code for Ixralio" + "\n\n"
                        val data: Uri? = Uri.parse("mailto:$url")
                        val intent = Intent(Intent.ACTION_SENDTO, data)
                        intent.putExtra(Intent.EXTRA_EMAIL, dress.toTypedArray())
                        intent.putExtra(Intent.EXTRA_SUBJECT,subject)
                        intent.putExtra(Intent.EXTRA_TEXT,body)
                        startActivity(intent)
                    }catch (ex: Exception){

                    }
                }
            }
        }
    }
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Reacts to delete on key down and on repeats (any action but ACTION_UP), so holding
        // delete steps back one box per event.
        if (event.keyCode == KeyEvent.KEYCODE_DEL && event.action != KeyEvent.ACTION_UP){
            for (index in codeinput_container.children.toList().indices){
                val ediText = codeinput_container.getChildAt(index) as EditText
                if (ediText.isFocused){
                    // For a later box, it clears that box, makes it unfocusable and moves focus to
                    // the previous box, with the cursor after that box's digit. The previous box
                    // keeps its text here; for example, focus on box 3 moves to box 2.
                    if (index > 0){
                        ediText.setText("")
                        ediText.isFocusableInTouchMode = false
                        ediText.isFocusable = false
                        ediText.clearFocus()
                        val editText = codeinput_container.getChildAt(index - 1) as EditText
                        editText.isFocusable = true
                        editText.isFocusableInTouchMode = true
                        editText.requestFocus()
                        editText.setSelection(editText.text.toString().length)
                        showsoft(editText)
                        break
                    }else{
                        // On the first box, it clears that box and locks boxes 2 to 6, so only the
                        // first box can take focus.
                        codeinput_one.setText("")
                        codeinput_two.isFocusable = false
                        codeinput_two.isFocusableInTouchMode = false
                        codeinput_three.isFocusable = false
                        codeinput_three.isFocusableInTouchMode = false
                        codeinput_four.isFocusable = false
                        codeinput_four.isFocusableInTouchMode = false
                        codeinput_five.isFocusable = false
                        codeinput_five.isFocusableInTouchMode = false
                        codeinput_six.isFocusable = false
                        codeinput_six.isFocusableInTouchMode = false
                        codeinput_one.isFocusable = true
                        codeinput_one.isFocusableInTouchMode = true
                        codeinput_one.requestFocus()
                        showsoft(codeinput_one)
                        break
                    }
                }
            }
        }
        // The event is always passed on, so normal key handling still runs after focus has moved.
        return super.dispatchKeyEvent(event)
    }
    override fun onResume() {
        super.onResume()
        // On each resume, including coming back from the mail composer, it refocuses the first box
        // and shows the keyboard after an 800 ms delay.
        codeinput_one.postDelayed({
            codeinput_one.requestFocus()
            KeyBordUtils.showSoftInput(this@VertifyPhoneActivity,codeinput_one)
        }, 800)
    }
    override fun onDestroy() {
        super.onDestroy()
        // The countdown's callbacks write to views, so it is stopped here.
        codeGetTimer.cancel()
    }
}
