// Stand-in for the IM SDK's V2TIMMessageManager class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Messages: creating, sending, local inserts, history, search, delete and clear, read marks and
 * receive options. Messages live in threads, one per user pair or group, each with its own seq.
 */
public class V2TIMMessageManager {

    private static final int RECEIVE_OPT_NOT_RECEIVE = 1;

    private final AtomicLong msgIDs = new AtomicLong();
    private final Map<String, List<V2TIMMessage>> threads = new HashMap<>();
    private final Map<String, Long> seqs = new HashMap<>();
    private long order;
    final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, new V2TIMTextElem(text));
    }

    /** A group text that @-mentions these users (everyone: "__kImSDK_MesssageAtALL__"). */
    public V2TIMMessage createTextAtMessage(String text, java.util.List<String> atUserList) {
        V2TIMMessage message = createTextMessage(text);
        message.groupAtUserList.addAll(atUserList);
        return message;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return createCustomMessage(data, null, null);
    }

    public V2TIMMessage createCustomMessage(byte[] data, String description, String extension) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, new V2TIMCustomElem(data, description, extension));
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, new V2TIMImageElem(imagePath));
    }

    /** A new unsent message with the content of message, to send it on (forward). */
    public V2TIMMessage createForwardMessage(V2TIMMessage message) {
        return message == null ? null : message.copy();
    }

    /**
     * Stores the message from the logged-in user to receiver (C2C) or to groupID, updates every
     * holder's conversation (unread count for the others) and answers with the stored message.
     * A message already stored is sent as a fresh copy. priority, onlineUserOnly and
     * offlinePushInfo change nothing here.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, Object offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        V2TIMConversationManager.Events events = new V2TIMConversationManager.Events();
        V2TIMMessage sent = null;
        int code;
        synchronized (V2TIMManager.LOCK) {
            code = message == null || V2TIMManager.isEmpty(receiver) == V2TIMManager.isEmpty(groupID)
                    ? V2TIMManager.ERR_INVALID_PARAMETERS : V2TIMManager.checkLogin();
            if (code == 0) {
                String me = V2TIMManager.me();
                sent = store(message, me, V2TIMManager.isEmpty(groupID) ? receiver : null,
                        V2TIMManager.isEmpty(groupID) ? null : groupID, false, events);
            }
        }
        if (code == 0 && callback != null) {
            callback.onProgress(100);
        }
        V2TIMManager.reply(callback, code, sent);
        events.fire();
        return sent == null ? null : sent.msgID;
    }

    /** Puts the message from sender into the logged-in user's conversation with userID only. */
    public String insertC2CMessageToLocalStorage(V2TIMMessage message, String userID, String sender,
                                                 V2TIMValueCallback<V2TIMMessage> callback) {
        return insert(message, userID, null, sender, callback);
    }

    /** Puts the message from sender into the logged-in user's conversation with groupID only. */
    public String insertGroupMessageToLocalStorage(V2TIMMessage message, String groupID, String sender,
                                                   V2TIMValueCallback<V2TIMMessage> callback) {
        return insert(message, null, groupID, sender, callback);
    }

    private String insert(V2TIMMessage message, String userID, String groupID, String sender,
                          V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMConversationManager.Events events = new V2TIMConversationManager.Events();
        V2TIMMessage stored = null;
        int code;
        synchronized (V2TIMManager.LOCK) {
            code = message == null || V2TIMManager.isEmpty(sender) || V2TIMManager.isEmpty(userID) == V2TIMManager.isEmpty(groupID)
                    ? V2TIMManager.ERR_INVALID_PARAMETERS : V2TIMManager.checkLogin();
            if (code == 0) {
                stored = store(message, sender, userID, groupID, true, events);
            }
        }
        V2TIMManager.reply(callback, code, stored);
        events.fire();
        return stored == null ? null : stored.msgID;
    }

    /**
     * With LOCK held and a user logged in: stores message from sender in the logged-in user's
     * conversation with peer (C2C) or groupID, and, unless localOnly, in the other holders' ones.
     */
    private V2TIMMessage store(V2TIMMessage message, String sender, String peer, String groupID,
                               boolean localOnly, V2TIMConversationManager.Events events) {
        return store(message, V2TIMManager.me(), sender, peer, groupID, localOnly, events);
    }

    /** store() from the view of me, who need not be the logged-in user (the backend's sends). */
    private V2TIMMessage store(V2TIMMessage message, String me, String sender, String peer, String groupID,
                               boolean localOnly, V2TIMConversationManager.Events events) {
        V2TIMConversationManager conversations = V2TIMManager.getConversationManager();
        boolean group = groupID != null;
        String key = group ? groupKey(groupID) : pairKey(me, peer);
        int type = group ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C;

        V2TIMMessage m = message.stored ? message.copy() : message;
        m.stored = true;
        m.sender = sender;
        m.groupID = groupID;
        m.receiver = group ? null : (sender.equals(peer) ? me : peer);
        // The time comes from the device clock here, in whole seconds; the SDK stamps a sent
        // message with the server's time.
        m.timestamp = System.currentTimeMillis() / 1000;
        m.order = nextOrder();
        Long seq = seqs.get(key);
        m.seq = seq == null ? 1 : seq + 1;
        seqs.put(key, m.seq);
        thread(key).add(m);
        if (group) {
            V2TIMManager.getGroupManager().register(groupID);
        }

        Set<String> holders = new LinkedHashSet<>();
        holders.add(me);
        if (!localOnly) {
            if (group) {
                holders.addAll(conversations.groupMembers(groupID));
            } else {
                holders.add(peer);
            }
        }
        for (String user : holders) {
            String target = group ? groupID : (user.equals(me) ? peer : me);
            if (!user.equals(me) && conversations.receiveOpt(user, V2TIMConversation.idOf(type, target)) == RECEIVE_OPT_NOT_RECEIVE) {
                continue;
            }
            V2TIMConversation c = conversations.obtain(user, type, target, key, events);
            m.holders.add(user);
            c.lastMessage = m;
            if (!localOnly && !user.equals(sender)) {
                c.unreadCount += m.excludedFromUnreadCount ? 0 : 1;
                if (user.equals(me)) {
                    events.received(m);
                }
            }
            events.changed(c);
        }
        return m;
    }

    /** Messages of the logged-in user's C2C (userID) or group (groupID) history, paged as the option says. */
    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> page = new ArrayList<>();
        int code;
        synchronized (V2TIMManager.LOCK) {
            code = option == null || option.getCount() <= 0
                    || V2TIMManager.isEmpty(option.getUserID()) == V2TIMManager.isEmpty(option.getGroupID())
                    ? V2TIMManager.ERR_INVALID_PARAMETERS : V2TIMManager.checkLogin();
            if (code == 0) {
                String me = V2TIMManager.me();
                String key = V2TIMManager.isEmpty(option.getGroupID()) ? pairKey(me, option.getUserID()) : groupKey(option.getGroupID());
                List<V2TIMMessage> all = visible(key, me);
                // Any type other than 4 pages backwards here, including the SDK's cloud types 1
                // and 2. Nothing is ever fetched beyond this in-process store.
                boolean newer = option.getGetType() == V2TIMMessageListGetOption.GET_LOCAL_NEWER_MSG;
                if (!newer) {
                    Collections.reverse(all);
                }
                long time = option.getGetTimeBegin();
                V2TIMMessage last = option.getLastMsg();
                for (V2TIMMessage m : all) {
                    if (page.size() >= option.getCount()) {
                        break;
                    }
                    boolean timeOk = time <= 0 || (newer ? m.timestamp >= time : m.timestamp <= time);
                    boolean lastOk = last == null || (newer ? m.order > last.order : m.order < last.order);
                    if (timeOk && lastOk) {
                        page.add(m);
                    }
                }
            }
        }
        V2TIMManager.reply(callback, code, page);
    }

    /** Hides the message from the logged-in user's history. */
    public void deleteMessageFromLocalStorage(V2TIMMessage message, V2TIMCallback callback) {
        deleteMessages(message == null ? null : Collections.singletonList(message), callback);
    }

    /** Hides the messages from the logged-in user's history; fails if one is not in it. */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        V2TIMConversationManager.Events events = new V2TIMConversationManager.Events();
        int code;
        synchronized (V2TIMManager.LOCK) {
            code = messages == null || messages.isEmpty() ? V2TIMManager.ERR_INVALID_PARAMETERS : V2TIMManager.checkLogin();
            String me = V2TIMManager.me();
            for (int i = 0; code == 0 && i < messages.size(); i++) {
                if (messages.get(i) == null || !messages.get(i).holders.contains(me)) {
                    code = V2TIMManager.ERR_NOT_FOUND;
                }
            }
            if (code == 0) {
                for (V2TIMMessage m : messages) {
                    m.holders.remove(me);
                    V2TIMConversation c = V2TIMManager.getConversationManager().find(me, m.groupID != null
                            ? V2TIMConversation.idOf(V2TIMConversation.V2TIM_GROUP, m.groupID)
                            : V2TIMConversation.idOf(V2TIMConversation.V2TIM_C2C, m.peerOf(me)));
                    if (c != null && c.lastMessage == m) {
                        List<V2TIMMessage> left = visible(c.threadKey, me);
                        c.lastMessage = left.isEmpty() ? null : left.get(left.size() - 1);
                        events.changed(c);
                    }
                }
            }
        }
        V2TIMManager.reply(callback, code);
        events.fire();
    }

    /** Empties the logged-in user's history with userID; the conversation stays, read. */
    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        clear(V2TIMConversation.V2TIM_C2C, userID, callback);
    }

    /** Empties the logged-in user's history of groupID; the conversation stays, read. */
    public void clearGroupHistoryMessage(String groupID, V2TIMCallback callback) {
        clear(V2TIMConversation.V2TIM_GROUP, groupID, callback);
    }

    private void clear(int type, String target, V2TIMCallback callback) {
        V2TIMConversationManager.Events events = new V2TIMConversationManager.Events();
        int code;
        synchronized (V2TIMManager.LOCK) {
            code = V2TIMManager.isEmpty(target) ? V2TIMManager.ERR_INVALID_PARAMETERS : V2TIMManager.checkLogin();
            if (code == 0) {
                String me = V2TIMManager.me();
                hideThread(type == V2TIMConversation.V2TIM_GROUP ? groupKey(target) : pairKey(me, target), me);
                V2TIMConversation c = V2TIMManager.getConversationManager().find(me, V2TIMConversation.idOf(type, target));
                if (c != null) {
                    c.lastMessage = null;
                    c.unreadCount = 0;
                    events.changed(c);
                }
            }
        }
        V2TIMManager.reply(callback, code);
        events.fire();
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        markAsRead(V2TIMConversation.idOf(V2TIMConversation.V2TIM_C2C, userID), callback);
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        markAsRead(V2TIMConversation.idOf(V2TIMConversation.V2TIM_GROUP, groupID), callback);
    }

    private void markAsRead(String conversationID, V2TIMCallback callback) {
        V2TIMConversationManager.Events events = new V2TIMConversationManager.Events();
        int code;
        synchronized (V2TIMManager.LOCK) {
            code = V2TIMManager.checkLogin();
            if (code == 0) {
                V2TIMConversation c = V2TIMManager.getConversationManager().find(V2TIMManager.me(), conversationID);
                if (c == null) {
                    code = V2TIMManager.ERR_NOT_FOUND;
                } else if (c.unreadCount != 0) {
                    // Only the local unread count is reset here. The SDK also sends a read report,
                    // so the C2C peer's listeners get onRecvC2CReadReceipt; no such event is fired
                    // by this stub.
                    c.unreadCount = 0;
                    events.changed(c);
                }
            }
        }
        V2TIMManager.reply(callback, code);
        events.fire();
    }

    /** Searches the logged-in user's history (see V2TIMMessageSearchParam and V2TIMMessageSearchResult). */
    public void searchLocalMessages(V2TIMMessageSearchParam param, V2TIMValueCallback<V2TIMMessageSearchResult> callback) {
        V2TIMMessageSearchResult result = null;
        int code;
        synchronized (V2TIMManager.LOCK) {
            code = param == null || param.getPageSize() <= 0 || param.getPageIndex() < 0
                    || (isEmpty(param.getKeywordList()) && isEmpty(param.getMessageTypeList()))
                    ? V2TIMManager.ERR_INVALID_PARAMETERS : V2TIMManager.checkLogin();
            String me = V2TIMManager.me();
            List<V2TIMConversation> scope = new ArrayList<>();
            if (code == 0 && param.getConversationID() != null) {
                V2TIMConversation c = V2TIMManager.getConversationManager().find(me, param.getConversationID());
                if (c == null) {
                    code = V2TIMManager.ERR_NOT_FOUND;
                } else {
                    scope.add(c);
                }
            } else if (code == 0) {
                scope.addAll(V2TIMManager.getConversationManager().all(me));
            }
            if (code == 0) {
                List<V2TIMMessageSearchResultItem> items = new ArrayList<>();
                final Map<V2TIMMessageSearchResultItem, Long> newest = new HashMap<>();
                for (V2TIMConversation c : scope) {
                    List<V2TIMMessage> hits = new ArrayList<>();
                    for (V2TIMMessage m : visible(c.threadKey, me)) {
                        if (matches(m, param)) {
                            hits.add(0, m);
                        }
                    }
                    if (!hits.isEmpty()) {
                        V2TIMMessageSearchResultItem item = new V2TIMMessageSearchResultItem(c.conversationID, hits.size(),
                                param.getConversationID() != null ? slice(hits, param) : hits);
                        items.add(item);
                        newest.put(item, hits.get(0).order);
                    }
                }
                if (param.getConversationID() != null) {
                    result = new V2TIMMessageSearchResult(items.isEmpty() ? 0 : items.get(0).getMessageCount(), items);
                } else {
                    Collections.sort(items, (a, b) -> Long.compare(newest.get(b), newest.get(a)));
                    result = new V2TIMMessageSearchResult(items.size(), slice(items, param));
                }
            }
        }
        V2TIMManager.reply(callback, code, result);
    }

    private static boolean matches(V2TIMMessage m, V2TIMMessageSearchParam param) {
        if (!isEmpty(param.getMessageTypeList()) && !param.getMessageTypeList().contains(m.elemType)) {
            return false;
        }
        if (isEmpty(param.getKeywordList())) {
            return true;
        }
        V2TIMTextElem text = m.getTextElem();
        if (text == null || text.getText() == null) {
            return false;
        }
        for (String keyword : param.getKeywordList()) {
            if (keyword != null && !text.getText().contains(keyword)) {
                return false;
            }
        }
        return true;
    }

    private static <T> List<T> slice(List<T> all, V2TIMMessageSearchParam param) {
        long from = Math.min((long) param.getPageIndex() * param.getPageSize(), all.size());
        long to = Math.min(from + param.getPageSize(), all.size());
        return new ArrayList<>(all.subList((int) from, (int) to));
    }

    private static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** opt: 0 receive, 1 do not receive, 2 receive without notification. */
    public void setC2CReceiveMessageOpt(List<String> userIDList, int opt, V2TIMCallback callback) {
        int code;
        synchronized (V2TIMManager.LOCK) {
            code = userIDList == null || userIDList.isEmpty() || opt < 0 || opt > 2
                    ? V2TIMManager.ERR_INVALID_PARAMETERS : V2TIMManager.checkLogin();
            if (code == 0) {
                for (String userID : userIDList) {
                    V2TIMManager.getConversationManager().setReceiveOpt(V2TIMManager.me(),
                            V2TIMConversation.idOf(V2TIMConversation.V2TIM_C2C, userID), opt);
                }
            }
        }
        V2TIMManager.reply(callback, code);
    }

    /** opt: 0 receive, 1 do not receive, 2 receive without notification. */
    public void setGroupReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        int code;
        synchronized (V2TIMManager.LOCK) {
            code = V2TIMManager.isEmpty(groupID) || opt < 0 || opt > 2 ? V2TIMManager.ERR_INVALID_PARAMETERS : V2TIMManager.checkLogin();
            if (code == 0) {
                V2TIMManager.getConversationManager().setReceiveOpt(V2TIMManager.me(),
                        V2TIMConversation.idOf(V2TIMConversation.V2TIM_GROUP, groupID), opt);
            }
        }
        V2TIMManager.reply(callback, code);
    }

    // ---- store helpers, called with LOCK held (newMsgID excepted) ----

    String newMsgID() {
        return "msg-" + msgIDs.incrementAndGet();
    }

    long nextOrder() {
        return ++order;
    }

    private static String pairKey(String a, String b) {
        return a.compareTo(b) <= 0 ? "c2c:" + a + "|" + b : "c2c:" + b + "|" + a;
    }

    private static String groupKey(String groupID) {
        return "group:" + groupID;
    }

    private List<V2TIMMessage> thread(String key) {
        List<V2TIMMessage> list = threads.get(key);
        if (list == null) {
            list = new ArrayList<>();
            threads.put(key, list);
        }
        return list;
    }

    /** The thread's messages owner still holds, oldest first. */
    private List<V2TIMMessage> visible(String key, String owner) {
        List<V2TIMMessage> list = new ArrayList<>();
        for (V2TIMMessage m : thread(key)) {
            if (m.holders.contains(owner)) {
                list.add(m);
            }
        }
        return list;
    }

    void hideThread(String key, String owner) {
        for (V2TIMMessage m : thread(key)) {
            m.holders.remove(owner);
        }
    }

    /** duration in seconds; type (e.g. "mp4") changes nothing here. */
    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO, new V2TIMVideoElem(videoFilePath, snapshotPath, duration));
    }

    // ---- the backend's side (the service's admin interface), called by the app's server ----

    /** A message from sender that only receiver gets (a backend send, not synced to the sender). */
    void adminSend(String sender, String receiver, V2TIMMessage message) {
        V2TIMConversationManager.Events events = new V2TIMConversationManager.Events();
        synchronized (V2TIMManager.LOCK) {
            V2TIMMessage m = store(message, receiver, sender, sender, null, true, events);
            V2TIMConversation c = V2TIMManager.getConversationManager().find(receiver,
                    V2TIMConversation.idOf(V2TIMConversation.V2TIM_C2C, sender));
            c.unreadCount++;
            events.changed(c);
            if (receiver.equals(V2TIMManager.me())) {
                events.received(m);
            }
        }
        fireOnMain(events);
    }

    /** Empties the C2C history of userA and userB (both sides), or of groupID for all its members. */
    void adminClear(String userA, String userB, String groupID) {
        V2TIMConversationManager.Events events = new V2TIMConversationManager.Events();
        synchronized (V2TIMManager.LOCK) {
            V2TIMConversationManager conversations = V2TIMManager.getConversationManager();
            if (groupID != null) {
                for (String member : conversations.groupMembers(groupID)) {
                    clearFor(member, groupKey(groupID), V2TIMConversation.idOf(V2TIMConversation.V2TIM_GROUP, groupID), events);
                }
            } else {
                clearFor(userA, pairKey(userA, userB), V2TIMConversation.idOf(V2TIMConversation.V2TIM_C2C, userB), events);
                clearFor(userB, pairKey(userA, userB), V2TIMConversation.idOf(V2TIMConversation.V2TIM_C2C, userA), events);
            }
        }
        fireOnMain(events);
    }

    private void clearFor(String owner, String key, String conversationID, V2TIMConversationManager.Events events) {
        hideThread(key, owner);
        V2TIMConversation c = V2TIMManager.getConversationManager().find(owner, conversationID);
        if (c != null) {
            c.lastMessage = null;
            c.unreadCount = 0;
            events.changed(c);
        }
    }

    /** The app hears of backend changes on its main thread, as from the service's connection. */
    private static void fireOnMain(final V2TIMConversationManager.Events events) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            events.fire();
        } else {
            new Handler(Looper.getMainLooper()).post(events::fire);
        }
    }

    /** The sender recalls a message they sent: every holder's history shows it as recalled. */
    public void revokeMessage(V2TIMMessage msg, V2TIMCallback callback) {
        int code;
        synchronized (V2TIMManager.LOCK) {
            code = msg == null || !msg.stored ? V2TIMManager.ERR_INVALID_PARAMETERS : V2TIMManager.checkLogin();
            if (code == 0 && !V2TIMManager.me().equals(msg.sender)) {
                code = V2TIMManager.ERR_INVALID_PARAMETERS;
            }
            if (code == 0) {
                // The SDK refuses a recall after its time limit and tells receivers' listeners
                // through onRecvMessageRevoked. This stub has no time limit and fires no event: it
                // only sets the flag on the shared message object, so getStatus turns to 6 for
                // every holder at once.
                msg.revoked = true;
            }
        }
        V2TIMManager.reply(callback, code);
    }
}
