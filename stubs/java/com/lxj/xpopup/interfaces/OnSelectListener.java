// Stand-in for the XPopup library's OnSelectListener, written from the app's calls.
package com.lxj.xpopup.interfaces;

/** Receives the tapped row of a list popup: its index and its text. */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
