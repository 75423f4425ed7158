/*
 * Opens the picture viewer at the first picture of a post's full attachment list when the bound
 * view is clicked. The like flag and post id are passed along, and the switch happens without
 * animation.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.content.Intent
import android.view.View

import com.welsalor.cpchatpro.kotlin.bean.FindDetail

class AllPicsAt0ClickListener(private val outer: InitViewCallback, private val detail: FindDetail) :
    View.OnClickListener{
    override fun onClick(v: View?) {
        val arrayList: ArrayList<String> = ArrayList()
        // Copies every attachment path in order. If the detail has no data, the force unwrap
        // throws.
        for (urlBean in detail.data!!.attaches) {
            arrayList.add(urlBean.attachPath)
        }
        outer.getActivity().startActivity(Intent(outer.getActivity(), FindPicDetailActivity::class.java)
            .putExtra("picPosi", 0)
            .putStringArrayListExtra("picList", arrayList)
            .putExtra("isLike", detail.data!!.isLike)
            .putExtra("postId", detail.data!!.postId))
        // Zero for both animation ids makes the switch to the viewer with no transition.
        outer.getActivity().overridePendingTransition(0, 0)
    }
}
