/*
 * On a long press of a post's text, shows a popup menu with a single copy entry anchored to the
 * post text view. Choosing that entry puts the pressed text on the clipboard and shows a toast
 * confirming the copy.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.content.ClipboardManager
import android.content.Context

import com.superleeq.libimpopupmenu.ImPopupMenu
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.ui.textview.AutoLinkTextViewNew
import com.welsalor.cpchatpro.kotlin.ui.textview.ExpandableTextViewNew
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil
import com.welsalor.cpchatpro.kotlin.utils.MyLog

class AutoLinkLongClickListener(private val outer: InitViewCallback) : AutoLinkTextViewNew.OnAutoLinkLongClickListener {
    override fun onLongClick(text: String?) {
        MyLog.print("长按动态内容:${text}")
        var popup = ImPopupMenu(outer.getActivity())
        var menu = ArrayList<String>()
        menu.add("复制")
        // The popup anchors to the find_context view looked up in the activity, not to the pressed
        // view. Because the menu has exactly one item, position 0 is always the copy entry.
        popup.showWithSimpleStyle(outer.getActivity().findViewById<ExpandableTextViewNew>(R.id.find_context), menu
        , object : ImPopupMenu.OnImPopupMenuItemClickListener {
                override fun onImPopupMenuItemClick(position: Int, clickItemText: String) {
                    // Any other position does nothing, though none can occur with this one-item
                    // menu.
                    if(position == 0){
                        var clipboardManager = (outer.getActivity().getSystemService(Context.CLIPBOARD_SERVICE))as ClipboardManager;
                        // Copies the text captured when the long press fired, not the popup's
                        // clickItemText.
                        clipboardManager.setText(text)
                        //获取剪贴板管理器
                        ToastUtil.toast("复制成功")
                    }
                }
            })


    }
}
