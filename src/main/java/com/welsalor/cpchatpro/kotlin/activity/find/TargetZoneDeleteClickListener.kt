/*
 * Confirm handler for the delete dialog on the user's own post. Confirming asks the view model to
 * delete that postId at its row position; cancelling does nothing.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog

class TargetZoneDeleteClickListener(
    private val owner: TargetZoneItemChildClickListener,
    private val item: FindZone.Data.DataBean,
    private val position: Int
) :
    BottomSureDialog.ClickListener {
    override fun sure() {
        owner.activity.findViewModel.delFind(item.postId, position)
    }

    override fun cancel() {
    }
}
