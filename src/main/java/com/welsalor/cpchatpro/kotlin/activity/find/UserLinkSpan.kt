/*
 * Makes a run of text clickable so that a tap opens the user home page for the id at index in
 * linkIds. The span is drawn in the thumblink color without an underline.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity

/**
 * Each span is bound to one position in linkIds, so several spans can share the same list.
 */
class UserLinkSpan(
    private val outer: InitViewCallback,
    private val linkIds: List<String>,
    private val index: Int
) : ClickableSpan() {
    override fun onClick(widget: View) {
        val bundle = Bundle()
        // The id string is parsed as an Int. A non-numeric entry throws NumberFormatException, and
        // an index outside linkIds throws before the parse.
        bundle.putInt("user_id", linkIds.get(index).toInt())
        outer.getActivity().startActivity(
            Intent(
                outer.getActivity(),
                UserHomeActivity::class.java
            ).putExtras(bundle)
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        // super runs first so the default link styling applies before the color and underline are
        // replaced.
        super.updateDrawState(ds)
        ds.color = outer.getActivity().getResources().getColor(R.color.thumblink)
        ds.isUnderlineText = false //去掉下划线
    }
}
