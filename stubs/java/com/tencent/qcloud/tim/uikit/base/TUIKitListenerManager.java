// Stand-in for the chat UI kit's hook registry (the kit is not served): holds the custom-message controllers the
// message list and the conversation list consult, each controller class once.
package com.tencent.qcloud.tim.uikit.base;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUIKitListenerManager {
    private static final TUIKitListenerManager instance = new TUIKitListenerManager();

    private final List<TUIChatControllerListener> chatListeners = new CopyOnWriteArrayList<>();
    private final List<TUIConversationControllerListener> conversationListeners = new CopyOnWriteArrayList<>();

    public static TUIKitListenerManager getInstance() {
        return instance;
    }

    public void addChatListener(TUIChatControllerListener listener) {
        if (listener != null && !hasClass(chatListeners, listener)) {
            chatListeners.add(listener);
        }
    }

    public void addConversationListener(TUIConversationControllerListener listener) {
        if (listener != null && !hasClass(conversationListeners, listener)) {
            conversationListeners.add(listener);
        }
    }

    public List<TUIChatControllerListener> getTUIChatListeners() {
        return new ArrayList<>(chatListeners);
    }

    public List<TUIConversationControllerListener> getTUIConversationListeners() {
        return new ArrayList<>(conversationListeners);
    }

    private static boolean hasClass(List<?> list, Object o) {
        for (Object item : list) {
            if (item.getClass() == o.getClass()) {
                return true;
            }
        }
        return false;
    }
}
