/*
 * Handles a pick in the long-press popup: choosing the first entry puts the post's content on the
 * system clipboard and shows a toast.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.content.ClipboardManager
import android.content.Context
import com.superleeq.libimpopupmenu.ImPopupMenu
import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil

class CopyMenuItemClickListener(
    private val listener: FindZoneItemLongClickListener,
    private val item: FindZone.Data.DataBean
) : ImPopupMenu.OnImPopupMenuItemClickListener {
    override fun onImPopupMenuItemClick(position: Int, text: String) {
        // Only index 0 acts, which is the single entry the long-click listener adds to the menu;
        // any other index is ignored.
        if (position == 0){
            (listener.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setText(item.content)
            ToastUtil.toast("复制成功")
        }
    }

}
