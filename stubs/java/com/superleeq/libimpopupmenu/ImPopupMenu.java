// Stand-in for LibImPopupMenu (not served): a dark bubble of menu entries shown above (or below) a view, as chat apps show on long press.
package com.superleeq.libimpopupmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

public class ImPopupMenu {
    public interface OnImPopupMenuItemClickListener {
        void onImPopupMenuItemClick(int position, String item);
    }

    private final Context context;
    private PopupWindow window;

    public ImPopupMenu(Context context) {
        this.context = context;
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }

    /** Shows {@code items} side by side next to {@code anchor}; a tap reports the entry and closes the menu. */
    public void showWithSimpleStyle(View anchor, List<String> items, final OnImPopupMenuItemClickListener listener) {
        if (anchor == null || items == null || items.isEmpty()) return;
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#E6333333"));
        bg.setCornerRadius(dp(6));
        bar.setBackground(bg);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final String item = items.get(i);
            TextView entry = new TextView(context);
            entry.setText(item);
            entry.setTextColor(Color.WHITE);
            entry.setTextSize(14);
            entry.setGravity(Gravity.CENTER);
            entry.setPadding(dp(14), dp(9), dp(14), dp(9));
            entry.setOnClickListener(v -> {
                dismiss();
                if (listener != null) listener.onImPopupMenuItemClick(position, item);
            });
            bar.addView(entry);
        }
        window = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        int x = loc[0] + (anchor.getWidth() - bar.getMeasuredWidth()) / 2;
        int y = loc[1] - bar.getMeasuredHeight() - dp(4);
        if (y < dp(24)) y = loc[1] + anchor.getHeight() + dp(4);
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), y);
    }

    public void dismiss() {
        if (window != null && window.isShowing()) window.dismiss();
    }
}
