/*
 * Draws a manager-added tip into a custom message group. It inflates a tip layout, adds it, and
 * picks one of three texts. The choice compares the payload's manager id and the SDK message
 * sender with the "user_id" stored in MMKV. The logic repeats the preview choice in
 * AddManageTipMessageController, so both should be changed together.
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

public class AddManageTipTIMUIController {
    private static final String TAG = AddManageTipTIMUIController.class.getSimpleName();

    public static void onDraw(ICustomMessageViewGroup parent, AddManageTipMessage data, int position,
                              MessageLayout.OnItemLongClickListener onItemLongClickListener, MessageInfo messageInfo) {
        // Inflated with a null root, so layout_ attributes on the layout's root element are not
        // applied.
        View rootView = LayoutInflater.from(AppContext.mContext).inflate(R.layout.item_group_tipmsg, null, false);
        //获得 parent 根布局 然后把自定义布局添加进去
        parent.addMessageContentView(rootView);
        TextView mTVContent = rootView.findViewById(R.id.tip_msg);
        // Only a direct null argument reaches this fallback; CustomMessageDraw never calls here
        // with a failed parse.
        if (data==null)
            mTVContent.setText("不支持的自定义消息");
        else {
            // A missing stored id reads as 0 and matches a payload whose managerId was left at 0.
            int userID = MMKV.defaultMMKV().decodeInt("user_id", 0);
            //如果是自己被添加为管理员
            if (data.managerId == userID){
                mTVContent.setText("你已被添加为管理员");
            }else if (messageInfo.getTimMessage().getSender().equals("oc_"+userID)){
                mTVContent.setText("已将“"+data.managerNickname+"”添加为管理员");
            }else {
                mTVContent.setText("“"+data.managerNickname+"”被添加为管理员");
            }
        }
        // Making the view clickable with an empty listener consumes taps on the tip without any
        // action.
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The long press is consumed here, so it does not reach the enclosing views.
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //返回true，消费长按事件
                return true;
            }
        });
    }
}
