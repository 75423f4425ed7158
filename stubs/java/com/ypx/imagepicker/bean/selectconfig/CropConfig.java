// Stand-in for YImagePicker's crop settings (not served): the aspect ratio and shape of a cropped picture.
package com.ypx.imagepicker.bean.selectconfig;

public class CropConfig extends BaseSelectConfig {
    private int cropRatioX = 1;
    private int cropRatioY = 1;
    private boolean circle;

    public CropConfig() {
        setSelectMode(SELECT_MODE_SINGLE);
        setMaxCount(1);
    }

    public void setCropRatio(int x, int y) {
        this.cropRatioX = Math.max(1, x);
        this.cropRatioY = Math.max(1, y);
    }

    public int getCropRatioX() {
        return cropRatioX;
    }

    public int getCropRatioY() {
        return cropRatioY;
    }

    public boolean isCircle() {
        return circle;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
    }
}
