// Stand-in for YImagePicker's folder row base (not served): one folder of the picker's folder list.
package com.ypx.imagepicker.views.base;

import android.content.Context;
import android.widget.LinearLayout;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.presenter.IPickerPresenter;

public abstract class PickerFolderItemView extends LinearLayout {
    public PickerFolderItemView(Context context) {
        super(context);
    }

    public abstract void bindFolder(String name, int count, ImageItem cover, IPickerPresenter presenter,
                                    boolean selected);
}
