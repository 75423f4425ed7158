/*
 * Handles each HttpNoData result on the user home screen by its code: 2000 only toasts; 2002 turns
 * the screen into the friend state, posts refresh events and sends a custom greeting to the
 * friend; 2001 shows a confirm dialog whose confirm action opens the VIP center; any other code
 * toasts the server message.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.DelRefreshContact
import com.welsalor.cpchatpro.java.event.RefreshChatRec
import com.welsalor.cpchatpro.java.event.RefreshChatRel
import com.welsalor.cpchatpro.java.helper.CustomHelloMessage
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import org.greenrobot.eventbus.EventBus

class UserHomeActivityInitViewObserver<T> constructor(val activity: UserHomeActivity) :
    Observer<T> {
    override fun onChanged(it: T) {
        // The cast assumes every emitted value is an HttpNoData; any other type throws
        // ClassCastException.
        it as HttpNoData
        when(it.code){
            2000 -> "发送打招呼成功".toast()
            2002 -> {//请求添加好友成功(已同意)
                // Sets the friend flag on the activity's cached info; if friInfo is null, the safe
                // calls skip it.
                activity.friInfo?.isFriend = 1
                activity.findViewById<TextView>(R.id.user_id).text = activity.friInfo?.id.toString()
                activity.findViewById<RelativeLayout>(R.id.userid_parent).show()
                activity.findViewById<ImageView>(R.id.addfri_btn_icon).setImageResource(R.mipmap.icon_tabbar_chat_24_h)
                activity.findViewById<ImageView>(R.id.addfri_btn_icon).show()
                activity.findViewById<TextView>(R.id.addfri_btn_txt).text = "去聊天"
                EventBus.getDefault().post(DelRefreshContact())
                EventBus.getDefault().post(RefreshChatRel())

                val gson = Gson()
                val customHelloMessage =
                    CustomHelloMessage()
                customHelloMessage.version = TUIKitConstants.version
                customHelloMessage.text = "你已经同意添加好友，现在可以开始聊天了"
                // The sender name comes from MMKV's default store under user_name, falling back to
                // an empty string when unset.
                customHelloMessage.name = MMKV.defaultMMKV().decodeString(
                    "user_name", "")
                val infoResp: MessageInfo = MessageInfoUtil.buildCustomMessage(gson.toJson(customHelloMessage))
                // The send only happens when the built MessageInfo carries a non-null timMessage.
                infoResp.timMessage?.apply {
                    // Sends one-to-one to "oc_" plus the friend id, so friId 42 goes to oc_42,
                    // with no group id, priority 0, not online-only and no offline push info.
                    V2TIMManager.getMessageManager().sendMessage(this,
                        "oc_" + activity.friId,
                        null,
                        0,
                        false,
                        null,
                        GreetingSendCallback()
                    )
                }
                // This is posted once the send is started, not when it completes, so the refresh
                // may run before the greeting is delivered.
                EventBus.getDefault().post(RefreshChatRec())
                activity.findViewById<LinearLayout>(R.id.ll_userreply).visibility = View.GONE
                it.message.toast()
            }
            2001 -> {
                XPopup.Builder(activity)
                    .asCustom(
                        CommonSecSureDialog(activity,"提示",VipDialogClickListener(this),
                        it.message,"取消","开通会员",
                        Color.parseColor("#1F1F1F"), Color.parseColor("#5C5C5C"),
                        Color.parseColor("#1F1F1F"), Color.parseColor("#1E6FFF"))
                    ).show()
            }
            else -> it.message.toast()
        }
    }
}
