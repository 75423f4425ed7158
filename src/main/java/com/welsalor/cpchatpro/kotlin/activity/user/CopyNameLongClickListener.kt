/*
 * A long press shows a one-item popup menu anchored on the userhome_name text view, and choosing
 * that item copies the friend's displayed name and shows a toast.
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

class CopyNameLongClickListener constructor(private val friend: FriendInfo, private val holder: ActivityHolder) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val menu = ImPopupMenu(holder.activity)
        val menuItems: MutableList<String> = ArrayList()
        menuItems.add("复制")
        menu.showWithSimpleStyle(holder.activity.findViewById<TextView>(R.id.userhome_name), menuItems, object : ImPopupMenu.OnImPopupMenuItemClickListener {
            override fun onImPopupMenuItemClick(index: Int, item: String?) {
                when(index){
                    0->{
                        val cmb = holder.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // The remark name wins when it is set, and a null or empty remark falls
                        // back to the nickname: remark "" with nickname "abc" copies "abc", while
                        // remark "x" copies "x".
                        if (friend.data.remarkName.isNullOrEmpty()){
                            cmb.text = friend.data.nickname
                        }else{
                            cmb.text = friend.data.remarkName
                        }
                        ToastUtil.toast("复制成功")
                    }
                }
            }
        })
        // True consumes the long press, so the view's click listener is not also triggered.
        return true
    }
}
