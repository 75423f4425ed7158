/*
 * Folds long text in an auto-link text view to a set number of characters and lets the reader open
 * and close it again by tapping a coloured suffix. Every setText form passes through show, which
 * stores the full text and the wanted state. render then rebuilds the shown spannable from those
 * two fields and the limit. A tap on the suffix runs toggle, which flips the state, remembers it
 * per list row when a row was given, re-renders, and tells the listener only when the text opens.
 * The initialized and rendering flags send some setText calls straight to the parent, as described
 * on those fields.
 */
package com.welsalor.cpchatpro.kotlin.ui.textview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * An auto-link text that is cut after {@link #mMaxCollapsedLength} characters with a "全文"
 * suffix; tapping the suffix unfolds the text (with "收起" to fold it again) and tells the expand
 * listener. A limit of 0 or less shows the whole text.
 * Java for the same reason as {@link AutoLinkTextViewNew}: callers override the listener with
 * both nullable and non-null view parameters.
 */
public class ExpandableTextViewNew extends AutoLinkTextViewNew {
    private static final String SUFFIX_EXPAND = "全文";
    private static final String SUFFIX_COLLAPSE = "收起";

    /**
     * Each time the suffix opens the text, onExpand and then clickSuffix are called, in that
     * order; closing it calls neither.
     */
    public interface OnExpandListener {
        void onExpand(ExpandableTextViewNew view);

        void clickSuffix();
    }

    /** Characters shown while folded; callers measure it from the text's layout. */
    public int mMaxCollapsedLength;

    private CharSequence fullText = "";
    private boolean expanded;
    /**
     * Row index from setText(text, position); -1 means the open or closed state is not remembered
     * for any row.
     */
    private int position = -1;
    /**
     * Open state per row, so a reused view at a row shows what the reader last chose there; a row
     * never toggled reads as closed.
     */
    private final SparseBooleanArray expandedPositions = new SparseBooleanArray();
    private OnExpandListener expandListener;
    /**
     * Stays false while the parent constructor runs, before this class's field initializers; any
     * setText the parent constructor makes goes straight to the parent.
     */
    private boolean initialized;
    /**
     * True only while render hands its result to the parent, so a setText that comes back through
     * the override does not fold the already rendered text a second time.
     */
    private boolean rendering;

    public ExpandableTextViewNew(Context context) {
        this(context, null);
    }

    public ExpandableTextViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialized = true;
    }

    /**
     * Takes effect at the next setText; the text already on screen is not re-rendered.
     */
    public void setMMaxCollapsedLength(int maxCollapsedLength) {
        mMaxCollapsedLength = maxCollapsedLength;
    }

    public void setExpandListener(OnExpandListener listener) {
        expandListener = listener;
    }

    /** Shows {@code text} folded or unfolded as it was last left at list row {@code position}. */
    public void setText(CharSequence text, int position) {
        this.position = position;
        show(text, expandedPositions.get(position, false));
    }

    /**
     * Shows the text in the given state without remembering it for any row.
     */
    public void setText(CharSequence text, boolean expanded) {
        this.position = -1;
        show(text, expanded);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!initialized || rendering) {
            super.setText(text, type);
            return;
        }
        // Plain setText calls from outside land here: the text is shown closed and any row
        // position is dropped.
        position = -1;
        show(text, false);
    }

    private void show(CharSequence text, boolean expand) {
        // A null text is stored as empty, which is never foldable.
        fullText = text == null ? "" : text;
        expanded = expand;
        render();
    }

    private boolean foldable() {
        // Example: with a limit of 10, a 25-character text folds, a 10-character text does not,
        // and a limit of 0 never folds.
        return mMaxCollapsedLength > 0 && fullText.length() > mMaxCollapsedLength;
    }

    private void render() {
        SpannableStringBuilder out = new SpannableStringBuilder();
        String suffix = null;
        if (foldable()) {
            if (expanded) {
                // The space keeps the closing suffix apart from the last character of the text.
                out.append(fullText).append(" ");
                suffix = SUFFIX_COLLAPSE;
            } else {
                // Example: a limit of 10 and a 25-character text show its first 10 characters,
                // then "...", then the opening suffix.
                out.append(fullText.subSequence(0, mMaxCollapsedLength)).append("...");
                suffix = SUFFIX_EXPAND;
            }
        } else {
            out.append(fullText);
        }
        if (suffix != null) {
            int start = out.length();
            out.append(suffix);
            // The span covers only the suffix characters, and EXCLUSIVE_EXCLUSIVE keeps text added
            // at either edge out of it.
            out.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    toggle();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Fixed colour and no underline for the suffix, whatever the link style.
                    ds.setColor(Color.parseColor("#0079E2"));
                    ds.setUnderlineText(false);
                }
            }, start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The finally block clears the flag even if the parent throws, so later setText calls are
        // not passed straight through.
        rendering = true;
        try {
            super.setText(out, BufferType.SPANNABLE);
        } finally {
            rendering = false;
        }
    }

    private void toggle() {
        expanded = !expanded;
        // Saved before render so the remembered state matches what is drawn; with position -1
        // nothing is saved.
        if (position >= 0) expandedPositions.put(position, expanded);
        render();
        if (expanded && expandListener != null) {
            expandListener.onExpand(this);
            expandListener.clickSuffix();
        }
    }
}
