/*
 * Handles taps on the finish button of the share screen. It reads the selected conversations held
 * by ShareMsgActivity and updates the button and the selection-type panel to match. When at least
 * one conversation is selected, it builds a preview text and image from the messages held in
 * ConfigParams.v2TIMMessages and opens a ShareMsgDialog. Confirming the dialog posts a
 * SendTransMsg event, then closes the activity with result 1002.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.SendTransMsg
import com.welsalor.cpchatpro.java.utils.ConfigParams
import com.welsalor.cpchatpro.kotlin.ui.dialog.ShareMsgDialog
import org.greenrobot.eventbus.EventBus

class FinishClickListener(private val activity: ShareMsgActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // The label count is recomputed on every tap, e.g. three selected conversations give
        // "完成(3)".
        activity.findViewById<TextView>(R.id.addmember_finish).text = "完成(" + activity.selConverList.size + ")"
        // The branches swap which view is shown: with a selection, the finish button appears and
        // the selection-type panel hides; with none, the reverse.
        if (activity.selConverList.size > 0) {
            activity.findViewById<TextView>(R.id.addmember_finish)
                .setBackgroundResource(R.drawable.bg_loginbtn_highlight)
            activity.findViewById<RelativeLayout>(R.id.addmember_seltype_parent).visibility =
                View.GONE
            activity.findViewById<TextView>(R.id.addmember_finish).visibility = View.VISIBLE

            // des is the preview text and des_pic the preview image location. Both stay empty when
            // the message list is null or empty, or when its first entry is null.
            var des = ""
            var des_pic = ""
            if (ConfigParams.v2TIMMessages != null) {
                // With several messages, only a count summary is built and no image is set, e.g. 4
                // messages give "[逐条转发]共4条内容".
                if (ConfigParams.v2TIMMessages.size > 1) {
                    des = "[逐条转发]共" + ConfigParams.v2TIMMessages.size + "条内容"
                } else if (ConfigParams.v2TIMMessages.size > 0) {
                    if (ConfigParams.v2TIMMessages[0] != null) {
                        if (ConfigParams.v2TIMMessages[0].elemType == 3) {
                            // The image element's local path is preferred; the url of the object
                            // from V2TIMImage() is used only when that path is missing.
                            des_pic = if (ConfigParams.v2TIMMessages[0].imageElem != null && ConfigParams.v2TIMMessages[0].imageElem.path != null) {
                                ConfigParams.v2TIMMessages[0].imageElem.path
                            } else ""
                            if (des_pic == "") {
                                if (ConfigParams.v2TIMMessages[0].imageElem != null && ConfigParams.v2TIMMessages[0].imageElem.V2TIMImage() != null && ConfigParams.v2TIMMessages[0].imageElem.V2TIMImage().url != null) des_pic =
                                    ConfigParams.v2TIMMessages[0].imageElem.V2TIMImage().url
                            }
                            des = "[图片]"
                        } else if (ConfigParams.v2TIMMessages[0].elemType == 5) {
                            des = "[视频]"
                        } else if (ConfigParams.v2TIMMessages[0].elemType == 7) {
                            des = "[位置]"
                        } else if (ConfigParams.v2TIMMessages[0].elemType == 4) {
                            des = "[语音]"
                        } else if (ConfigParams.v2TIMMessages[0].elemType == 6) {
                            des = "[文件]"
                        } else if (ConfigParams.v2TIMMessages[0].elemType == 10) {
                            des = "[合并消息]"
                        } else if (ConfigParams.v2TIMMessages[0].elemType == 2) {
                            // custom messages carrying coordinates are locations, the rest are cards
                            val str = String(ConfigParams.v2TIMMessages[0].customElem.data)
                            des = if (!str.contains("lon")) "[名片]" else "[位置]"
                        } else {
                            // Any element type not matched above uses the text element's text, and
                            // des stays empty if either the element or its text is null.
                            if (ConfigParams.v2TIMMessages[0].textElem != null) {
                                des = if (ConfigParams.v2TIMMessages[0].textElem.text != null)
                                    ConfigParams.v2TIMMessages[0].textElem.text
                                else ""
                            }
                        }
                    }
                }
            }
            // Touching outside the dialog does not close it; only the back key or the dialog's own
            // callbacks end it.
            XPopup.Builder(activity)
                .hasShadowBg(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(false)
                .autoOpenSoftInput(true)
                .asCustom(
                    ShareMsgDialog(
                        activity,
                        1,
                        activity.selConverAvatarList,
                        "",
                        des,
                        des_pic,
                        object : ShareMsgDialog.EditCallBack{
                            override fun sure(content: String) {
                                //转发
                                val userIds = mutableListOf<String>()
                                // Each selected id gets the "oc_" prefix, e.g. "42" becomes
                                // "oc_42".
                                for (item in activity.selConverList) {
                                    userIds.add("oc_" + item)
                                }
                                val sendTransMsg = SendTransMsg()
                                sendTransMsg.userIds = userIds
                                sendTransMsg.content = content
                                // This class only posts the event; whatever subscriber receives
                                // SendTransMsg does the sending.
                                EventBus.getDefault().post(sendTransMsg)
                                activity.showToastMsg("转发成功")
                                activity.hideDialog()
                                // The result is set before finish() so that the calling screen
                                // receives 1002.
                                activity.setResult(1002)
                                activity.finish()
                                activity.overridePendingTransition(
                                    R.anim.anim_hold,
                                    R.anim.slide_out_down
                                )
                            }

                            // Cancelling leaves the selection and the screen unchanged.
                            override fun cancel() {}
                        })
                ).show()
        } else {
            activity.findViewById<TextView>(R.id.addmember_finish).setBackgroundResource(R.drawable.bg_loginbtn)
            activity.findViewById<TextView>(R.id.addmember_finish).visibility = View.GONE
            activity.findViewById<RelativeLayout>(R.id.addmember_seltype_parent).visibility =
                View.VISIBLE
        }
    }
}
