/*
 * Draws a group-join tip into a custom message group. It inflates a tip layout, adds it to the
 * group, and writes first-person or third-person text by comparing the invited id with the
 * "user_id" stored in MMKV. The same comparison is made for the preview in
 * AddGroupSuccessController.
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

public class AddGroupSuccessTIMUIController {
    private static final String TAG = AddGroupSuccessTIMUIController.class.getSimpleName();

    public static void onDraw(ICustomMessageViewGroup parent, AddGroupSuccessMessage data, int position,
                              MessageLayout.OnItemLongClickListener onItemLongClickListener, MessageInfo messageInfo) {
        // Inflated with a null root, so layout_ attributes on the layout's root element are not
        // applied.
        View rootView = LayoutInflater.from(AppContext.mContext).inflate(R.layout.item_group_tipmsg, null, false);
        //获得 parent 根布局 然后把自定义布局添加进去
        parent.addMessageContentView(rootView);
        TextView mTVContent = rootView.findViewById(R.id.tip_msg);
        // Only reached when a caller passes null; CustomMessageDraw returns before calling here
        // when parsing fails.
        if (data==null)
            mTVContent.setText("不支持的自定义消息");
        else {
            int userID = MMKV.defaultMMKV().decodeInt("user_id", 0);
            //如果是自己被邀请加群
            if (data.getBeInvitedId() == userID){
                mTVContent.setText("你加入了群聊");
            }else {
                mTVContent.setText(data.getBeInvitedName()+" 加入了群聊");
            }
        }
        // With clickable set and an empty click listener, taps are consumed by this view and do
        // nothing.
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A long press is consumed here as well, so it does not reach the enclosing views.
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //返回true，消费长按事件
                return true;
            }
        });
    }
}
