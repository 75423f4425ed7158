// Stand-in for the chat UI kit's conversation list adapter (the kit is not served): avatar, title, last message
// preview, time and unread badge per conversation; pinned rows are tinted; an invite line follows when asked.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.date.RongDateUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_INVITE = 2;

    /** Shows the invite line after the conversations (the app asks for it while there are few). */
    public boolean mIsInvite;

    private final List<ConversationInfo> mDataSource = new ArrayList<>();
    private ConversationListLayout.OnItemClickListener mOnItemClickListener;
    private ConversationListLayout.OnItemLongClickListener mOnItemLongClickListener;

    public void setmIsInvite(boolean isInvite) {
        if (mIsInvite != isInvite) {
            mIsInvite = isInvite;
            notifyDataSetChanged();
        }
    }

    public void setDataSource(List<ConversationInfo> data) {
        mDataSource.clear();
        if (data != null) {
            mDataSource.addAll(data);
        }
        notifyDataSetChanged();
    }

    public ConversationInfo getItem(int position) {
        return position >= 0 && position < mDataSource.size() ? mDataSource.get(position) : null;
    }

    void setOnItemClickListener(ConversationListLayout.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    void setOnItemLongClickListener(ConversationListLayout.OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mDataSource.size() + (mIsInvite && !mDataSource.isEmpty() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < mDataSource.size() ? TYPE_ITEM : TYPE_INVITE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == TYPE_INVITE) {
            TextView invite = new TextView(context);
            invite.setText("好友还不多？邀请好友一起来聊天吧");
            invite.setTextColor(Color.parseColor("#999999"));
            invite.setTextSize(13);
            invite.setGravity(Gravity.CENTER);
            int pad = dp(context, 16);
            invite.setPadding(pad, pad, pad, pad);
            invite.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(invite) {
            };
        }
        return new ItemHolder(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (!(holder instanceof ItemHolder)) {
            return;
        }
        final ConversationInfo info = mDataSource.get(position);
        ItemHolder h = (ItemHolder) holder;
        h.itemView.setBackgroundColor(Color.parseColor(info.isTop() ? "#F2F2F2" : "#FFFFFF"));
        h.title.setText(info.getTitle());
        h.message.setText(info.getLastMessageText());
        h.time.setText(info.getLastMessageTime() > 0
                ? RongDateUtils.getConversationListFormatDate(info.getLastMessageTime() * 1000, h.itemView.getContext()) : "");
        if (info.getUnRead() > 0) {
            h.unread.setVisibility(View.VISIBLE);
            h.unread.setText(info.getUnRead() > 99 ? "99+" : String.valueOf(info.getUnRead()));
        } else {
            h.unread.setVisibility(View.GONE);
        }
        Glide.with(h.avatar.getContext())
                .load(info.getIconUrl())
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(new ColorDrawable(Color.parseColor("#D8D8D8")))
                        .error(new ColorDrawable(Color.parseColor("#D8D8D8"))))
                .into(h.avatar);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, info);
                }
            }
        });
        h.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.OnItemLongClick(v, position, info);
                }
                return true;
            }
        });
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView title;
        final TextView message;
        final TextView time;
        final TextView unread;

        ItemHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = dp(context, 12);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            avatar = new ImageView(context);
            row.addView(avatar, new LinearLayout.LayoutParams(dp(context, 48), dp(context, 48)));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            title = new TextView(context);
            title.setTextSize(16);
            title.setTextColor(Color.parseColor("#1F1F1F"));
            title.setSingleLine(true);
            texts.addView(title);
            message = new TextView(context);
            message.setTextSize(13);
            message.setTextColor(Color.parseColor("#999999"));
            message.setSingleLine(true);
            texts.addView(message);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            LinearLayout side = new LinearLayout(context);
            side.setOrientation(LinearLayout.VERTICAL);
            side.setGravity(Gravity.END);
            time = new TextView(context);
            time.setTextSize(12);
            time.setTextColor(Color.parseColor("#B2B2B2"));
            // wrap_content, not the vertical default match_parent: the badge would set the column's width
            side.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            unread = new TextView(context);
            unread.setTextSize(11);
            unread.setTextColor(Color.WHITE);
            unread.setGravity(Gravity.CENTER);
            unread.setMinWidth(dp(context, 18));
            unread.setPadding(dp(context, 5), 0, dp(context, 5), 0);
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(Color.parseColor("#FA5151"));
            badge.setCornerRadius(dp(context, 9));
            unread.setBackground(badge);
            LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(context, 18));
            badgeParams.topMargin = dp(context, 4);
            badgeParams.gravity = Gravity.END;
            side.addView(unread, badgeParams);
            row.addView(side, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
