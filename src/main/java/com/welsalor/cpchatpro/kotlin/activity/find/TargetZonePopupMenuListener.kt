/*
 * Handles the single copy entry of the post long-press menu. Index 0 puts the post's content on
 * the system clipboard through ClipboardManager and shows a success toast; any other index does
 * nothing.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.content.ClipboardManager
import android.content.Context
import com.superleeq.libimpopupmenu.ImPopupMenu
import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil

//popupwindow事件
class TargetZonePopupMenuListener(private val owner: TargetZoneItemLongClickListener, private val item: FindZone.Data.DataBean) :
    ImPopupMenu.OnImPopupMenuItemClickListener {
    override fun onImPopupMenuItemClick(position: Int, clickItemText: String) {
        when (position) {
            0 -> {//复制
                val cmb = owner.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cmb.text = item.content
                ToastUtil.toast("复制成功")
            }
        }
    }
}
