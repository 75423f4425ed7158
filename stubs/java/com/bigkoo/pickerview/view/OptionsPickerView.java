// Stand-in for Android-PickerView's linked options picker (not served): up to three wheels, each listing the children of the one before.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<? extends T> options1;
    private List<? extends List<? extends T>> options2;
    private List<? extends List<? extends List<? extends T>>> options3;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions);
        wheel1 = addWheel(null);
        wheel2 = addWheel(null);
        wheel3 = addWheel(null);
        wheel1.setOnValueChangedListener((p, oldVal, newVal) -> refresh2(0));
        wheel2.setOnValueChangedListener((p, oldVal, newVal) -> refresh3(0));
    }

    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        this.options1 = options1Items;
        this.options2 = options2Items;
        this.options3 = options3Items;
        setEntries(wheel1, names(options1), 0);
        refresh2(0);
    }

    private static String[] names(List<?> list) {
        if (list == null) return new String[0];
        String[] out = new String[list.size()];
        for (int i = 0; i < out.length; i++) out[i] = String.valueOf(list.get(i));
        return out;
    }

    private static <E> E at(List<? extends E> list, int i) {
        return list != null && i >= 0 && i < list.size() ? list.get(i) : null;
    }

    private void refresh2(int selected) {
        List<? extends T> second = at(options2, wheel1.getValue());
        setEntries(wheel2, names(second), selected);
        wheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        refresh3(0);
    }

    private void refresh3(int selected) {
        List<? extends T> third = at(at(options3, wheel1.getValue()), wheel2.getValue());
        setEntries(wheel3, names(third), selected);
        wheel3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onSubmit(View v) {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), wheel3.getValue(), v);
        }
    }
}
