/*
 * Shows a copy menu when a post that has text is long-pressed. The menu is anchored on the post's
 * text view, found in rv_target_zone at the pressed position. Picking its entry is handled by
 * TargetZonePopupMenuListener with the pressed post.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.superleeq.libimpopupmenu.ImPopupMenu
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.bean.FindZone

//item长按
class TargetZoneItemLongClickListener(val activity: TargetZoneActivity) : BaseQuickAdapter.OnItemLongClickListener {
    override fun onItemLongClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View,
        position: Int
    ): Boolean {
        val item = adapter.getItem(position) as FindZone.Data.DataBean
        // Posts with null or empty content get no menu, yet the press is still reported as handled
        // by the return below.
        if (!item.content.isNullOrEmpty()) {
            // The list has no leading header row, so the data position is the view holder's
            // position; the menu anchors on the post text view.
            adapter.getViewByPosition(activity.findViewById<RecyclerView>(R.id.rv_target_zone), position, R.id.find_content).let {
                ImPopupMenu(activity).apply {
                    this.showWithSimpleStyle(
                        it,
                        arrayListOf("复制"),
                        TargetZonePopupMenuListener(this@TargetZoneItemLongClickListener, item)
                    )
                }
            }
        }
        return true
    }
}
