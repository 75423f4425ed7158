/*
 * Collects a six-digit SMS code in six one-character boxes, moving focus forward as digits are
 * typed and back on delete. When the last box fills and all six are non-empty, the digits are
 * joined and sent to LogRegViewModel through login, bindPhoneVertifyCode or codeVertify, chosen by
 * the "sms_type" extra. Results come back through four LiveData observers registered in initView.
 * They open the next screen, store the session and start IM login, or clear the boxes and shake
 * the error label. A CountDownTimer and isCanGetCode gate the resend button; it starts in
 * initView, restarts after each successful send and is cancelled in onDestroy.
 */
package com.welsalor.cpchatpro.kotlin.activity.log

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ixralio.base.common.ActivityManager
import com.ixralio.base.common.BaseActivity
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.qcloud.tim.uikit.utils.keybord.KeyBordUtils
import com.tencent.qcloud.tuicore.TUILogin
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.utils.tim.UserInfo
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.activity.reg.PerfectInfoActivity
import com.welsalor.cpchatpro.kotlin.bean.DataBack
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.bean.Reg
import com.welsalor.cpchatpro.kotlin.common.AppContext
import com.welsalor.cpchatpro.kotlin.ext.*
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.utils.aop.SingleClick
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import com.welsalor.cpchatpro.kotlin.viewmodel.LogRegViewModel
import kotlinx.android.synthetic.main.activity_inputcode.*

class CodeInputActivity : BaseActivity() {

    // Set true only by the timer's zero tick or onFinish, and set false again on every tick and
    // after a successful send. While false, taps on repeat_code do nothing.
    private var isCanGetCode :Boolean = false //是否可以重新获取验证码
    // Created once in initView and reused. A second start() after a resend restarts the countdown
    // from the full duration.
    private lateinit var codeGetTimer : CountDownTimer //验证码获取倒计时
    // Assigned in initView before any observer or request uses it. initData also calls it, so
    // initView must run first.
    private lateinit var logRegViewModel: LogRegViewModel
    val TAG = "CodeInputActivity"

    // Hands the layout resource to BaseActivity, which inflates it before initView touches the
    // synthetic view references.
    override fun setRes() {
        setRes(R.layout.activity_inputcode)
    }

    // Order matters here: the timer and view model are built and all observers are registered
    // before any request can be fired. This lets every result reach a handler. Box listeners and
    // click routing are set up last.
    override fun initView() {
        mImmersionBar.titleBarMarginTop(layout_parent).init()
        inputcode_title.typeface = Typeface.createFromAsset(assets, "fonts/PingFang-SC-Medium.otf")
        //倒计时
        codeGetTimer = object : CountDownTimer(60010, 1000) {
            // With a 60010 ms duration and 1000 ms interval, the first tick sees about 60010 ms
            // left, so serS is 60 and the label reads "60s后重新发送". Each later tick drops by one
            // second.
            override fun onTick(millisUntilFinished: Long) {
                // Every tick re-locks the button, so restarting the timer after a resend greys it
                // out again even if it was enabled.
                isCanGetCode = false
                repeat_code.setTextColor(Color.parseColor("#ff999999"))
                repeat_code.setBackgroundResource(R.drawable.bg_btn_disable)
                // Integer division truncates, e.g. 45500 ms gives 45 and 999 ms gives 0.
                val serS = (millisUntilFinished / 1000).toInt()
                // A tick with under one second left gives 0. That tick already unlocks the button,
                // in the same way onFinish does.
                if (serS != 0) {
                    // The label always shows the plain second count, e.g. 9 gives "9s后重新发送".
                    val remainTime = if (serS < 10) {
                        serS.toString()
                    } else {
                        if (serS == 60) "60" else serS.toString()
                    }
                    repeat_code.text = remainTime.toString() + "s后重新发送"
                } else {
                    isCanGetCode = true
                    repeat_code.setTextColor(resources.getColorStateList(R.drawable.btn_font_style))
                    repeat_code.setBackgroundResource(R.drawable.bg_btn_enable)
                    repeat_code.text = "重新发送"
                }
            }

            // Repeats the unlock state, so the button ends enabled even if no tick reached zero.
            override fun onFinish() {
                isCanGetCode = true
                repeat_code.setTextColor(resources.getColorStateList(R.drawable.btn_font_style))
                repeat_code.setBackgroundResource(R.drawable.bg_btn_enable)
                repeat_code.text = "重新发送"
            }
        }
        // Started as soon as the screen is built, so resend stays locked for the first minute
        // after entry.
        codeGetTimer.start()

        // Scoped to this activity, so the view model and its LiveData outlive configuration
        // changes.
        logRegViewModel = ViewModelProvider(this)[LogRegViewModel::class.java]
        // sms_type：1 注册，2 登录，3 注销账号，4 修改绑定手机号
        logRegViewModel.codeVertify.observe(this, object : Observer<HttpNoData>{
            // Handles codeVertify results. A null value throws at t!!. Code 2000 branches on
            // sms_type; 2001 and 2002 reset the boxes; anything else shows the server message.
            override fun onChanged(t: HttpNoData?) {
              if(t!!.code == 2000){
                  // The elvis binds tighter than ==, so a missing extras bundle reads as 0 and
                  // matches none of the branches.
                  if(intent.extras?.getInt("sms_type",0) ?: 0 == 1){

                      val bundle = Bundle()
                      // Type 1 opens PerfectInfoActivity with an empty bundle and finishes this
                      // screen, so back does not return here.
                      start(this@CodeInputActivity,PerfectInfoActivity::class.java,bundle)
                      finish()

                  }else if(intent.extras?.getInt("sms_type",0) ?: 0 == 2){
                      // Type 2 sends the same six digits to login; the outcome arrives in the
                      // login observer below.
                      logRegViewModel.login(getLocStr(this@CodeInputActivity,"user_phone",""),getLocStr(this@CodeInputActivity,"user_zone",""),"${codeinput_one.text.toString().trim()}${codeinput_two.text.toString().trim()}${codeinput_three.text.toString().trim()}${codeinput_four.text.toString().trim()}${codeinput_five.text.toString().trim()}${codeinput_six.text.toString().trim()}",intent.extras?.getInt("sms_type",0) ?: 0)
                  }else if(intent.extras?.getInt("sms_type",0) ?: 0 == 3){
                      val bundle = Bundle()
                      // Type 3 returns to LogActivity, carrying sms_type 3 forward.
                      bundle.putInt("sms_type",3)
                      start(this@CodeInputActivity,LogActivity::class.java,bundle)
                      finish()
                  }else if(intent.extras?.getInt("sms_type",0) ?: 0 == 4){

                      // Type 4 overwrites the stored phone and zone with the extras. The !! calls
                      // throw if either extra is missing.
                      setLocStr("user_phone",intent.extras!!.getString("phone")!!)
                      setLocStr("user_zone",intent.extras!!.getString("zone")!!)

                      // Posts the stored phone on the "edit_phone" bus key, read back after
                      // saving, so listeners get the new number.
                      LiveEventBus.get("edit_phone", DataBack::class.java).post(DataBack(getLocStr(this@CodeInputActivity,"user_phone","")))
                      toast("手机号修改完成")
                      finish()

                  }
              }else if(t.code == 2001){
                  // Clears every box and leaves only index 0 focusable. Later boxes become
                  // focusable again only through the text watcher's forward step.
                  codeinput_container.forEachReversedByIndexed { i, _ ->
                      val inputET = codeinput_container.getChildAt(i) as EditText
                      inputET.setText("")
                      if (i == 0) {
                          inputET.isFocusable = true
                          inputET.isFocusableInTouchMode = true
                          inputET.requestFocus()
                          showsoft(inputET)
                      } else {
                          inputET.isFocusable = false
                          inputET.isFocusableInTouchMode = false
                      }
                  }
                  // Shows the error label and shakes it sideways 0→50→-50→0 px over 400 ms.
                  code_error.visibility = View.VISIBLE
                  ObjectAnimator.ofFloat(code_error,"translationX",0F,50F,-50F,0F).apply {
                      duration = 400
                      start()
                  }
                  // Focus is requested again after the loop, so box one ends focused whatever
                  // order the loop visited.
                  codeinput_one.requestFocus()
                  KeyBordUtils.showSoftInput(this@CodeInputActivity, codeinput_one)
              }else if(t.code == 2002){
                  // Code 2002 gets the same reset and shake as 2001.
                  codeinput_container.forEachReversedByIndexed { i, _ ->
                      val inputET = codeinput_container.getChildAt(i) as EditText
                      inputET.setText("")
                      if (i == 0) {
                          inputET.isFocusable = true
                          inputET.isFocusableInTouchMode = true
                          inputET.requestFocus()
                          showsoft(inputET)
                      } else {
                          inputET.isFocusable = false
                          inputET.isFocusableInTouchMode = false
                      }
                  }
                  code_error.visibility = View.VISIBLE
                  ObjectAnimator.ofFloat(code_error,"translationX",0F,50F,-50F,0F).apply {
                      duration = 400
                      start()
                  }
                  codeinput_one.requestFocus()
                  KeyBordUtils.showSoftInput(this@CodeInputActivity, codeinput_one)
              }else{
                  // Any other code only shows the server message; the boxes keep their digits.
                  toast(t.message)
              }
            }
        })
        // Handles bindPhoneVertifyCode results, which the text watcher sends only for type 4. Code
        // 2000 does the same save-and-post as the type 4 branch above.
        logRegViewModel.bindPhoneCodeVertify.observe(this, object : Observer<HttpNoData>{
            override fun onChanged(t: HttpNoData?) {
                if(t!!.code == 2000){
                    setLocStr("user_phone",intent.extras!!.getString("phone")!!)
                    setLocStr("user_zone",intent.extras!!.getString("zone")!!)
                    LiveEventBus.get("edit_phone", DataBack::class.java).post(DataBack(getLocStr(this@CodeInputActivity,"user_phone","")))
                    toast("手机号修改完成")
                    finish()
                }else if(t.code == 2001){
                    // Code 2001 resets the boxes and shakes the label; every other non-2000 code
                    // only shows a toast.
                    codeinput_container.forEachReversedByIndexed { i, _ ->
                        val inputET = codeinput_container.getChildAt(i) as EditText
                        inputET.setText("")
                        if (i == 0) {
                            inputET.isFocusable = true
                            inputET.isFocusableInTouchMode = true
                            inputET.requestFocus()
                            showsoft(inputET)
                        } else {
                            inputET.isFocusable = false
                            inputET.isFocusableInTouchMode = false
                        }
                    }
                    code_error.visibility = View.VISIBLE
                    ObjectAnimator.ofFloat(code_error,"translationX",0F,50F,-50F,0F).apply {
                        duration = 400
                        start()
                    }
                    codeinput_one.requestFocus()
                    KeyBordUtils.showSoftInput(this@CodeInputActivity, codeinput_one)
                }else{
                    toast(t.message)
                }
            }
        })
        // Handles login results. Code 2000 stores the session and starts IM login; 2002 and 2003
        // reset the boxes. Every branch that stops here hides the loading view.
        logRegViewModel.login.observe(this, object : Observer<Reg>{
            override fun onChanged(t: Reg?) {
                if(t!!.code == 2000){
                    // Hiding the keyboard and clearing box focus first keeps the focus listeners
                    // from raising the keyboard again during login.
                    keyBordUtil.hideSoftInput(this@CodeInputActivity, codeinput_six)
                    codeinput_container.forEachReversedByIndexed { i, _ ->
                        val inputET = codeinput_container.getChildAt(i) as EditText
                        inputET.clearFocus()
                    }

                    // These values are written before IM login starts, so they stay stored even if
                    // IM login fails.
                    setLocInt("user_id",t.data.userId)
                    setLocStr("user_avatar",t.data.avatar)
                    setLocStr("user_name",t.data.nickname)
                    setLocStr("user_ourid",t.data.id)
                    setLocStr("sign_token",t.data.token)
                    setLocStr("tu_token",t.data.userSig)
                    setLocStr("user_qrcode",t.data.qrCodePath)

                    // A null or zero enterpriseSpaceId counts as no space. For example, id 0
                    // stores business_id 0 and the three business flags as 0.
                    if(t.data.enterpriseSpaceId != null && t.data.enterpriseSpaceId != 0){
                        setLocInt("is_business_master",t.data.isEnterpriseOwner)
                        setLocInt("is_business_user",1)
                        setLocInt("is_business_version",1)
                        setLocInt("is_show_switchbtn",1)
                        setLocInt("business_id",t.data.enterpriseSpaceId ?: 0)
                    }else{
                        setLocInt("is_business_master",0)
                        setLocInt("is_business_user",0)
                        setLocInt("is_business_version",0)
                        // Outside a space, isHaveEnterpriseSpace 1 stores is_show_freeusetitle 0;
                        // any other value stores 1.
                        if(t.data.isHaveEnterpriseSpace == 1){
                            //还有在其它企业里的
                            setLocInt("is_show_freeusetitle",0)
                        }else{
                            setLocInt("is_show_freeusetitle",1)
                        }
                        setLocInt("is_show_switchbtn",0)
                        setLocInt("business_id",0)
                    }


                    // The IM user id is "oc_" plus the numeric id, e.g. userId 42 gives "oc_42".
                    // The same string is passed to TUILogin.
                    UserInfo.getInstance().setUserId("oc_"+t.data.userId.toString())
                    UserInfo.getInstance().userSig =  t.data.userSig
                    // The login is asynchronous. UI work in the callbacks is wrapped in
                    // runOnUiThread before views or the loading dialog are touched.
                    TUILogin.login("oc_"+t.data.userId.toString(),t.data.userSig, object: V2TIMCallback{
                        override fun onSuccess() {
                            runOnUiThread {
                                LoadingUtils.hideLoading()
                            }
                            // On success, all tracked activities, this one included, are finished
                            // before MainActivity starts with isFromLog=1. MainActivity then sits
                            // alone in the stack.
                            AppContext.mContext.getFreeUserId()
                            toast("登录成功")
                            UserInfo.getInstance().isAutoLogin = true
                            ActivityManager.finishAllActivity()
                            val intent = Intent(this@CodeInputActivity,MainActivity::class.java)
                            intent.putExtra("isFromLog",1)
                            startActivity(intent)
                        }

                        // On IM failure, the boxes are cleared and refocused so the code can be
                        // typed again. The toast carries the SDK error code and text.
                        override fun onError(errorCode: Int, errorMsg: String) {
                            runOnUiThread {
                                LoadingUtils.hideLoading()
                                codeinput_container.forEachReversedByIndexed { i, _ ->
                                    val inputET = codeinput_container.getChildAt(i) as EditText
                                    inputET.setText("")
                                    if (i == 0) {
                                        inputET.requestFocus()
                                        showsoft(inputET)
                                    }
                                }
                                codeinput_one.requestFocus()
                                KeyBordUtils.showSoftInput(this@CodeInputActivity, codeinput_one)
                                toast(getString(R.string.failed_login_tip) + ", errCode = $errorCode, errInfo = $errorMsg")
                            }
                        }
                    })
                }else if(t.code == 2003 || t.code == 2002){
                    // Codes 2002 and 2003 get the same reset and shake as the verify observers.
                    LoadingUtils.hideLoading()
                    codeinput_container.forEachReversedByIndexed { i, _ ->
                        val inputET = codeinput_container.getChildAt(i) as EditText
                        inputET.setText("")
                        if (i == 0) {
                            inputET.isFocusable = true
                            inputET.isFocusableInTouchMode = true
                            inputET.requestFocus()
                            showsoft(inputET)
                        } else {
                            inputET.isFocusable = false
                            inputET.isFocusableInTouchMode = false
                        }
                    }
                    code_error.visibility = View.VISIBLE
                    ObjectAnimator.ofFloat(code_error,"translationX",0F,50F,-50F,0F).apply {
                        duration = 400
                        start()
                    }
                    codeinput_one.requestFocus()
                    KeyBordUtils.showSoftInput(this@CodeInputActivity, codeinput_one)
                }else{
                    // Other codes hide loading and show the message; the digits stay in the boxes.
                    LoadingUtils.hideLoading()
                    toast(t.message)
                }
            }
        })
        // Handles sendCode results from the resend button and from initData for type 3.
        logRegViewModel.sendCode.observe(this, object : Observer<HttpNoData>{
            override fun onChanged(t: HttpNoData?) {
                if(t!!.code == 2000){
                    toast("发送验证码成功")
                    //清空验证码
                    code_error.visibility = View.INVISIBLE
                    codeinput_container.forEachReversedByIndexed { i, _ ->
                        val inputET = codeinput_container.getChildAt(i) as EditText
                        inputET.setText("")
                        if (i == 0) {
                            inputET.requestFocus()
                            showsoft(inputET)
                        }
                    }
                    codeinput_one.requestFocus()
                    KeyBordUtils.showSoftInput(this@CodeInputActivity, codeinput_one)
                    // Locks resend at once, before the restarted timer's first tick does it again.
                    isCanGetCode = false
                    //开始倒计时
                    codeGetTimer.start()

                }else{
                    // A failed send leaves the timer and isCanGetCode untouched, so an unlocked
                    // button can be tapped again.
                    toast(t.message)
                }
            }
        })
        //初始化界面


        if(intent.extras?.getInt("sms_type",0) ?: 0 == 4){
            // Type 4 shows the new number from the extras; other types show the stored one, as
            // "+<zone> <phone>".
            zone_phone.text = "+"+intent.extras!!.getString("zone") +" "+intent.extras!!.getString("phone")
        }else{
            zone_phone.text = "+"+getLocStr(this,"user_zone","") +" "+getLocStr(this,"user_phone","")
        }

        // Wires each box by index; i is captured so every watcher knows its own position.
        for(i in 0 until codeinput_container.children.toList().size){
            val inputET = codeinput_container.getChildAt(i) as EditText
            inputET.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }
                // Any edit hides the error label, including the clears done by the reset code.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    code_error.visibility = View.INVISIBLE
                    // Only non-blank text moves things on; deletes and cleared boxes fall through,
                    // and backward moves happen in dispatchKeyEvent.
                    if(s.toString().trim().isNotEmpty()){
                        // Typing in the last box submits only if all six boxes are non-empty, so a
                        // box left blank blocks the request.
                        if(i == codeinput_container.childCount-1){
                            var isSuccess = true
                            // Inside this loop i is an EditText, shadowing the box index.
                            for(i in arrayListOf(codeinput_one,codeinput_two,codeinput_three,codeinput_four,codeinput_five,codeinput_six)){
                                if(i.text.toString().trim().isEmpty())isSuccess = false
                            }
                            if(isSuccess) {
                                // Focus and keyboard are dropped before the request, so a stray
                                // keypress cannot alter the code while it is being checked.
                                codeinput_six.clearFocus()
                                keyBordUtil.hideSoftInput(
                                    this@CodeInputActivity,
                                    codeinput_six
                                )
                                // Type 2 goes to login, type 4 to bindPhoneVertifyCode with the
                                // extras' phone, and any other type, including a missing 0, to
                                // codeVertify with the stored phone. Digits 1 to 6 in order join
                                // as "123456".
                                if (intent.extras?.getInt("sms_type", 0) ?: 0 == 2){
                                    //登录
                                    logRegViewModel.login(getLocStr(this@CodeInputActivity,"user_phone",""),getLocStr(this@CodeInputActivity,"user_zone",""),"${codeinput_one.text.toString()
                                        .trim()}${codeinput_two.text.toString()
                                        .trim()}${codeinput_three.text.toString()
                                        .trim()}${codeinput_four.text.toString()
                                        .trim()}${codeinput_five.text.toString()
                                        .trim()}${codeinput_six.text.toString().trim()}",intent.extras?.getInt("sms_type",0) ?: 0)

                                }else if(intent.extras?.getInt("sms_type",0) ?: 0 == 4){
                                    //绑定手机号
                                    logRegViewModel.bindPhoneVertifyCode(intent.extras!!.getString("phone")!!,intent.extras!!.getString("zone")!!,"${codeinput_one.text.toString()
                                        .trim()}${codeinput_two.text.toString()
                                        .trim()}${codeinput_three.text.toString()
                                        .trim()}${codeinput_four.text.toString()
                                        .trim()}${codeinput_five.text.toString()
                                        .trim()}${codeinput_six.text.toString().trim()}",intent.extras?.getInt("sms_type",0) ?: 0)
                                } else{
                                    //验证码检查手机号
                                    logRegViewModel.codeVertify(getLocStr(this@CodeInputActivity,"user_phone",""),getLocStr(this@CodeInputActivity,"user_zone",""),"${codeinput_one.text.toString()
                                        .trim()}${codeinput_two.text.toString()
                                        .trim()}${codeinput_three.text.toString()
                                        .trim()}${codeinput_four.text.toString()
                                        .trim()}${codeinput_five.text.toString()
                                        .trim()}${codeinput_six.text.toString().trim()}",intent.extras?.getInt("sms_type",0) ?: 0)
                                }
                            }
                        }else{
                            // For a box before the last, the next box is made focusable and
                            // focused, with the cursor at its end. Typing in index 0 moves focus
                            // to index 1.
                            val inputET2 = codeinput_container.getChildAt(i+1) as EditText
                            inputET2.isFocusable = true
                            inputET2.isFocusableInTouchMode = true
                            inputET2.requestFocus()
                            inputET2.setSelection(inputET2.text.toString().length)
                            keyBordUtil.showSoftInput(
                                this@CodeInputActivity,
                                inputET2
                            )
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }

            })
            //设置焦点改变监听
            inputET.onFocusChangeListener = object : View.OnFocusChangeListener {
                // Keeps the keyboard up whenever any box gains focus, including the focus moves
                // done in code.
                override fun onFocusChange(v: View, hasFocus: Boolean) {
                    if (hasFocus) {
                        keyBordUtil.showSoftInput(this@CodeInputActivity, codeinput_one)
                    }
                }

            }
        }

        // Types 3 and 4 hide error_phone; other types leave it as the layout sets it.
        if(intent.extras?.getInt("sms_type",0) ?: 0 == 3){
            error_phone.hide()
        }else if(intent.extras?.getInt("sms_type",0) ?: 0 == 4){
            error_phone.hide()
        }
        // Routes these ids through BaseActivity to onClick below.
        setOnClickListener(
            R.id.codeinput_close,
            R.id.titlebar_back,
            R.id.repeat_code,
            R.id.codeinput_email_ll,
            R.id.codeinput_container,
            R.id.codeinput_one,
            R.id.codeinput_two,
            R.id.codeinput_three,
            R.id.codeinput_four,
            R.id.codeinput_five,
            R.id.codeinput_six
        )
    }

    // Only type 3 sends a code on entry, using the stored phone and zone. The result lands in the
    // sendCode observer.
    override fun initData() {
        if(intent.extras?.getInt("sms_type",0) ?: 0 == 3){
            logRegViewModel.sendCode(getLocStr(this,"user_phone",""),getLocStr(this,"user_zone",""),intent.extras?.getInt("sms_type",0) ?: 0)
        }
    }

    // Routes close, back, resend, the mail link and taps on the boxes.
    @SingleClick
    override fun onClick (v : View) {
        super.onClick(v)
        when (v.id) {
            R.id.codeinput_close,R.id.titlebar_back -> {
                finish()
            }
            // While the countdown runs, the tap is ignored without feedback.
            R.id.repeat_code -> {
                if(isCanGetCode){
                    if(intent.extras?.getInt("sms_type",0) ?: 0 == 4){
                        // Type 4 resends to the new number from the extras; others resend to the
                        // stored number.
                        logRegViewModel.sendCode(intent.extras!!.getString("phone")!!,intent.extras!!.getString("zone")!!,intent.extras?.getInt("sms_type",0) ?: 0)
                    }else{
                        logRegViewModel.sendCode(getLocStr(this,"user_phone",""),getLocStr(this,"user_zone",""),intent.extras?.getInt("sms_type",0) ?: 0)
                    }
                }
            }
            // Opens a mail app addressed to the stored "mail_to" value, with the phone in the
            // subject and body. If startActivity throws, for example when no app handles SENDTO, a
            // toast is shown instead.
            R.id.codeinput_email_ll -> {
                val TO = getLocStr("mail_to","")
                val addresses =  arrayListOf<String>(TO)
                var subject = ""
                var content = ""
                if(intent.extras?.getInt("sms_type",0) ?: 0 == 4){
                    try {
                        subject = "+${intent.extras!!.getString("zone")!!} ${intent.extras!!.getString("phone")!!} ，no code"
                        content = "My phone number is:\n\n+${intent.extras!!.getString("zone")!!} ${intent.extras!!.getString("phone")!!}\n\nI can't get an activation code for Ixralio\n\n"
                        val data: Uri = Uri.parse("mailto:$TO")
                        // This local intent shadows the activity's intent; every extra needed was
                        // already read above.
                        val intent = Intent(Intent.ACTION_SENDTO, data)
                        intent.putExtra(Intent.EXTRA_EMAIL, addresses.toTypedArray())
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                        intent.putExtra(Intent.EXTRA_TEXT, content)
                        startActivity(intent)
                    } catch (e: Exception) {
                        showToastMsg("当前设备未安装邮件应用")
                    }
                }else{
                    // Uses the stored zone and phone. Unlike the type 4 branch, a failure here is
                    // also logged.
                    try {
                        subject = "+${getLocStr("user_zone","")} ${getLocStr("user_phone","")} ，no code"
                        content = "My phone number is:\n\n+${getLocStr("user_zone","")} ${getLocStr("user_phone","")}\n\nI can't get an activation code for Ixralio\n\n"
                        val data: Uri = Uri.parse("mailto:$TO")
                        val intent = Intent(Intent.ACTION_SENDTO, data)
                        intent.putExtra(Intent.EXTRA_EMAIL, addresses.toTypedArray())
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                        intent.putExtra(Intent.EXTRA_TEXT, content)
                        startActivity(intent)
                    } catch (e: Exception) {
                        MyLog.print("发邮件异常:$e")
                        showToastMsg("当前设备未安装邮件应用")
                    }
                }
            }
            // Finds the focused box and raises the keyboard for it. If no box has focus, nothing
            // happens.
            R.id.codeinput_container,R.id.codeinput_one,R.id.codeinput_two,R.id.codeinput_three,R.id.codeinput_four,R.id.codeinput_five,R.id.codeinput_six -> {
                //为当前获取焦点的输入框弹出键盘
                for(i in 0 until codeinput_container.children.toList().size) {
                    val inputET = codeinput_container.getChildAt(i) as EditText
                    if(inputET.isFocused){
                        keyBordUtil.showSoftInput(this,inputET)
                        break
                    }
                }
            }
            else -> {}
        }
    }
    // Builds a mail intent with the given recipients and subject, and starts it only if some
    // activity resolves it, so no exception is thrown when none does.
    fun composeEmail(addresses: Array<String>, subject: String) {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:") // only email apps should handle this
            putExtra(Intent.EXTRA_EMAIL, addresses)
            putExtra(Intent.EXTRA_SUBJECT, subject)
        }
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }
    // On key-down and repeat (any action except UP), delete clears the focused box, locks it and
    // moves focus to the previous box. super is called after focus has moved. For example, with
    // focus in index 2, that box is emptied and index 1 gains focus with its digit kept.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_DEL) {
            //获取位置
            if (event.action != KeyEvent.ACTION_UP) {
                for(i in 0 until codeinput_container.children.toList().size) {
                    val inputET = codeinput_container.getChildAt(i) as EditText
                    if(inputET.isFocused){
                        // Only the first focused box is handled; break stops the scan.
                        if(i > 0){
                            inputET.setText("")
                            inputET.isFocusableInTouchMode = false
                            inputET.isFocusable = false
                            inputET.clearFocus()

                            val inputET2 = codeinput_container.getChildAt(i-1) as EditText
                            inputET2.isFocusable = true
                            inputET2.isFocusableInTouchMode = true
                            inputET2.requestFocus()
                            inputET2.setSelection(inputET2.text.toString().length)
                            showsoft(inputET2)
                        }else{
                            // In the first box, delete empties it and locks boxes two to six, so
                            // typing restarts at the start.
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
                        }
                        break
                    }
                }

            }
        }
        //继续分发此事件
        return super.dispatchKeyEvent(event)
    }
    // Runs on every resume, including return from the mail app. After 800 ms it puts focus on box
    // one and raises the keyboard.
    override fun onResume() {
        super.onResume()
        codeinput_one.postDelayed( {
            codeinput_one.requestFocus()
            KeyBordUtils.showSoftInput(this,codeinput_one)
        },800)
    }

    // Stops the countdown so its ticks no longer touch repeat_code after the views are gone.
    override fun onDestroy() {
        super.onDestroy()
        codeGetTimer.cancel()
    }
}
