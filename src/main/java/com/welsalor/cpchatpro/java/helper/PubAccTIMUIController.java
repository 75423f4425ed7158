/*
 * Inflates the contact-card layout into a chat row, fills it from a PubAccMessage, and wires the
 * tap and long-press handlers. onDraw first adds the view to parent. It then hides the tips line,
 * shows the card, loads the avatar as a circle and sets the name. A tap starts
 * SubAccDetailActivity with the account id, and a long press is handed to whatever row currently
 * holds the card.
 */
package com.welsalor.cpchatpro.java.helper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixralio.base.common.ActivityManager;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.kotlin.activity.subacc.SubAccDetailActivity;
import com.welsalor.cpchatpro.kotlin.common.AppContext;

/**
 * Draws a public-account card (avatar and name, in the contact-card layout) and opens the
 * account's detail page on tap.
 */
public class PubAccTIMUIController {

    public static void onDraw(ICustomMessageViewGroup parent, final PubAccMessage data, int position, MessageLayout.OnItemLongClickListener onItemLongClickListener, MessageInfo messageInfo) {
        Context context = AppContext.mContext;
        // With a null root, the layout_ attributes of the layout's top view are dropped at
        // inflation.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_msg_userprofile, null, false);
        parent.addMessageContentView(view);

        ImageView avatarIv = view.findViewById(R.id.rc_img);
        TextView nameTv = view.findViewById(R.id.rc_nickname);
        LinearLayout card = view.findViewById(R.id.content_frame);
        TextView tipsTv = view.findViewById(R.id.chat_tips_tv);
        // The same layout also holds a tips line, and it is hidden so only the card shows.
        tipsTv.setVisibility(View.GONE);
        card.setVisibility(View.VISIBLE);

        // With null data, the avatar and name stay as the layout defines them, and only the tap
        // handler reacts.
        if (data != null) {
            Glide.with(context).load(data.getAvatar())
                    .apply(RequestOptions.circleCropTransform())
                    .into(avatarIv);
            nameTv.setText(data.getName());
        }

        card.setClickable(true);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) {
                    ToastUtil.toastShortMessage("不支持的自定义消息");
                    return;
                }
                // When no current activity is known, the application context is used instead, and
                // starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK or
                // startActivity throws.
                Context from = ActivityManager.INSTANCE.currentActivity();
                Intent intent = new Intent(from != null ? from : AppContext.mContext, SubAccDetailActivity.class)
                        .putExtra("accId", data.getId());
                if (from == null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                (from != null ? from : AppContext.mContext).startActivity(intent);
            }
        });
        // The long press goes to the message row, which opens the message menu.
        card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The parent is looked up at press time, not at draw time, so it is whichever row
                // holds the card then. Returning true consumes the press even when there is no
                // parent.
                ViewGroup row = (ViewGroup) view.getParent();
                if (row != null) {
                    row.performLongClick();
                }
                return true;
            }
        });
    }
}
