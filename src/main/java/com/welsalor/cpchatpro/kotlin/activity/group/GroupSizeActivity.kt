/*
 * Shows how large a group can grow and lets the user pay to raise its size to 3000 or 6000
 * members, through either WeChat Pay or Alipay. initView registers this activity on EventBus,
 * creates GroupViewModel and observes its payment and group-detail LiveData, then picks one of
 * three tier panels from the "groupType" extra and the local "is_vip" flag. A tier click opens
 * BottomVipPayDialog, and its callback asks the view model for a WeChat or Alipay order with the
 * target size. A WeChat order is sent to the WeChat app via IWXAPI. Alipay results reach mHandler,
 * and EventBus events trigger a reload of the group info. groupViewModel is lateinit, so the
 * handler and the event methods that use it must not run before initView assigns it.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.ixralio.base.common.BaseTitleBarActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.PayResult
import com.welsalor.cpchatpro.java.bean.WePayCallBack
import com.welsalor.cpchatpro.java.event.RefrehsVipState
import com.welsalor.cpchatpro.java.event.RefreshVipState
import com.welsalor.cpchatpro.java.event.WxPayFinish
import com.welsalor.cpchatpro.kotlin.activity.web.CommonWebActivity
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomVipPayDialog
import com.welsalor.cpchatpro.kotlin.viewmodel.GroupViewModel

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.android.synthetic.main.activity_group_size.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupSizeActivity : BaseTitleBarActivity() {
    /**
     * Created in setRes and checked for null before every use, so a failed factory call only skips
     * the WeChat steps.
     */
    private var api: IWXAPI? = null
    val APP_ID = "YOUR_WECHAT_APP_ID"
    lateinit var groupViewModel: GroupViewModel


    /**
     * Display prices passed to BottomVipPayDialog. The sizes sent to the view model are the
     * separate literals 3000 and 6000.
     */
    var threeThousandPeopleGroupPrice: String = "800";
    var sixThousandPeopleGroupPrice: String = "1500";

    override fun setRes() {
        setRes(R.layout.activity_group_size)
        // The third argument asks the SDK to check the app signature. registerApp must run before
        // sendReq can reach WeChat.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        if (api != null) {
            api!!.registerApp(APP_ID);
        }
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. Only
     * what == 0 is handled, and obj is cast unchecked to a String map, so any other object type
     * throws ClassCastException.
     */
    val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                val resultRaw: Map<String?, String?> =
                    msg.obj as Map<String?, String?>
                val payResult =
                    PayResult(resultRaw)
                val resultStatus: String = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    showToastMsg("支付成功");
                    groupViewModel.getGroupInfo(intent.getStringExtra("groupId"));
                } else {
                    // Every status other than "9000" and "6001" falls through to the failure
                    // toast, which shows payResult's string form.
                    if (payResult.resultStatus.equals("6001")) {
                        showToastMsg("已取消支付");
                    } else {
                        showToastMsg("支付失败:$payResult");
                    }
                }
            }
        }
    }

    /**
     * Handled only when groupType is missing or exactly 500. It rebuilds the same panel as
     * initView's VIP branch, but with inline listeners, and leaves every other size untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshVipState: RefreshVipState) {
        if (intent.getIntExtra("groupType", 500) == 500) {
            grouptype_one.hide();
            grouptype_three.hide();
            group_sizetwo_tipadd.text = "会员支付800元可升级";
            group_sizetwo_btnadd.text = "购买";
            // Both inline listeners open the same dialog and differ only in price and target size.
            // A payTypeAdd of 0 picks WeChat, and any other value picks Alipay.
            group_sizetwo_titleadd.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    XPopup.Builder(this@GroupSizeActivity)
                        .hasShadowBg(true)
                        .enableDrag(true)
                        .asCustom(
                            BottomVipPayDialog(
                                this@GroupSizeActivity,
                                threeThousandPeopleGroupPrice,
                                0,
                                object : BottomVipPayDialog.PayCallBack {
                                    override fun pay(payTypeAdd: Int) {
                                        if (payTypeAdd == 0) {
                                            groupViewModel.postPayWeChat(intent.getStringExtra("groupId"), 3000)
                                        } else {
                                            groupViewModel.postPayAli(intent.getStringExtra("groupId"), 3000)
                                        }
                                    }
                                }
                            )
                        ).show()
                }

            })
            group_sizethree_titleadd.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    XPopup.Builder(this@GroupSizeActivity)
                        .hasShadowBg(true)
                        .enableDrag(true)
                        .asCustom(
                            BottomVipPayDialog(
                                this@GroupSizeActivity,
                                sixThousandPeopleGroupPrice,
                                0,
                                object : BottomVipPayDialog.PayCallBack {
                                    override fun pay(payTypeAdd: Int) {
                                        if (payTypeAdd == 0) {
                                            groupViewModel.postPayWeChat(intent.getStringExtra("groupId"), 6000)
                                        } else {
                                            groupViewModel.postPayAli(intent.getStringExtra("groupId"), 6000)
                                        }
                                    }
                                }
                            )
                        ).show()
                }
            })
            grouptype_two.show();
        }
    }

    /**
     * Reloads the group so groupDetail re-renders after this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refrehsVipState: RefrehsVipState) {
        groupViewModel.getGroupInfo(intent.getStringExtra("groupId"))
    }

    /**
     * Millisecond timestamp for the WxPayFinish check. While it is 0, the 2000 ms window has
     * always passed, so a success event is never skipped.
     */
    private var isWxPayCallBack: Long = 0

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(wxPayFinish: WxPayFinish) {
        // Needs both success == 1 and more than 2000 ms since isWxPayCallBack; otherwise the event
        // is dropped silently.
        if (wxPayFinish.success == 1 && System.currentTimeMillis() - isWxPayCallBack > 2000) {
            showToastMsg("支付成功");
            groupViewModel.getGroupInfo(intent.getStringExtra("groupId"))
        }
    }

    override fun initView() {
        // EventBus throws if a subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        titlebar_title.text = "群规模"
        // Must come before the observers below and before any event or Handler message uses
        // groupViewModel.
        groupViewModel = ViewModelProvider(this).get(GroupViewModel::class.java)
        groupViewModel.payAli.observe(this, PayResultObserver(this));
        groupViewModel.payWeChat.observe(this, object : Observer<WePayCallBack> {
            override fun onChanged(back: WePayCallBack) {
                // Only code 2000 carries order fields, which are copied one-to-one into PayReq.
                // Any other code just toasts the server message.
                if (back.code == 2000) {
                    val req = PayReq()
                    req.appId = back.data.appId
                    req.partnerId = back.data.partnerid
                    req.prepayId = back.data.prepayid
                    req.packageValue = back.data.packageX
                    req.nonceStr = back.data.nonceStr
                    req.timeStamp = back.data.timeStamp
                    req.sign = back.data.sign
                    if (api != null)
                        api!!.sendReq(req)
                }  else {
                    back.message.toast();
                }
            }
        });
        // This observer is tied to the activity lifecycle, so it is removed when the activity is
        // destroyed.
        groupViewModel.groupDetail.observe(this, GroupDetailObserver(this));

        // A missing extra defaults to 500, and the same default is used in every check below.
        group_size_number.text = "${intent.getIntExtra("groupType", 500)}人群"
        // Thresholds are checked from largest down: 6000 or more shows panel three, 3000 to 5999
        // (say 4000) shows panel two, and anything below 3000, including the default 500, falls to
        // the VIP check.
        if (intent.getIntExtra("groupType", 500) >= 6000) {
            grouptype_one.hide();
            grouptype_two.hide();
            group_sizethree_tipaddadd.text = ""
            group_sizethree_titleaddadd.setOnClickListener(SixThousandPayClickListener(this))
            grouptype_three.show();
        } else if (intent.getIntExtra("groupType", 500) >= 3000) {
            grouptype_one.hide();
            grouptype_three.hide();
            group_sizetwo_tipadd.text = ""
            group_sizetwo_titleadd.setOnClickListener(ThreeThousandPayClickListener(this))
            group_sizethree_titleadd.setOnClickListener(SixThousandPayAltClickListener(this))
            grouptype_two.show();
        } else {
            // The flag counts only when it equals 1. An absent value reads as 0 and shows the
            // non-VIP panel one.
            if ("is_vip".getLocInt(0) == 1) {
                grouptype_one.hide();
                grouptype_three.hide();
                group_sizetwo_tipadd.text = "会员支付800元可升级";
                group_sizetwo_btnadd.text = "购买";
                group_sizetwo_titleadd.setOnClickListener(ThreeThousandPayAltClickListener(this))
                group_sizethree_titleadd.setOnClickListener(BuyVipClickListener(this))
                grouptype_two.show();
            } else {
                grouptype_two.hide();
                grouptype_three.hide();
                group_sizeone_title.setOnClickListener(OpenVipClickListener(this))
                group_sizetwo_title.setOnClickListener(VipPromptClickListener(this))
                group_sizethree_title.setOnClickListener(VipPromptSecondClickListener(this))
                grouptype_one.show();
            }
        }
    }

    /**
     * First fetch of group info; the result reaches GroupDetailObserver, which observes
     * groupDetail.
     */
    override fun initData() {
        groupViewModel.getGroupInfo(intent.getStringExtra("groupId"))
    }

    /**
     * Writes htmlCode as UTF-8 bytes into the app's external documents folder, replacing any file
     * with that name, then opens CommonWebActivity with the file path as "web_url".
     */
    fun writeHtmlToFile(htmlCode: String, fileName: String?) {
        // Save the file in the app's external documents directory
        val directory = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        // A null directory, meaning no external storage, makes the call a silent no-op.
        if (directory != null) {
            val file = File(directory, fileName)
            try {
                val outputStream = FileOutputStream(file)
                outputStream.write(htmlCode.toByteArray())
                outputStream.close()
                startActivity(Intent(this, CommonWebActivity::class.java).putExtra("web_url", file.path));
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Unregisters to match initView's registration, so EventBus stops delivering events to a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
