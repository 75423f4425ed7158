/*
 * Opens a bottom list of three sort orders; SortSelectListener handles the chosen position.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.View
import com.lxj.xpopup.XPopup

internal class SortClickListener(var activity: ShareMsgSelFriActivity) : View.OnClickListener{
    override fun onClick(p0: View?) {
        XPopup.Builder(activity)
            .asBottomList("请选择排序方式", arrayOf("首字母", "在线时间", "添加时间"),
                SortSelectListener(this)
            )
            .show()
    }

}
