/*
 * Opens a post's linked essay in CommonWebActivity when its view is clicked, building the page
 * address from the essayId of the item captured at construction.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.welsalor.cpchatpro.kotlin.activity.web.CommonWebActivity
import com.welsalor.cpchatpro.kotlin.bean.FindZone

class TargetZoneEssayClickListener(
    private val owner: TargetZoneEssayAdapter,
    private val item: FindZone.Data.DataBean
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // The essayId goes into the query string, and the address travels under web_url, the same
        // key the link listener gives CommonWebActivity.
        val bundle: Bundle = Bundle()
        bundle.putString(
            "web_url",
            "https://static.example/web/spreadEssayProd.html?essayId=${item.essayId}"
        )
        owner.mContext.startActivity(
            Intent(owner.mContext, CommonWebActivity::class.java)
                .putExtras(bundle)
        )
    }
}
