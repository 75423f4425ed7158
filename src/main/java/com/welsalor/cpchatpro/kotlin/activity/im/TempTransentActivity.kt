/*
 * Opens from a view intent that carries a groupId query parameter, joins that group and then opens
 * its chat. It finishes at once when MMKV holds no user_id, and it reports a parameter error when
 * the link has no groupId. The observer on GroupViewModel is attached before enterGroup is called.
 * Only response code 2000 leads on to ChatActivity, and any other code shows the response message
 * and leaves the page open.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.content.Intent
import android.widget.EditText

import androidx.lifecycle.ViewModelProvider

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.ixralio.base.common.BaseActivity
import com.tencent.imsdk.v2.V2TIMConversation.V2TIM_GROUP
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.common.AppContext
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.viewmodel.GroupViewModel

class TempTransentActivity:BaseActivity(){
    override fun setRes() {
        setRes(R.layout.activity_temp_transent)
    }

    private lateinit var groupViewModel: GroupViewModel
    private var loadingPopup : BasePopupView?= null
    override fun initView() {
        loadingPopup = XPopup.Builder(this)
            .popupAnimation(PopupAnimation.NoAnimation)
            .hasShadowBg(false)
            .asLoading("正在加载中")
        // A missing user_id decodes to 0, which ends the page before the loading popup is shown or
        // the intent is read.
        if (MMKV.defaultMMKV().decodeInt("user_id", 0) == 0){
            finish()
            return
        }

        val intent = intent
        //获取action
        var groupIdStr = ""
        // An intent with any other action keeps groupIdStr empty and falls through to the
        // parameter error.
        if (intent == null|| Intent.ACTION_VIEW != intent.action){
        }else{
            val uri = intent.data
            if (uri != null && uri.getQueryParameter("groupId") != null) {
                groupIdStr = uri.getQueryParameter("groupId") ?: ""
            }
        }
        if (groupIdStr != ""){
            groupViewModel = ViewModelProvider(this).get(GroupViewModel::class.java)
            groupViewModel.enterGroup.observe(this, {
                //取消加载
                loadingPopup?.hide()
                if (it.code == 2000){

                    "加入成功".toast()
                    val chatInfo = ChatInfo()
                    chatInfo.type = V2TIM_GROUP
                    chatInfo.groupType = "Public"
                    // The chat id is the group id with an "ocg_" prefix, so groupId 57 gives
                    // "ocg_57".
                    chatInfo.id = "ocg_${groupIdStr}"
                    chatInfo.chatName = findViewById<EditText>(R.id.edit_group_name).text.toString()
                    //跳转聊天页面
                    ChatManagerKit.markMessageAsRead(chatInfo)
                    val intent = Intent(AppContext.mContext, ChatActivity::class.java)
                    intent.putExtra("chatInfo", chatInfo)
                    // The activity is started from the application context, and Android requires
                    // the new-task flag for that.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    AppContext.mContext.startActivity(intent)
                    finish()
                }else{
                    it.message.toast()
                }
            })
            loadingPopup?.show()
            groupViewModel.enterGroup(groupIdStr)
        }
        else{
            showToastMsg("参数错误")
            finish()
        }
    }


    override fun initData() {
    }

}
