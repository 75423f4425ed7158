// Stand-in for the XPopup library's bottom list popup (what Builder.asBottomList builds), written from the app's calls.
package com.lxj.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * Bottom sheet with an optional title and one TextView row per item. Tapping a row calls
 * {@link OnSelectListener#onSelect(int, String)} with its index and text, then dismisses.
 */
class ListPopup extends BottomPopupView {
    private final CharSequence title;
    private final String[] data;
    private final OnSelectListener selectListener;

    ListPopup(Context context, CharSequence title, String[] data, OnSelectListener selectListener) {
        super(context);
        this.title = title;
        this.data = data == null ? new String[0] : data;
        this.selectListener = selectListener;
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        Context context = getContext();
        int pad = (int) (14 * getResources().getDisplayMetrics().density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);

        if (!TextUtils.isEmpty(title)) {
            TextView head = new TextView(context);
            head.setText(title);
            head.setTextColor(0xFF999999);
            head.setTextSize(14);
            head.setGravity(Gravity.CENTER);
            head.setPadding(pad, pad, pad, pad);
            box.addView(head, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            final String text = data[i];
            // Each row is a plain TextView with fixed colors and padding, built in code, unlike
            // XPopup's BottomListPopupView, which inflates its own layout and shows the items in a
            // RecyclerView.
            TextView row = new TextView(context);
            row.setText(text);
            row.setTextColor(0xFF1F1F1F);
            row.setTextSize(16);
            row.setGravity(Gravity.CENTER);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onSelect(position, text);
                    }
                    dismiss();
                }
            });
            box.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return box;
    }
}
