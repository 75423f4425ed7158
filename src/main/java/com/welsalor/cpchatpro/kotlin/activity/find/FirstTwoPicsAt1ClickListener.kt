/*
 * Opens the picture viewer on the post's first two attachments, starting at the second, when
 * clicked. The post's like flag and id are included.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.content.Intent
import android.view.View

import com.welsalor.cpchatpro.kotlin.bean.FindDetail

class FirstTwoPicsAt1ClickListener(private val outer: InitViewCallback, private val detail: FindDetail) :
    View.OnClickListener{
    override fun onClick(v: View?) {
        val arrayList: ArrayList<String> = ArrayList()
        // Indexes 0 and 1 are read directly. Any further attachments are left out, and fewer than
        // two throws.
        arrayList.add(detail.data!!.attaches[0].attachPath)
        arrayList.add(detail.data!!.attaches[1].attachPath)
        // picPosi 1 starts on the second picture of the two-item list.
        outer.getActivity().startActivity(
            Intent(
                outer.getActivity(), FindPicDetailActivity::class.java
            ).putExtra("picPosi", 1).putStringArrayListExtra("picList", arrayList)
                .putExtra("isLike", detail.data!!.isLike)
                .putExtra("postId", detail.data!!.postId)
        )
        outer.getActivity().overridePendingTransition(0, 0)
    }
}
