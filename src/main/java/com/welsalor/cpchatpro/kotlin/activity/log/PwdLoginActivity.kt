/*
 * Signs a user in with phone number, area code and password, then logs them into the chat SDK and
 * opens the main screen. Typing in the phone or password field, ticking the agreement row, or
 * picking an area code re-checks the input and sets isCanNext and the login button's look. A login
 * tap sends the request through LogRegViewModel only when isCanNext and isAcceptDeal are both 1.
 * The pwdLogin observer saves the returned profile to local storage and calls TUILogin.login,
 * whose callback finishes every activity and opens MainActivity. The int extra "sms_type" equal to
 * 3 switches the keyboard layout, hides the agreement row and changes back and swipe behaviour.
 */
package com.welsalor.cpchatpro.kotlin.activity.log

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.ixralio.base.common.ActivityManager
import com.ixralio.base.common.BaseActivity
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.qcloud.tim.uikit.utils.keybord.KeyBordUtils
import com.tencent.qcloud.tuicore.TUILogin
import com.yiang.phoneareacode.AreaCodeModel
import com.yiang.phoneareacode.SelectPhoneCode
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.utils.tim.UserInfo
import com.welsalor.cpchatpro.kotlin.activity.MainActivity
import com.welsalor.cpchatpro.kotlin.activity.web.CommonWebActivity
import com.welsalor.cpchatpro.kotlin.common.AppContext
import com.welsalor.cpchatpro.kotlin.ext.dp2px
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.getLocStr
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.setLocInt
import com.welsalor.cpchatpro.kotlin.ext.setLocStr
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.ShowSecretDialog
import com.welsalor.cpchatpro.kotlin.ui.popup.BubbleUserDealPopup
import com.welsalor.cpchatpro.kotlin.utils.aop.SingleClick
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import com.welsalor.cpchatpro.kotlin.viewmodel.LogRegViewModel

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import io.michaelrocks.libphonenumber.android.Phonenumber

import java.util.Locale

class PwdLoginActivity : BaseActivity() {
    val TAG = "LogActivity"

    /**
     * Area code without the plus sign, as sent with the login request. The "86" start value is
     * replaced in initView by the device region's code, and later by the code picked from the
     * list.
     */
    var currentCode = "86"
    /**
     * 1 when the last check found the input complete enough to log in, 0 otherwise. Only the text
     * watchers, the agreement toggle and onActivityResult set it.
     */
    private var isCanNext=0
    /**
     * 1 when the agreement box is ticked. Toggling the box changes only this field and the icon.
     * The stored "accpet_deal" value is read in initView and onResume but is not written anywhere
     * in this class.
     */
    private var isAcceptDeal=0
    /**
     * Agreement dialog built on the first onResume that needs it, then shown again on later
     * resumes.
     */
    private var basePopupView: BasePopupView?=null
    private var areaType=0//0大陆 1国际
    /**
     * Tracks whether the password field is masked, so the eye button knows which way to switch.
     */
    private var pwdIsHidden=true
    private lateinit var logRegViewModel:LogRegViewModel
    override fun setRes() {
        setRes(R.layout.activity_pwd_login)
    }

    override fun initView() {
        mImmersionBar
            .titleBarMarginTop(findViewById<RelativeLayout>(R.id.login_parent))
            .init()
        // Loads the title font from the app's assets folder each time the view is set up.
        findViewById<TextView>(R.id.login_title).typeface=Typeface.createFromAsset(assets,"fonts/PingFang-SC-Medium.otf")
        logRegViewModel= ViewModelProvider(this).get(LogRegViewModel::class.java)
        // Reacts to each pwdLogin result posted by the view model after postPwdLogin. Code 2000 is
        // the only success path. Any other code just shows the server's message.
        logRegViewModel.pwdLogin.observe(this) {
            when(it.code){
                2000->{//验证通过
                    // Keeps the typed phone and area code, so the next visit without a "tempPhone"
                    // extra can prefill the field.
                    setLocStr("user_phone",findViewById<EditText>(R.id.login_inputphone).text.toString())
                    setLocStr("user_zone",currentCode)
                    keyBordUtil.hideSoftInput(this,findViewById<EditText>(R.id.login_inputpwd))
                    setLocStr("user_zone",currentCode)
                    it.data.usersView.let { b ->
                        setLocInt("user_id",b.userId)
                        setLocStr("user_avatar",b.avatar)
                        setLocStr("user_name",b.nickname)
                        setLocStr("user_ourid",b.id)
                        setLocStr("sign_token",b.token)
                        setLocStr("tu_token",b.userSig)
                        setLocStr("user_qrcode",b.qrCodePath)

                        // A null or 0 enterpriseSpaceId means a personal account. All business
                        // flags are cleared, and the free-use title is shown unless
                        // isHaveEnterpriseSpace is exactly 1. Otherwise the business flags are
                        // set, and isEnterpriseOwner is copied into "is_business_master".
                        if(b.enterpriseSpaceId == null || b.enterpriseSpaceId == 0){
                            setLocInt("is_business_master",0)
                            setLocInt("is_business_user",0)
                            setLocInt("is_business_version",0)
                            if(b.isHaveEnterpriseSpace==null||b.isHaveEnterpriseSpace!=1){
                                setLocInt("is_show_freeusetitle",1)
                            }else{
                                setLocInt("is_show_freeusetitle",0)
                            }
                            setLocInt("is_show_switchbtn",0)
                            setLocInt("business_id",0)
                        }else{
                            setLocInt("is_business_master", b.isEnterpriseOwner)
                            setLocInt("is_business_user",1)
                            setLocInt("is_business_version",1)
                            setLocInt("is_show_switchbtn",1)
                            setLocInt("is_show_freeusetitle",0)
                            // The id is narrowed to Int for storage, falling back to 0 if it is
                            // null.
                            setLocInt("business_id", b.enterpriseSpaceId?.toInt() ?: 0)
                        }
                    }

                    // The chat account name is the server userId with an "oc_" prefix, so userId
                    // 42 logs in as "oc_42". The same value is used for UserInfo and for
                    // TUILogin.login.
                    UserInfo.getInstance().userId = "oc_${it.data.usersView.userId}"
                    UserInfo.getInstance().userSig = it.data.usersView.userSig

                    val userName = "oc_${it.data.usersView.userId}"
                    // The chat login runs only after the server accepted the password. Its
                    // signature is the userSig returned in the same response.
                    TUILogin.login(userName, it.data.usersView.userSig, object : V2TIMCallback {
                        override fun onSuccess() {
                            runOnUiThread {
                                // Only the loading hide is posted to the UI thread. The toast and
                                // navigation below run directly in the callback.
                                LoadingUtils.hideLoading()
                            }
                            AppContext.mContext.getFreeUserId()
                            toast("登录成功")
                            UserInfo.getInstance().autoLogin=true
                            // Clears the activity stack through ActivityManager before opening
                            // MainActivity. The "isFromLog" extra set to 1 tells the main screen
                            // it came from login.
                            ActivityManager.finishAllActivity()
                            val intent = Intent(this@PwdLoginActivity, MainActivity::class.java)
                            intent.putExtra("isFromLog", 1)
                            startActivity(intent)
                        }

                        override fun onError(errCode: Int, errInfo: String?) {
                            runOnUiThread {
                                LoadingUtils.hideLoading()
                                // On chat-login failure, loading is hidden and the SDK's error
                                // code and text are appended to the failure message shown to the
                                // user.
                                KeyBordUtils.showSoftInput(this@PwdLoginActivity, findViewById<EditText>(R.id.codeinput_one))
                                toast(this@PwdLoginActivity.getString(R.string.failed_login_tip) + ", errCode = " + errCode + ", errInfo = " + errInfo)
                            }
                        }
                    })
                }
                else->{
                    toast(it.message)
                }
            }

        }
        // With sms_type 3 the keyboard helper keeps only the login button above the keyboard.
        // Otherwise it also takes the agreement row into account.
        if(intent.extras?.getInt("sms_type",0)==3){
            keyBordUtil.buttonBeyondKeyboardLayout(this, findViewById(R.id.scroll_parent),findViewById(R.id.login_btn))
        }else{
            keyBordUtil.buttonBeyondKeyboardLayoutAdd(this, findViewById(R.id.scroll_parent),findViewById(R.id.login_btn),findViewById(R.id.dealgou_parent),0)
        }

        // Phone watcher. A non-blank phone shows the clear icon. The button is enabled only when
        // the trimmed phone has at least 6 characters and the password is non-blank. For example
        // "12345" plus any password stays disabled, while "123456" plus "a" is enabled. The early
        // return skips the disabling block below.
        findViewById<EditText>(R.id.login_inputphone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(a: CharSequence?, b: Int, c: Int, d: Int) {}
            override fun afterTextChanged(a: Editable?) {}
            override fun onTextChanged(s: CharSequence?, b: Int, c: Int, d: Int) {
                // The trim predicate strips spaces and control characters, so input made only of
                // spaces counts as empty.
                if(s.toString().trim{ it <= ' ' }.isNotEmpty()){//文本不为空
                    findViewById<ImageView>(R.id.login_delphone).visibility=View.VISIBLE
                    if (findViewById<EditText>(R.id.login_inputphone).text.toString().trim{ it <= ' ' }.length >= 6){//6位以上手机号
                        if (findViewById<EditText>(R.id.login_inputpwd).text.toString().trim { it <= ' ' }.isNotEmpty()){
                            isCanNext=1
                            findViewById<Button>(R.id.login_btn)
                                .setTextColor(resources.getColorStateList(R.drawable.btn_font_style))
                            findViewById<Button>(R.id.login_btn).setBackgroundResource(R.drawable.bg_btn_enable)
                            return
                        }
                    }
                    isCanNext=0
                    findViewById<Button>(R.id.login_btn)
                        .setTextColor(Color.parseColor("#C2C2C2"))
                    findViewById<Button>(R.id.login_btn).setBackgroundResource(R.drawable.bg_btn_disable)
                }else{//文本为空
                    isCanNext=0
                    findViewById<ImageView>(R.id.login_delphone).visibility=View.GONE
                    findViewById<Button>(R.id.login_btn)
                        .setTextColor(Color.parseColor("#C2C2C2"))
                    findViewById<Button>(R.id.login_btn).setBackgroundResource(R.drawable.bg_btn_disable)
                }

            }
        })

        // Password watcher. It applies the same rule as the phone watcher: phone of 6 or more
        // characters and a non-blank password, read fresh from both fields.
        findViewById<EditText>(R.id.login_inputpwd).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(a: CharSequence?, b: Int, c: Int, d: Int) {}
            override fun afterTextChanged(a: Editable?) {}
            override fun onTextChanged(s: CharSequence?, b: Int, c: Int, d: Int) {
                if (findViewById<EditText>(R.id.login_inputphone).text.toString().trim{ it <= ' ' }.length >= 6){//6位以上手机号
                    if (findViewById<EditText>(R.id.login_inputpwd).text.toString().trim { it <= ' ' }.isNotEmpty()){
                        isCanNext=1
                        findViewById<Button>(R.id.login_btn)
                            .setTextColor(resources.getColorStateList(R.drawable.btn_font_style))
                        findViewById<Button>(R.id.login_btn).setBackgroundResource(R.drawable.bg_btn_enable)
                        return
                    }
                }
                isCanNext=0
                findViewById<Button>(R.id.login_btn)
                    .setTextColor(Color.parseColor("#C2C2C2"))
                findViewById<Button>(R.id.login_btn).setBackgroundResource(R.drawable.bg_btn_disable)
            }
        })

        // A "tempPhone" extra, such as one passed by the code-login screen, takes priority.
        // Without it the saved "user_phone" is prefilled, except when sms_type is 3. In both
        // prefill cases the cursor is placed at the end.
        if (intent.getStringExtra("tempPhone").isNullOrEmpty()){
            if(intent.extras?.getInt("sms_type",0)!=3){
                findViewById<EditText>(R.id.login_inputphone).setText(getLocStr("user_phone",""))
                findViewById<EditText>(R.id.login_inputphone).setSelection(findViewById<EditText>(R.id.login_inputphone).text.toString().length)
            }
        }else{
            findViewById<EditText>(R.id.login_inputphone).setText(intent.getStringExtra("tempPhone"))
            findViewById<EditText>(R.id.login_inputphone).setSelection(findViewById<EditText>(R.id.login_inputphone).text.toString().length)
        }
        // Characters 2 to 6 and 7 to 11 of the accept_deal string become two links. Each opens
        // CommonWebActivity with its own "web_url". The offsets depend on that string's length and
        // wording.
        val convertToSpan = SpannableString(getString(R.string.accept_deal))
        convertToSpan.setSpan(object : ClickableSpan() {
            override fun onClick(p0: View) {
                val bundle = Bundle()
                bundle.putString("web_url","https://docs.example/doc/1")
                start(this@PwdLoginActivity, CommonWebActivity::class.java,bundle)
            }

            // Draws each link in the theme colour with an underline, on top of the default link
            // style.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.ourtheme)
                ds.isUnderlineText = true
            }
        },2,6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        convertToSpan.setSpan(object : ClickableSpan() {
            override fun onClick(p0: View) {
                val bundle = Bundle()
                bundle.putString("web_url","https://docs.example/doc/2")
                start(this@PwdLoginActivity, CommonWebActivity::class.java,bundle)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.ourtheme)
                ds.isUnderlineText = true
            }
        },7,11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is needed for the ClickableSpans to receive taps. Without it the text
        // only looks like links.
        findViewById<TextView>(R.id.dealgou_txt).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.dealgou_txt).text = convertToSpan

        // The zone title shows the device locale's country name. The number first shows "+86",
        // then is replaced by the region's code.
        findViewById<TextView>(R.id.login_zone_title).text = Locale.getDefault().displayCountry
        findViewById<TextView>(R.id.login_zone_number).text = "+$currentCode"
        val util: PhoneNumberUtil = PhoneNumberUtil.createInstance(this)
        // getCountryCodeForRegion maps the locale's region code to a dialling code. For example, a
        // device region of "US" gives 1, shown as "+1".
        currentCode =
            util.getCountryCodeForRegion(Locale.getDefault().country).toString() // 根据地区获取区号 例：(+86)
        findViewById<TextView>(R.id.login_zone_number).text = "+$currentCode"
        if(intent.extras?.getInt("sms_type",0)==3){
            (findViewById<LinearLayout>(R.id.dealgou_parent)).hide()
        }
        // Restores the ticked state from storage, so a user who accepted before does not need to
        // tick again.
        isAcceptDeal=getLocInt("accpet_deal",0)
        if (getLocInt("accpet_deal",0)==1){
            (findViewById<ImageView>(R.id.dealgou_icon)).setImageResource(R.mipmap.icon_selection_selected_12)
        }
        setOnClickListener(
            R.id.login_zone_number,
            R.id.login_zone_title,
            R.id.login_delphone,
            R.id.login_btn,
            R.id.dealgou_parent,
            R.id.model_finish,
            R.id.forget_pwd,
            R.id.code_login_btn,
            R.id.pwd_ishidden
        )
    }
    /**
     * Single handler for every view registered through setOnClickListener at the end of initView.
     */
    @SingleClick
    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            // Switches the password between plain and masked display and swaps the eye icon to
            // match.
            R.id.pwd_ishidden->{
                if(pwdIsHidden){
                    findViewById<ImageView>(R.id.pwd_ishidden).setImageResource(R.mipmap.icon_eye_24_visual)
                    pwdIsHidden=false
                    findViewById<EditText>(R.id.login_inputpwd).transformationMethod = HideReturnsTransformationMethod.getInstance();
                    findViewById<EditText>(R.id.login_inputpwd).setSelection(findViewById<EditText>(R.id.login_inputpwd).text.toString().length) //将光标移至文字末尾

                }else{
                    findViewById<ImageView>(R.id.pwd_ishidden).setImageResource(R.mipmap.icon_eye_24_hide)
                    pwdIsHidden=true
                    findViewById<EditText>(R.id.login_inputpwd).transformationMethod = PasswordTransformationMethod.getInstance();
                    findViewById<EditText>(R.id.login_inputpwd).setSelection(findViewById<EditText>(R.id.login_inputpwd).text.toString().length) //将光标移至文字末尾

                }
            }
            // Opens the code-login screen with the current phone text, without a transition
            // animation. This activity stays on the stack.
            R.id.code_login_btn ->{
                startActivity(Intent(this,LogActivity::class.java).putExtra("tempPhone",findViewById<EditText>(R.id.login_inputphone).text.toString()))
                overridePendingTransition(0,0)
            }
            R.id.forget_pwd->{
                startActivity(Intent(this,ForgetPwdActivity::class.java))
            }
            R.id.model_finish -> finish()
            R.id.login_zone_number -> {
                showCountryList()
            }
            R.id.login_zone_title -> {
                showCountryList()
            }
            // Clearing the text fires the phone watcher, which hides the clear icon and disables
            // the button.
            R.id.login_delphone->{
                findViewById<EditText>(R.id.login_inputphone).setText("")
                findViewById<EditText>(R.id.login_inputphone).requestFocus()
            }

            R.id.login_btn -> {
                // A tap on a disabled-looking button still reaches this branch. Nothing happens
                // unless isCanNext is 1.
                if (isCanNext==1){//验证通过
                    if (isAcceptDeal==1){
                        var tempPhone:Phonenumber.PhoneNumber
                        tempPhone= Phonenumber.PhoneNumber()
                        // The phone text is parsed as a number when it holds digits only, else 0 is used.
                        // The parsed value is not sent; the raw text and currentCode go to the
                        // request.
                        tempPhone.nationalNumber= findViewById<EditText>(R.id.login_inputphone).text.toString().trim().toLongOrNull() ?: 0L
                        tempPhone.countryCode=currentCode.toInt()
                        // Sends the untrimmed phone text, currentCode and the password. The
                        // outcome arrives through the pwdLogin observer in initView.
                        logRegViewModel.postPwdLogin(findViewById<EditText>(R.id.login_inputphone).text.toString(),currentCode,findViewById<EditText>(R.id.login_inputpwd).text.toString())

                    }else{
                        // Without agreement, the agreement row shakes sideways (0, 50, -50, 0 px
                        // over 400 ms). When the shake ends, a bubble is anchored at the tick
                        // icon, offset by -15 dp and 6 dp, and dismissed after 3000 ms.
                        val dealgou_parent=findViewById<LinearLayout>(R.id.dealgou_parent)
                        val objectAnimator = ObjectAnimator.ofFloat(
                            dealgou_parent, "translationX", 0.0F, 50.0F, -50.0F, 0.0F
                        );
                        objectAnimator.duration=400
                        objectAnimator.addListener(object :Animator.AnimatorListener{
                            override fun onAnimationEnd(animator: Animator) {
                                XPopup.Builder(this@PwdLoginActivity).hasShadowBg(false).popupAnimation(PopupAnimation.ScaleAlphaFromLeftBottom).atView(findViewById(R.id.dealgou_icon)).offsetX(dp2px(this@PwdLoginActivity,-15f).toInt()).offsetY(dp2px(this@PwdLoginActivity,6f).toInt()).asCustom(
                                    BubbleUserDealPopup(this@PwdLoginActivity)
                                ).show().delayDismiss(3000)
                            }

                            override fun onAnimationStart(animator: Animator) {
                            }

                            override fun onAnimationCancel(animator: Animator) {
                            }

                            override fun onAnimationRepeat(animator: Animator) {
                            }
                        })
                        objectAnimator.start()
                    }
                }
            }
            // Unticking greys the button but leaves isCanNext unchanged. A later login tap is
            // still stopped by the isAcceptDeal check and shakes the row.
            R.id.dealgou_parent->{
                if (isAcceptDeal==1){
                    isAcceptDeal=0
                    (findViewById<ImageView>(R.id.dealgou_icon)).setImageResource(R.mipmap.icon_selection_unselected_12)
                    findViewById<Button>(R.id.login_btn)
                        .setTextColor(Color.parseColor("#C2C2C2"))
                    findViewById<Button>(R.id.login_btn).setBackgroundResource(R.drawable.bg_btn_disable)
                }else{
                    // Ticking re-applies the same 6-character phone and non-blank password rule
                    // used by the text watchers.
                    isAcceptDeal=1
                    (findViewById<ImageView>(R.id.dealgou_icon)).setImageResource(R.mipmap.icon_selection_selected_12)
                    if (findViewById<EditText>(R.id.login_inputphone).text.toString().trim{ it <= ' ' }.length >= 6){//6位以上手机号
                        if (findViewById<EditText>(R.id.login_inputpwd).text.toString().trim { it <= ' ' }.isNotEmpty()){
                            isCanNext=1
                            findViewById<Button>(R.id.login_btn)
                                .setTextColor(resources.getColorStateList(R.drawable.btn_font_style))
                            findViewById<Button>(R.id.login_btn).setBackgroundResource(R.drawable.bg_btn_enable)
                            return
                        }
                    }
                    isCanNext=0
                    findViewById<Button>(R.id.login_btn)
                        .setTextColor(Color.parseColor("#C2C2C2"))
                    findViewById<Button>(R.id.login_btn).setBackgroundResource(R.drawable.bg_btn_disable)
                }
            }

        }
    }


    /**
     * Opens the area-code picker with white header and title colours. The chosen code is handled
     * in onActivityResult.
     */
    private fun showCountryList() {
        SelectPhoneCode.with(this)
            .setTitle("选择地区") //Title
            .setStickHeaderColor("#FFFFFF") //Sticky header background color
            .setTitleBgColor("#FFFFFF") //Title background color
            .setTitleTextColor("#333333") //Title color
            .select()
    }

    override fun initData() {

    }

    /**
     * Any result other than RESULT_CANCELED that carries an AreaCodeModel updates currentCode and
     * both zone labels. Data that is missing or of the wrong type leaves everything unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_CANCELED && data != null) { //select a areacode from the list.
            val selectCodeModel = data.getSerializableExtra("AreaCodeModel") as? AreaCodeModel ?: return
            currentCode = selectCodeModel.tel
            findViewById<TextView>(R.id.login_zone_number).text = "+$currentCode"
            findViewById<TextView>(R.id.login_zone_title).text = selectCodeModel.name
            // For area code "86" the phone must be exactly 11 characters. For other codes it must
            // be 7 to 11 characters, so "+44" with a 10-digit number enables the button. This
            // check ignores the password field. The next keystroke re-applies the watchers' rule
            // instead.
            if(currentCode=="86"){
                areaType=0
            }else{
                areaType=1
            }
            if (areaType==0){
                if (findViewById<EditText>(R.id.login_inputphone).text.toString().trim{ it <= ' ' }.length==11){
                    isCanNext=1
                    findViewById<Button>(R.id.login_btn)
                        .setTextColor(resources.getColorStateList(R.drawable.btn_font_style))
                    findViewById<Button>(R.id.login_btn).setBackgroundResource(R.drawable.bg_btn_enable)
                }else{
                    isCanNext=0
                    findViewById<Button>(R.id.login_btn)
                        .setTextColor(Color.parseColor("#C2C2C2"))
                    findViewById<Button>(R.id.login_btn).setBackgroundResource(R.drawable.bg_btn_disable)
                }
            }else{
                if (7 <= findViewById<EditText>(R.id.login_inputphone).text.toString().trim{ it <= ' ' }.length &&
                    11 >= findViewById<EditText>(R.id.login_inputphone).text.toString().trim{ it <= ' ' }.length){
                    isCanNext=1
                    findViewById<Button>(R.id.login_btn)
                        .setTextColor(resources.getColorStateList(R.drawable.btn_font_style))
                    findViewById<Button>(R.id.login_btn).setBackgroundResource(R.drawable.bg_btn_enable)
                }else{
                    isCanNext=0
                    findViewById<Button>(R.id.login_btn)
                        .setTextColor(Color.parseColor("#C2C2C2"))
                    findViewById<Button>(R.id.login_btn).setBackgroundResource(R.drawable.bg_btn_disable)
                }
            }
        }
    }

    /**
     * If agreement was never stored, the agreement dialog is shown 800 ms after resume. It cannot
     * be closed by tapping outside or pressing back. Otherwise the phone field gets focus and the
     * keyboard opens at once.
     */
    override fun onResume() {
        super.onResume()
        if (getLocInt("accpet_deal",0)==0){
            findViewById<EditText>(R.id.login_inputphone).postDelayed({
                if (basePopupView==null){
                    basePopupView=  XPopup.Builder(this@PwdLoginActivity).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(ShowSecretDialog(this@PwdLoginActivity))
                }
                basePopupView?.show()
            },800)
        }else{
            findViewById<EditText>(R.id.login_inputphone).requestFocus();
            keyBordUtil.showSoftInput(this,findViewById<EditText>(R.id.login_inputphone))

        }

    }

    /**
     * Marks the agreement as ticked in memory and on the icon. It then focuses the phone field and
     * opens the keyboard after 800 ms. It does not write the stored "accpet_deal" value.
     */
    fun setAcceptDeal(){
        isAcceptDeal=1
        (findViewById<ImageView>(R.id.dealgou_icon)).setImageResource(R.mipmap.icon_selection_selected_12)
        findViewById<EditText>(R.id.login_inputphone).postDelayed({
            findViewById<EditText>(R.id.login_inputphone).requestFocus();
            KeyBordUtils.showSoftInput(this,findViewById<EditText>(R.id.login_inputphone))

        },800)

    }

    /**
     * Swipe-back is allowed only when the screen was opened with sms_type 3.
     */
    override fun isSupportSwipeBack(): Boolean {
        return intent.extras?.getInt("sms_type",0)==3
    }

    /**
     * When sms_type is not 3, back sends the whole task to the background instead of closing this
     * screen. With sms_type 3 it simply finishes.
     */
    override fun onBackPressed() {
        if(intent.extras?.getInt("sms_type",0)!=3){
            moveTaskToBack(true)
        }else{
            finish()
        }
    }
}
