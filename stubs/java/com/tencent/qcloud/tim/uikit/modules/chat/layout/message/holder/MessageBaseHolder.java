// Stand-in for the chat UI kit's chat row holder (the kit is not served): the base of every row of the message list.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public abstract class MessageBaseHolder extends RecyclerView.ViewHolder implements IBaseViewHolder {

    public MessageListAdapter mAdapter;
    public MessageLayout.Properties properties = MessageLayout.Properties.getInstance();
    protected View rootView;
    protected MessageLayout.OnItemLongClickListener onItemLongClickListener;

    public MessageBaseHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    public void setAdapter(MessageListAdapter adapter) {
        mAdapter = adapter;
    }

    public MessageLayout.OnItemLongClickListener getOnItemClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemClickListener(MessageLayout.OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    /** Shows msg, the row at position. */
    public abstract void layoutViews(MessageInfo msg, int position);

    /** The kit's own holders for the row types no controller claims. */
    public static class Factory {
        public static RecyclerView.ViewHolder getInstance(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType >= MessageInfo.MSG_TYPE_TIPS && viewType < MessageInfo.MSG_TYPE_TIPS + 0x100) {
                return new MessageTipsHolder(inflater.inflate(R.layout.message_adapter_item_empty, parent, false));
            }
            View view = inflater.inflate(R.layout.message_adapter_item_content, parent, false);
            switch (viewType) {
                case MessageInfo.MSG_TYPE_IMAGE:
                case MessageInfo.MSG_TYPE_VIDEO:
                    return new MessageImageHolder(view);
                case MessageInfo.MSG_TYPE_TEXT:
                // Voice, file, location and merged messages all get the text row in this stub,
                // while the kit gives voice and file messages rows of their own
                // (MessageAudioHolder and MessageFileHolder).
                case MessageInfo.MSG_TYPE_AUDIO:
                case MessageInfo.MSG_TYPE_FILE:
                case MessageInfo.MSG_TYPE_LOCATION:
                case MessageInfo.MSG_TYPE_MERGE:
                    return new MessageTextHolder(view);
                default:
                    return new MessageCustomHolder(view);
            }
        }
    }
}
