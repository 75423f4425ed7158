/*
 * On a long press in the group intro, shows a popup with one item, anchored to the intro view.
 * Choosing that item copies the pressed text to the system clipboard and shows a toast.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.content.ClipboardManager
import android.content.Context
import com.superleeq.libimpopupmenu.ImPopupMenu
import com.welsalor.cpchatpro.kotlin.ui.textview.AutoLinkTextViewNew
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil

internal class IntroLongClickListener(
    val activity: GroupDetailActivity
) :AutoLinkTextViewNew.OnAutoLinkLongClickListener{
    override fun onLongClick(text: String) {
        ImPopupMenu(activity)
            .apply {
                showWithSimpleStyle(
                    activity.groupdetail_intro, arrayListOf("复制"),ImPopupMenu.OnImPopupMenuItemClickListener { index, name ->

                        if (index == 0) {
                            // Index 0 is the only item in the menu. The full text passed to
                            // onLongClick is copied, not just a selection.
                            with(activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager) {
                                setText(text)
                            }
                            ToastUtil.toast("复制成功")

                        }
                    }
                )
            }

    }
}
