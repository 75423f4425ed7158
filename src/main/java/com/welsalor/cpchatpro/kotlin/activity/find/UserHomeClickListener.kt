/*
 * When clicked, opens the post author's user home page, passing the post's userId under the
 * user_id key through the start helper.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.os.Bundle
import android.view.View

import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.bean.FindDetail
import com.welsalor.cpchatpro.kotlin.ext.start

class UserHomeClickListener(private val outer: InitViewCallback, private val detail: FindDetail) :
    View.OnClickListener{
    override fun onClick(v: View?) {
        val bundle = Bundle()
        // The userId is read through a force unwrap, so a detail without data throws here before
        // anything starts.
        bundle.putInt("user_id", detail.data!!.userId)
        start(
            outer.getActivity(),
            UserHomeActivity::class.java,
            bundle
        )
    }
}
