/*
 * Reacts to taps on the friend picker by refreshing the finish button's count and background, and
 * it shares only when at least one user is tagged. With a nonzero "pubId" extra, it builds one
 * public-account card message and sends that same message to each tagged user from a background
 * thread, then finishes the page. Without that extra, it turns ConfigParams.v2TIMMessages into a
 * preview label and image and opens ShareMsgDialog, where ShareMsgEditCallback does the
 * forwarding. Both callbacks reach the page through the activity property.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.FinishShareMsgPage
import com.welsalor.cpchatpro.java.event.RefreshChatRec
import com.welsalor.cpchatpro.java.helper.PubAccMessage
import com.welsalor.cpchatpro.java.utils.ConfigParams
import com.welsalor.cpchatpro.kotlin.ui.dialog.ShareMsgDialog
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils

import org.greenrobot.eventbus.EventBus

class ShareMsgSelFriClickListener(val activity: ShareMsgSelFriActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val finish = activity.findViewById<TextView>(R.id.addmember_finish)
        // The label is rewritten on every click, including when the count drops to zero, so three
        // tagged users give "完成(3)".
        finish.text = "完成(" + activity.tagUsers.size + ")"
        if (activity.tagUsers.size > 0) {
            activity.findViewById<TextView>(R.id.addmember_finish)
                .setBackgroundResource(R.drawable.bg_loginbtn_highlight)
            // getIntExtra falls back to 0, so an intent without "pubId" takes the forwarding
            // branch below.
            if (activity.intent.getIntExtra("pubId", 0) != 0) {
                LoadingUtils.showLoading()
                val gson = Gson()
                val pubAccNtText = PubAccMessage()
                pubAccNtText.version = TUIKitConstants.version
                pubAccNtText.id = activity.intent.getIntExtra("pubId", 0)
                pubAccNtText.avatar = activity.intent.getStringExtra("pubAvatar")
                pubAccNtText.name = activity.intent.getStringExtra("pubName")
                val uiMsg =
                    MessageInfoUtil.buildCustomMessage(gson.toJson(pubAccNtText).toString())!!
                // The time is stored in seconds, so 12345 ms becomes 12.
                uiMsg.msgTime = System.currentTimeMillis() / 1000
                // The worker thread loops over this copy, so later changes to tagUsers do not
                // alter the list it iterates.
                val users = ArrayList(activity.tagUsers)
                // Every send shares the single uiMsg, so each ShareMsgSendCallback updates the
                // status of the same MessageInfo.
                Thread {
                    for (i in users){
                        // Each send runs on the main thread, where ShareMsgSendCallback expects to run.
                        activity.runOnUiThread {
                            V2TIMManager.getMessageManager()
                                .sendMessage(uiMsg.timMessage,"oc_${i.userId}",null,V2TIMMessage.V2TIM_PRIORITY_DEFAULT,false,null
                                ,ShareMsgSendCallback(this, uiMsg, i))
                        }

                        try {
                            // This sleep runs on a worker thread, so every recipient adds 100 ms
                            // before the page finishes. Ten users take at least one second.
                            Thread.sleep(100)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // This block is posted after every send has been started, and it does not wait
                    // for their callbacks.
                    activity.runOnUiThread {
                        LoadingUtils.hideLoading()
                        EventBus.getDefault().post(RefreshChatRec())
                        EventBus.getDefault().post(FinishShareMsgPage())
                        activity.finish()
                    }
                }.start()
            }else{
                val listMsgs = ConfigParams.v2TIMMessages
                // This default label survives only for a single location message, or for a custom
                // message whose data text contains "lon".
                var content = "[位置]"
                var linkImgUrl = ""
                if (listMsgs != null) {
                    // Several messages collapse into one summary, so 4 messages give
                    // "[逐条转发]共4条内容", and no preview image is set.
                    if (ConfigParams.v2TIMMessages.size > 1) {
                        content = "[逐条转发]共" + ConfigParams.v2TIMMessages.size + "条内容"
                    } else {
                        if (ConfigParams.v2TIMMessages.size > 0&&ConfigParams.v2TIMMessages[0]!=null) {
                            if (ConfigParams.v2TIMMessages[0].elemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                                // A local path is preferred. When it is missing, the first
                                // imageList entry with a non-null url is used, and if none exists
                                // the preview stays empty.
                                linkImgUrl = if (ConfigParams.v2TIMMessages[0].imageElem!=null&&ConfigParams.v2TIMMessages[0].imageElem.path!=null){
                                    ConfigParams.v2TIMMessages[0].imageElem.path
                                }else{
                                    ""
                                }
                                if (linkImgUrl == "") {
                                    val imgUrl = ConfigParams.v2TIMMessages[0].imageElem?.imageList
                                        ?.firstOrNull { it?.url != null }?.url
                                    if (imgUrl != null) {
                                        linkImgUrl = imgUrl
                                    }
                                }
                                content = "[图片]"
                            } else if (ConfigParams.v2TIMMessages[0]
                                    .elemType == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO
                            ) {
                                content = "[视频]"
                            } else if (ConfigParams.v2TIMMessages[0]
                                    .elemType == V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION
                            ) {
                            } else if (ConfigParams.v2TIMMessages[0]
                                    .elemType == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND
                            ) {
                                content = "[语音]"
                            } else if (ConfigParams.v2TIMMessages[0]
                                    .elemType == V2TIMMessage.V2TIM_ELEM_TYPE_FILE
                            ) {
                                content = "[文件]"
                            } else if (ConfigParams.v2TIMMessages[0]
                                    .elemType == V2TIMMessage.V2TIM_ELEM_TYPE_MERGER
                            ) {
                                content = "[合并消息]"
                            } else if (ConfigParams.v2TIMMessages[0]
                                    .elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM
                            ) {
                                // The custom data bytes are decoded as a string. Data without
                                // "lon" is labelled as a card, while data containing it keeps the
                                // location label.
                                if (!String(ConfigParams.v2TIMMessages[0].customElem.data)
                                        .contains("lon")
                                ) {
                                    content = "[名片]"
                                }
                            } else {
                                // Any other element type is treated as text, and a missing text
                                // element or text clears both the label and the image.
                                if (ConfigParams.v2TIMMessages[0].textElem!=null&&ConfigParams.v2TIMMessages[0].textElem.text!=null) {
                                    content = ConfigParams.v2TIMMessages[0].textElem.text
                                }else{
                                    content = ""
                                    linkImgUrl = ""
                                }
                            }
                        } else {
                            // An empty list or a null first message, like a null list, opens the
                            // dialog with no label and no image.
                            content = ""
                            linkImgUrl = ""
                        }
                    }
                } else {
                    content = ""
                    linkImgUrl = ""
                }
                val listUser = mutableListOf<String>()
                for (i in activity.tagUsers){
                    // Every tagged user needs a non-null avatar, because a null one throws here
                    // before the dialog opens.
                    listUser.add(i.avatar!!)
                }
                // A back press dismisses the dialog but a touch outside does not, and the soft
                // keyboard opens with it.
                XPopup.Builder(this.activity)
                    .hasShadowBg(true)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(false)
                    .autoOpenSoftInput(true)
                    .asCustom(
                        ShareMsgDialog(
                            this.activity,
                            1,
                            listUser,
                            "",
                            content,
                            linkImgUrl,
                            ShareMsgEditCallback(this)
                        ))
                    .show()
            }
        }
        else{
            // When nothing is tagged, the button only returns to its normal background and nothing
            // is sent.
            activity.findViewById<TextView>(R.id.addmember_finish)
                .setBackgroundResource(R.drawable.bg_loginbtn)
        }
    }

}
