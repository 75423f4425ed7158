// Stand-in for Android-PickerView's sheet (not served): a title bar with cancel/confirm over the wheels, shown as a bottom sheet dialog.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
    protected final PickerOptions options;
    protected final LinearLayout wheels;
    private final LinearLayout root;
    private Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColorWheel);

        LinearLayout bar = new LinearLayout(options.context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(options.bgColorTitle);
        int pad = dp(12);
        bar.setPadding(pad, pad, pad, pad);
        TextView cancel = text(options.textContentCancel, options.textColorCancel, 16);
        cancel.setOnClickListener(v -> dismiss());
        bar.addView(cancel);
        TextView title = text(options.textContentTitle, options.textColorTitle, options.textSizeTitle);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView submit = text(options.textContentConfirm, options.textColorConfirm, 16);
        submit.setOnClickListener(v -> {
            onSubmit(v);
            dismiss();
        });
        bar.addView(submit);
        root.addView(bar);
        View divider = new View(options.context);
        // In this stub dividerColor colours only this one line under the title bar, whereas
        // Android-PickerView uses it for the lines around each wheel's selected row.
        divider.setBackgroundColor(options.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        wheels = new LinearLayout(options.context);
        wheels.setGravity(Gravity.CENTER);
        wheels.setPadding(pad, pad, pad, pad);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                options.context.getResources().getDisplayMetrics());
    }

    protected TextView text(String s, int color, int sp) {
        TextView tv = new TextView(options.context);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(sp);
        return tv;
    }

    /** A wheel in the row of wheels, with an optional unit label after it. */
    protected NumberPicker addWheel(String label) {
        NumberPicker picker = new NumberPicker(options.context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(options.cyclic);
        // Every entry of the wheel takes textColorCenter in this stub, while Android-PickerView
        // gives only the selected row that colour and draws the rest in a separate outer colour.
        picker.setTextColor(options.textColorCenter);
        picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent,
                options.context.getResources().getDisplayMetrics()));
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // With isCenterLabel false this stub shows no unit label at all, whereas
        // Android-PickerView then puts the label on every row instead of only beside the selected
        // one.
        if (label != null && options.isCenterLabel) {
            wheels.addView(text(label, options.textColorCenter, options.textSizeContent));
        }
        return picker;
    }

    /** Replaces a wheel's entries, keeping the selection in range; a wheel with none, or an empty entry, reads blank. */
    protected static void setEntries(NumberPicker picker, String[] entries, int selected) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, entries.length - 1));
        String[] shown = entries.length > 0 ? entries.clone() : new String[]{""};
        // For an empty entry NumberPicker keeps the text it showed before ("0"): a blank reads blank.
        for (int i = 0; i < shown.length; i++) if (shown[i].isEmpty()) shown[i] = " ";
        picker.setDisplayedValues(shown);
        picker.setValue(Math.max(0, Math.min(selected, entries.length - 1)));
        picker.setEnabled(entries.length > 0);
    }

    protected abstract void onSubmit(View v);

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(options.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            dialog.setCancelable(options.cancelable);
            dialog.setCanceledOnTouchOutside(options.cancelable);
            Window window = dialog.getWindow();
            // With isDialog false the stub still uses a Dialog, pinned to the bottom, whereas
            // Android-PickerView adds its view to the activity's decor view in that mode.
            if (window != null && !options.isDialog) {
                window.setGravity(Gravity.BOTTOM);
                window.setBackgroundDrawable(new ColorDrawable(options.bgColorWheel));
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
