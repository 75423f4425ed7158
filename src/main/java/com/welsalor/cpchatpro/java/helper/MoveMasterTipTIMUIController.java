/*
 * Renders a group-owner change tip inside a custom message row. It inflates a tip layout, attaches
 * it through the holder's addMessageContentView, and picks the text by comparing the decoded
 * message with the locally stored user id. Taps and long presses are consumed, so the row reacts
 * to neither.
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

public class MoveMasterTipTIMUIController {
    private static final String TAG = MoveMasterTipTIMUIController.class.getSimpleName();


    public static void onDraw(ICustomMessageViewGroup parent, MoveMasterTipMessage data, final int position, MessageLayout.OnItemLongClickListener onItemLongClickListener, MessageInfo messageInfo) {
        View view = LayoutInflater.from(AppContext.mContext).inflate(R.layout.item_group_tipmsg, null, false);
        parent.addMessageContentView(view);

        TextView tipsNameTv = view.findViewById(R.id.tip_msg);
        if (data == null) {
            tipsNameTv.setText("不支持的自定义消息");
        } else {
            // The local id comes from the default MMKV key "user_id" and falls back to 0 when it
            // is unset, so masterId 0 would match a missing id.
            if (data.masterId == MMKV.defaultMMKV().decodeInt("user_id", 0)) {
                //自己
                tipsNameTv.setText("你已成为新群主");
            } else {
                // Sender ids carry an "oc_" prefix, so a local id of 42 matches the sender
                // "oc_42". Either way, the new owner's nickname is shown in quotes.
                if (messageInfo.getTimMessage().getSender().equals("oc_" + MMKV.defaultMMKV().decodeInt("user_id", 0))) {
                    //群主
                    tipsNameTv.setText("“" + data.getMasterNickname() + "”" + "已成为新群主");
                } else {
                    //普通成员
                    tipsNameTv.setText("“" + data.getMasterNickname() + "”" + "已成为新群主");
                }
            }
        }

        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Returning true consumes the long press, so no long-press handling follows it.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

}
