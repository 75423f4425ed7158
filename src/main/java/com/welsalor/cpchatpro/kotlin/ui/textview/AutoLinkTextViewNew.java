/*
 * Turns web addresses in any text set on the view into clickable spans, and routes taps and long
 * presses to two listeners. setText() puts a LinkSpan over each address match, and
 * LinkMovementMethod delivers taps to the span under the finger. onTouchEvent records where each
 * touch starts, so the long-click handler can find the span at that point. After a long press it
 * swallows the release, so the release is not also taken as a tap.
 */
package com.welsalor.cpchatpro.kotlin.ui.textview;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.regex.Matcher;

/**
 * A TextView whose web addresses are drawn as links: a tap on one reports it to the click
 * listener, a long press reports the pressed link (or, off a link, the whole text) to the
 * long-click listener.
 * Written in Java although it sits under kotlin/: the callers override the listeners with both
 * nullable and non-null String parameters, which only a Java (platform-typed) interface accepts.
 */
public class AutoLinkTextViewNew extends AppCompatTextView {
    /**
     * The only type value this view passes to either listener.
     */
    public static final int TYPE_URL = 1;

    public interface OnAutoLinkClickListener {
        void onLinkClick(int type, String linkText);
    }

    /** Callers implement either form; the view calls the two-argument one, which passes the text on. */
    public interface OnAutoLinkLongClickListener {
        default void onLongClick(String text) {
        }

        default void onLongClick(int type, String originLink) {
            onLongClick(originLink);
        }
    }

    private OnAutoLinkClickListener clickListener;
    private OnAutoLinkLongClickListener longClickListener;
    /**
     * Where the latest touch went down, in view coordinates. The long-click handler reads them to
     * find the pressed link.
     */
    private float touchX;
    private float touchY;
    /**
     * Set when a long press was reported. It is cleared on the next down, or by the release it
     * consumes.
     */
    private boolean longPressed;

    public AutoLinkTextViewNew(Context context) {
        this(context, null);
    }

    public AutoLinkTextViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinkMovementMethod is what makes taps reach LinkSpan.onClick.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
        setOnLongClickListener(v -> {
            // With no listener the long click is not consumed and longPressed stays false, so the
            // release gets normal handling.
            if (longClickListener == null) return false;
            longPressed = true;
            LinkSpan span = linkAt(touchX, touchY);
            // Both branches report TYPE_URL, even when the whole text is passed.
            if (span != null) longClickListener.onLongClick(TYPE_URL, span.url);
            else longClickListener.onLongClick(TYPE_URL, getText().toString());
            return true;
        });
    }

    public void setOnAutoLinkClickListener(OnAutoLinkClickListener listener) {
        clickListener = listener;
    }

    public void setOnAutoLinkLongClickListener(OnAutoLinkLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text skips the link scan and goes straight to the superclass.
        if (text == null || text.length() == 0) {
            super.setText(text, type);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        Matcher m = Patterns.WEB_URL.matcher(text);
        while (m.find()) {
            // A match overlapping an existing ClickableSpan, such as one already in a Spanned
            // input, gets no new LinkSpan.
            if (spannable.getSpans(m.start(), m.end(), ClickableSpan.class).length > 0) continue;
            spannable.setSpan(new LinkSpan(m.group()), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Forced to SPANNABLE so that getText() stays a Spannable, which linkAt() checks before
        // looking up spans.
        super.setText(spannable, BufferType.SPANNABLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
            longPressed = false;
        }
        if (longPressed && event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The long press already reported; the lifting finger is not a tap on a link.
            longPressed = false;
            cancelLongPress();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private LinkSpan linkAt(float x, float y) {
        Layout layout = getLayout();
        if (layout == null || !(getText() instanceof Spannable)) return null;
        // Moves touch coordinates into layout space by removing padding and adding scroll. For
        // example, a touch at y=40 with top padding 10 and no scroll looks up the line at y=30.
        int line = layout.getLineForVertical((int) (y - getTotalPaddingTop() + getScrollY()));
        int offset = layout.getOffsetForHorizontal(line, x - getTotalPaddingLeft() + getScrollX());
        // A zero-width query finds any LinkSpan touching that offset, and the first one found is
        // used.
        LinkSpan[] spans = ((Spannable) getText()).getSpans(offset, offset, LinkSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }

    private class LinkSpan extends ClickableSpan {
        final String url;

        LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (clickListener != null) clickListener.onLinkClick(TYPE_URL, url);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Links are drawn in this fixed colour with no underline, whatever the view's text
            // colour.
            ds.setColor(Color.parseColor("#0079E2"));
            ds.setUnderlineText(false);
        }
    }
}
