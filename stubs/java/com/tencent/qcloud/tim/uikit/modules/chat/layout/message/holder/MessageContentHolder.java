// Stand-in for the chat UI kit's sender row (the kit is not served): avatar, sender name (groups), send state and a
// bubble, on the right for the logged-in user's messages and on the left for the others'.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public abstract class MessageContentHolder extends MessageEmptyHolder {

    protected LinearLayout msgRow;
    protected LinearLayout msgContentLinear;
    protected LinearLayout msgBubble;
    protected ImageView leftUserIcon;
    protected ImageView rightUserIcon;
    protected TextView usernameText;
    protected ProgressBar sendingProgress;
    protected TextView statusText;

    public MessageContentHolder(View itemView) {
        super(itemView);
        msgRow = itemView.findViewById(R.id.msg_row);
        msgContentLinear = itemView.findViewById(R.id.msg_content_ll);
        msgBubble = itemView.findViewById(R.id.msg_bubble_ll);
        leftUserIcon = itemView.findViewById(R.id.left_user_icon_view);
        rightUserIcon = itemView.findViewById(R.id.right_user_icon_view);
        usernameText = itemView.findViewById(R.id.user_name_tv);
        sendingProgress = itemView.findViewById(R.id.message_sending_pb);
        statusText = itemView.findViewById(R.id.message_status_iv);
    }

    @Override
    public void layoutViews(final MessageInfo msg, final int position) {
        super.layoutViews(msg, position);
        if (msgRow == null) {
            return;
        }
        boolean self = msg.isSelf();
        msgRow.setGravity(self ? Gravity.END : Gravity.START);
        msgContentLinear.setGravity(self ? Gravity.END : Gravity.START);
        leftUserIcon.setVisibility(self ? View.GONE : View.VISIBLE);
        rightUserIcon.setVisibility(self ? View.VISIBLE : View.GONE);
        ImageView icon = self ? rightUserIcon : leftUserIcon;
        String faceUrl = msg.getTimMessage() == null ? null : msg.getTimMessage().getFaceUrl();
        Glide.with(icon.getContext())
                .load(faceUrl)
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(new ColorDrawable(Color.parseColor("#D8D8D8")))
                        .error(new ColorDrawable(Color.parseColor("#D8D8D8"))))
                .into(icon);

        // Sender names are shown in groups only.
        if (msg.isGroup() && !self) {
            usernameText.setVisibility(View.VISIBLE);
            usernameText.setText(senderName(msg));
        } else {
            usernameText.setVisibility(View.GONE);
        }

        sendingProgress.setVisibility(msg.getStatus() == MessageInfo.MSG_STATUS_SENDING ? View.VISIBLE : View.GONE);
        statusText.setVisibility(msg.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL ? View.VISIBLE : View.GONE);
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onMessageRetry(v, position, msg);
                }
            }
        });

        // In this stub every bubble is an 8dp rounded rectangle, light blue for the logged-in
        // user's messages and white for the others', and the properties field is never read; the
        // kit instead uses the left and right bubble drawables set in MessageLayout.Properties
        // when there are any.
        GradientDrawable bubble = new GradientDrawable();
        bubble.setCornerRadius(8 * itemView.getResources().getDisplayMetrics().density);
        bubble.setColor(Color.parseColor(self ? "#CDE3FF" : "#FFFFFF"));
        if (msgContentFrame != null) {
            msgContentFrame.setBackground(bubble);
            msgContentFrame.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mAdapter != null && mAdapter.getMessageLayout() != null) {
                        mAdapter.getMessageLayout().showItemPopMenu(position, msg, v);
                    }
                    if (onItemLongClickListener != null) {
                        onItemLongClickListener.onMessageLongClick(v, position, msg);
                    }
                    return true;
                }
            });
        }

        View.OnClickListener iconClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onUserIconClick(v, position, msg);
                }
            }
        };
        View.OnLongClickListener iconLongClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onUserIconLongClick(v, position, msg);
                }
                return true;
            }
        };
        leftUserIcon.setOnClickListener(iconClick);
        rightUserIcon.setOnClickListener(iconClick);
        leftUserIcon.setOnLongClickListener(iconLongClick);
        rightUserIcon.setOnLongClickListener(iconLongClick);

        layoutVariableViews(msg, position);
    }

    /** Group card, else nickname, else the user id; the owner's rows carry "(群主)". */
    private String senderName(MessageInfo msg) {
        String name = msg.getGroupNameCard();
        if (TextUtils.isEmpty(name) && msg.getTimMessage() != null) {
            name = msg.getTimMessage().getNickName();
        }
        if (TextUtils.isEmpty(name)) {
            name = msg.getFromUser();
        }
        MessageLayout layout = mAdapter == null ? null : mAdapter.getMessageLayout();
        String master = layout == null ? "" : layout.getMasterId();
        if (!TextUtils.isEmpty(master) && msg.getFromUser() != null
                && (msg.getFromUser().equals(master) || msg.getFromUser().equals("oc_" + master))) {
            name = name + "(群主)";
        }
        return name;
    }

    /** Fills the bubble for msg. */
    public abstract void layoutVariableViews(MessageInfo msg, int position);
}
