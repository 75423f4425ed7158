/*
 * Opens the picture viewer at the third picture of a post's full attachment list when the view is
 * clicked. The post's like flag and id are also passed.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.content.Intent
import android.view.View

import com.welsalor.cpchatpro.kotlin.bean.FindDetail

class AllPicsAt2ClickListener(private val outer: InitViewCallback, private val detail: FindDetail) : View.OnClickListener{
    override fun onClick(v: View?) {
        val arrayList: ArrayList<String> = ArrayList()
        // Every attachment path is collected in its original order, so index 2 lines up with the
        // third attachment.
        for (urlBean in detail.data!!.attaches) {
            arrayList.add(urlBean.attachPath)
        }
        // picPosi 2 selects the third entry. For example, with four attachments the viewer opens
        // on the third.
        outer.getActivity().startActivity(
            Intent(
                outer.getActivity(),
                FindPicDetailActivity::class.java
            ).putExtra("picPosi", 2).putStringArrayListExtra("picList", arrayList)
                .putExtra("isLike", detail.data!!.isLike)
                .putExtra("postId", detail.data!!.postId)
        )
        // No transition animation is played.
        outer.getActivity().overridePendingTransition(0, 0)
    }
}
