/*
 * Phone-number entry screen. After a slider verification popup succeeds, it either asks the view
 * model whether the number is registered or requests a code directly, then forwards phone and zone
 * to CodeInputActivity with an sms_type chosen from the reply. An incoming sms_type of 3 switches
 * the screen into a second mode: it hides the subtitle, the password-login button and the
 * agreement row, allows swipe-back, finishes on back and skips the agreement check. The fields are
 * shared between the callbacks: currentCode comes from the country selector, isCanNext gates the
 * next step on input length, and isAcceptDeal gates normal mode on the agreement checkbox. The
 * stored accpet_deal value decides in onResume whether a dialog appears or the keyboard is raised.
 */
package com.welsalor.cpchatpro.kotlin.activity.log

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.ixralio.base.common.BaseActivity
import com.tencent.qcloud.tim.uikit.ui.CommonTipDialog
import com.tencent.qcloud.tim.uikit.utils.keybord.KeyBordUtils
import com.yiang.phoneareacode.AreaCodeModel
import com.yiang.phoneareacode.SelectPhoneCode
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.web.CommonWebActivity
import com.welsalor.cpchatpro.kotlin.ext.dp2px
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.getLocStr
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.setLocStr
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.ShowSecretDialog
import com.welsalor.cpchatpro.kotlin.ui.popup.BubbleUserDealPopup
import com.welsalor.cpchatpro.kotlin.ui.popup.VertifySeeBarPopup
import com.welsalor.cpchatpro.kotlin.utils.aop.SingleClick
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil
import com.welsalor.cpchatpro.kotlin.viewmodel.LogRegViewModel
import io.michaelrocks.libphonenumber.android.Phonenumber
import kotlinx.android.synthetic.main.activity_login.*

class LogActivity:BaseActivity() {
    // 1 when the input passes the current length rule, 0 otherwise. The text watcher writes it
    // using a 6-character minimum, onActivityResult writes it using zone-specific ranges, and only
    // the verification success callback reads it.
    private var isCanNext = 0
    // Dialing code without the plus sign. It is sent to the view model, saved under user_zone and
    // passed on as the zone extra.
    private var currentCode = "86"
    // 0 when currentCode is "86" and 1 for any other code. It is only written and read inside
    // onActivityResult.
    private var areaType = 0
    private lateinit var logRegViewModel: LogRegViewModel
    val TAG = "LogActivity"
    // 1 when the agreement checkbox is ticked. It is seeded from accpet_deal, toggled by
    // dealgou_icon and set by setAcceptDeal, and it is only checked outside mode 3.
    private var isAcceptDeal = 0
    // Cached dialog, so that repeated onResume calls show one instance instead of building a new
    // one each time.
    private var basePopupView: BasePopupView? = null

    override fun setRes() {
        setRes(R.layout.activity_login)
    }

    override fun initData() {
    }

    override fun initView() {
        mImmersionBar
            .titleBarMarginTop(login_parent)
            .init()
        login_title.typeface = Typeface.createFromAsset(assets, "fonts/PingFang-SC-Medium.otf")

        // Mode 3 reuses this layout with a different title, a visible back button, and the
        // subtitle and password-login entry hidden.
        if (intent.extras?.getInt("sms_type", 0) == 3) {
            login_title.text = "输入您的新电话号码"
            inputcode_back.show()
            login_subtitle.hide()
            pwd_login_btn.hide()
        }
        // ViewModelProvider scoped to this activity hands back the same LogRegViewModel across
        // configuration changes.
        logRegViewModel = ViewModelProvider(this).get(LogRegViewModel::class.java)
        // The observers are bound to this activity's lifecycle, so they are removed when the
        // activity is destroyed.
        logRegViewModel.loginIsReg.observe(this,
            Observer { it ->
                //先判断再跳转
                when {
                    // 2000 from the registration check: in mode 3 only a toast is shown and
                    // nothing opens. Otherwise phone and zone are saved locally and the code
                    // screen opens with sms_type 2, while this screen stays on the stack.
                    it.code == 2000 -> {
                        //修改手机号时该号码已被绑定
                        if (intent.extras?.getInt("sms_type", 0) == 3) {
                            toast("该号码已被绑定")
                        } else {
                            //该手机已经注册则去登录
                            setLocStr("user_phone", login_inputphone.text.toString())
                            setLocStr("user_zone", currentCode)
                            val bundle = Bundle()
                            bundle.putInt("sms_type", 2)
                            bundle.putString("zone", currentCode)
                            bundle.putString("phone", login_inputphone.text.toString())
                            start(CodeInputActivity::class.java, bundle)
                        }
                    }
                    // 2001: mode 3 opens the code screen with sms_type 4 and finishes this one.
                    // Normal mode saves phone and zone and opens it with sms_type 1 without
                    // finishing, so back returns here.
                    it.code == 2001 -> {
                        if (intent.extras?.getInt("sms_type", 0) == 3) {
                            val bundle = Bundle()
                            bundle.putInt("sms_type", 4)
                            bundle.putString("phone", login_inputphone.text.toString())
                            bundle.putString("zone", currentCode)
                            start(CodeInputActivity::class.java, bundle)
                            finish()
                        } else {
                            //该手机未注册则去注册
                            setLocStr("user_phone", login_inputphone.text.toString())
                            setLocStr("user_zone", currentCode)
                            val bundle = Bundle()
                            bundle.putInt("sms_type", 1)
                            bundle.putString("zone", currentCode)
                            bundle.putString("phone", login_inputphone.text.toString())
                            start(CodeInputActivity::class.java, bundle)
                        }
                    }
                    // 2002: mode 3 shows the server message as a toast. Normal mode shows it in a
                    // tip dialog whose confirm callback has no action of its own.
                    it.code == 2002 -> {
                        if (intent.extras?.getInt("sms_type", 0) == 3) {
                            toast(it.message)
                        } else {
                            XPopup.Builder(this)
                                .asCustom(CommonTipDialog(this, it.message, "好的",object :CommonTipDialog.CommonTipCallBack{
                                    override fun sure() {
                                    }
                                })).show()
                        }

                    }
                    else -> {
                        // Any other code just shows the server message.
                        toast(it.message)
                    }
                }
            }
        )

        // In the shown code sendCode is only requested from the mode 3 branch. On 2000 it forwards
        // with sms_type 4 and finishes, and any other code only shows a toast.
        logRegViewModel.sendCode.observe(this,
            Observer { it ->
                    if(it.code==2000){
                        toast("发送验证码成功")
                        val bundle = Bundle()
                        bundle.putInt("sms_type", 4)
                        bundle.putString("phone", login_inputphone.text.toString())
                        bundle.putString("zone", currentCode)
                        start(CodeInputActivity::class.java, bundle)
                        finish()
                    }else{
                        toast(it.message)
                    }
            }
        )
        // Mode 3 uses the plain keyboard-layout helper. The other mode also passes the agreement
        // row, which is only visible in that mode.
        if (intent.extras?.getInt("sms_type", 0) == 3) {
            keyBordUtil.buttonBeyondKeyboardLayout(this, scroll_parent, pwd_login_btn)
        } else {
            keyBordUtil.buttonBeyondKeyboardLayoutAdd(this, scroll_parent, pwd_login_btn, dealgou_parent, 0)
        }

        login_inputphone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // Blank or whitespace-only text hides the delete button, disables the next button and
            // returns early. Otherwise the rule is length only: "12345" leaves isCanNext at 0,
            // while "123456" sets it to 1. The zone is ignored here, so typing after a country
            // change replaces the stricter rule applied in onActivityResult.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val temp: String = p0.toString()
                if (temp.trim().isNotEmpty()) {
                    login_delphone.visibility = View.VISIBLE
                } else {
                    isCanNext = 0
                    login_delphone.visibility = View.GONE
                    login_btn.setTextColor(Color.parseColor("#C2C2C2"))
                    login_btn.setBackgroundResource(R.drawable.bg_btn_disable)
                    return
                }
                // trim { it <= ' ' } strips leading and trailing spaces and control characters
                // before counting.
                if (login_inputphone.text.toString().trim { it <= ' ' }.length >= 6) {
                    isCanNext = 1
                    login_btn.setTextColor(resources.getColorStateList(R.drawable.btn_font_style))
                    login_btn.setBackgroundResource(R.drawable.bg_btn_enable)
                } else {
                    isCanNext = 0
                    login_btn.setTextColor(Color.parseColor("#C2C2C2"))
                    login_btn.setBackgroundResource(R.drawable.bg_btn_disable)
                }
            }
        })
        // A non-empty tempPhone extra wins. Otherwise, outside mode 3, the saved user_phone is
        // restored, and in mode 3 the field starts empty. setText fires the watcher, so the button
        // state follows the prefilled text.
        val tmp = intent.getStringExtra("tempPhone")
        if (tmp.isNullOrEmpty()) {
            if (intent.extras?.getInt("sms_type", 0) != 3) {
                login_inputphone.setText(getLocStr("user_phone", ""))
                login_inputphone.setSelection(login_inputphone.text.toString().length)
            }
        } else {
            login_inputphone.setText(intent.getStringExtra("tempPhone"))
            // Moves the cursor to the end of the prefilled number.
            login_inputphone.setSelection(login_inputphone.text.toString().length)
        }

        // The two link spans use fixed offsets 2–6 and 7–11 into accept_deal. The string must be
        // at least 11 characters long, and the link words must sit at those positions, or setSpan
        // throws or highlights the wrong text.
        val ss = SpannableString(getString(R.string.accept_deal))

        //用户说明条款
        ss.setSpan(
            object : ClickableSpan() {

                override fun onClick(widget: View) {
                    val bundle = Bundle()
                    bundle.putString("web_url","https://docs.qq.com/doc/DWnNYZURBb2pKRU1k")
                    this@LogActivity.start(CommonWebActivity::class.java, bundle)

                }

                // Colours the link with the theme colour and underlines it, over the default link
                // styling.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.ourtheme)
                    ds.isUnderlineText = true
                }
            },
            2, 6,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        //隐私服务协议
        ss.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val bundle = Bundle()
                    bundle.putString("web_url","https://docs.qq.com/doc/DWm5xR1lsV1BMWnlE")
                    this@LogActivity.start(CommonWebActivity::class.java, bundle)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.ourtheme)
                    ds.isUnderlineText = true
                }
            },
            7, 11,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        dealgou_txt.movementMethod =
            LinkMovementMethod.getInstance()
        dealgou_txt.text = ss

        login_zone_number.text = "+" + currentCode.toString()
        if (intent.extras?.getInt("sms_type", 0) == 3) {
            dealgou_parent.hide()
        }


        // Read once per initView. Only the ticked image is set here, so an unticked state relies
        // on whatever the layout shows by default.
        isAcceptDeal = getLocInt("accpet_deal", 0)
        if (getLocInt("accpet_deal", 0) == 1) {
            dealgou_icon.setImageResource(R.mipmap.icon_selection_selected_12)
        }
        //点击监听
        setOnClickListener(
            R.id.login_zone_number,
            R.id.login_zone_rl,
            //登录按钮
            R.id.login_btn,
            //删除号码
            R.id.login_delphone,
            //返回按钮
            R.id.title_back,
            //同意隐私协议
            R.id.dealgou_icon,
            //密码登录
            R.id.pwd_login_btn
        )
    }

    override fun isSupportSwipeBack(): Boolean {
        // Swipe-back is enabled only in mode 3, matching the back handling below.
        return intent.extras?.getInt("sms_type", 0) == 3
    }


    // Normal mode sends the whole task to the background instead of destroying the screen, so back
    // never leaves a logged-out user on an earlier page. Mode 3 simply closes.
    override fun onBackPressed() {
        if (intent.extras?.getInt("sms_type", 0) == 3) {
            finish()
        } else {
            moveTaskToBack(true)
        }
    }

    @SingleClick
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {

            R.id.title_back -> {
                finish()
            }
            R.id.login_btn -> {
                // The verification popup opens on every tap, whatever the input. Length and
                // agreement are checked only after it succeeds. It cannot be dismissed by an
                // outside touch, but back closes it.
                XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .popupAnimation(PopupAnimation.NoAnimation)
                    .hasShadowBg(true)
                    .asCustom(VertifySeeBarPopup(this, object : VertifySeeBarPopup.VertifyCallBack {
                        // limit and fail have empty bodies, so hitting the limit or a failed
                        // attempt leaves the screen unchanged.
                        override fun limit() {
                        }

                        override fun fail(count: Int) {
                        }

                        override fun success() {
                            // Mode 3 requires only isCanNext. The agreement is not checked because
                            // its row is hidden in that mode.
                            if (this@LogActivity.intent.extras?.getInt("sms_type", 0) == 3) {
                                if (isCanNext == 1) {
                                    // This PhoneNumber is built but not used afterwards. Text that
                                    // does not parse as a number falls back to 0.
                                    val mphone = Phonenumber.PhoneNumber()
                                    mphone.setNationalNumber(
                                        login_inputphone.text.toString().toLongOrNull() ?: 0L)
                                    mphone.setCountryCode(currentCode.toIntOrNull() ?: 0)
                                    if (this@LogActivity.intent.extras?.getInt("sms_type", 0) == 3) {
                                        //直接发送验证码
                                        logRegViewModel.sendCode(
                                            login_inputphone.text.toString(),
                                            currentCode,
                                            4
                                        )
                                    } else {
                                        logRegViewModel.loginIsReg(
                                            login_inputphone.text.toString(),
                                            currentCode
                                        )
                                    }

                                }
                            } else {
                                // Normal mode needs both flags. Input that is too short does
                                // nothing silently, while a missing agreement triggers the shake
                                // and bubble below.
                                if (isCanNext == 1) {
                                    if (isAcceptDeal == 1) {
                                        val mphone = Phonenumber.PhoneNumber()
                                        mphone.setNationalNumber(
                                            login_inputphone.text.toString().toLongOrNull() ?: 0L)
                                        mphone.setCountryCode(currentCode.toIntOrNull() ?: 0)
                                        logRegViewModel.loginIsReg(
                                            login_inputphone.text.toString(),
                                            currentCode
                                        )
                                    } else {
                                        //未同意协议时晃动协议栏并弹出提示
                                        val animator = ObjectAnimator.ofFloat(
                                            dealgou_parent,
                                            "translationX",
                                            0f,
                                            50f,
                                            -50f,
                                            0f
                                        )

                                        // The shake moves the agreement row 50 px right, then 50
                                        // px left, then back to 0 over 400 ms.
                                        animator.duration = 400
                                        animator.addListener(object : Animator.AnimatorListener {
                                            override fun onAnimationRepeat(animation: Animator?) {
                                            }

                                            // The hint is shown only once the shake ends. It is
                                            // anchored to the checkbox, shifted by dp2px(-15) and
                                            // dp2px(6) truncated to whole pixels, and dismissed
                                            // automatically after 3000 ms.
                                            override fun onAnimationEnd(animation: Animator?) {
                                                XPopup.Builder(this@LogActivity)
                                                    .hasShadowBg(false)
                                                    .popupAnimation(PopupAnimation.ScaleAlphaFromLeftBottom)
                                                    .atView(
                                                        dealgou_icon
                                                    ) // 依附于所点击的View，内部会自动判断在上方或者下方显示
                                                    .offsetX(
                                                        this@LogActivity.dp2px(
                                                            -15f
                                                        ).toInt()
                                                    )
                                                    .offsetY(
                                                        this@LogActivity.dp2px(
                                                            6f
                                                        ).toInt()
                                                    )
                                                    .asCustom(
                                                        BubbleUserDealPopup(
                                                            this@LogActivity
                                                        )
                                                    )
                                                    .show().delayDismiss(3000)
                                            }

                                            override fun onAnimationCancel(animation: Animator?) {
                                            }

                                            override fun onAnimationStart(animation: Animator?) {
                                            }
                                        })
                                        animator.start()
                                    }
                                }
                            }
                        }
                    })).show()

            }
            R.id.login_delphone -> {
                // Clearing the text fires the watcher, which hides this delete button again and
                // disables the next button.
                login_inputphone.setText("")
                login_inputphone.requestFocus()
            }
            R.id.login_zone_rl -> {
                // Both zone views open the same selector, and its choice is read back in
                // onActivityResult.
                showCountryList()
            }
            R.id.login_zone_number -> {
                showCountryList()
            }
            R.id.dealgou_icon -> {
                // Toggles only the in-memory flag and the icon. Nothing is written to accpet_deal
                // here.
                if (isAcceptDeal == 1) {
                    isAcceptDeal = 0
                    dealgou_icon.setImageResource(R.mipmap.icon_selection_unselected_12)
                } else {
                    isAcceptDeal = 1
                    dealgou_icon.setImageResource(R.mipmap.icon_selection_selected_12)
                }
            }


            R.id.pwd_login_btn -> {
                // The current input is carried over as tempPhone, and this screen is not finished,
                // so the password screen opens on top of it.
                startActivity(Intent(this, PwdLoginActivity::class.java).putExtra("tempPhone", login_inputphone.text.toString()))
                // Passing 0 for both animations makes the switch happen without a transition.
                overridePendingTransition(0, 0);

            }
        }
    }

    // Opens the country picker, which is the only source of AreaCodeModel results that
    // onActivityResult consumes.
    private fun showCountryList() {
        //选择地区
        SelectPhoneCode.with(this)
            .setTitle("选择地区")
            .setStickHeaderColor("#FFFFFF")
            .setTitleBgColor("#FFFFFF")
            .setTitleTextColor("#333333")
            .select()
    }


    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any non-cancelled result carrying an AreaCodeModel extra
        // updates the zone. A null intent or a missing or mistyped extra returns without any
        // change.
        if (resultCode != RESULT_CANCELED) {
            if (data == null) return
            val model = data.getSerializableExtra("AreaCodeModel") as? AreaCodeModel ?: return
            currentCode = model.tel
            login_zone_number.text = "+" + currentCode.toString()
            login_zone_title.setText(model.name)
            //根据code判断
            areaType = if (currentCode == "86") {
                0
            } else {
                1
            }
            if (areaType == 0) {
                // Zone 86 needs exactly 11 characters, so a 10-digit entry stays disabled. Other
                // zones accept 7 to 11 inclusive, so "12345678" with 8 characters enables the
                // button.
                if (login_inputphone.text.toString().trim { it <= ' ' }.length == 11) {
                    isCanNext = 1
                    login_btn.setTextColor(resources.getColorStateList(R.drawable.btn_font_style))
                    login_btn.setBackgroundResource(R.drawable.bg_btn_enable)
                } else {
                    isCanNext = 0
                    login_btn.setTextColor(Color.parseColor("#C2C2C2"))
                    login_btn.setBackgroundResource(R.drawable.bg_btn_disable)
                }
            } else {
                if (7 <= login_inputphone.text.toString().trim { it <= ' ' }.length && 11 >= login_inputphone.text.toString().trim { it <= ' ' }.length) {
                    isCanNext = 1
                    login_btn.setTextColor(resources.getColorStateList(R.drawable.btn_font_style))
                    login_btn.setBackgroundResource(R.drawable.bg_btn_enable)
                } else {
                    isCanNext = 0
                    login_btn.setTextColor(Color.parseColor("#C2C2C2"))
                    login_btn.setBackgroundResource(R.drawable.bg_btn_disable)
                }
            }
        }
    }

    // Runs on every resume. While accpet_deal is 0, the undismissable dialog is shown 800 ms later
    // through the input view's queue each time the screen returns. Otherwise the input gets focus
    // and the keyboard is raised immediately.
    override fun onResume() {
        super.onResume()
        //弹窗
        if (getLocInt("accpet_deal", 0) == 0) {
            login_inputphone.postDelayed({
                if (basePopupView == null) {
                    basePopupView =
                        XPopup.Builder(this).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                            .asCustom(ShowSecretDialog(this))
                }
                basePopupView?.show()

            }, 800)
        } else {
            login_inputphone.requestFocus()
            keyBordUtil.showSoftInput(this, login_inputphone)
        }
    }

    // Public entry that ticks the checkbox in memory. It does not save accpet_deal. Focus and
    // keyboard follow after 800 ms, using KeyBordUtils rather than the keyBordUtil helper used
    // elsewhere.
    fun setAcceptDeal() {
        isAcceptDeal = 1
        dealgou_icon.setImageResource(R.mipmap.icon_selection_selected_12)
        login_inputphone.postDelayed({
            login_inputphone.requestFocus()
            KeyBordUtils.showSoftInput(this, login_inputphone)
        }, 800)
    }



}
