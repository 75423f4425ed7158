/*
 * Makes a clickable span that opens the user home screen for one user and draws the linked text in
 * the thumblink color with no underline. The id list and the index are fixed at construction, so
 * each span stays bound to one entry.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity

/**
 * 用户点击事件
 */
class UserLinkSpan(
    private val context: Context,
    private val linkeIdArr: List<*>,
    private val index: Int
) : ClickableSpan() {
    override fun onClick(widget: View) {
        val bundle = Bundle()
        // The entry at index must be a String of decimal digits. A non-String throws
        // ClassCastException and other text throws NumberFormatException. For example, "42" is put
        // as 42 under "user_id".
        bundle.putInt(
            "user_id",
            Integer.parseInt(linkeIdArr[index] as String)
        )
        context.startActivity(
            Intent(context, UserHomeActivity::class.java).putExtras(
                bundle
            )
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // These are set after super so that this color and the missing underline replace the link
        // color and underline that super applies.
        ds.color = context.resources.getColor(R.color.thumblink)
        ds.isUnderlineText = false
    }
}
