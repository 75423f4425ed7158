// Stand-in for the chat UI kit's pop menu callback (the kit is not served): a menu action was chosen for a list item.
package com.tencent.qcloud.tim.uikit.component.action;

public interface PopActionClickListener {
    void onActionClick(int position, Object data);
}
