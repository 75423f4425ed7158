/*
 * Draws the manager-removal tip into a chat item. bindViews inflates the tip layout and adds it to
 * the holder. It then sets one of three texts by the same rules as
 * RemoveManageTipMessageController, reading the stored "user_id" and the message sender. Finally
 * it consumes both taps and long presses on the tip.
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

public class RemoveManageTipTIMUIController{
    private static final String TAG = RemoveManageTipTIMUIController.class.getSimpleName();

    /**
     * Called from RemoveManageTipMessageController.CustomMessageDraw; every argument is forwarded
     * to bindViews.
     */
    public static void onDraw(final ICustomMessageViewGroup parent, final RemoveManageTipMessage data,
                              int position, MessageLayout.OnItemLongClickListener listener, MessageInfo info) {

        bindViews(parent, data, position, listener, info);
    }

    /**
     * 绑定视图
     */
    private static void bindViews(final ICustomMessageViewGroup parent, final RemoveManageTipMessage data,
                                  final int position, final MessageLayout.OnItemLongClickListener
                                          listener, final MessageInfo info) {

        // Inflated without a root; addMessageContentView puts it into the holder.
        View titleLay = LayoutInflater.from(AppContext.mContext).inflate(R.layout.item_group_tipmsg, null, false);
        parent.addMessageContentView(titleLay);

        TextView tipMsgView = titleLay.findViewById(R.id.tip_msg);

        // A null payload shows an "unsupported custom message" text instead of any removal text.
        if (data == null) {
            tipMsgView.setText("不支持的自定义消息");
        } else {
            //判断是不是被移除的人
            if (data.managerId==MMKV.defaultMMKV().decodeInt("user_id", 0)){
                //判断是不是被移除管理员的人
                tipMsgView.setText("你已从管理员中被移除");
            }else if(info.getTimMessage().getSender().equals("oc_"+MMKV.defaultMMKV().decodeInt("user_id", 0))){
                //判断是不是执行移除的人
                tipMsgView.setText("已将“"+data.managerNickname+"”从管理员中移除");
            }else{
                tipMsgView.setText("“"+data.managerNickname+"”从管理员中被移除");
            }
        }

        // Because the view is clickable, its no-op click listener and its long-press listener that
        // returns true consume both gestures on the tip.
        titleLay.setClickable(true);
        //设置 ItemView 单击点击事件的监听
        titleLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                return;
            }
        });
        //设置 ItemView 长按点击事件的监听
        titleLay.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }
}
