/*
 * Draws a group tip saying who removed whom into a custom message cell. It inflates the tip layout
 * and adds it to the holder. It then picks the text by comparing the manager and member ids in the
 * payload with the current user's id, read from MMKV under "user_id". The current user as manager
 * gets "你移除了 X", the current user as removed member gets "X 移除了你", and anyone else gets the
 * neutral form. A null payload shows a fixed unsupported-message text.
 */
package com.welsalor.cpchatpro.java.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.kotlin.common.AppContext;

public class RemoveMemberTIMUIController {
    private static final String TAG = RemoveMemberTIMUIController.class.getSimpleName();

    public static void onDraw(ICustomMessageViewGroup parent, final RemoveMemberMessage data, int position, MessageLayout.OnItemLongClickListener onItemLongClickListener, MessageInfo messageInfo){
        Context context = AppContext.mContext;
        LayoutInflater mInflater = LayoutInflater.from(context);
        View mCustomView = mInflater.inflate(R.layout.item_group_tipmsg,null,false);
        parent.addMessageContentView(mCustomView);

        TextView tipTv = mCustomView.findViewById(R.id.tip_msg);

        if(data==null){
            tipTv.setText("不支持的自定义消息");
        }
        else{
            StringBuilder sb = new StringBuilder();
            // The manager check runs first, so if both ids equal the current user the "you
            // removed" wording wins; decodeInt returns 0 when no id is stored.
            if(data.managerUserId == MMKV.defaultMMKV().decodeInt("user_id",0)){
                sb.append("你移除了 "+data.memberNickName);
            }
            else if(data.memberUserId == MMKV.defaultMMKV().decodeInt("user_id",0)){
                sb.append(data.managerNickName+" 移除了你");
            }else{
                sb.append(data.managerNickName+" 移除了 "+data.memberNickName);
            }
            tipTv.setText(sb);
        }

        mCustomView.setClickable(true);
        mCustomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mCustomView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true reports the long press as consumed by this view.
                return true;
            }
        });
    }
}
