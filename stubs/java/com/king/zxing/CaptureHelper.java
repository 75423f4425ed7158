// Stand-in for zxing-lite 1.x's CaptureHelper (the 1.x API is not served): holds the scan settings; there is no camera here (CaptureActivity reads a chosen picture instead).
package com.king.zxing;

import com.google.zxing.BarcodeFormat;
import com.king.zxing.camera.FrontLightMode;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

public class CaptureHelper {
    private boolean playBeep;
    private boolean vibrate;
    private boolean supportVerticalCode;
    private Set<BarcodeFormat> decodeFormats = EnumSet.allOf(BarcodeFormat.class);
    private FrontLightMode frontLightMode = FrontLightMode.OFF;
    private float tooDarkLux = 45f;
    private float brightEnoughLux = 100f;
    private boolean continuousScan;
    private boolean supportLuminanceInvert;

    /**
     * These setters only store their values; in zxing-lite they drive the camera scan, such as a
     * beep and vibration on success, the torch by light level and repeated scanning.
     */
    public CaptureHelper playBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    public CaptureHelper vibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    public CaptureHelper supportVerticalCode(boolean supportVerticalCode) {
        this.supportVerticalCode = supportVerticalCode;
        return this;
    }

    public CaptureHelper decodeFormats(Collection<BarcodeFormat> formats) {
        this.decodeFormats = formats == null || formats.isEmpty() ? EnumSet.allOf(BarcodeFormat.class) : EnumSet.copyOf(formats);
        return this;
    }

    public CaptureHelper frontLightMode(FrontLightMode mode) {
        this.frontLightMode = mode == null ? FrontLightMode.OFF : mode;
        return this;
    }

    public CaptureHelper tooDarkLux(float lux) {
        this.tooDarkLux = lux;
        return this;
    }

    public CaptureHelper brightEnoughLux(float lux) {
        this.brightEnoughLux = lux;
        return this;
    }

    public CaptureHelper continuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
        return this;
    }

    public CaptureHelper supportLuminanceInvert(boolean supportLuminanceInvert) {
        this.supportLuminanceInvert = supportLuminanceInvert;
        return this;
    }

    /** The formats a scan would look for. */
    public Set<BarcodeFormat> getDecodeFormats() {
        return decodeFormats;
    }
}
