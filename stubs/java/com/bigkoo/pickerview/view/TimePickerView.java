// Stand-in for Android-PickerView's time picker (not served): one wheel per shown field (year … second), starting at the given date.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        Calendar start = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= options.type.length || !options.type[i]) continue;
            NumberPicker picker = addWheel(LABELS[i]);
            switch (FIELDS[i]) {
                case Calendar.YEAR:
                    picker.setMinValue(1900);
                    picker.setMaxValue(2100);
                    break;
                case Calendar.MONTH:
                    picker.setMinValue(1);
                    picker.setMaxValue(12);
                    break;
                case Calendar.DAY_OF_MONTH:
                    // The day wheel always lists 1 to 31 in this stub, whereas Android-PickerView
                    // fits the number of days to the chosen year and month.
                    picker.setMinValue(1);
                    picker.setMaxValue(31);
                    break;
                case Calendar.HOUR_OF_DAY:
                    picker.setMinValue(0);
                    picker.setMaxValue(23);
                    break;
                default:
                    picker.setMinValue(0);
                    picker.setMaxValue(59);
                    break;
            }
            picker.setFormatter(value -> String.format(Locale.ROOT, "%02d", value));
            int value = start.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            picker.setValue(value);
            picker.setWrapSelectorWheel(options.cyclic);
            pickers[i] = picker;
        }
    }

    @Override
    protected void onSubmit(View v) {
        Calendar result = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] == null) continue;
            int value = pickers[i].getValue();
            if (FIELDS[i] == Calendar.MONTH) value -= 1;
            if (FIELDS[i] == Calendar.DAY_OF_MONTH) {
                value = Math.min(value, result.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            result.set(FIELDS[i], value);
        }
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(result.getTime(), v);
        }
    }
}
