/*
 * A click toggles a post's like through the activity's view model. An isLike of 1 calls
 * thumbFindReverse; any other value calls thumbFind.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.view.View

import com.welsalor.cpchatpro.kotlin.bean.FindDetail

class LikeClickListener(private val outer: InitViewCallback, private val detail: FindDetail) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if(detail.data!!.isLike == 1){
            // Both calls pass the post id with a second argument of 0.
            outer.getActivity().findViewModel.thumbFindReverse(detail.data!!.postId, 0)
        }else{
            outer.getActivity().findViewModel.thumbFind(detail.data!!.postId, 0)
        }
    }
}
