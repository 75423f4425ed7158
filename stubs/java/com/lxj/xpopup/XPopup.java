// Stand-in for the XPopup library's XPopup, written from the app's calls.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.OnSelectListener;

/** Entry point: {@code new XPopup.Builder(context)...asCustom(popup).show()}. */
public class XPopup {

    private XPopup() {
    }

    /** Collects popup options, then hands them to the popup built by one of the as* methods. */
    public static class Builder {
        private final Context context;
        private boolean shadowBg = true;
        private boolean dismissOnBackPressed = true;
        private boolean dismissOnTouchOutside = true;
        private boolean autoFocusEditText;
        private boolean autoOpenSoftInput;
        private View atView;
        private int offsetX;
        private int offsetY;

        public Builder(Context context) {
            this.context = context;
        }

        /** Dims the window behind the popup (on by default). */
        public Builder hasShadowBg(boolean hasShadowBg) {
            this.shadowBg = hasShadowBg;
            return this;
        }

        /** Accepted for compatibility; the popup always covers the whole window, status bar area included. */
        public Builder hasStatusBarShadow(boolean hasStatusBarShadow) {
            return this;
        }

        /** Accepted for compatibility; has no effect here. */
        public Builder hasNavigationBar(boolean hasNavigationBar) {
            return this;
        }

        /** Whether the back key closes the popup (on by default); when off, the key is swallowed. */
        public Builder dismissOnBackPressed(boolean dismissOnBackPressed) {
            this.dismissOnBackPressed = dismissOnBackPressed;
            return this;
        }

        /** Whether a tap beside the popup's content closes it (on by default). */
        public Builder dismissOnTouchOutside(boolean dismissOnTouchOutside) {
            this.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        /** Accepted for compatibility; the popup does not move when the keyboard opens. */
        public Builder moveUpToKeyboard(boolean moveUpToKeyboard) {
            return this;
        }

        /** Focuses the first EditText of the popup and asks for the soft keyboard when shown. */
        public Builder autoOpenSoftInput(boolean autoOpenSoftInput) {
            this.autoOpenSoftInput = autoOpenSoftInput;
            return this;
        }

        /** Focuses the first EditText of the popup when shown. */
        public Builder autoFocusEditText(boolean autoFocusEditText) {
            this.autoFocusEditText = autoFocusEditText;
            return this;
        }

        /** Accepted for compatibility; popups cannot be dragged here. */
        public Builder enableDrag(boolean enableDrag) {
            return this;
        }

        /** Accepted for compatibility; popups are shown and dismissed without animation. */
        public Builder popupAnimation(PopupAnimation popupAnimation) {
            return this;
        }

        /** Places the popup next to this view (below it, or above when there is no room). */
        public Builder atView(View atView) {
            this.atView = atView;
            return this;
        }

        /** Horizontal shift in px of a popup placed with {@link #atView}. */
        public Builder offsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        /** Vertical gap in px between a popup placed with {@link #atView} and its anchor. */
        public Builder offsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        /** Applies the options to the given popup and returns it, ready for show(). */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.applyOptions(shadowBg, dismissOnBackPressed, dismissOnTouchOutside,
                    autoFocusEditText, autoOpenSoftInput, atView, offsetX, offsetY);
            return popupView;
        }

        /** A centered spinner with the title text under it. */
        public BasePopupView asLoading(CharSequence title) {
            return asCustom(new LoadingPopup(context, title));
        }

        /** A bottom list of the given rows; a tap reports the row to the listener and closes the list. */
        public BasePopupView asBottomList(CharSequence title, String[] data, OnSelectListener selectListener) {
            return asCustom(new ListPopup(context, title, data, selectListener));
        }
    }
}
