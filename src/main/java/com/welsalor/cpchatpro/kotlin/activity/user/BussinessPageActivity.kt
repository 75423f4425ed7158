/*
 * Shows the signed-in user's enterprise-edition status and price tiers, and runs the actions
 * around them: opening a free trial, submitting an opening request, paying through Alipay or
 * WeChat, inviting users and leaving an enterprise. getBusinessUserInfo is the hub: it fetches the
 * user's enterprise record, sets which buttons are visible for owners, active members and other
 * users, rebuilds the tier list and rebinds the open button. The tier list writes the chosen tier
 * into selPrice, selPriceId, selRegNum and selTruePrice, and the submit and payment requests later
 * read those fields. Requests run on the RxJava io scheduler and report back on the main thread,
 * each showing and hiding the loading indicator itself. Payment results, opening the trial and
 * leaving all end by calling getBusinessUserInfo again and by posting EventBus events or writing
 * local flags that other screens read.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.kproduce.roundcorners.RoundTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.ixralio.base.common.BaseActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.BusinessInfo
import com.welsalor.cpchatpro.java.bean.PayResult
import com.welsalor.cpchatpro.java.bean.WePayCallBack
import com.welsalor.cpchatpro.java.event.HideFreeUseTitle
import com.welsalor.cpchatpro.java.event.RefreshBusinessInfo
import com.welsalor.cpchatpro.java.event.RefreshVipState
import com.welsalor.cpchatpro.java.event.ShowFreeUseTitle
import com.welsalor.cpchatpro.java.event.WxPayFinish
import com.welsalor.cpchatpro.java.utils.http.BaseObserver
import com.welsalor.cpchatpro.java.utils.http.RetrofitClient
import com.welsalor.cpchatpro.kotlin.activity.web.CommonWebActivity
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData
import com.welsalor.cpchatpro.kotlin.ext.dp2px
import com.welsalor.cpchatpro.kotlin.ext.getLocStr
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.setLocInt
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.ui.dialog.SubmitOpenBusinessDialog
import com.welsalor.cpchatpro.kotlin.ui.popup.BubbleBussinessDealPopup
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * EventBus is registered in initView and unregistered in onDestroy, so the Event handlers below
 * only fire while this screen exists.
 */
class BussinessPageActivity : BaseActivity() {
    /**
     * Holds 1 while the agreement checkbox is ticked and 0 otherwise; the open button reads it
     * before it allows a first purchase.
     */
    var isAcceptDeal = 0 //是否接受协议

    /**
     * The tier row and its count label that were highlighted last, kept so the next tap can
     * restore their unselected look before it highlights a new row.
     */
    var lastSelContainer: LinearLayout? = null
    var lastSelRegTxt: TextView? = null


    /**
     * Passed to both createWXAPI and registerApp in setRes.
     */
    val APP_ID = "YOUR_WECHAT_APP_ID"

    /**
     * Stays null until setRes runs; postPayWeChat uses a safe call, so a request sent before then
     * is dropped.
     */
    private var api: IWXAPI? = null


    /**
     * Asks the server to create an Alipay order for the selected tier (selPriceId), then either
     * opens the returned HTML page or hands the order string to the Alipay SDK.
     */
    fun postPayAli() {
        LoadingUtils.showLoading()
        RetrofitClient.api()
            .postPayAliOpenBusiness(1, selPriceId, "ALIPAY")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<String>>() {
                override fun onSuccess(it: HttpWithData<String>) {
                    LoadingUtils.hideLoading()
                    // Any response code other than 2000 counts as failure and the server message
                    // is shown.
                    if (it.code != 2000) {
                        toast(it.message)
                        return
                    }
                    val orderInfo = it.data
                    // An empty order string counts as failure even when the code is 2000.
                    if (orderInfo == null || orderInfo.isEmpty()) {
                        toast(it.message)
                        return
                    } else {
                        // A reply that contains a script tag is an HTML page, so it is saved to a
                        // file and opened in the web screen rather than passed to the SDK.
                        if (orderInfo.contains("<script>"))
                            writeHtmlToFile(orderInfo,"alipay.html")
                        else{
                            // payV2 blocks until the Alipay flow ends, so it runs on a plain
                            // thread and sends its result map to mHandler on the main thread.
                            val payRunnable = Runnable {
                                val alipay =
                                    PayTask(this@BussinessPageActivity)
                                val result =
                                    alipay.payV2(orderInfo, true)
                                val msg =
                                    Message()
                                // what = 0 is the only case that mHandler handles.
                                msg.what = 0
                                msg.obj = result
                                mHandler.sendMessage(msg)
                            }
                            Thread(payRunnable).start()
                        }

                    }
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    /**
     * Writes the page as UTF-8 into the app's own external Documents directory, then opens
     * CommonWebActivity with that file path under the web_url extra.
     */
    fun writeHtmlToFile(htmlCode: String, fileName: String?) {
        // 获取应用的私有外部存储目录
        val directory = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        // getExternalFilesDir may return null when external storage is unavailable; in that case
        // nothing is written and no screen opens.
        directory?.let { dir ->
            val file = File(dir, fileName)
            try {
                // FileOutputStream replaces any earlier file with the same name, so each Alipay
                // page overwrites the previous one.
                FileOutputStream(file).apply {
                    write(htmlCode.toByteArray(Charsets.UTF_8))
                    close()
                }
                // The web screen only starts after the write succeeded, because an IOException
                // jumps past this line to the catch block.
                startActivity(Intent(this@BussinessPageActivity,CommonWebActivity::class.java)
                    .putExtra("web_url",file.path))

            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Requests WeChat prepay parameters for the selected tier and passes them to the WeChat SDK;
     * the outcome comes back later as a WxPayFinish event, not in this callback.
     */
    fun postPayWeChat() {
        LoadingUtils.showLoading()
        RetrofitClient.api()
            .postPayWeChatOpenBusiness(1, selPriceId, "WECHAT")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<WePayCallBack>() {
                override fun onSuccess(it: WePayCallBack) {
                    LoadingUtils.hideLoading()
                    if (it.code != 2000) {
                        toast(it.message)
                        return
                    }
                    // Every PayReq field is copied from the server reply, so the signature the
                    // WeChat client checks is the one the server produced.
                    val request = PayReq().apply {
                        appId = it.data.appId
                        partnerId = it.data.partnerid
                        prepayId = it.data.prepayid
                        packageValue = it.data.packageX
                        nonceStr = it.data.nonceStr
                        timeStamp = it.data.timeStamp
                        sign = it.data.sign
                    }
                    // sendReq only hands the request to the WeChat client; a successful return
                    // does not mean the payment went through.
                    api?.sendReq(request)
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }


    /**
     * EventBus picks this overload by its parameter type; any RefreshBusinessInfo post reloads the
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshBusinessInfo: RefreshBusinessInfo) {
        getBusinessUserInfo()
    }


    /**
     * Created during activity construction on the main thread, so its messages are handled on the
     * main looper, where views may be touched.
     */
    val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    // payV2 returns a Map of String to String, so the cast matches what the worker
                    // thread put into msg.obj.
                    val pResult = msg.obj as Map<String, String>
                    val payResult = PayResult(pResult)
                    val resultStatus: String = payResult.getResultStatus()
                    // Only result status "9000" is treated as success; it marks the user as VIP
                    // locally, tells other screens through RefreshVipState and reloads the
                    // enterprise record.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToastMsg("支付成功")
                        setLocInt("is_vip", 1)
                        EventBus.getDefault().post(RefreshVipState())
                        getBusinessUserInfo()
                    } else {
                        // Status "6001" gets a cancel message; every other status shows the whole
                        // PayResult in the failure toast.
                        if (payResult.getResultStatus().equals("6001")) {
                            showToastMsg("已取消支付")
                        } else showToastMsg("支付失败:$payResult")
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Acts only on success == 1, and only when more than 2000 ms have passed since the time held
     * in isWxPayCallBack, the same follow-up as an Alipay success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(wxPayFinish: WxPayFinish) {
        if (wxPayFinish.success == 1){
            if (System.currentTimeMillis() - isWxPayCallBack >2000){
                showToastMsg("支付成功")
                setLocInt("is_vip", 1)
                EventBus.getDefault().post(RefreshVipState())
                getBusinessUserInfo()
            }
        }
    }

    /**
     * A timestamp in milliseconds compared with System.currentTimeMillis() in the WxPayFinish
     * handler; it starts at 0.
     */
    private var isWxPayCallBack : Long = 0
    /**
     * Sets the layout and registers the WeChat API before initView and initData run, so api exists
     * before any pay request.
     */
    override fun setRes() {
        setRes(R.layout.activity_bussiness_page)

        api = WXAPIFactory.createWXAPI(this, APP_ID, true)
        api?.registerApp(APP_ID)
    }

    override fun initView() {

        // The isRegistered check keeps a second register call from throwing when initView runs on
        // an object that is already subscribed.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        mImmersionBar.titleBarMarginTop(findViewById<LinearLayout>(R.id.titlebar_container)).init()


        // The text is 11 characters long; characters 0 and 1 are the word "agree", and the
        // clickable part covers indexes 2 to 10, which are the bracketed agreement title.
        val dealGouSprite = SpannableString("同意《企业版入驻协议》");
        // The span opens the agreement page in CommonWebActivity; the TextView needs
        // LinkMovementMethod, set just below, or the tap is never delivered to the span.
        dealGouSprite.setSpan(object :ClickableSpan(){
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString("web_url","https://agreement.example/cpSpaceServiceAgreement.html")
                start(this@BussinessPageActivity,CommonWebActivity::class.java,bundle)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Draws the link in the theme colour with an underline in place of the default
                // link look.
                ds.color = resources.getColor(R.color.ourtheme)
                ds.isUnderlineText = true
            }

        },2, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        (findViewById<TextView>(R.id.dealgou_txt)).movementMethod = LinkMovementMethod.getInstance()
        (findViewById<TextView>(R.id.dealgou_txt)).text = dealGouSprite

        findViewById<RelativeLayout>(R.id.back_btn).setOnClickListener {
            finish()
        }


        // Lets a user who is not yet in an enterprise join one by entering a code on another
        // screen.
        findViewById<RelativeLayout>(R.id.join_business).setOnClickListener {
            startActivity(Intent(this, InputBusinessCodeActivity::class.java))
        }

        // Toggles isAcceptDeal between 0 and 1 and swaps the icon to match, so the flag and the
        // picture stay in step.
        findViewById<ImageView>(R.id.dealgou_icon).setOnClickListener {
            if (isAcceptDeal == 1) {
                isAcceptDeal = 0
                findViewById<ImageView>(R.id.dealgou_icon).setImageResource(R.mipmap.icon_selection_unselected_12)
            } else {
                isAcceptDeal = 1
                findViewById<ImageView>(R.id.dealgou_icon).setImageResource(R.mipmap.icon_selection_selected_12)
            }
        }


        findViewById<LinearLayout>(R.id.fuc_detail).setOnClickListener {
            startActivity(Intent(this@BussinessPageActivity, BusinessFucDetailActivity::class.java))
        }
    }


    /**
     * Binds the contact row and loads the enterprise record for the first time.
     */
    override fun initData() {
        findViewById<LinearLayout>(R.id.contact_consult).setOnClickListener {
            try {
                // Builds a mailto intent with empty subject and body, so the user's mail app opens
                // with only the recipient filled in.
                val email = arrayListOf("contact@mail.example")
                val uri = Uri.parse("mailto:contact@mail.example")
                val it = Intent(Intent.ACTION_SENDTO,uri)
                it.putExtra(Intent.EXTRA_EMAIL, email.toTypedArray());
                it.putExtra(Intent.EXTRA_SUBJECT, ""); // 设置邮件标题
                it.putExtra(Intent.EXTRA_TEXT, ""); // 设置邮件内容
                startActivity(it)
            }catch (e:Exception){
                // startActivity throws when no app handles mailto, and the catch turns that into a
                // toast instead of a crash.
                showToastMsg("当前设备未安装邮件应用")
            }
        }

        // This first load fills the status area, the tier list and the open button's behaviour;
        // until it returns, the open button has no click handler from this method.
        getBusinessUserInfo()
    }


    /**
     * Reloads the enterprise record and rebuilds the whole page from it; it is safe to call
     * repeatedly because the tier list is cleared and every listener is set again.
     */
    fun getBusinessUserInfo() {
        LoadingUtils.showLoading()
        // Phone and zone come from local storage and fall back to empty strings when absent.
        RetrofitClient.api()
            .getBusinessUserInfo(getLocStr("user_phone", ""), getLocStr("user_zone", ""))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BusinessInfo>() {
                override fun onSuccess(data: BusinessInfo) {
                    LoadingUtils.hideLoading()
                    // Any code other than 2000 stops here, leaving the page as it was.
                    if (data.code != 2000) {
                        toast(data.message)
                        return
                    }
                    // Avatar and nickname are only set when data is present; the avatar is
                    // circle-cropped and cached on disk.
                    if (data.data != null) {
                        Glide.with(this@BussinessPageActivity).load(data.data.avatar)
                            .apply(RequestOptions.circleCropTransform()).skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(findViewById<ImageView>(R.id.user_avatar))
                        findViewById<TextView>(R.id.user_name).text = data.data.nickname
                    }
                    // A space ID that is neither null nor 0 means the user belongs to an
                    // enterprise space: the switch button flag is set to 1 and the free-use title
                    // is hidden elsewhere through HideFreeUseTitle.
                    if (data.data.enterpriseSpaceId != null && data.data.enterpriseSpaceId != 0) {
                        setLocInt("is_show_switchbtn",1)
                        EventBus.getDefault().post(HideFreeUseTitle())
                        findViewById<TextView>(R.id.open_state).text = "企业ID：${data.data.spaceNo}"
                        findViewById<ImageView>(R.id.copy_btn).show()

                        // Shows used versus bought seats; with registerCount 12 and
                        // buyRegisterCount 50 the label ends in 12/50.
                        findViewById<TextView>(R.id.reguser_num).text =
                            "注册人数：${data.data.registerCount}/${data.data.buyRegisterCount}"
                        val isSpaceExpired = data.data.isSpaceExpired
                        // isSpaceExpired == 1 shows the date with an expired suffix and the expiry
                        // badge; null or any other value shows it as the end date and hides the
                        // badge.
                        if (isSpaceExpired != null && isSpaceExpired == 1) {
                            findViewById<TextView>(R.id.expire_time).text =
                                "${data.data.expireDate}已过期"
                            findViewById<ImageView>(R.id.expire_logo).show()
                        } else {
                            findViewById<TextView>(R.id.expire_time).text =
                                "到期时间：${data.data.expireDate}"
                            findViewById<ImageView>(R.id.expire_logo).hide()
                        }
                    }else{
                        setLocInt("is_show_switchbtn",0)
                        findViewById<TextView>(R.id.open_state).text = "您还未开通企业版"
                        findViewById<ImageView>(R.id.copy_btn).hide()
                        findViewById<TextView>(R.id.reguser_num).text = ""
                        findViewById<TextView>(R.id.expire_time).text = ""
                    }

                    // Three roles set the layout: owners see the seat count, invite and open
                    // buttons; active members see an exit button when they have a space and a join
                    // entry when they do not; everyone else sees the agreement row, the open
                    // button and the join entry.
                    if (data.data?.isEnterpriseOwner == 1) {
                        findViewById<TextView>(R.id.reguser_num).show()
                        findViewById<RoundTextView>(R.id.open_btn).show()
                        findViewById<RelativeLayout>(R.id.join_business).hide()
                        findViewById<TextView>(R.id.invite_user).show()
                        findViewById<LinearLayout>(R.id.dealgou_parent).hide()
                        // Copies the space number to the clipboard; the listener is only attached
                        // for owners and active members with a space.
                        findViewById<LinearLayout>(R.id.copy_container).setOnClickListener{
                            val cm = this@BussinessPageActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            cm.setText(data.data.spaceNo)
                            ToastUtil.toast("复制成功")
                        }
                    } else if (data.data.isActiveEnterpriseUser == 1) {
                        // The same space check as above, repeated here because a member may be
                        // active without holding a space.
                        if (data.data.enterpriseSpaceId != null && data.data.enterpriseSpaceId != 0) {
                            findViewById<TextView>(R.id.reguser_num).hide()
                            findViewById<RoundTextView>(R.id.open_btn).hide()
                            findViewById<RelativeLayout>(R.id.join_business).hide()
                            findViewById<TextView>(R.id.invite_user).hide()
                            findViewById<LinearLayout>(R.id.dealgou_parent).hide()
                            findViewById<LinearLayout>(R.id.copy_container).setOnClickListener{
                                val cm = this@BussinessPageActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                cm.setText(data.data.spaceNo)
                                ToastUtil.toast("复制成功")
                            }
                            // Leaving goes through a confirm dialog that stays open on outside
                            // taps; only its sure button calls exitBusiness.
                            findViewById<TextView>(R.id.exit_business).setOnClickListener {
                                XPopup.Builder(this@BussinessPageActivity)
                                    .dismissOnTouchOutside(false)
                                    .asCustom(CommonSecSureDialog(this@BussinessPageActivity,
                                        "提示",
                                        object : CommonSecSureDialog.ClickListener {
                                            override fun sure() {
                                                exitBusiness()
                                            }

                                            override fun cancel() {

                                            }

                                        },
                                        "退出后将清除所有企业版的数据，确认退出吗？",
                                        null,
                                        "确定",
                                        0,
                                        0,
                                        0,
                                        Color.parseColor("#ff1f1f1f")
                                    )).show()
                            }
                            // The exit entry is shown only on this branch, the other branches hide
                            // it.
                            findViewById<TextView>(R.id.exit_business).show()
                        } else {
                            // Active member without a space: the join entry and the open button
                            // are shown, and the exit entry is hidden.
                            findViewById<TextView>(R.id.reguser_num).hide()
                            findViewById<RoundTextView>(R.id.open_btn).hide()
                            findViewById<RelativeLayout>(R.id.join_business).show()
                            findViewById<TextView>(R.id.invite_user).hide()
                            findViewById<LinearLayout>(R.id.dealgou_parent).hide()
                            findViewById<TextView>(R.id.exit_business).hide()
                            findViewById<RoundTextView>(R.id.open_btn).show()
                        }
                    } else {
                        // Neither owner nor active member: the agreement row is shown, because the
                        // open button checks it on a first purchase.
                        findViewById<TextView>(R.id.reguser_num).hide()
                        findViewById<TextView>(R.id.exit_business).hide()
                        findViewById<TextView>(R.id.invite_user).hide()
                        findViewById<LinearLayout>(R.id.dealgou_parent).show()
                        findViewById<RoundTextView>(R.id.open_btn).show()
                        findViewById<RelativeLayout>(R.id.join_business).show()
                    }


                    // The list is cleared first so repeated reloads do not stack duplicate tier
                    // rows.
                    findViewById<LinearLayout>(R.id.price_list).removeAllViews()
                    // Running total of registerCount over the tiers seen so far, used to skip
                    // tiers smaller than the seats already bought.
                    var flag = 0
                    for (i in 0 until data.data.enterpriseSpacePriceViewList.size) {
                        flag += data.data.enterpriseSpacePriceViewList[i].registerCount
                        val parent = findViewById<LinearLayout>(R.id.price_list)

                        // An inactive owner is treated like an active member here; only an active
                        // non-owner member sees every tier.
                        if (data.data.isEnterpriseOwner == 0 && data.data.isActiveEnterpriseUser == 1) {
                            //企业成员展示全部档位
                        } else {
                            // With registerCounts 10, 20 and 50 and buyRegisterCount 30, the
                            // totals are 10, 30 and 80, so the first tier is skipped and the
                            // second and third are shown.
                            if (flag < data.data.buyRegisterCount) continue
                            // A tier priced 0 is the free trial; it is hidden once isFreeTrial is
                            // 1.
                            if (data.data.enterpriseSpacePriceViewList[i].registerCountPrice == 0 && data.data.isFreeTrial == 1) {
                                //隐藏免费试用档位
                                continue
                            }
                        }


                        // Each shown tier inflates its own row, and the row's click closure
                        // captures that row's views and its index i.
                        val item = layoutInflater.inflate(R.layout.item_business_price, parent, false)
                        val itemC = item as LinearLayout
                        val backView = item.findViewById<LinearLayout>(R.id.business_price_container)
                        val regNum = item.findViewById<TextView>(R.id.reg_num)
                        val salePrice = item.findViewById<TextView>(R.id.sale_price)
                        val dayNum = item.findViewById<TextView>(R.id.day_num)
                        regNum.text = data.data.enterpriseSpacePriceViewList[i].registerCountDesc
                        salePrice.text = "¥${data.data.enterpriseSpacePriceViewList[i].registerCountPrice}"
                        dayNum.text = data.data.enterpriseSpacePriceViewList[i].daysDesc

                        // Tapping a row records the tier, restores the previous row's look,
                        // highlights this one and relabels the open button.
                        item.setOnClickListener {
                            // selPrice stores the tier's index in the full server list, not its
                            // position among the shown rows.
                            selPrice = i
                            selRegNum = data.data.enterpriseSpacePriceViewList[i].registerCount
                            selPriceId = data.data.enterpriseSpacePriceViewList[i].enterpriseSpacePriceId
                            //上一次被选中的变成没选
                            lastSelContainer?.setBackgroundResource(R.drawable.bg_businesprice_unsel)
                            itemC.setBackgroundResource(R.drawable.bg_businessprice_sel)

                            regNum.setTextColor(Color.parseColor("#0D9BFF"))
                            lastSelRegTxt?.setTextColor(Color.parseColor("#5C5C5C"))

                            lastSelContainer = itemC
                            lastSelRegTxt = regNum

                            // The button reads free trial for a price of 0; for a paid tier an
                            // existing space reads renew unless spaceAuditStatus is 1, and a user
                            // with no space reads buy.
                            if (data.data.enterpriseSpacePriceViewList[i].registerCountPrice == 0) {
                                findViewById<RoundTextView>(R.id.open_btn).text = "免费试用"
                            } else {
                                // Unlike the default pick below, a tap also checks
                                // spaceAuditStatus, so an existing space whose status is 1 shows
                                // buy rather than renew.
                                if (data.data.enterpriseSpaceId != null && data.data.enterpriseSpaceId != 0){
                                    if (data.data.spaceAuditStatus != null && data.data.spaceAuditStatus == 1){
                                        findViewById<RoundTextView>(R.id.open_btn).text = "立即购买"
                                    }else{
                                        findViewById<RoundTextView>(R.id.open_btn).text = "立即续费"
                                    }
                                }
                                else
                                    findViewById<RoundTextView>(R.id.open_btn).text = "立即购买"
                            }
                        }

                        // childCount only counts rows actually added, so the first row that passes
                        // the filters becomes the default choice.
                        findViewById<LinearLayout>(R.id.price_list).addView(item)
                        //默认多选中第一个
                        if (findViewById<LinearLayout>(R.id.price_list).childCount == 1) {
                            // The default pick sets the fields a tap would set except selPrice,
                            // and it also stores selTruePrice, which taps never update.
                            backView.setBackgroundResource(R.drawable.bg_businessprice_sel)
                            regNum.setTextColor(Color.parseColor("#0D9BFF"))

                            lastSelContainer = itemC
                            lastSelRegTxt = regNum

                            selRegNum = data.data.enterpriseSpacePriceViewList[i].registerCount
                            selTruePrice = data.data.enterpriseSpacePriceViewList[i].registerCountPrice
                            selPriceId = data.data.enterpriseSpacePriceViewList[i].enterpriseSpacePriceId

                            // The label follows the price: 0 gives free trial, otherwise renew
                            // when a space exists and buy when none does.
                            if (selTruePrice == 0) {
                                findViewById<RoundTextView>(R.id.open_btn).text = "免费试用"
                            } else {
                                if (data.data.enterpriseSpaceId != null && data.data.enterpriseSpaceId != 0) {
                                    findViewById<RoundTextView>(R.id.open_btn).text = "立即续费"
                                } else {
                                    findViewById<RoundTextView>(R.id.open_btn).text = "立即购买"
                                }
                            }
                        }
                    }

                    // The listener captures this reply's data, so it acts on the state from the
                    // latest reload.
                    findViewById<RoundTextView>(R.id.open_btn).setOnClickListener {
                        // The agreement only has to be accepted when no seats have been bought yet
                        // (buyRegisterCount at or below 0).
                        if (data.data.buyRegisterCount <= 0){
                            if (this@BussinessPageActivity.isAcceptDeal != 1){
                                // Shakes the agreement row right 50 px, left 50 px and back over
                                // 400 ms to draw the eye to the unticked box.
                                val animator = ObjectAnimator.ofFloat(
                                    this@BussinessPageActivity.findViewById<LinearLayout>(R.id.dealgou_parent),
                                    "translationX",
                                    0f,
                                    50f,
                                    -50f,
                                    0f
                                ).apply {
                                    duration = 400 // 动画持续时间，以毫秒为单位
                                }
                                animator.addListener(object :Animator.AnimatorListener{
                                    override fun onAnimationStart(animation: Animator) {

                                    }

                                    // The bubble hint opens after the shake ends, anchored to the
                                    // checkbox icon with dp offsets, and closes itself after 3000
                                    // ms.
                                    override fun onAnimationEnd(animation: Animator) {
                                        XPopup.Builder(this@BussinessPageActivity)
                                            .hasShadowBg(false)
                                            .popupAnimation(PopupAnimation.ScaleAlphaFromLeftBottom)
                                            .atView(findViewById<ImageView>(R.id.dealgou_icon))
                                            .offsetX(dp2px(this@BussinessPageActivity, -15f).toInt())
                                            .offsetY(dp2px(this@BussinessPageActivity, 6f).toInt())
                                            .asCustom(BubbleBussinessDealPopup(this@BussinessPageActivity)).show().delayDismiss(3000)
                                    }

                                    override fun onAnimationCancel(animation: Animator) {

                                    }

                                    override fun onAnimationRepeat(animation: Animator) {

                                    }
                                })
                                animator.start()
                                // Returning here means no dialog or request starts until the
                                // agreement is ticked.
                                return@setOnClickListener
                            }
                        }


                        // Owners always go through the opening-request form, whatever tier is
                        // chosen.
                        if (data.data?.isEnterpriseOwner == 1) {
                            XPopup.Builder(this@BussinessPageActivity)
                                .dismissOnTouchOutside(false)
                                .dismissOnBackPressed(false).asCustom(SubmitOpenBusinessDialog(this@BussinessPageActivity,object :SubmitOpenBusinessDialog.SubmitCallBack{
                                    override fun submit(name: String, phone: String, remark: String) {
                                        submitOpenBusiness(name,phone,remark)
                                    }

                                })).show()
                        }else{
                            // For everyone else, tier index 0 starts the free trial directly and
                            // any other index opens the request form.
                            if (selPrice == 0) {
                                openFreeUse()
                            } else {
                                XPopup.Builder(this@BussinessPageActivity)
                                    .dismissOnTouchOutside(false)
                                    .dismissOnBackPressed(false).asCustom(SubmitOpenBusinessDialog(this@BussinessPageActivity,object :SubmitOpenBusinessDialog.SubmitCallBack{
                                        override fun submit(name: String, phone: String, remark: String) {
                                            submitOpenBusiness(name,phone,remark)
                                        }

                                    })).show()
                            }
                        }
                    }
                    // Owners get the invite entry, which shares the space registration URL as text
                    // through the share panel; others have it hidden.
                    if (data.data.isEnterpriseOwner != 1)
                        findViewById<TextView>(R.id.invite_user).hide()
                    else{
                        findViewById<LinearLayout>(R.id.dealgou_parent).hide()
                        findViewById<TextView>(R.id.invite_user).setOnClickListener {
                            val shareAction = ShareAction(this@BussinessPageActivity).setPlatform(SHARE_MEDIA.MORE)
                            // The share callbacks only show toasts; a completed share shows
                            // nothing.
                            shareAction.withText(data.data.spaceRegisterUrl).setCallback(object : UMShareListener {
                                override fun onStart(p0: SHARE_MEDIA?) {
                                    toast("开始分享...")
                                }

                                override fun onResult(p0: SHARE_MEDIA?) {

                                }

                                override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                                    toast("分享错误${p1}")
                                }

                                override fun onCancel(p0: SHARE_MEDIA?) {
                                    toast("分享取消")
                                }

                            }).share()
                        }
                        findViewById<TextView>(R.id.invite_user).show()
                    }
                    // This check runs last, so spaceAuditStatus == 1 overrides the status, seat
                    // and expiry texts and the button label set above and shows the page as not
                    // yet opened.
                    if (data.data.spaceAuditStatus != null && data.data.spaceAuditStatus == 1){
                        setLocInt("is_show_switchbtn",0)
                        findViewById<TextView>(R.id.open_state).text = "您还未开通企业版"
                        findViewById<ImageView>(R.id.copy_btn).hide()
                        findViewById<TextView>(R.id.reguser_num).text = ""
                        findViewById<TextView>(R.id.expire_time).text = ""
                        findViewById<RoundTextView>(R.id.open_btn).text = "立即购买"
                        findViewById<TextView>(R.id.invite_user).hide()
                    }

                }

                // Hides the loader and shows the error message, or an empty toast when there is
                // none.
                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    showToastMsg(errorMessage ?: "")
                }

            })
    }


    /**
     * Opens the free trial; on success it updates the local flags, hides the free-use title
     * elsewhere and reloads the page.
     */
    fun openFreeUse() {
        LoadingUtils.showLoading()
        RetrofitClient.api()
            .openFreeUse("")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    if (data.code != 2000) {
                        showToastMsg(data.message ?: "")
                        return
                    }
                    showToastMsg("开通成功")
                    // The two flags move together: the free-use title is turned off and the switch
                    // button on, the reverse of exitBusiness.
                    setLocInt("is_show_freeusetitle",0)
                    setLocInt("is_show_switchbtn",1)
                    EventBus.getDefault().post(HideFreeUseTitle())
                    getBusinessUserInfo()
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    showToastMsg(errorMessage ?: "")
                }

            })
    }


    /**
     * Leaves the current enterprise; runs only from the confirm dialog in getBusinessUserInfo.
     */
    fun exitBusiness() {
        LoadingUtils.showLoading()
        RetrofitClient.api()
            .exitBusiness("")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    if (data.code != 2000) {
                        showToastMsg(data.message ?: "")
                        return
                    }
                    // On success the free-use title is shown again and both local flags are
                    // flipped back before the page reloads.
                    EventBus.getDefault().post(ShowFreeUseTitle())
                    showToastMsg("退出成功")
                    setLocInt("is_show_switchbtn",0)
                    setLocInt("is_show_freeusetitle",1)
                    getBusinessUserInfo()
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    showToastMsg(errorMessage ?: "")
                }

            })
    }

    /**
     * Sends the form's name, phone and remark together with selPriceId, so the tier chosen at that
     * moment goes with the request.
     */
    fun submitOpenBusiness(name: String, phone: String, remark: String) {
        LoadingUtils.showLoading()
        RetrofitClient.api()
            .submitOpenBusiness(name, phone, remark, selPriceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    if (data.code != 2000) {
                        showToastMsg(data.message ?: "")
                        return
                    }
                    // Success only shows a toast; the page is not reloaded here.
                    showToastMsg("提交成功")
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    showToastMsg(errorMessage ?: "")
                }

            })
    }

    private var payType = 0


    /**
     * Pairs with the registration in initView so EventBus keeps no reference to a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * Index of the chosen tier in the server list; the open button reads 0 as the free-trial
     * choice.
     */
    var selPrice = 0
    /**
     * Server ID of the chosen tier, sent with the Alipay, WeChat and opening requests.
     */
    var selPriceId = 0
    /**
     * Price of the tier picked by default on load; taps do not change it.
     */
    var selTruePrice = 0
    /**
     * Registered-user count of the chosen tier, set both by the default pick and by taps.
     */
    var selRegNum = 0
}
