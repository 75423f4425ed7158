/*
 * When a long press reaches the auto-link listener, this shows a one-item copy menu anchored to
 * the expandable post text. Choosing that item puts the pressed text on the system clipboard and
 * shows a success toast.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.content.ClipboardManager
import android.content.Context
import com.superleeq.libimpopupmenu.ImPopupMenu
import com.welsalor.cpchatpro.kotlin.ui.textview.AutoLinkTextViewNew
import com.welsalor.cpchatpro.kotlin.ui.textview.ExpandableTextViewNew
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil
import com.welsalor.cpchatpro.kotlin.utils.MyLog

/**
 * 动态,长按复制
 */
class LongClickCopyListener(
    private val context: Context,
    private val findContext: ExpandableTextViewNew
) : AutoLinkTextViewNew.OnAutoLinkLongClickListener {
    override fun onLongClick(text: String?) {
        MyLog.print("长按动态内容:$text")
        ImPopupMenu(context)
            .showWithSimpleStyle(findContext,
                mutableListOf<String>().apply { add("复制") },
                ImPopupMenu.OnImPopupMenuItemClickListener { position, clickItemText ->
                    when (position) {
                        // Position 0 is the 复制 entry, the only item in the list passed above.
                        0 -> {
                            val clipboardManager =
                                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            clipboardManager.text = text
                            ToastUtil.toast("复制成功")
                        }
                    }
                })
    }
}
