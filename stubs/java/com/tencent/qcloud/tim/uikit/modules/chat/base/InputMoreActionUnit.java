// Stand-in for the chat UI kit's "more" panel entry (the kit is not served): icon, title and what a tap does.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.qcloud.tim.uikit.base.IBaseAction;

public class InputMoreActionUnit implements IBaseAction {

    private int iconResId;
    private int titleId;
    private OnActionClickListener onClickListener;

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public OnActionClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(OnActionClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /** Runs when the entry is tapped. */
    public abstract class OnActionClickListener {
        public abstract void onClick();
    }
}
