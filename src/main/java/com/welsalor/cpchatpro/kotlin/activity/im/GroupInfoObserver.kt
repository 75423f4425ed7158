/*
 * Reacts to each group detail result delivered to the chat screen. For code 2000 with data, it
 * copies the group fields onto ChatActivity, fills the header, and works out from the member list
 * whether the stored user_id is master or manager. It then decides whether the input bar stays
 * usable. The role step must run before the mute step, because the mute step reads isMaster. Code
 * 2002 only reveals the closable notice area, 2001 does nothing, and any other code toasts the
 * result's message.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.GroupDetailInfo
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.noshow
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast

class GroupInfoObserver<T>(val chatActivity: ChatActivity) : Observer<GroupDetailInfo>{
    override fun onChanged(info: GroupDetailInfo) {
        if (info.code == 2000) {
            //群聊数据
            if (info.data != null) {
                // Data is applied only when present; a 2000 result with null data leaves the
                // screen unchanged.
                chatActivity.groupInfo = info.data!!
                chatActivity.groupAvatar = info.data!!.groupAvatar
                chatActivity.memberProtect = info.data!!.groupProduct

                chatActivity.more_img.hide()

                // Glide rejects loads for a destroyed activity, so the avatar request is skipped
                // then, though the avatar view is still shown below.
                if (!chatActivity.isDestroyed) {
                    Glide.with(chatActivity)
                        .load(chatActivity.groupAvatar)
                        .apply(RequestOptions.circleCropTransform())
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(chatActivity.findViewById<ImageView>(R.id.group_avatar))
                }
                chatActivity.findViewById<ImageView>(R.id.group_avatar).show()
                chatActivity.chat_more.show()

                chatActivity.tv_bar_title.text = info.data!!.groupName
                chatActivity.findViewById<TextView>(R.id.tv_bar_onlinetime).text = info.data!!.memberInfo
                chatActivity.findViewById<TextView>(R.id.tv_bar_onlinetime).show()

                // An isDisturb of exactly 1 shows the do-not-disturb icon; any other value removes
                // it from the layout.
                if(info.data!!.isDisturb == 1){
                    chatActivity.findViewById<ImageView>(R.id.tv_bar_disturb).visibility=View.VISIBLE
                }else{
                    chatActivity.findViewById<ImageView>(R.id.tv_bar_disturb).visibility=View.GONE
                }

                //是否是主管理员，是否是管理员
                for (it in info.data!!.groupMemberViewList){
                    if (it.userId == MMKV.defaultMMKV().decodeInt("user_id")) {
                        if (it.groupRole == 10.toInt()){
                            chatActivity.isMaster =1
                            break
                        }
                    }
                    if (it.userId == MMKV.defaultMMKV().decodeInt("user_id")) {
                        if (it.groupRole == 5.toInt()){
                            chatActivity.isManager =1
                            break
                        }
                    }
                }

                //其他各类问题处理
                //全体禁言（个人）
                if(info.data!!.allForbiddenSend == 0){
                    chatActivity.mChatFragment?.getmChatLayout()?.input_disable?.hide()
                    chatActivity.mChatFragment?.getmChatLayout()?.input_area?.show()
                }else{
                    if (chatActivity.isMaster == 1){
                        chatActivity.mChatFragment?.getmChatLayout()?.input_disable?.hide()
                        chatActivity.mChatFragment?.getmChatLayout()?.input_area?.show()
                    }else {
                        //普通群友，移除发送栏
                        chatActivity.mChatFragment?.getmChatLayout()?.input_area?.noshow()
                        chatActivity.mChatFragment?.getmChatLayout()?.input_disable?.show()
                    }
                }

                //停用该群（全员）
                if(info.data!!.groupStatus == 0){
                    //停用通告
                    chatActivity.mChatFragment?.getmChatLayout()?.notice_area?.let {
                        // Tapping del_notice hides the notice again.
                        chatActivity.mChatFragment?.getmChatLayout()?.del_notice?.setOnClickListener {
                            chatActivity.mChatFragment!!.getmChatLayout().notice_area.hide()
                        }
                        chatActivity.mChatFragment?.getmChatLayout()?.notice_area?.show()
                    }
                    //移除发送栏
                    chatActivity.mChatFragment?.getmChatLayout()?.input_area?.noshow()
                    chatActivity.mChatFragment?.getmChatLayout()?.input_disable?.show()
                    chatActivity.mChatFragment?.getmChatLayout()?.input_disable_txt?.text = "此群组已停用，无法发送消息"
                    chatActivity.chat_more.setOnClickListener {
                    }
                }

                // The message list receives the current user's role and the master id as text.
                chatActivity.mChatFragment!!.getmChatLayout().messageLayout.setIsManager(info.data!!.currentUserGroupRole)
                chatActivity.mChatFragment!!.getmChatLayout().messageLayout.setMasterId(info.data!!.masterId.toString())
            }
        }else if (info.code == 2001){
        } else if (info.code == 2002) {
            //停用通告
            chatActivity.mChatFragment?.let {
                // Shows the same closable notice as for a stopped group, but makes no input or
                // header changes.
                it.getmChatLayout()?.let { layout ->
                    layout.notice_area?.let {
                        layout.del_notice?.setOnClickListener {
                            chatActivity.mChatFragment!!.getmChatLayout().notice_area.hide()
                        }
                        chatActivity.mChatFragment?.getmChatLayout()?.notice_area?.show()
                    }
                }
            }
        }else{
            // Every code other than 2000, 2001 and 2002 surfaces the result's message as a toast.
            info.message.toast()
        }
    }
}
