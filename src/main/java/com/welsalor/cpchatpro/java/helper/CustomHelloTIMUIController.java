/*
 * Draws the friend-accepted tip for a CustomHelloMessage into a message item's content area. When
 * the sender id is missing, or empty after oc_ is removed, the payload text is shown as it is.
 * Otherwise the text names either the current user or the payload's name, depending on whether the
 * stripped sender id matches the user_id stored in MMKV.
 */
package com.welsalor.cpchatpro.java.helper;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.java.utils.tim.DemoLog;
import com.welsalor.cpchatpro.kotlin.common.AppContext;

public class CustomHelloTIMUIController {

    private static final String TAG = CustomHelloTIMUIController.class.getSimpleName();

    public static void onDraw(ICustomMessageViewGroup parent, CustomHelloMessage data, int position, MessageLayout.OnItemLongClickListener onItemLongClickListener, final MessageInfo msgInfo) {
        // Inflated with no root and added through addMessageContentView, so each call adds a
        // freshly built view.
        View view = LayoutInflater.from(AppContext.mContext).inflate(R.layout.item_msg_addfritip, null, false);
        Log.e("ixralio","CustomHelloTIMUIController view:"+view+"  parent:"+parent);
        parent.addMessageContentView(view);


        TextView tipText = view.findViewById(R.id.addtip_content);
        Log.e("ixralio","CustomHelloTIMUIController addtip_content:"+tipText);

        // A null payload shows a fixed fallback text; the click handler below reacts only to this
        // case.
        if (data == null) {
            tipText.setText("不支持的自定义消息");
        } else {
            String text = data.text;
            // replace removes every occurrence of oc_, not only a leading one, so a sender of just
            // oc_ becomes empty and falls back to the payload text.
            if (msgInfo.getFromUser()==null||msgInfo.getFromUser().replace("oc_","").equals("")){
                tipText.setText(text);
            }else {
                // Sender ids carry an "oc_" prefix before the numeric user id
                if (msgInfo.getFromUser().replace("oc_","").equals(MMKV.defaultMMKV().decodeInt("user_id",0)+"")){
                    // Example: sender oc_42 with a stored user_id of 42 compares "42" with "42"
                    // and picks the self text; with nothing stored, the right side is "0".
                    text = "你已同意添加好友，现在可以开始聊天了";
                }else {
                    // A sender other than the current user gets the payload's name in front of the
                    // same fixed phrase.
                    text = data.getName()+"已同意添加好友，现在可以开始聊天了";
                }
                tipText.setText(text);
            }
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
