/*
 * Draws the group-dissolved tip into a chat item. onDraw forwards to bindViews, which inflates the
 * tip layout, adds it to the holder's content area, sets its text and consumes long presses.
 */
package com.welsalor.cpchatpro.java.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.kotlin.common.AppContext;

public class RemoveGroupTIMUIController{
    private static final String TAG = RemoveGroupTIMUIController.class.getSimpleName();

    /**
     * Entry point used by RemoveGroupController.CustomMessageDraw; every argument goes straight to
     * bindViews.
     */
    public static void onDraw(final ICustomMessageViewGroup parent, final RemoveGroupMessage data,
                              int position, MessageLayout.OnItemLongClickListener listener, MessageInfo info) {

        bindViews(parent, data, position, listener, info);
    }

    /**
     * 绑定视图
     */
    private static void bindViews(final ICustomMessageViewGroup parent, final RemoveGroupMessage data,
                                  final int position, final MessageLayout.OnItemLongClickListener
                                          listener, final MessageInfo info) {

        // Inflated with no root; parent.addMessageContentView then places it inside the holder.
        View titleLay = LayoutInflater.from(AppContext.mContext).inflate(R.layout.item_group_tipmsg, null, false);
        parent.addMessageContentView(titleLay);

        TextView tipMsgView = titleLay.findViewById(R.id.tip_msg);

        // A null payload shows an "unsupported custom message" text. Any non-null payload shows
        // the fixed dissolve notice and reads no payload field.
        if (data == null) {
            tipMsgView.setText("不支持的自定义消息");
        } else {
            tipMsgView.setText("该群聊已解散");
        }

        // Returning true from the long-press listener marks the press as consumed, so it goes no
        // further.
        titleLay.setClickable(true);
        //设置 ItemView 长按点击事件的监听
        titleLay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }
}
