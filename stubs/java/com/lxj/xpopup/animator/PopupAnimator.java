// Stand-in for the XPopup library's PopupAnimator, written from the app's calls.
package com.lxj.xpopup.animator;

/**
 * Type returned by {@code BasePopupView.getPopupAnimator()}. The app only passes the superclass
 * value through, and this stand-in shows and hides popups without animation, so it has no members.
 */
public abstract class PopupAnimator {
    protected PopupAnimator() {
    }
}
