// Stand-in for ExpandableTextView by ctetin (not served): text folded to a few lines with a "展开" link that unfolds it (and "收起" to fold it again).
package com.ctetin.expandabletextviewlibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

public class ExpandableTextView extends AppCompatTextView {
    /**
     * Fixed at two folded lines here; the library lets the folded line count be configured.
     */
    private static final int COLLAPSED_LINES = 2;
    private static final String EXPAND = "展开";
    private static final String COLLAPSE = "收起";
    private static final int LINK_COLOR = Color.parseColor("#0079E2");

    private String content = "";
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
        expanded = false;
        if (getWidth() > 0) render();
        else post(this::render);
    }

    private void render() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) width = getResources().getDisplayMetrics().widthPixels;
        // Plain text only: the library also turns links and @ mentions in the content into
        // clickable spans, which this stub never does.
        StaticLayout layout = new StaticLayout(content, getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        if (layout.getLineCount() <= COLLAPSED_LINES) {
            setText(content);
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder();
        String link;
        if (expanded) {
            text.append(content).append(" ");
            link = COLLAPSE;
        } else {
            // Room for "… 展开" at the end of the last shown line.
            float room = getPaint().measureText("… " + EXPAND);
            int end = layout.getLineEnd(COLLAPSED_LINES - 1);
            int lineStart = layout.getLineStart(COLLAPSED_LINES - 1);
            while (end > lineStart && getPaint().measureText(content, lineStart, end) + room > width) end--;
            text.append(content.substring(0, end).replaceAll("\\s+$", "")).append("… ");
            link = EXPAND;
        }
        int start = text.length();
        text.append(link);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                expanded = !expanded;
                render();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(LINK_COLOR);
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
    }
}
