/*
 * Runs a forgot-password screen where the user picks an area code, enters a phone number, requests
 * a verification code and submits it for checking. initView wires the views and two LiveData
 * observers on LogRegViewModel, one for the send-code result and one for the verify-code result. A
 * 60-second CountDownTimer and the shared isCanGetCode flag gate how often a code can be
 * requested. currentCode starts from the device locale, is replaced by the area picker's result in
 * onActivityResult, and goes with every request. After a successful check, the phone number and
 * zone are stored and SetPwdActivity opens with a forgetPwd extra.
 */
package com.welsalor.cpchatpro.kotlin.activity.log

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.ViewModelProvider
import com.ixralio.base.common.BaseActivity
import com.tencent.qcloud.tim.uikit.utils.keybord.KeyBordUtils
import com.yiang.phoneareacode.AreaCodeModel
import com.yiang.phoneareacode.SelectPhoneCode
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.ext.getLocStr
import com.welsalor.cpchatpro.kotlin.ext.setLocStr
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil
import com.welsalor.cpchatpro.kotlin.viewmodel.LogRegViewModel
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import kotlinx.android.synthetic.main.activity_forgetpwd.*
import java.util.Locale

class ForgetPwdActivity:BaseActivity()  {
    /**
     * Assigned in initView, so the observers and click handlers below must not run before
     * initView.
     */
    private lateinit  var logRegViewModel: LogRegViewModel
    override fun setRes() {
        setRes(R.layout.activity_forgetpwd)
    }

    override fun initData() {

    }
    override fun initView() {
        mImmersionBar.titleBarMarginTop(layout_parent).init()
        keyBordUtil.buttonBeyondKeyboardLayout(this,scroll_parent,nextstep_btn)
        logRegViewModel= ViewModelProvider(this).get(LogRegViewModel::class.java)
        // These observers are tied to this activity's lifecycle and are removed when it is
        // destroyed.
        logRegViewModel.sendCode.observe(this) {
            // On 2000 the code field gets focus and the keyboard, resending is blocked and the
            // countdown starts; any other result only shows the server message.
            if (it.code==2000){
                toast("发送验证码成功")
                code_vertify.requestFocus()
                KeyBordUtils.showSoftInput(this,code_vertify)
                // The flag is cleared before the timer starts, so a tap that arrives before the
                // first tick is already ignored.
                isCanGetCode=false
                codeGetTimer.start()
            }else{
                toast(it.message)
            }
        }
        logRegViewModel.codeVertify.observe(this) {
            if (it.code==2000){
                // The number and zone are saved under "user_phone" and "user_zone" before this
                // screen closes.
                setLocStr("user_phone",your_phone.text.toString())
                setLocStr("user_zone",currentCode)
                finish()
                startActivity(Intent(this,SetPwdActivity::class.java).putExtra("forgetPwd",1))
            }else if (it.code==2001){
                toast(it.message)
                code_vertify.setText("")
                code_vertify.requestFocus()
                KeyBordUtils.showSoftInput(this,code_vertify)
            }else if (it.code==2002){
                toast(it.message)
                code_vertify.setText("")
                code_vertify.requestFocus()
                KeyBordUtils.showSoftInput(this,code_vertify)
            }else{
                toast(it.message)
            }
        }
        vertify_phne.typeface=Typeface.createFromAsset(assets, "fonts/PingFang-SC-Medium.otf")
        // The first tick fires at about 60,010 ms, and 60010/1000 gives 60, so the label starts at
        // "60s". The extra 10 ms gives slack, so a slightly early tick does not fall just under a
        // whole second and skip a number.
        codeGetTimer=object :CountDownTimer(60010,1000){
            override fun onTick(millisUntilFinished: Long) {
                isCanGetCode=false
                send_vertify_code.setTextColor(Color.parseColor("#C2C2C2"))
                // Integer division truncates, so 9,500 ms left shows as 9.
                var interval=(millisUntilFinished/1000).toInt()
                // A value of 0 means under one second is left, and sending is re-enabled at that
                // tick without waiting for onFinish.
                if (interval!=0){
                    // Every branch yields the plain number, so 7 seconds shows as "7s" with no
                    // padding.
                    val result=if (interval<10) {
                        interval.toString()
                    } else if (interval==60) {
                        "60"
                    } else {
                        interval.toString()
                    }
                    send_vertify_code.text="${result}s"
                }else{
                    isCanGetCode=true
                    send_vertify_code.setTextColor(Color.parseColor("#0AC257"))
                    send_vertify_code.text="重新发送"
                }
            }
            // Repeats the zero-tick reset, so the label and flag end up the same whichever of the
            // two fires last.
            override fun onFinish() {
                isCanGetCode=true
                send_vertify_code.setTextColor(Color.parseColor("#0AC257"))
                send_vertify_code.text="重新发送"
            }

        }
        // The default "86" is shown first, so the label stays filled if the locale lookup below
        // throws.
        login_zone_number.text="+$currentCode"
        try {
            login_zone_title.text=Locale.getDefault().displayCountry
            // Maps the locale's region to its dialing code, for example region "US" gives "1". A
            // thrown exception leaves the default in place.
            currentCode=PhoneNumberUtil.createInstance(this).getCountryCodeForRegion(Locale.getDefault().country).toString()
            login_zone_number.text="+$currentCode"
        }catch (e: Exception){}
        your_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The button turns active (black) once the trimmed phone has at least 6 characters
                // and the code is not blank. For example, "12345" keeps it grey.
                if (your_phone.text.toString().trim { it <= ' ' }.length >= 6&&code_vertify.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                    nextstep_btn.setBackgroundColor(Color.parseColor("#000000"))
                    nextstep_btn.setTextColor(Color.parseColor("#FFFFFF"))
                }else {
                    nextstep_btn.setBackgroundColor(Color.parseColor("#E9EBED"))
                    nextstep_btn.setTextColor(Color.parseColor("#C2C2C2"))
                }
            }
        })
        code_vertify.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) { }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This is the same check as for the phone field, so editing either field updates
                // the button.
                if (your_phone.text.toString().trim { it <= ' ' }.length >= 6&&code_vertify.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                    nextstep_btn.setBackgroundColor(Color.parseColor("#000000"))
                    nextstep_btn.setTextColor(Color.parseColor("#FFFFFF"))
                }else {
                    nextstep_btn.setBackgroundColor(Color.parseColor("#E9EBED"))
                    nextstep_btn.setTextColor(Color.parseColor("#C2C2C2"))
                }
            }
        })
        inputcode_back.setOnClickListener {
            finish()
        }
        // The zone row and the zone number both open the same picker.
        login_zone_parent.setOnClickListener {
            showCountryList()
        }
        login_zone_number.setOnClickListener {
            showCountryList()
        }
        cannot_getcode.setOnClickListener {
            // Builds a mail draft to the stored "mail_to" address, with the zone and number in the
            // subject and body. Any exception, such as having no app that handles mailto, is
            // swallowed.
            var to= getLocStr("mail_to","")
            try {
                var add=arrayListOf<String>(to)
                var countryCodeSender="+$currentCode ${your_phone.text} "
                var text ="My phone number is:\n\n+$currentCode ${your_phone.text}\n\nI can't get an activation code for Ixralio\n\n"
                var uri ="mailto:$to"
                var intent = Intent(Intent.ACTION_SENDTO, Uri.parse(uri))
                intent.putExtra(Intent.EXTRA_EMAIL, add.toTypedArray())
                intent.putExtra(Intent.EXTRA_SUBJECT, "${countryCodeSender}，no code")
                intent.putExtra(Intent.EXTRA_TEXT, text)
                startActivity(intent)
            }catch (e:Exception){

            }
        }
        send_vertify_code.setOnClickListener {
            // Taps while the countdown runs are ignored.
            if (isCanGetCode){
                logRegViewModel.sendCode(your_phone.text.toString(),currentCode,6)
            }
        }
        nextstep_btn.setOnClickListener {
            // The check is repeated here, so a request is sent only in the same state that colours
            // the button active.
            if (your_phone.text.toString().trim { it <= ' ' }.length >= 6&&code_vertify.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                nextstep_btn.setBackgroundColor(Color.parseColor("#000000"))
                nextstep_btn.setTextColor(Color.parseColor("#FFFFFF"))
                logRegViewModel.codeVertify(your_phone.text.toString(),currentCode,code_vertify.text.toString(),6)
            }else {
                nextstep_btn.setBackgroundColor(Color.parseColor("#E9EBED"))
                nextstep_btn.setTextColor(Color.parseColor("#C2C2C2"))
            }
        }
    }
    private var isCanNext=0
    /**
     * Holds the dialing code as digits only; the "+" is added wherever it is displayed.
     */
    private var currentCode="86"
    private var areaType=0
    /**
     * Created in initView and cancelled in onDestroy.
     */
    private lateinit var codeGetTimer:CountDownTimer
    private var isCanGetCode=true
    private fun showCountryList() {
        // The chosen area comes back through onActivityResult as an "AreaCodeModel" extra.
        SelectPhoneCode.with(this)
                .setTitle("选择地区")
                .setStickHeaderColor("#FFFFFF")
                .setTitleBgColor("#FFFFFF")
                .setTitleTextColor("#333333")
                .select()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result that was not cancelled and carries data is treated as a chosen area.
        if (resultCode != RESULT_CANCELED && data != null) {
            // A result without the area-code picker's extra is ignored.
            val model = data.getSerializableExtra("AreaCodeModel") as? AreaCodeModel ?: return
            // Takes the picker's dialing code as the new currentCode for later send and verify
            // calls.
            currentCode=model.tel
            login_zone_number.text="+$currentCode"
            login_zone_title.text=model.name
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks so they no longer update the views of the destroyed activity.
        codeGetTimer.cancel()
    }
}
