// Stand-in for the chat UI kit's message list view (the kit is not served): a vertical RecyclerView of chat rows,
// older history when scrolled to the top, a copy/delete/forward menu on long press, and the app's row callbacks.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageLayout extends RecyclerView {

    private static final int MENU_COPY = 1;
    private static final int MENU_DELETE = 2;
    private static final int MENU_FORWARD = 3;
    private static final int MENU_REVOKE = 4;
    /** Own messages can be recalled this long (seconds) after they were sent. */
    private static final long REVOKE_LIMIT = 120;

    private OnItemLongClickListener mOnItemLongClickListener;
    private OnPopActionClickListener mOnPopActionClickListener;
    private OnLoadMoreHandler mHandler;
    private int isManager;
    private String masterId = "";

    public MessageLayout(@NonNull Context context) {
        this(context, null);
    }

    public MessageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        setLayoutManager(manager);
        setItemAnimator(null);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // At the top of the list the next older page is asked for.
                if (newState == SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1) && mHandler != null) {
                    mHandler.loadMore();
                }
            }
        });
    }

    public void setAdapter(MessageListAdapter adapter) {
        super.setAdapter(adapter);
        adapter.setMessageLayout(this);
    }

    @Override
    public MessageListAdapter getAdapter() {
        return (MessageListAdapter) super.getAdapter();
    }

    /** Row callbacks: avatar taps, long presses and retries of failed messages. */
    public void setOnItemClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public OnItemLongClickListener getOnItemClickListener() {
        return mOnItemLongClickListener;
    }

    public void setPopActionClickListener(OnPopActionClickListener listener) {
        mOnPopActionClickListener = listener;
    }

    public void setLoadMoreMessageHandler(OnLoadMoreHandler handler) {
        mHandler = handler;
    }

    /** The logged-in user's role in the group (server role: 10 owner, 5 manager, else member). */
    public void setIsManager(int isManager) {
        this.isManager = isManager;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public int getIsManager() {
        return isManager;
    }

    /** The group owner's server user id; the owner's rows carry an owner tag. */
    public void setMasterId(String masterId) {
        this.masterId = masterId == null ? "" : masterId;
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public String getMasterId() {
        return masterId;
    }

    public void scrollToEnd() {
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            scrollToPosition(getAdapter().getItemCount() - 1);
        }
    }

    /** The long-press menu of a row: copy (text rows), delete and forward. */
    public void showItemPopMenu(final int position, final MessageInfo msg, View anchor) {
        if (msg == null || anchor == null) {
            return;
        }
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        if (msg.getMsgType() == MessageInfo.MSG_TYPE_TEXT) {
            menu.getMenu().add(0, MENU_COPY, 0, "复制");
        }
        menu.getMenu().add(0, MENU_DELETE, 1, "删除");
        if (msg.getStatus() == MessageInfo.MSG_STATUS_SEND_SUCCESS) {
            menu.getMenu().add(0, MENU_FORWARD, 2, "转发");
            if (msg.isSelf() && System.currentTimeMillis() / 1000 - msg.getMsgTime() < REVOKE_LIMIT) {
                menu.getMenu().add(0, MENU_REVOKE, 3, "撤回");
            }
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                OnPopActionClickListener listener = mOnPopActionClickListener;
                if (listener == null) {
                    return true;
                }
                if (item.getItemId() == MENU_COPY) {
                    listener.onCopyClick(position, msg);
                } else if (item.getItemId() == MENU_DELETE) {
                    listener.onDeleteMessageClick(position, msg);
                } else if (item.getItemId() == MENU_FORWARD) {
                    listener.onForwardMessageClick(position, msg);
                } else if (item.getItemId() == MENU_REVOKE) {
                    listener.onRevokeMessageClick(position, msg);
                }
                return true;
            }
        });
        menu.show();
    }

    public interface OnItemLongClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onMessageRetry(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);

        void onUserIconLongClick(View view, int position, MessageInfo messageInfo);
    }

    public interface OnPopActionClickListener {
        void onCopyClick(int position, MessageInfo msg);

        void onSendMessageClick(MessageInfo msg, boolean retry);

        void onDeleteMessageClick(int position, MessageInfo msg);

        void onRevokeMessageClick(int position, MessageInfo msg);

        void onMultiSelectMessageClick(int position, MessageInfo msg);

        void onForwardMessageClick(int position, MessageInfo msg);

        void onReferenceMessageClick(int position, MessageInfo msg);
    }

    public interface OnLoadMoreHandler {
        void loadMore();
    }

    /** Looks of the rows that apps may change; zero or null keeps the kit's own look. */
    public static class Properties {
        private static final Properties instance = new Properties();

        /**
         * This stub has no setters, so these three always stay null and zero and tips rows keep
         * the default look; the kit's Properties lets apps set them.
         */
        private Drawable tipsMessageBubble;
        private int tipsMessageFontColor;
        private int tipsMessageFontSize;

        public static Properties getInstance() {
            return instance;
        }

        public Drawable getTipsMessageBubble() {
            return tipsMessageBubble;
        }

        public int getTipsMessageFontColor() {
            return tipsMessageFontColor;
        }

        public int getTipsMessageFontSize() {
            return tipsMessageFontSize;
        }
    }
}
