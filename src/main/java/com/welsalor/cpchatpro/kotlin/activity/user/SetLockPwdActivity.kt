/*
 * Collects a six-character lock password typed twice and hands it on to VertifyLockCodeActivity
 * for the next step. Two text watchers keep each field's clear button and the next button's colors
 * in step with what has been typed. The next button checks that both fields hold six non-space
 * characters and match, then starts the next screen with the password and the incoming fromType.
 * EventBus registration in initView and unregistration in onDestroy bracket the activity's life,
 * so a SetLockSuccess event posted in between closes this screen. Results from two UserViewModel
 * LiveData fields show a toast and may close the screen or open AppLockMainActivity.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.kproduce.roundcorners.RoundTextView
import com.ixralio.base.common.BaseTitleBarActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.SetLockSuccess
import com.welsalor.cpchatpro.kotlin.bean.AppLockDetailInfo
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.noshow
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SetLockPwdActivity : BaseTitleBarActivity() {
    /**
     * True while input_pwd masks its text; only the eye toggle flips it, and it must stay in sync
     * with that field's transformation method and icon.
     */
    private var pwdIsHidden : Boolean = true
    /**
     * Same as pwdIsHidden but for input_pwd_again and its own eye toggle.
     */
    private var pwdAddIsHidden : Boolean = true
    private lateinit var userViewModel : UserViewModel
    /**
     * Runs on the main thread for any SetLockSuccess posted while this activity is registered,
     * closing the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(setLockSuccess: SetLockSuccess){
        finish()
    }

    override fun setRes() {
        setRes(R.layout.activity_setlockpwd)
    }

    override fun initView() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        // Defaults to 0 when the extra is absent; 1 only changes the tip text here, and the value
        // is forwarded unchanged to VertifyLockCodeActivity.
        val fromType = intent.getIntExtra("fromType",0)

        if(fromType == 1){
            findViewById<TextView>(R.id.lockpwd_tip).text = "更换锁屏密码"
        }
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // These callbacks are tied to this activity's lifecycle and go when it is destroyed.
        userViewModel.setAppLockPwd.observe(this, Observer{
            // A code of 2000 is the only success case; it closes this screen and opens
            // AppLockMainActivity, while any other code just shows the returned message.
            if(it.code == 2000){
                "设置成功".toast()
                finish()
                startActivity(Intent(this@SetLockPwdActivity,AppLockMainActivity::class.java))
            }else{
                it.message.toast()
            }
        })

        // Success closes this screen without opening another one.
        userViewModel.updateAppLockPwd.observe(this, Observer{
            if(it.code == 2000){
                "修改成功".toast()
                finish()
            }else{
                it.message.toast()
            }
        })

        findViewById<EditText>(R.id.input_pwd).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Spaces are stripped first, so a field holding only spaces counts as empty and
                // its clear button is hidden.
                if(s.toString().replace(" ", "").isNotEmpty()){
                    findViewById<RelativeLayout>(R.id.inputpwd_clear).show()
                }else{
                    findViewById<RelativeLayout>(R.id.inputpwd_clear).hide()
                }
                // Example: "123456" here and "12345" in the other field gives lengths 6 and 5, so
                // the button gets the F1F1F1/C2C2C2 pair. Only the colors change; the click
                // handler repeats the check itself.
                if(s.toString().replace(" ", "").length == 6 && findViewById<EditText>(R.id.input_pwd_again).text.toString().replace(" ", "").length == 6){
                    findViewById<RoundTextView>(R.id.nextstep_btn).setBackgroundColor(Color.parseColor("#FFFC00"))
                    findViewById<RoundTextView>(R.id.nextstep_btn).setTextColor(Color.parseColor("#1F1F1F"))
                }else{
                    findViewById<RoundTextView>(R.id.nextstep_btn).setBackgroundColor(Color.parseColor("#F1F1F1"))
                    findViewById<RoundTextView>(R.id.nextstep_btn).setTextColor(Color.parseColor("#C2C2C2"))
                }
            }
            override fun afterTextChanged(s: Editable?) {

            }

        })

        findViewById<EditText>(R.id.input_pwd_again).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Mirrors the first watcher from the other side, so the button reflects both fields
            // whichever one changes last.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s.toString().replace(" ", "").isNotEmpty()){
                    findViewById<RelativeLayout>(R.id.inputpwdadd_clear).show()
                }else{
                    findViewById<RelativeLayout>(R.id.inputpwdadd_clear).hide()
                }
                if(s.toString().replace(" ", "").length == 6 && findViewById<EditText>(R.id.input_pwd).text.toString().replace(" ", "").length == 6){
                    findViewById<RoundTextView>(R.id.nextstep_btn).setBackgroundColor(Color.parseColor("#FFFC00"))
                    findViewById<RoundTextView>(R.id.nextstep_btn).setTextColor(Color.parseColor("#1F1F1F"))
                }else{
                    findViewById<RoundTextView>(R.id.nextstep_btn).setBackgroundColor(Color.parseColor("#F1F1F1"))
                    findViewById<RoundTextView>(R.id.nextstep_btn).setTextColor(Color.parseColor("#C2C2C2"))
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        findViewById<RelativeLayout>(R.id.inputpwd_hideen).setOnClickListener {
            if(pwdIsHidden){
                findViewById<ImageView>(R.id.inputpwd_hideen_logo).setImageResource(R.mipmap.icon_eye_16_show)
                pwdIsHidden = false
                // Shows the plain text; moving the selection to the text length puts the cursor at
                // the end after the switch.
                findViewById<EditText>(R.id.input_pwd).transformationMethod = HideReturnsTransformationMethod.getInstance()
                findViewById<EditText>(R.id.input_pwd).setSelection(findViewById<EditText>(R.id.input_pwd).text.toString().length)
            }else{
                findViewById<ImageView>(R.id.inputpwd_hideen_logo).setImageResource(R.mipmap.icon_eye_16)
                pwdIsHidden = true
                findViewById<EditText>(R.id.input_pwd).transformationMethod = PasswordTransformationMethod.getInstance()
                findViewById<EditText>(R.id.input_pwd).setSelection(findViewById<EditText>(R.id.input_pwd).text.toString().length)
            }

        }

        // Same toggle for the confirmation field, driven by pwdAddIsHidden.
        findViewById<RelativeLayout>(R.id.inputpwdadd_hidden).setOnClickListener {
            if(pwdAddIsHidden){
                findViewById<ImageView>(R.id.inputpwdadd_hidden_logo).setImageResource(R.mipmap.icon_eye_16_show)
                pwdAddIsHidden = false
                findViewById<EditText>(R.id.input_pwd_again).transformationMethod = HideReturnsTransformationMethod.getInstance()
                findViewById<EditText>(R.id.input_pwd_again).setSelection(findViewById<EditText>(R.id.input_pwd_again).text.toString().length)
            }else{
                findViewById<ImageView>(R.id.inputpwdadd_hidden_logo).setImageResource(R.mipmap.icon_eye_16)
                pwdAddIsHidden = true
                findViewById<EditText>(R.id.input_pwd_again).transformationMethod = PasswordTransformationMethod.getInstance()
                findViewById<EditText>(R.id.input_pwd_again).setSelection(findViewById<EditText>(R.id.input_pwd_again).text.toString().length)
            }

        }

        findViewById<RelativeLayout>(R.id.inputpwd_clear).setOnClickListener {
            // Clearing fires the watcher, which hides this clear button and resets the next
            // button's colors.
            findViewById<EditText>(R.id.input_pwd).setText("")
        }

        findViewById<RelativeLayout>(R.id.inputpwdadd_clear).setOnClickListener {
            findViewById<EditText>(R.id.input_pwd_again).setText("")
        }

        findViewById<RoundTextView>(R.id.nextstep_btn).setOnClickListener {
            // If either field lacks six non-space characters, the click does nothing and shows no
            // message.
            if(findViewById<EditText>(R.id.input_pwd).text.toString().replace(" ", "").length == 6 && findViewById<EditText>(R.id.input_pwd_again).text.toString().replace(" ", "").length == 6){
                // The comparison uses the raw text, spaces included; "123456" against "123 456"
                // passes the length check (6 and 6) but lands in the mismatch branch.
                if(findViewById<EditText>(R.id.input_pwd).text.toString() == findViewById<EditText>(R.id.input_pwd_again).text.toString()){
                    findViewById<TextView>(R.id.pwd_wrong_tip).noshow()
                    // The raw input_pwd text goes out as lockPwd, with fromType passed through.
                    startActivity(Intent(this@SetLockPwdActivity,VertifyLockCodeActivity::class.java).putExtra("lockPwd",findViewById<EditText>(R.id.input_pwd).text.toString()).putExtra("fromType",intent.getIntExtra("fromType",0)))
                }else{
                    findViewById<TextView>(R.id.pwd_wrong_tip).text = "两次密码不一致"
                    findViewById<TextView>(R.id.pwd_wrong_tip).show()
                    // Clearing both fields also fires both watchers, which hide the clear buttons.
                    findViewById<EditText>(R.id.input_pwd).setText("")
                    findViewById<EditText>(R.id.input_pwd_again).setText("")
                    //按钮重置为不可触发状态
                    findViewById<RoundTextView>(R.id.nextstep_btn).setBackgroundColor(Color.parseColor("#F1F1F1"))
                    findViewById<RoundTextView>(R.id.nextstep_btn).setTextColor(Color.parseColor("#C2C2C2"))
                    // Focus returns to the first field so the user can start again from the first
                    // entry.
                    findViewById<EditText>(R.id.input_pwd).requestFocus()
                    //键盘显示
                    keyBordUtil.showSoftInput(this,findViewById<EditText>(R.id.input_pwd))
                }
            }

        }
    }

    override fun initData() {
        // The focus and keyboard request is delayed by 800 ms and posted on the field's own view,
        // so it runs after initView has wired everything up.
        findViewById<EditText>(R.id.input_pwd).postDelayed(object : Runnable {
            override fun run() {
                findViewById<EditText>(R.id.input_pwd).requestFocus()
                keyBordUtil.showSoftInput(this@SetLockPwdActivity,findViewById<EditText>(R.id.input_pwd))
            }
        },800)

    }
    override fun onDestroy() {
        super.onDestroy()
        // Matches the guarded registration in initView, so events stop reaching a destroyed
        // activity.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
