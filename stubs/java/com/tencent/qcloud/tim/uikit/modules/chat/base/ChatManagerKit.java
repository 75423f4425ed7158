// Stand-in for the chat UI kit's chat controller (the kit is not served): the open chat's rows over the IM stand-in:
// history pages, sending, deleting, read marks and live incoming messages.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.event.LoadChatRecEnd;
import com.tencent.qcloud.tim.uikit.event.SendImMsg;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ChatManagerKit {

    /** Rows asked for per history page. */
    public static final int MSG_PAGE_COUNT = 20;

    private static final String TAG = "ChatManagerKit";
    private static boolean listening;

    /** The open chat's rows; null while no chat of this kind is open. */
    public ChatProvider mCurrentProvider;
    protected ChatInfo mCurrentChatInfo;

    protected ChatManagerKit() {
        listenOnce();
    }

    protected abstract boolean isGroup();

    public ChatProvider getmCurrentProvider() {
        return mCurrentProvider;
    }

    public ChatInfo getCurrentChatInfo() {
        return mCurrentChatInfo;
    }

    /** Opens the chat: a new, empty row list that history and new messages fill. */
    public void setCurrentChatInfo(ChatInfo info) {
        mCurrentChatInfo = info;
        mCurrentProvider = new ChatProvider();
    }

    /**
     * Loads the page of history older than lastMessage (the newest page when null) to the front
     * of the list, and marks the chat read on the first page.
     */
    public void loadChatMessages(final MessageInfo lastMessage, final IUIKitCallBack callBack) {
        final ChatInfo info = mCurrentChatInfo;
        final ChatProvider provider = mCurrentProvider;
        if (info == null || provider == null) {
            if (callBack != null) callBack.onError(TAG, -1, "no chat is open");
            return;
        }
        V2TIMMessageListGetOption option = new V2TIMMessageListGetOption();
        option.setCount(MSG_PAGE_COUNT);
        // Reads only the local store, unlike the kit, which pulls history from the server, so
        // messages never stored on this device do not show.
        option.setGetType(V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG);
        if (isGroup()) {
            option.setGroupID(info.getId());
        } else {
            option.setUserID(info.getId());
        }
        if (lastMessage != null) {
            option.setLastMsg(lastMessage.getTimMessage());
        }
        V2TIMManager.getMessageManager().getHistoryMessageList(option, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                List<V2TIMMessage> oldestFirst = new ArrayList<>(v2TIMMessages);
                Collections.reverse(oldestFirst);
                List<MessageInfo> infos = MessageInfoUtil.TIMMessages2MessageInfos(oldestFirst);
                if (provider == mCurrentProvider) {
                    provider.addMessageList(infos, true);
                }
                if (lastMessage == null) {
                    markMessageAsRead(info);
                }
                if (callBack != null) callBack.onSuccess(infos);
                EventBus.getDefault().post(new LoadChatRecEnd());
            }

            @Override
            public void onError(int code, String desc) {
                if (callBack != null) callBack.onError(TAG, code, desc);
                EventBus.getDefault().post(new LoadChatRecEnd());
            }
        });
    }

    /** Shows the row as sending, sends it to the open chat and shows the outcome on the row. */
    public void sendMessage(final MessageInfo message, boolean retry, final IUIKitCallBack callBack) {
        final ChatInfo info = mCurrentChatInfo;
        final ChatProvider provider = mCurrentProvider;
        if (info == null || provider == null || message == null || message.getTimMessage() == null) {
            if (callBack != null) callBack.onError(TAG, -1, "no chat is open or no message");
            return;
        }
        message.setStatus(MessageInfo.MSG_STATUS_SENDING);
        if (retry) {
            provider.deleteMessageInfo(message);
        }
        provider.addMessageInfo(message, false);
        V2TIMManager.getMessageManager().sendMessage(message.getTimMessage(),
                isGroup() ? null : info.getId(), isGroup() ? info.getId() : null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                        if (sent != null && sent != message.getTimMessage()) {
                            message.setTimMessage(sent);
                            message.setId(sent.getMsgID());
                        }
                        if (sent != null) {
                            message.setMsgTime(sent.getTimestamp());
                        }
                        message.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                        provider.updateMessageInfo(message);
                        if (callBack != null) callBack.onSuccess(message);
                        SendImMsg event = new SendImMsg();
                        event.setMsg(message);
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        message.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                        provider.updateMessageInfo(message);
                        if (callBack != null) callBack.onError(TAG, code, desc);
                    }
                });
    }

    /** Removes the message from the logged-in user's history and from the list. */
    public void deleteMessage(final MessageInfo message, final IUIKitCallBack callBack) {
        final ChatProvider provider = mCurrentProvider;
        if (message == null || message.getTimMessage() == null) {
            if (provider != null) provider.deleteMessageInfo(message);
            if (callBack != null) callBack.onError(TAG, -1, "no message");
            return;
        }
        V2TIMManager.getMessageManager().deleteMessages(Collections.singletonList(message.getTimMessage()), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (provider != null) provider.deleteMessageInfo(message);
                if (callBack != null) callBack.onSuccess(message);
            }

            @Override
            public void onError(int code, String desc) {
                // A row that was never stored (a failed local tip) still leaves the list.
                if (provider != null) provider.deleteMessageInfo(message);
                if (callBack != null) callBack.onError(TAG, code, desc);
            }
        });
    }

    /** Closes the chat; later rows for it go nowhere. */
    public void destroyChat() {
        mCurrentChatInfo = null;
        mCurrentProvider = null;
    }

    /** Clears the unread count of the chat's conversation. */
    public static void markMessageAsRead(ChatInfo chatInfo) {
        if (chatInfo == null || chatInfo.getId() == null) {
            return;
        }
        if (chatInfo.getType() == V2TIMConversation.V2TIM_GROUP) {
            V2TIMManager.getMessageManager().markGroupMessageAsRead(chatInfo.getId(), null);
        } else {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(chatInfo.getId(), null);
        }
    }

    /** Adds a message that arrived for the open chat to its list and keeps the chat read. */
    protected void onReceive(V2TIMMessage msg) {
        ChatInfo info = mCurrentChatInfo;
        ChatProvider provider = mCurrentProvider;
        if (info == null || provider == null || msg == null || info.getId() == null) {
            return;
        }
        boolean mine = isGroup() ? info.getId().equals(msg.getGroupID())
                : msg.getGroupID() == null && info.getId().equals(msg.getUserID());
        if (!mine) {
            return;
        }
        MessageInfo row = MessageInfoUtil.TIMMessage2MessageInfo(msg);
        if (row != null) {
            provider.addMessageInfo(row, false);
        }
        markMessageAsRead(info);
    }

    private static synchronized void listenOnce() {
        if (listening) {
            return;
        }
        listening = true;
        // Only new messages are heard here. Unlike in the kit, a recall by someone else does not
        // redraw the row; only the user's own recall through revokeMessage does.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                C2CChatManagerKit.getInstance().onReceive(msg);
                GroupChatManagerKit.getInstance().onReceive(msg);
            }
        });
    }

    /** Recalls the message; its row is redrawn as recalled. */
    public void revokeMessage(final MessageInfo message, final IUIKitCallBack callBack) {
        if (message == null || message.getTimMessage() == null) {
            if (callBack != null) callBack.onError(TAG, -1, "no message");
            return;
        }
        V2TIMManager.getMessageManager().revokeMessage(message.getTimMessage(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                onRevoked(message.getId());
                if (callBack != null) callBack.onSuccess(message);
            }

            @Override
            public void onError(int code, String desc) {
                if (callBack != null) callBack.onError(TAG, code, desc);
            }
        });
    }

    /** Redraws the open chat's row of the recalled message. */
    protected void onRevoked(String msgID) {
        ChatProvider provider = mCurrentProvider;
        if (provider == null || msgID == null) {
            return;
        }
        for (MessageInfo row : new ArrayList<>(provider.getDataSource())) {
            if (msgID.equals(row.getId())) {
                provider.updateMessageInfo(MessageInfoUtil.TIMMessage2MessageInfo(row.getTimMessage()));
            }
        }
    }
}
