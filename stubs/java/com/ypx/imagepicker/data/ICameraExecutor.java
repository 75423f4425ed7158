// Stand-in for YImagePicker's camera hook (not served): lets a presenter start the camera from the picker.
package com.ypx.imagepicker.data;

public interface ICameraExecutor {
    void takePhoto();
}
