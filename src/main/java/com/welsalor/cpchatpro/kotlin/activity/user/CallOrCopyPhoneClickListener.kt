/*
 * Shows a bottom sheet with two options for the friend's phone number: the first opens the dialer
 * with it, and any other choice copies it to the clipboard and shows a toast. The number is read
 * from the friend data only when an option is picked.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.kotlin.bean.FriendInfo
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil

class CallOrCopyPhoneClickListener constructor(private val friend: FriendInfo, private val holder: ActivityHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        val list: MutableList<String> = ArrayList()
        list.add("呼叫")
        list.add("复制")
        XPopup.Builder(holder.activity)
            .hasShadowBg(true)
            .moveUpToKeyboard(false)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .asCustom(BottomSelectDialog(holder.activity, list, "", object : BottomSelectDialog.SelectCallBack {
                override fun select(i: Int) {
                    // Index 0 is the first list entry; every other index falls through to the copy
                    // branch.
                    if (i == 0){
                        val intent = Intent(Intent.ACTION_DIAL)
                        // ACTION_DIAL with a tel: URI only opens the dialer with the number filled
                        // in and does not place the call, so no call permission is involved.
                        val data = Uri.parse("tel:" + friend.data.cellphone)
                        intent.data = data
                        holder.activity.startActivity(intent)
                    }else{
                        val cmb = holder.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        cmb.text = friend.data.cellphone
                        ToastUtil.toast("复制成功")
                    }
                }
            })).show()
    }
}
