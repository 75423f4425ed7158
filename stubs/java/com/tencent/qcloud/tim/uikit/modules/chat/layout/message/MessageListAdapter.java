// Stand-in for the chat UI kit's message list adapter (the kit is not served): one row per message of the open chat;
// registered custom-message controllers make and draw their rows, the kit draws the rest.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private MessageLayout mRecycleView;
    private ChatProvider mProvider;

    void setMessageLayout(MessageLayout layout) {
        mRecycleView = layout;
    }

    public MessageLayout getMessageLayout() {
        return mRecycleView;
    }

    /**
     * Shows the provider's rows; null empties the rows shown so far while the open chat keeps
     * adding new ones.
     */
    public void setDataSource(ChatProvider provider) {
        if (provider == null) {
            if (mProvider != null) {
                mProvider.getDataSource().clear();
            }
        } else {
            mProvider = provider;
            provider.setAdapter(this);
        }
        notifyDataSetChanged();
    }

    public MessageInfo getItem(int position) {
        if (mProvider == null) {
            return null;
        }
        List<MessageInfo> list = mProvider.getDataSource();
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mProvider == null ? 0 : mProvider.getDataSource().size();
    }

    @Override
    public int getItemViewType(int position) {
        MessageInfo info = getItem(position);
        return info == null ? MessageInfo.MSG_TYPE_TEXT : info.getMsgType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The kit draws its own row types; the controllers are asked for the custom ones only.
        if (viewType <= MessageInfo.MSG_TYPE_MERGE || (viewType >= MessageInfo.MSG_TYPE_TIPS && viewType < MessageInfo.MSG_TYPE_TIPS + 0x100)) {
            return MessageBaseHolder.Factory.getInstance(parent, viewType);
        }
        for (TUIChatControllerListener listener : TUIKitListenerManager.getInstance().getTUIChatListeners()) {
            IBaseViewHolder holder = listener.createCommonViewHolder(parent, viewType);
            if (holder instanceof RecyclerView.ViewHolder) {
                return (RecyclerView.ViewHolder) holder;
            }
        }
        return MessageBaseHolder.Factory.getInstance(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageInfo msg = getItem(position);
        if (msg == null) {
            return;
        }
        if (holder instanceof MessageBaseHolder) {
            MessageBaseHolder baseHolder = (MessageBaseHolder) holder;
            baseHolder.setAdapter(this);
            baseHolder.setOnItemClickListener(mRecycleView == null ? null : mRecycleView.getOnItemClickListener());
            baseHolder.layoutViews(msg, position);
        }
        if (holder instanceof IBaseViewHolder) {
            for (TUIChatControllerListener listener : TUIKitListenerManager.getInstance().getTUIChatListeners()) {
                if (listener.bindCommonViewHolder((IBaseViewHolder) holder, msg, position)) {
                    return;
                }
            }
        }
        if (holder instanceof MessageCustomHolder) {
            ((MessageCustomHolder) holder).drawUnsupported(msg);
        }
    }

    /** Redraws after the rows changed; an added newest row scrolls the list to the end. */
    public void onDataSourceChanged(boolean toEnd) {
        notifyDataSetChanged();
        if (toEnd && mRecycleView != null) {
            mRecycleView.scrollToEnd();
        }
    }
}
