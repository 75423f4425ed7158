// Stand-in for AutoLinkTextView by wu (not served): a TextView whose web addresses are tappable links.
package com.wu.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoLinkTextView extends AppCompatTextView {
    public AutoLinkTextView(Context context) {
        this(context, null);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAutoLinkMask(Linkify.WEB_URLS);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
