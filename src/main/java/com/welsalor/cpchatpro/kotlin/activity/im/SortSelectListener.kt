/*
 * Applies the chosen sort order. It stores the order on the activity and its contact adapter,
 * reloads contacts for the current page, and updates the label and the letter side bar.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import com.gjiazhe.wavesidebar.WaveSideBar
import com.lxj.xpopup.interfaces.OnSelectListener
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show

internal class SortSelectListener(var clickListener : SortClickListener) : OnSelectListener {
    override fun onSelect(i : Int, s : String) {
        // The list position starts at 0, but orderType starts at 1; for example, picking the
        // second entry, position 1, gives orderType 2.
        clickListener.activity.orderType = i + 1
        accessContactAdapter(clickListener.activity).orderType = clickListener.activity.orderType
        // The reload uses the current contactPage, not the first page.
        accessUserInfoViewModel(clickListener.activity).getContactNewByPage(clickListener.activity.orderType,clickListener.activity.contactPage)
        when (i) {
            0 -> {
                accessSortType(clickListener.activity).text = "首字母"
                // The letter side bar is visible only for the initial-letter order and hidden for
                // the other two.
                clickListener.activity.findViewById<WaveSideBar>(R.id.blacklist_slide_bar)!!.show()
            }
            1 -> {
                accessSortType(clickListener.activity).text = "在线时间"
                clickListener.activity.findViewById<WaveSideBar>(R.id.blacklist_slide_bar)!!.hide()
            }
            2 -> {
                accessSortType(clickListener.activity).text = "添加时间"
                clickListener.activity.findViewById<WaveSideBar>(R.id.blacklist_slide_bar)!!.hide()
            }
        }
    }

}
