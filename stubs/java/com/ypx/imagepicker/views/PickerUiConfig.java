// Stand-in for YImagePicker's look settings (not served): colours, folder list placement and the view provider.
package com.ypx.imagepicker.views;

import android.graphics.Color;

import java.io.Serializable;

public class PickerUiConfig implements Serializable {
    private boolean showStatusBar = true;
    private int statusBarColor = Color.BLACK;
    private int pickerBackgroundColor = Color.BLACK;
    private int singleCropBackgroundColor = Color.BLACK;
    private int previewBackgroundColor = Color.BLACK;
    private int cropViewBackgroundColor = Color.BLACK;
    private int themeColor = Color.parseColor("#09C768");
    /** 1 opens the folder list from the top, 2 from the bottom. */
    private int folderListOpenDirection = 2;
    private int folderListOpenMaxMargin;
    private PickerUiProvider pickerUiProvider = new PickerUiProvider();

    public void setShowStatusBar(boolean showStatusBar) {
        this.showStatusBar = showStatusBar;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public int getPickerBackgroundColor() {
        return pickerBackgroundColor;
    }

    public void setPickerBackgroundColor(int pickerBackgroundColor) {
        this.pickerBackgroundColor = pickerBackgroundColor;
    }

    public void setSingleCropBackgroundColor(int singleCropBackgroundColor) {
        this.singleCropBackgroundColor = singleCropBackgroundColor;
    }

    public void setPreviewBackgroundColor(int previewBackgroundColor) {
        this.previewBackgroundColor = previewBackgroundColor;
    }

    public void setCropViewBackgroundColor(int cropViewBackgroundColor) {
        this.cropViewBackgroundColor = cropViewBackgroundColor;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public void setFolderListOpenDirection(int folderListOpenDirection) {
        this.folderListOpenDirection = folderListOpenDirection;
    }

    public void setFolderListOpenMaxMargin(int folderListOpenMaxMargin) {
        this.folderListOpenMaxMargin = folderListOpenMaxMargin;
    }

    public PickerUiProvider getPickerUiProvider() {
        return pickerUiProvider;
    }

    public void setPickerUiProvider(PickerUiProvider pickerUiProvider) {
        this.pickerUiProvider = pickerUiProvider == null ? new PickerUiProvider() : pickerUiProvider;
    }
}
