/*
 * Draws a local tip from a LocalTipMessage by inflating the local-tip layout, adding it to the
 * message item's content area and showing the payload text, or a fixed fallback when the payload
 * is null. Taps react only for a null payload, and long clicks are consumed.
 */
package com.welsalor.cpchatpro.java.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.java.utils.tim.DemoLog;
import com.welsalor.cpchatpro.kotlin.common.AppContext;

public class CustomLocalTipTIMUIController {

    private static final String TAG = CustomLocalTipTIMUIController.class.getSimpleName();

    public static void onDraw(ICustomMessageViewGroup parent, LocalTipMessage data, int position, MessageLayout.OnItemLongClickListener onItemLongClickListener, final MessageInfo msgInfo) {
        // Inflated with no root and added through addMessageContentView, so each call adds a
        // freshly built view.
        View view = LayoutInflater.from(AppContext.mContext).inflate(R.layout.item_msg_localtip, null, false);
        parent.addMessageContentView(view);

        TextView tipText = view.findViewById(R.id.addtip_content);
        if (data == null) {
            tipText.setText("不支持的自定义消息");
        } else {
            // The payload text is shown unchanged, with no per-user rewording as in the friend
            // tip.
            tipText.setText(data.text);
        }

        view.setClickable(true);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a null payload reacts to a tap, with an error log and a short toast;
                // otherwise the tap does nothing.
                if (data == null) {
                    DemoLog.e(TAG, "Do what?");
                    ToastUtil.toastShortMessage("不支持的自定义消息");
                }
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true marks the long click as handled, so it goes no further.
                return true;
            }
        });
    }
}
