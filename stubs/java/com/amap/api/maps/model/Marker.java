// Stand-in for AMap's marker (a host, not rebuilt): the placeholder MapView draws it as a dot in its middle.
package com.amap.api.maps.model;

public final class Marker {
    private boolean clickable = true;
    private float rotateAngle;

    public Marker(MarkerOptions options) {
    }

    /**
     * This stub ignores the call; AMap's marker stays fixed at these screen pixels.
     */
    public void setPositionByPixels(int x, int y) {
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public void showInfoWindow() {
    }
}
