// Stand-in for YImagePicker's pick builder (not served): collects the pick settings, then opens the picker for a pick or a crop.
package com.ypx.imagepicker.builder;

import android.app.Activity;

import com.ypx.imagepicker.PickerDialog;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.bean.selectconfig.CropConfig;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.Set;

/**
 * In this stub, pick and crop both show a PickerDialog over the given activity rather than
 * launching the library's picker activity. So the result reaches the listener directly and never
 * comes back as an activity result.
 */
public class MultiPickerBuilder {
    private final IPickerPresenter presenter;
    private final BaseSelectConfig config = new BaseSelectConfig();
    private int cropRatioX = 1;
    private int cropRatioY = 1;

    public MultiPickerBuilder(IPickerPresenter presenter) {
        this.presenter = presenter;
    }

    public MultiPickerBuilder mimeTypes(Set<MimeType> mimeTypes) {
        config.setMimeTypes(mimeTypes);
        return this;
    }

    public MultiPickerBuilder setColumnCount(int columnCount) {
        config.setColumnCount(columnCount);
        return this;
    }

    public MultiPickerBuilder showCamera(boolean showCamera) {
        config.setShowCamera(showCamera);
        return this;
    }

    public MultiPickerBuilder setSelectMode(int selectMode) {
        config.setSelectMode(selectMode);
        return this;
    }

    public MultiPickerBuilder setMaxCount(int maxCount) {
        config.setMaxCount(maxCount);
        return this;
    }

    public MultiPickerBuilder setCropRatio(int x, int y) {
        cropRatioX = x;
        cropRatioY = y;
        return this;
    }

    /** Whether the picker offers the "original picture" switch. */
    public MultiPickerBuilder setOriginal(boolean showOriginal) {
        config.setShowOriginal(showOriginal);
        return this;
    }

    public MultiPickerBuilder setDefaultOriginal(boolean defaultOriginal) {
        config.setDefaultOriginal(defaultOriginal);
        return this;
    }

    public void pick(Activity activity, OnImagePickCompleteListener listener) {
        new PickerDialog(activity, presenter, config, null, listener).show();
    }

    /** Picks one picture and returns it cropped to the ratio set with {@link #setCropRatio}. */
    public void crop(Activity activity, OnImagePickCompleteListener listener) {
        CropConfig cropConfig = new CropConfig();
        cropConfig.setMimeTypes(config.getMimeTypes());
        cropConfig.setColumnCount(config.getColumnCount());
        cropConfig.setShowCamera(config.isShowCamera());
        cropConfig.setCropRatio(cropRatioX, cropRatioY);
        new PickerDialog(activity, presenter, cropConfig, cropConfig, listener).show();
    }
}
