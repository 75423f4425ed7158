/*
 * Opens the picture viewer on only the post's first attachment when clicked. The like flag and
 * post id are passed along, and the viewer appears without a transition.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.content.Intent
import android.view.View

import com.welsalor.cpchatpro.kotlin.bean.FindDetail

class FirstPicAt0ClickListener(private val outer: InitViewCallback, private val detail: FindDetail) :
    View.OnClickListener{
    override fun onClick(v: View?) {
        val arrayList: ArrayList<String> = ArrayList()
        // The list holds exactly one entry. If there is no data or no attachment, the code throws.
        arrayList.add(detail.data!!.attaches[0].attachPath)
        // picPosi 0 is the only valid start, since the list has one item.
        outer.getActivity().startActivity(Intent(outer.getActivity(), FindPicDetailActivity::class.java)
            .putExtra("picPosi", 0)
            .putStringArrayListExtra("picList", arrayList)
            .putExtra("isLike", detail.data!!.isLike)
            .putExtra("postId", detail.data!!.postId))
        outer.getActivity()
            .overridePendingTransition(0, 0)
    }
}
