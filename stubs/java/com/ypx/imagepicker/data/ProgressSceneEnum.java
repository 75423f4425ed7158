// Stand-in for YImagePicker's progress scenes (not served): why the picker shows a progress dialog.
package com.ypx.imagepicker.data;

public enum ProgressSceneEnum {
    loadMediaItem,
    crop
}
