/*
 * Shows the user's membership card, the price packages and a paged grid of member features on one
 * screen, and starts a WeChat Pay or Alipay order for the selected package. UserViewModel supplies
 * three LiveData streams: price info fills the card and the package slots, and two order responses
 * start a payment. Package clicks set vipConfigId, and the pay button sends that id to the view
 * model. Payment outcomes come back through EventBus subscribers or the Alipay handler. Every
 * success path posts RefreshVipState and reloads the price info, so the card reflects the new
 * membership state.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.alipay.sdk.app.PayTask
import com.hhl.gridpagersnaphelper.GridPagerSnapHelper
import com.hhl.recyclerviewindicator.LinePageIndicator
import com.hhl.recyclerviewindicator.OnPageChangeListener
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseRightTxtActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.qcloud.tuicore.util.ScreenUtil
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.PayResult
import com.welsalor.cpchatpro.java.bean.VipCenterInfo
import com.welsalor.cpchatpro.java.bean.WePayCallBack
import com.welsalor.cpchatpro.java.event.RefrehsVipState
import com.welsalor.cpchatpro.java.event.RefreshVipState
import com.welsalor.cpchatpro.java.event.WxPayFinish
import com.welsalor.cpchatpro.kotlin.activity.web.CommonWebActivity
import com.welsalor.cpchatpro.kotlin.adapter.VipFuctionAdapter
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.getLocStr
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.setLocInt
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomVipPayDialog
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VipCenterActivity : BaseRightTxtActivity() {



    private lateinit var userViewModel: UserViewModel
    /**
     * Holds the time in milliseconds of the last accepted WeChat success. Because it starts at 0,
     * the first callback always passes the 2000 ms check.
     */
    private var isWxPayCallBack: Long = 0L//防止重复处理微信支付回调
    private lateinit var VipFuctionAdapter: VipFuctionAdapter;
    var payType:Int=0//0微信1支付宝
    var vipType:Int=0//选中的套餐位置 0/1/2
    /**
     * Filled from the price response and read by the package slot click handlers, which use
     * indexes 0 to 2 to pick a vipConfigId.
     */
    private var vipConfigList:MutableList<VipCenterInfo.DataBean.PriceConfigsBean> = ArrayList()

    @Subscribe(threadMode = ThreadMode.MAIN)//微信结果返回
    fun Event(wxPayFinish: WxPayFinish) {
        // Duplicate success events are dropped for two seconds. Example: an event accepted at
        // t=10,000 sets the stamp, so a second event at t=11,500 gives a difference of 1,500,
        // which is not over 2000, and is ignored.
        if(wxPayFinish?.success==1 && System.currentTimeMillis()-isWxPayCallBack>2000) {
            isWxPayCallBack = System.currentTimeMillis()
            showToastMsg("支付成功")
            EventBus.getDefault().post(RefreshVipState())
            userViewModel.getVipPriceInfo_2()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refrehsVipState: RefrehsVipState) {
        showToastMsg("支付成功")
        EventBus.getDefault().post(RefreshVipState())
        userViewModel?.getVipPriceInfo_2()
    }

    override fun setRes() {
        setRes(R.layout.activity_vipcenter)
        // The api instance is created here and used later by the WeChat order observer. If api is
        // null, sendReq is skipped without any message.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true) //微信
        if (null != api) {
            api!!.registerApp(APP_ID)
        }
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the selected package id across recreation. The restore path falls back to "1" when
        // the key is missing.
        outState.putString("vipConfigId", vipConfigId)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        vipConfigId = savedInstanceState.getString("vipConfigId","1")
    }

    override fun initView() {
        // The isRegistered guard stops a second register call, which EventBus rejects for an
        // already registered subscriber. onDestroy undoes this registration.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)//获取微信支付
        titlebar_title.text = "我的会员"
        right_txt.text = "权限对比"
        // userViewModel is lateinit. Any method that uses it, such as initData and the payment
        // handlers, needs this line to have run first.
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        userViewModel?.vipPriceInfo?.observe(this, Observer {
            // Only code 2000 counts as success. Any other code shows its message, and a 2000
            // response with no data also shows the message and stops.
            if (it.code == 2000) {
                val data = it?.data
                if (data == null) {
                    showToastMsg(it.message)
                    return@Observer
                }
                findViewById<TextView>(R.id.vip_name).text = data.userName
                findViewById<TextView>(R.id.vip_id).text = "ID："+data.userId.toString()
                //插入vip 状态
                setLocInt("is_vip",data.vipOpen)

                // vipOpen 1 shows the VIP card with the renew label. 0 shows the non-VIP card with
                // the renew label, and any other value shows the "pay now" label.
                if(data.vipOpen!=1){
                    findViewById<TextView>(R.id.vip_tip).text = data.vipExpireTime
                    findViewById<ImageView>(R.id.vip_logo).hide()
                    findViewById<ImageView>(R.id.vip_bg).setImageResource(R.mipmap.pic_card_notvip)
                    findViewById<TextView>(R.id.openvip_btn).run {
                        if(data.vipOpen==0)
                            text = "立即续费"
                        else
                            text = "立即支付"
                    }
                }else
                {
                    findViewById<TextView>(R.id.vip_tip).text = data.vipExpireTime
                    findViewById<ImageView>(R.id.vip_logo).show()
                    findViewById<ImageView>(R.id.vip_bg).setImageResource(R.mipmap.pic_card_vip)
                    findViewById<TextView>(R.id.openvip_btn).text = "立即续费"
                }

                if(data?.priceConfigs?.isNullOrEmpty() == false)
                {
                    // Fewer than three packages leaves the slots and vipConfigList untouched, and
                    // vipConfigId keeps its previous value. With three or more, the first package
                    // becomes the default selection and only the first three are shown.
                    if(data.priceConfigs.size>=3) {
                        vipConfigId = data.priceConfigs.get(0).id
                        vipConfigList.addAll(data.priceConfigs)
                        with(data.priceConfigs.get(0)){
                            when(type)//类型: 1 年 3 季度 其他按月
                            {
                                // Example: a package with type 2 and duration 6 shows "6个月", and
                                // its price and monthPrice fill the subtitle and tip as "¥..." and
                                // "¥.../月".
                                1 -> findViewById<TextView>(R.id.vip_one_title).text  = this.duration.toString()+"年"
                                3 -> findViewById<TextView>(R.id.vip_one_title).text  = this.duration.toString()+"季度"
                                else -> findViewById<TextView>(R.id.vip_one_title).text  = this.duration.toString()+"个月"
                            }
                            findViewById<TextView>(R.id.vip_one_subtitle).text  = "¥"+this.price.toString()
                            findViewById<TextView>(R.id.vip_one_tip).text  = "¥"+this.monthPrice.toString()+"/月"
                        }
                        with(data.priceConfigs.get(1)){
                            when(type)
                            {
                                1 -> findViewById<TextView>(R.id.vip_two_title).text  = this.duration.toString()+"年"
                                3 -> findViewById<TextView>(R.id.vip_two_title).text  = this.duration.toString()+"季度"
                                else -> findViewById<TextView>(R.id.vip_two_title).text  = this.duration.toString()+"个月"
                            }
                            findViewById<TextView>(R.id.vip_two_subtitle).text  = "¥"+this.price.toString()
                            findViewById<TextView>(R.id.vip_two_tip).text  = "¥"+this.monthPrice.toString()+"/月"
                        }
                        with(data.priceConfigs.get(2)){
                            when(type)
                            {
                                1 -> findViewById<TextView>(R.id.vip_three_title).text  = this.duration.toString()+"年"
                                3 -> findViewById<TextView>(R.id.vip_three_title).text  = this.duration.toString()+"季度"
                                else -> findViewById<TextView>(R.id.vip_three_title).text  = this.duration.toString()+"个月"
                            }
                            findViewById<TextView>(R.id.vip_three_subtitle).text  = "¥"+this.price.toString()
                            findViewById<TextView>(R.id.vip_three_tip).text  = "¥"+this.monthPrice.toString()+"/月"
                        }
                    }
                }
                if(data?.usersVipFunctions.isNullOrEmpty() == false)
                {//设置VIP功能
                    var bean = VipCenterInfo.DataBean.UsersVipFunctionsBean()
                    // The same empty bean instance is appended twice to the response's own list
                    // before the list is handed to the adapter.
                    data.usersVipFunctions.add(bean)
                    data.usersVipFunctions.add(bean)//再加两个空位
                    VipFuctionAdapter.setNewData(data?.usersVipFunctions)
                }
            } else it.message.toast()
        })
        //支付宝
        userViewModel?.payAli?.observe(this, Observer {
            if(it.code==2000 && it.data?.isNotEmpty() == true)
            {
                MyLog.print("html代码："+it.data)
                // A response containing "<script>" is treated as an HTML page and opened in the
                // web activity from a local file. Anything else is passed to the Alipay SDK as an
                // order string.
                if(it.data.contains("<script>")) {
                    writeHtmlToFile(it.data,"alipay.html")
                }
                else{
                    val payRunnable = Runnable {
                        val alipay = PayTask(this)
                        // payV2 blocks until the payment flow finishes, so it runs on its own
                        // thread. The result map goes back to the main thread through mHandler
                        // with what = 0.
                        val result: Map<String, String> = alipay.payV2(it.data, true)
                        val msg = Message()
                        msg.what = 0
                        msg.obj = result
                        mHandler.sendMessage(msg)
                    }
                    val payThread = Thread(payRunnable)
                    payThread.start()
                }
            }else it.message.toast()
        });
        //微信
        userViewModel?.payWeChat?.observe(this, Observer {
            if(it.code==2000)
            {
                // Each signing field is copied from the response as it is. With null data every
                // field becomes null and the request is still sent. The result is not read here,
                // and this activity learns the outcome only through its EventBus subscribers.
                var req = PayReq()
                req.appId = it?.data?.appId
                req.partnerId = it?.data?.partnerid
                req.prepayId = it?.data?.prepayid
                req.packageValue = it?.data?.packageX
                req.nonceStr = it?.data?.nonceStr
                req.timeStamp = it?.data?.timeStamp
                req.sign = it?.data?.sign
                api?.sendReq(req)
            }else it.message.toast()
        });
        //设置VIP功能
        var screenWidth =  ScreenUtil.getScreenWidth(this)/4//宽度
        VipFuctionAdapter =
            VipFuctionAdapter( R.layout.item_vip_fuction, null,screenWidth)
        findViewById<RecyclerView>(R.id.rv_vip_fuc).setHasFixedSize(true);
        // Two rows that scroll horizontally, together with the snap helper's 2 by 4 setting, give
        // pages of eight items. The indicator's column count of 4 must match the snap helper.
        val gridlralyoutManager = GridLayoutManager(this, 2,
            RecyclerView.HORIZONTAL , false)
        findViewById<RecyclerView>(R.id.rv_vip_fuc).layoutManager = gridlralyoutManager
        val pagerSnapHelper = GridPagerSnapHelper().setRow(2).setColumn(4)
        pagerSnapHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.rv_vip_fuc));
        findViewById<RecyclerView>(R.id.rv_vip_fuc).adapter = VipFuctionAdapter


        findViewById<LinePageIndicator>(R.id.lpIndicator).setRecyclerView(findViewById<RecyclerView>(R.id.rv_vip_fuc))
        findViewById<LinePageIndicator>(R.id.lpIndicator).setPageColumn(4)
        findViewById<LinePageIndicator>(R.id.lpIndicator).setOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        VipFuctionAdapter.openLoadAnimation(1)
        VipFuctionAdapter.disableLoadMoreIfNotFullPage(findViewById<RecyclerView>(R.id.rv_vip_fuc))
        VipFuctionAdapter.setOnItemClickListener { adapter, view, position ->
        }
        findViewById<RecyclerView>(R.id.rv_vip_fuc).scrollToPosition(0);


        findViewById<RelativeLayout>(R.id.vip_fuction).setOnClickListener {
            startActivity(Intent(this,VipFucSetActivity::class.java))
        }
        findViewById<TextView>(R.id.openvip_btn).setOnClickListener {
            //弹窗选择支付方式
            var text = when(vipType)
            {
                0 ->  findViewById<TextView>(R.id.vip_one_subtitle).text.toString()
                1 ->  findViewById<TextView>(R.id.vip_two_subtitle).text.toString()
                2 ->  findViewById<TextView>(R.id.vip_three_subtitle).text.toString()
                else -> ""
            }
            //拉取支付方式
            XPopup.Builder(this).hasShadowBg(true).enableDrag(true)
                .asCustom(BottomVipPayDialog(this,text,payType,object :BottomVipPayDialog.PayCallBack{
                    // The chosen method is kept in payType, so the dialog opens with it next time.
                    // The order is requested for whatever vipConfigId holds at the moment of
                    // payment.
                    override fun pay(payTypeAdd: Int) {
                        //扣费/发起支付
                        payType = payTypeAdd
                        if(payType==0)
                            userViewModel?.postPayWeChat(vipConfigId)
                        else
                            userViewModel?.postPayAli(vipConfigId)
                    }
                })).show()
        }


        findViewById<LinearLayout>(R.id.vip_one).setOnClickListener {
            vipType = 0
            // The size check means a click before three packages load still moves the highlight
            // but leaves vipConfigId unchanged.
            if(vipConfigList.size>0) vipConfigId = vipConfigList[0].id
            findViewById<LinearLayout>(R.id.vip_two).setBackgroundResource(R.drawable.bg_gradient_vipunsel)
            findViewById<LinearLayout>(R.id.vip_three).setBackgroundResource(R.drawable.bg_gradient_vipunsel)
            findViewById<LinearLayout>(R.id.vip_one).setBackgroundResource(R.drawable.bg_gradient_vipsel)
        }
        findViewById<LinearLayout>(R.id.vip_two).setOnClickListener {
            vipType = 1
            if(vipConfigList.size>1) vipConfigId = vipConfigList[1].id
            findViewById<LinearLayout>(R.id.vip_one).setBackgroundResource(R.drawable.bg_gradient_vipunsel)
            findViewById<LinearLayout>(R.id.vip_three).setBackgroundResource(R.drawable.bg_gradient_vipunsel)
            findViewById<LinearLayout>(R.id.vip_two).setBackgroundResource(R.drawable.bg_gradient_vipsel)
        }
        findViewById<LinearLayout>(R.id.vip_three).setOnClickListener {
            vipType = 2
            if(vipConfigList.size>2) vipConfigId = vipConfigList[2].id
            findViewById<LinearLayout>(R.id.vip_two).setBackgroundResource(R.drawable.bg_gradient_vipunsel)
            findViewById<LinearLayout>(R.id.vip_one).setBackgroundResource(R.drawable.bg_gradient_vipunsel)
            findViewById<LinearLayout>(R.id.vip_three).setBackgroundResource(R.drawable.bg_gradient_vipsel)
        }
    }

    val APP_ID = "YOUR_WECHAT_APP_ID"
    private var api: IWXAPI? = null
    /**
     * Sent as the package id for both order requests. It stays "0" until a price response with at
     * least three packages arrives, or until restored state replaces it.
     */
    var vipConfigId = "0"
    /**
     * Shows the cached avatar, name and id at once, then requests fresh price info. The observer
     * later overwrites the name and id with server values.
     */
    override fun initData() {
        Glide.with(this).load(getLocStr("user_avatar","")).apply(RequestOptions.circleCropTransform())
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(findViewById<ImageView>(R.id.vip_avatar))
        findViewById<TextView>(R.id.vip_name).text = getLocStr("user_name","")
        findViewById<TextView>(R.id.vip_id).text = "ID："+getLocInt("user_id",0).toString()
        // This requires initView to have set userViewModel already, because calling a safe call on
        // an uninitialized lateinit property still throws.
        userViewModel?.getVipPriceInfo_2()
    }

    override fun rightClick() {
        startActivity(Intent(this, CommonWebActivity::class.java).putExtra("web_url", "https://vipinfo.example/userVipFunction.html"))
    }
    fun writeHtmlToFile(htmlCode: String, fileName: String?) {
        // This is the app-specific external Documents directory. When it is null, nothing is
        // written and no page opens, without any message to the user.
        val directory = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        if (directory != null) {
            val file = File(directory, fileName)

            try {
                // FileOutputStream replaces any earlier alipay.html content. If the write fails,
                // the IOException is only printed and the web page is not opened.
                val outputStream = FileOutputStream(file)
                outputStream.write(htmlCode.toByteArray())
                outputStream.close()
                MyLog.print("本地地址："+file.getPath())
                // The local file path is passed in the same web_url extra that rightClick uses for
                // its remote page.
                startActivity(Intent(this, CommonWebActivity::class.java).putExtra("web_url", file.getPath()))
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity. Only
     * messages with what 0 are handled, and each must carry the result map from payV2.
     */
    val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                val result: PayResult = PayResult(msg.obj as Map<String?, String?>)
                val resultStatus = result.getResultStatus()
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    showToastMsg("支付成功")
                    EventBus.getDefault().post(RefreshVipState())
                    userViewModel.getVipPriceInfo_2()
                } else {
                    // Status 6001 shows a cancellation toast. Every other status shows the whole
                    // PayResult text in the failure toast.
                    if (result.getResultStatus().equals("6001")) {
                        showToastMsg("已取消支付")
                    } else {
                       showToastMsg("支付失败:$result")
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The registration check avoids unregistering a subscriber that was never registered, for
        // example when initView did not run.
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }
}
