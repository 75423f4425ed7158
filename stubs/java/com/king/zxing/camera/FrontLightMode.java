// Stand-in for zxing-lite 1.x's torch modes (the 1.x API is not served).
package com.king.zxing.camera;

public enum FrontLightMode {
    ON,
    AUTO,
    OFF
}
