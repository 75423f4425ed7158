/*
 * Long-press handler for the post list. When the pressed post has text, it shows a one-entry popup
 * anchored on that post's content view. The pick goes to CopyMenuItemClickListener, which reaches
 * the activity through this listener.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.superleeq.libimpopupmenu.ImPopupMenu
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.bean.FindZone
import java.util.ArrayList

class FindZoneItemLongClickListener(val activity: FindZoneActivity): BaseQuickAdapter.OnItemLongClickListener {
    override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
        // The cast and !! require that the adapter holds DataBean items and that the position is
        // valid; otherwise this throws.
        val item = adapter.getItem(position)!! as FindZone.Data.DataBean
        if (!item.content.isNullOrEmpty()){
            // The view lookup uses position + 1 while getItem used position, so the view position
            // sits one above the data index.
            val longClickView = adapter.getViewByPosition(activity.findViewById<RecyclerView>(R.id.rv_find_zone), position + 1, R.id.find_contentText)
            val simplePopMenu =
                ImPopupMenu(activity as Context)
            val menuList = ArrayList<String>()
            menuList.add("复制")
            simplePopMenu.showWithSimpleStyle(
                longClickView,
                menuList,
                CopyMenuItemClickListener(
                    this,
                    item
                )
            )
        }
        // Returning true consumes the long press even when the content is empty and no menu is
        // shown.
        return true
    }
}
