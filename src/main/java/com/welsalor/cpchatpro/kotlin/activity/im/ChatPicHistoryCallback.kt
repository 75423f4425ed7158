/*
 * Receives the first history fetch for the picture preview screen and extends it with a second
 * fetch before handing the result on. If the first result is null, empty or an error, it shows a
 * toast and closes the activity. Otherwise it asks the same group for up to 100 more messages that
 * begin after the msgTime extra. It merges any extra messages into the first batch and passes the
 * result to activity.dealImage with true.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption
import com.tencent.imsdk.v2.V2TIMValueCallback
import java.util.Collections

//历史回调
class ChatPicHistoryCallback(private val activity: ChatPicPreviewFromChatActivity) : V2TIMValueCallback<List<V2TIMMessage>> {
    override fun onSuccess(msgs: List<V2TIMMessage>?) {
        if (msgs==null || msgs.size <= 0) {
            activity.showToastMsg("暂无内容")
            activity.finish()
            return
        }
        //追加消息获取
        val v2Params = V2TIMMessageListGetOption()
        v2Params.count = 100
        v2Params.groupID = activity.intent.getStringExtra("groupId") //群组必须
        // The +1 makes the begin time strictly later than msgTime.
        v2Params.getTimeBegin = activity.intent.getLongExtra("msgTime", 0) + 1//时间必须
        //拿出时间后的后续几条
        v2Params.getType = 4
        V2TIMManager.getMessageManager().getHistoryMessageList(v2Params, object : V2TIMValueCallback<List<V2TIMMessage>> {
            override fun onSuccess(msgsAdd: List<V2TIMMessage>?) {
                if(msgsAdd != null && msgsAdd.size > 0){
                    //合并进去
                    var allHisMsgs: MutableList<V2TIMMessage> = mutableListOf()
                    // The order is reverse first batch, append extras, reverse all. For example,
                    // msgs [A,B] and msgsAdd [C,D] become [B,A], then [B,A,C,D], then [D,C,A,B].
                    Collections.reverse(msgs)
                    allHisMsgs.addAll(msgs)
                    allHisMsgs.addAll(msgsAdd)
                    Collections.reverse(allHisMsgs)
                    activity.dealImage(allHisMsgs,true)
                }else{
                    activity.dealImage(msgs,true)
                }
            }
            // If the extra fetch fails, the first batch is still shown, so only the first fetch
            // can close the screen.
            override fun onError(code: Int, desc: String?) {
                activity.dealImage(msgs,true)
            }
        })
    }

    override fun onError(code: Int, desc: String?) {
        activity.showToastMsg("暂无内容")
        activity.finish()
    }

}
