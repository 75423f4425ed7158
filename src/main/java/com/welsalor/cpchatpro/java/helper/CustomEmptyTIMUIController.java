/*
 * Static draw entry for CustomEmptyMessage payloads with the same parameters as the other tip
 * controllers. Its body is empty, so calling it adds no view and changes no state.
 */
package com.welsalor.cpchatpro.java.helper;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class CustomEmptyTIMUIController {

    private static final String TAG = CustomEmptyTIMUIController.class.getSimpleName();

    public static void onDraw(ICustomMessageViewGroup parent, CustomEmptyMessage data, int position, MessageLayout.OnItemLongClickListener onItemLongClickListener, final MessageInfo msgInfo) {
    }
}
