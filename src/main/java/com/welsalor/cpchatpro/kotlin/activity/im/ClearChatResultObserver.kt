/*
 * Picks between two XPopup confirm dialogs or a toast, based only on the code field of an
 * HttpNoData response. Code 2000 opens the clear-screen confirmation, which hands the confirm
 * action to ClearScreenSureListener. Code 2010 opens the member prompt, which is wired to
 * VipOpenListener. Any other code, or a null response, shows the response message as a toast.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.graphics.Color
import androidx.lifecycle.Observer
import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog

class ClearChatResultObserver<T>(private val activity: ChatActivity) : Observer<HttpNoData?> {
    override fun onChanged(data: HttpNoData?) {
        // A null response makes the subject null, so it falls through to the else branch.
        when (data?.code) {
            2000 -> {
                //弹框
                XPopup.Builder(activity)
                    .asCustom(
                        CommonSecSureDialog(
                            activity,
                            "一键清屏", ClearScreenSureListener(activity),
                            "同时删除群内用户的所有聊天记录，不可恢复", "取消", "确认",
                            Color.parseColor("#ff1f1f1f"), Color.parseColor("#ff5c5c5c"),
                            Color.parseColor("#1F1F1F"), Color.parseColor("#1E6FFF")
                        )
                    )
                    .show()
            }
            2010 -> {
                //弹框
                XPopup.Builder(activity)
                    .asCustom(
                        CommonSecSureDialog(
                            activity,
                            "提示", VipOpenListener(activity),
                            "双向撤回功能为Vip会员功能", "取消", "开通会员",
                            Color.parseColor("#ff1f1f1f"), Color.parseColor("#ff5c5c5c"),
                            Color.parseColor("#1F1F1F"), Color.parseColor("#1E6FFF")
                        )
                    )
                    .show()
            }
            else -> {
                // The safe call means a null response passes null to toast instead of throwing.
                toast(data?.message)
            }
        }
    }

}
