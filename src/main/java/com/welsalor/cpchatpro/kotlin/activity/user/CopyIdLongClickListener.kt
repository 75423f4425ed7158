/*
 * A long press shows a one-item popup menu anchored on the user_id text view, and picking that
 * item copies the friend's id to the clipboard and shows a toast. The anchor is looked up in the
 * holder's activity, so that view must exist in its current layout.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.superleeq.libimpopupmenu.ImPopupMenu
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.bean.FriendInfo
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil

class CopyIdLongClickListener constructor(private val friend: FriendInfo, private val holder: ActivityHolder) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val menu = ImPopupMenu(holder.activity)
        val menuItems: MutableList<String> = ArrayList()
        menuItems.add("复制")
        menu.showWithSimpleStyle(holder.activity.findViewById<TextView>(R.id.user_id), menuItems, object : ImPopupMenu.OnImPopupMenuItemClickListener {
            override fun onImPopupMenuItemClick(index: Int, item: String?) {
                when(index){
                    0->{
                        val cmb = holder.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        cmb.text = friend.data.id
                        ToastUtil.toast("复制成功")
                    }
                }
            }
        })
        // Returning true marks the long press as consumed, so no click is delivered after it.
        return true
    }
}
