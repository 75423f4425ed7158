/*
 * On confirm, asks the view model to delete the whole post by its postId, passing the list
 * position along; cancel does nothing.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog

class DeleteFindSureListener(
    private val listener: FindZoneMoreListener,
    private val item: FindZone.Data.DataBean,
    private val position: Int
) :
    BottomSureDialog.ClickListener {
    override fun sure() {
        // Unlike the comment listeners, position is passed here without subtracting one.
        listener.activity.findViewModel.delFind(item.postId, position)
    }

    override fun cancel() {
    }

}
