// Stand-in for YImagePicker's entry point (not served): opens the picker; the camera is a host here, so taking a photo reports that no camera is available.
package com.ypx.imagepicker;

import android.app.Activity;
import android.widget.Toast;

import com.ypx.imagepicker.bean.selectconfig.CropConfig;
import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

public class ImagePicker {
    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder(presenter);
    }

    /** No camera here: tells the user so; the listener is not called, as when a capture is cancelled. */
    public static void takePhoto(Activity activity, String imageName, boolean isCopyInDCIM,
                                 OnImagePickCompleteListener listener) {
        if (activity == null || activity.isFinishing()) return;
        Toast.makeText(activity.getApplicationContext(), PickerDialog.NO_CAMERA, Toast.LENGTH_SHORT).show();
    }

    /** No camera here: the presenter shows the tip; the listener is not called. */
    public static void takePhotoAndCrop(Activity activity, IPickerPresenter presenter, CropConfig cropConfig,
                                        OnImagePickCompleteListener listener) {
        if (activity == null || activity.isFinishing()) return;
        presenter.tip(activity, PickerDialog.NO_CAMERA);
    }
}
