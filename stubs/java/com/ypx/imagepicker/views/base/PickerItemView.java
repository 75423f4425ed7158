// Stand-in for YImagePicker's grid cell base (not served): shows one item and whether/at which place it is selected.
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.widget.FrameLayout;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.presenter.IPickerPresenter;

public abstract class PickerItemView extends FrameLayout {
    public PickerItemView(Context context) {
        super(context);
    }

    /**
     * Binds {@code item}; {@code selectIndex} is its 0-based place in the selection or -1, and
     * {@code showIndex} says whether a multi-pick number is drawn.
     */
    public abstract void bindItem(ImageItem item, IPickerPresenter presenter, int size, int selectIndex,
                                  boolean showIndex, int themeColor);
}
