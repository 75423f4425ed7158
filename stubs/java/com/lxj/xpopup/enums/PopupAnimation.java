// Stand-in for the XPopup library's PopupAnimation, written from the app's calls.
package com.lxj.xpopup.enums;

/** Animation names the app passes to {@code XPopup.Builder.popupAnimation}; the stand-in does not animate. */
public enum PopupAnimation {
    /**
     * Only two of the library's many animation constants exist here.
     */
    NoAnimation,
    ScaleAlphaFromLeftBottom
}
