/*
 * Confirm-dialog listener for reporting a post: on confirm it builds a Bundle holding the post id
 * and a type value, then starts JubaoActivity with it; cancel does nothing.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.os.Bundle
import com.welsalor.cpchatpro.kotlin.activity.user.JubaoActivity
import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSureDialog

class ReportSureListener(
    private val listener: FindZoneMoreListener,
    private val item: FindZone.Data.DataBean
) :
    BottomSureDialog.ClickListener {
    override fun sure() {
        val bundle = Bundle()
        bundle.putInt("objId", item.postId)
        // fbType is fixed at 3 for every report started from this listener.
        bundle.putInt("fbType", 3)
        listener.activity.start(JubaoActivity::class.java,bundle)
    }

    override fun cancel() {
    }

}
