/*
 * Renders a group-rename custom message as a one-line tip inside a chat list item. onDraw inflates
 * the tip layout, attaches it through the parent view group, picks the text by comparing the
 * changer id with the user id stored in MMKV, then swallows taps and long presses on the tip.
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

public class ChangeGroupNameTIMUIController {
    private static final String TAG = ChangeGroupNameTIMUIController.class.getSimpleName();

    public static void onDraw(final ICustomMessageViewGroup parent, final ChangeGroupNameMessage data,
                              final int position, final MessageLayout.OnItemLongClickListener onItemLongClickListener, final MessageInfo messageInfo){
        // 展示改名信息
        View view = LayoutInflater.from(AppContext.mContext).inflate(R.layout.item_group_tipmsg, null, false);
        parent.addMessageContentView(view);
        TextView tipMsg = view.findViewById(R.id.tip_msg);
        // Null data gets a fallback text. Otherwise the stored user id (0 when absent) becomes a
        // string and is matched against changeUserId; for example, stored 42 gives "42", so that
        // user sees a "you renamed" line and everyone else sees the changer's nickname.
        if (data == null) {
            tipMsg.setText("不支持的自定义消息");
        } else if (data.getChangeUserId().equals(MMKV.defaultMMKV().decodeInt("user_id", 0)+""))
            tipMsg.setText("你将群组名称改名为“"+data.getGroupName()+"”");
        else
            tipMsg.setText(data.getChangeNickname()+" 将群组名称改名为“"+data.getGroupName()+"”");
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击，不做处理
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // 拦截长按，不弹出菜单
                return true;
            }
        });
    }
}
