/*
 * Shows text in an AutoLinkTextView cut to a set number of lines, with a tappable label that
 * switches between the cut text and the full text. The setters store the line limit, the link
 * colour and the two labels, and show() reads them when it builds both texts. Each of the two
 * clickable spans swaps in the other text, so the view toggles in place.
 */
package com.welsalor.cpchatpro.kotlin.ui.textview

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import com.wu.view.AutoLinkTextView
import com.welsalor.cpchatpro.java.utils.system.ScreenUtil

/**
 * @Description: 可展开/收起的TextView
 */
class ExpandTextView(var context: Context) {

    /**
     * Number of lines kept before the text is cut.
     */
    private var maxLine = 2

    private var margin = 0

    /**
     * Parsed with Color.parseColor each time a label is drawn, so an unparsable value throws an
     * IllegalArgumentException at draw time.
     */
    private var colorStr = "#0079e2"

    private var expandStr = "展开"

    private var foldStr = "收起"


    /**
     * Each setter returns this so calls can be chained before show().
     */
    fun setMaxLine(maxLine: Int): ExpandTextView {
        this.maxLine = maxLine
        return this
    }

    fun setMargin(margin: Int): ExpandTextView {
        this.margin = margin
        return this
    }

    fun setColorStr(colorStr: String): ExpandTextView {
        this.colorStr = colorStr
        return this
    }

    fun setFoldStr(foldStr: String): ExpandTextView {
        this.foldStr = foldStr
        return this
    }

    fun setExpandStr(expandStr: String): ExpandTextView {
        this.expandStr = expandStr
        return this
    }

    /**
     * Measures content at a fixed width, and only when it needs more than maxLine lines does it
     * build both texts and make the view's links clickable.
     */
    fun show(expandTextView: AutoLinkTextView, content: String) {
        /**
         * paint ：我们拿到文本的画笔  拿到你textview设置的字体大小
         * text  ：文本
         * width : 文本的宽度  (这里需要注意要减去你设置的展开与合并的宽度以及两个textview的间距大小，这里替换为你实际设置的大小)
         */

        expandTextView.text = content.trimIndent()

        val paint: TextPaint = expandTextView.paint
        val resources: Resources = context.resources
        // The layout width is the screen width less 101 dp converted to pixels.
        val width = resources.displayMetrics.widthPixels - ScreenUtil.dpToPxByOld(context, 101)

        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor(colorStr))
        val staticLayout = StaticLayout(
            content,
            paint,
            width,
            Layout.Alignment.ALIGN_NORMAL,
            1f, 0f, false
        )
        // Both texts are built up front, so each click handler can swap in the other one without
        // measuring again.
        if (staticLayout.lineCount > maxLine) {
            val expandSpanStr = SpannableString(content + "\t\t" + foldStr)
            // If line maxLine starts at character 40, the first 37 characters are kept and "..."
            // plus expandStr is added. This gives 42 characters, and the three dropped characters
            // make room for the ellipsis.
            val tempStr =
                content.substring(0, (staticLayout.getLineStart(maxLine) - 1 - 2).coerceAtLeast(0)) + "..." + expandStr
            // 获得最终的文本
            // 最终文本的可见字串
            val foldSpanStr =
                SpannableString(tempStr)
            // Only the last two characters are clickable. With the default two-character labels,
            // that span covers the whole label.
            expandSpanStr.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        expandTextView.text = foldSpanStr
                        expandTextView.isSelected = true
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        // 去掉链接的下划线
                        ds.color = Color.parseColor(colorStr)
                        ds.isUnderlineText = false
                    }
                },
                expandSpanStr.length - 2,
                expandSpanStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            foldSpanStr.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        expandTextView.text = expandSpanStr
                        expandTextView.isSelected = false
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        // 去掉链接的下划线
                        ds.color = Color.parseColor(colorStr)
                        ds.isUnderlineText = false
                    }
                },
                tempStr.length - 2,
                tempStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The view starts cut, and isSelected tracks which text is showing: true for the cut
            // one.
            expandTextView.text = foldSpanStr
            expandTextView.movementMethod = LinkMovementMethod.getInstance()
            expandTextView.isSelected = true
        } else {
            //如果不超过最大行数  不需要处理
            expandTextView.text = content
        }
    }
}
