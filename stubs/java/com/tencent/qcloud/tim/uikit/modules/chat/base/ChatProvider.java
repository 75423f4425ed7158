// Stand-in for the chat UI kit's message list data (the kit is not served): the rows of the open chat, one per message
// id, that the message list shows.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.os.Handler;
import android.os.Looper;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatProvider {

    private final ArrayList<MessageInfo> mDataSource = new ArrayList<>();
    private MessageListAdapter mAdapter;

    public List<MessageInfo> getDataSource() {
        return mDataSource;
    }

    public void setAdapter(MessageListAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Adds the row at the end (front false) or at the start (front true, older history); a row
     * whose message is already listed replaces it in place instead.
     */
    public boolean addMessageInfo(MessageInfo msg, boolean front) {
        if (msg == null) {
            return false;
        }
        int index = indexOf(msg);
        if (index >= 0) {
            mDataSource.set(index, msg);
            notifyChanged(false);
            return true;
        }
        if (front) {
            mDataSource.add(0, msg);
        } else {
            mDataSource.add(msg);
        }
        notifyChanged(!front);
        return true;
    }

    /** Adds the rows (oldest first) at the end or at the start, replacing those already listed. */
    public boolean addMessageList(List<MessageInfo> msgs, boolean front) {
        if (msgs == null || msgs.isEmpty()) {
            return false;
        }
        List<MessageInfo> fresh = new ArrayList<>();
        for (MessageInfo msg : msgs) {
            if (msg == null) {
                continue;
            }
            int index = indexOf(msg);
            if (index >= 0) {
                mDataSource.set(index, msg);
            } else {
                fresh.add(msg);
            }
        }
        if (front) {
            mDataSource.addAll(0, fresh);
        } else {
            mDataSource.addAll(fresh);
        }
        notifyChanged(!front);
        return true;
    }

    /** Redraws the row of the same message with the new state; false when it is not listed. */
    public boolean updateMessageInfo(MessageInfo msg) {
        int index = indexOf(msg);
        if (index < 0) {
            return false;
        }
        mDataSource.set(index, msg);
        notifyChanged(false);
        return true;
    }

    public boolean updateMessageList(List<MessageInfo> msgs) {
        boolean any = false;
        if (msgs != null) {
            for (MessageInfo msg : msgs) {
                int index = indexOf(msg);
                if (index >= 0) {
                    mDataSource.set(index, msg);
                    any = true;
                }
            }
        }
        if (any) {
            notifyChanged(false);
        }
        return any;
    }

    public boolean deleteMessageInfo(MessageInfo msg) {
        int index = indexOf(msg);
        if (index < 0) {
            return false;
        }
        mDataSource.remove(index);
        notifyChanged(false);
        return true;
    }

    public void clear() {
        mDataSource.clear();
        notifyChanged(false);
    }

    private int indexOf(MessageInfo msg) {
        if (msg == null) {
            return -1;
        }
        for (int i = 0; i < mDataSource.size(); i++) {
            MessageInfo item = mDataSource.get(i);
            if (item == msg || (msg.getId() != null && msg.getId().equals(item.getId()))) {
                return i;
            }
        }
        return -1;
    }

    private void notifyChanged(final boolean toEnd) {
        final MessageListAdapter adapter = mAdapter;
        if (adapter == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            adapter.onDataSourceChanged(toEnd);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adapter.onDataSourceChanged(toEnd);
                }
            });
        }
    }
}
