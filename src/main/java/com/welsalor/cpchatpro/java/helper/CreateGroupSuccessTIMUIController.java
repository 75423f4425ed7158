/*
 * Builds the tip view for a group-creation notice and adds it to a message item's content area.
 * The text is a fixed phrase when createUserId matches the user_id stored in MMKV, and otherwise
 * the creator's nickname followed by the same phrase.
 */
package com.welsalor.cpchatpro.java.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.kotlin.common.AppContext;

public class CreateGroupSuccessTIMUIController {

    private static final String TAG = CreateGroupSuccessTIMUIController.class.getSimpleName();

    public static void onDraw(ICustomMessageViewGroup parent, CreateGroupSuccessMessage data, int position, MessageLayout.OnItemLongClickListener onItemLongClickListener, final MessageInfo msgInfo) {
        // Inflated with no root and then handed to addMessageContentView, so each call adds a
        // freshly built tip view.
        View view = LayoutInflater.from(AppContext.mContext).inflate(R.layout.item_group_tipmsg, null, false);
        parent.addMessageContentView(view);

        TextView tipText = view.findViewById(R.id.tip_msg);

        // A null payload shows a fixed fallback text instead of the creator line.
        if (data == null) {
            tipText.setText("不支持的自定义消息");
        } else {
             if (data.createUserId == MMKV.defaultMMKV().decodeInt("user_id", 0)) {
                 tipText.setText("你创建了一个群聊");
             } else {
                 tipText.setText(data.createNickname+"创建了一个群聊");
             }
        }

        // The click listener below does nothing; with the view clickable, a tap is handled by the
        // tip itself and triggers no action.
        view.setClickable(true);

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // Consume long clicks so the tip shows no message menu
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }
}
