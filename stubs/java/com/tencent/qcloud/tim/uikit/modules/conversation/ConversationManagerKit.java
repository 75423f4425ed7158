// Stand-in for the chat UI kit's conversation manager (the kit is not served), over the IM stand-in: the logged-in
// user's conversations, pinned first then newest first, kept live from the IM conversation events; pin, delete and
// unread totals.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.base.TUIConversationControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.modules.search.SearchFuntionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationManagerKit {
    private static final String TAG = "ConversationManagerKit";
    private static final int PAGE = 100;
    private static final ConversationManagerKit instance = new ConversationManagerKit();

    private final List<ConversationInfo> mDataSource = new ArrayList<>();
    private final List<ConversationListAdapter> mAdapters = new CopyOnWriteArrayList<>();
    private boolean listening;

    public static ConversationManagerKit getInstance() {
        return instance;
    }

    /** The conversations as listed now. */
    public List<ConversationInfo> getDataSource() {
        return new ArrayList<>(mDataSource);
    }

    void addAdapter(ConversationListAdapter adapter) {
        if (!mAdapters.contains(adapter)) {
            mAdapters.add(adapter);
        }
        adapter.setDataSource(getDataSource());
    }

    void removeAdapter(ConversationListAdapter adapter) {
        mAdapters.remove(adapter);
    }

    /** Reads all of the logged-in user's conversations and shows them; later IM events keep them live. */
    public void loadConversation(final IUIKitCallBack callBack) {
        listenOnce();
        final List<V2TIMConversation> all = new ArrayList<>();
        loadPage(0, all, callBack);
    }

    private void loadPage(final long nextSeq, final List<V2TIMConversation> all, final IUIKitCallBack callBack) {
        V2TIMManager.getConversationManager().getConversationList(nextSeq, PAGE, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                if (result.getConversationList() != null) {
                    all.addAll(result.getConversationList());
                }
                if (!result.isFinished() && result.getNextSeq() > nextSeq) {
                    loadPage(result.getNextSeq(), all, callBack);
                    return;
                }
                List<ConversationInfo> infos = new ArrayList<>();
                for (V2TIMConversation c : all) {
                    infos.add(toInfo(c));
                }
                synchronized (mDataSource) {
                    mDataSource.clear();
                    mDataSource.addAll(infos);
                    sort();
                }
                notifyAdapters();
                if (callBack != null) callBack.onSuccess(getDataSource());
            }

            @Override
            public void onError(int code, String desc) {
                if (callBack != null) callBack.onError(TAG, code, desc);
            }
        });
    }

    /** Pins the conversation, or unpins a pinned one. */
    public void setConversationTop(final ConversationInfo conversation, final IUIKitCallBack callBack) {
        if (conversation == null) {
            return;
        }
        final boolean top = !conversation.isTop();
        V2TIMManager.getConversationManager().pinConversation(conversation.getConversationId(), top, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                conversation.setTop(top);
                synchronized (mDataSource) {
                    for (ConversationInfo info : mDataSource) {
                        if (info.getConversationId().equals(conversation.getConversationId())) {
                            info.setTop(top);
                        }
                    }
                    sort();
                }
                notifyAdapters();
                if (callBack != null) callBack.onSuccess(conversation);
            }

            @Override
            public void onError(int code, String desc) {
                if (callBack != null) callBack.onError(TAG, code, desc);
            }
        });
    }

    /** Deletes the conversation and its messages for the logged-in user. */
    public void deleteConversation(int position, final ConversationInfo conversation) {
        if (conversation == null) {
            return;
        }
        V2TIMManager.getConversationManager().deleteConversation(conversation.getConversationId(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                removeLocal(conversation.getConversationId());
            }

            @Override
            public void onError(int code, String desc) {
                // Not in the IM store (never had a message): it only leaves the list.
                removeLocal(conversation.getConversationId());
            }
        });
    }

    /** Forgets the loaded conversations after a logout. */
    public void destroyConversation() {
        synchronized (mDataSource) {
            mDataSource.clear();
        }
        notifyAdapters();
    }

    private void removeLocal(String conversationId) {
        synchronized (mDataSource) {
            for (int i = mDataSource.size() - 1; i >= 0; i--) {
                if (mDataSource.get(i).getConversationId().equals(conversationId)) {
                    mDataSource.remove(i);
                }
            }
        }
        notifyAdapters();
    }

    private void onChanged(List<V2TIMConversation> conversations) {
        synchronized (mDataSource) {
            for (V2TIMConversation c : conversations) {
                ConversationInfo fresh = toInfo(c);
                boolean found = false;
                for (int i = 0; i < mDataSource.size(); i++) {
                    if (mDataSource.get(i).getConversationId().equals(fresh.getConversationId())) {
                        mDataSource.set(i, fresh);
                        found = true;
                    }
                }
                if (!found) {
                    mDataSource.add(fresh);
                }
            }
            sort();
        }
        notifyAdapters();
    }

    private synchronized void listenOnce() {
        if (listening) {
            return;
        }
        listening = true;
        V2TIMManager.getConversationManager().addConversationListener(new V2TIMConversationListener() {
            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                onChanged(conversationList);
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                onChanged(conversationList);
            }
        });
    }

    /** Pinned first, then the newest last message first. */
    private void sort() {
        Collections.sort(mDataSource, new Comparator<ConversationInfo>() {
            @Override
            public int compare(ConversationInfo a, ConversationInfo b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getLastMessageTime(), a.getLastMessageTime());
            }
        });
    }

    private void notifyAdapters() {
        final List<ConversationInfo> snapshot = getDataSource();
        Runnable update = new Runnable() {
            @Override
            public void run() {
                for (ConversationListAdapter adapter : mAdapters) {
                    adapter.setDataSource(snapshot);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            update.run();
        } else {
            new Handler(Looper.getMainLooper()).post(update);
        }
    }

    static ConversationInfo toInfo(V2TIMConversation c) {
        ConversationInfo info = new ConversationInfo();
        boolean group = c.getType() == V2TIMConversation.V2TIM_GROUP;
        info.setGroup(group);
        info.setId(group ? c.getGroupID() : c.getUserID());
        info.setConversationId(c.getConversationID());
        info.setTitle(c.getShowName());
        info.setIconUrl(c.getFaceUrl());
        info.setTop(c.isPinned());
        info.setUnRead(c.getUnreadCount());
        V2TIMMessage last = c.getLastMessage();
        if (last != null) {
            MessageInfo lastInfo = MessageInfoUtil.TIMMessage2MessageInfo(last);
            info.setLastMessage(lastInfo);
            info.setLastMessageTime(last.getTimestamp());
            info.setLastMessageText(displayString(lastInfo, last));
        }
        return info;
    }

    /** The registered controllers' preview of the message, else the kit's own. */
    private static CharSequence displayString(MessageInfo info, V2TIMMessage message) {
        if (info != null) {
            for (TUIConversationControllerListener listener : TUIKitListenerManager.getInstance().getTUIConversationListeners()) {
                CharSequence text = listener.getConversationDisplayString(info);
                if (text != null) {
                    return text;
                }
            }
            if (info.getExtra() != null && info.getMsgType() != MessageInfo.MSG_TYPE_CUSTOM) {
                return info.getExtra().toString();
            }
        }
        return SearchFuntionUtils.getMessageText(message);
    }
}
