/*
 * Static draw entry with the same parameters as the other tip controllers, which
 * ClearMsgController calls for clear_msg payloads. Its body is empty, so the call adds no view.
 */
package com.welsalor.cpchatpro.java.helper;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class CustomClearMsgTIMUIController {

    private static final String TAG = CustomClearMsgTIMUIController.class.getSimpleName();

    public static void onDraw(ICustomMessageViewGroup parent, CustomClearMsgMessage data, int position, MessageLayout.OnItemLongClickListener onItemLongClickListener, final MessageInfo msgInfo) {
    }
}
