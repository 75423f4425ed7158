/*
 * Confirm handler for the report dialog on another user's post. Confirming opens JubaoActivity
 * with the post id as objId and an fbType of 3; cancelling does nothing.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.os.Bundle
import com.welsalor.cpchatpro.kotlin.activity.user.JubaoActivity
import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog

class TargetZoneReportClickListener(
    private val owner: TargetZoneItemChildClickListener,
    private val item: FindZone.Data.DataBean
) :
    BottomSureDialog.ClickListener {
    override fun sure() {
        val bundle = Bundle()
        bundle.putInt("objId", item.postId)
        bundle.putInt("fbType", 3)
        start(owner.activity, JubaoActivity::class.java, bundle)
    }

    override fun cancel() {

    }
}
