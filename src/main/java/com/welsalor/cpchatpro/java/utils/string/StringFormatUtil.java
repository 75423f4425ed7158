/*
 * Builds a SpannableStringBuilder copy of the text with a colour span on each match. fillColor
 * does the work and stores the result, and getResult then hands it out, so the two are called in
 * that order.
 */
package com.welsalor.cpchatpro.java.utils.string;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

/**
 * Colours every occurrence of a keyword in a text (search-result highlighting).
 */
public class StringFormatUtil {
    private final Context context;
    private final String text;
    private final String keyword;
    private final int colorRes;
    /**
     * Stays null until a fillColor call succeeds.
     */
    private SpannableStringBuilder result;

    public StringFormatUtil(Context context, String text, String keyword, int colorRes) {
        this.context = context;
        this.text = text;
        this.keyword = keyword;
        this.colorRes = colorRes;
    }

    /**
     * Builds the highlighted text; returns this, or null when the keyword is empty or does not
     * occur in the text (exact case).
     */
    public StringFormatUtil fillColor() {
        if (text == null || keyword == null || keyword.isEmpty() || !text.contains(keyword)) {
            return null;
        }
        int color = ContextCompat.getColor(context, colorRes);
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        int from = 0;
        int at;
        while ((at = text.indexOf(keyword, from)) >= 0) {
            // Each match needs its own span object, since setting one span twice on a Spannable
            // only moves it.
            sb.setSpan(new ForegroundColorSpan(color), at, at + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching resumes after the match, so matches never overlap: "aa" in "aaa" colours
            // only 0 to 2.
            from = at + keyword.length();
        }
        result = sb;
        return this;
    }

    public SpannableStringBuilder getResult() {
        return result;
    }
}
