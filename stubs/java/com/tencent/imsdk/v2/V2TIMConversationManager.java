// Stand-in for the IM SDK's V2TIMConversationManager class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Each user's conversations: listing, lookup, delete and pin. */
public class V2TIMConversationManager {

    private final Map<String, Map<String, V2TIMConversation>> byOwner = new HashMap<>();
    private final Map<String, Map<String, Integer>> receiveOpts = new HashMap<>(); // owner -> conversationID -> opt
    final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    /** A page of the logged-in user's conversations: pinned first, then by last message, newest first. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        V2TIMConversationResult result = null;
        int code;
        synchronized (V2TIMManager.LOCK) {
            code = count <= 0 || nextSeq < 0 ? V2TIMManager.ERR_INVALID_PARAMETERS : V2TIMManager.checkLogin();
            if (code == 0) {
                List<V2TIMConversation> all = new ArrayList<>(mine(V2TIMManager.me()).values());
                Collections.sort(all, (a, b) -> a.pinned != b.pinned ? (a.pinned ? -1 : 1) : Long.compare(b.sortKey(), a.sortKey()));
                // Here nextSeq is a plain index into the sorted list, so pages can shift or repeat
                // if conversations change between calls; the SDK's nextSeq is a cursor from its
                // server.
                int from = (int) Math.min(nextSeq, all.size());
                int to = Math.min(all.size(), from + count);
                List<V2TIMConversation> page = new ArrayList<>(all.subList(from, to));
                refresh(page);
                result = new V2TIMConversationResult(page, to, to >= all.size());
            }
        }
        V2TIMManager.reply(callback, code, result);
    }

    /** The listed conversations that exist; unknown IDs are left out. */
    public void getConversationList(List<String> conversationIDList, V2TIMValueCallback<List<V2TIMConversation>> callback) {
        List<V2TIMConversation> found = new ArrayList<>();
        int code;
        synchronized (V2TIMManager.LOCK) {
            code = conversationIDList == null ? V2TIMManager.ERR_INVALID_PARAMETERS : V2TIMManager.checkLogin();
            if (code == 0) {
                for (String id : conversationIDList) {
                    V2TIMConversation c = find(V2TIMManager.me(), id);
                    if (c != null && !found.contains(c)) {
                        found.add(c);
                    }
                }
                refresh(found);
            }
        }
        V2TIMManager.reply(callback, code, found);
    }

    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        V2TIMConversation found = null;
        int code;
        synchronized (V2TIMManager.LOCK) {
            code = V2TIMManager.checkLogin();
            if (code == 0) {
                found = find(V2TIMManager.me(), conversationID);
                if (found == null) {
                    code = V2TIMManager.ERR_NOT_FOUND;
                } else {
                    refresh(Collections.singletonList(found));
                }
            }
        }
        V2TIMManager.reply(callback, code, found);
    }

    /** Removes the conversation and its messages from the logged-in user's view. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        int code;
        synchronized (V2TIMManager.LOCK) {
            code = V2TIMManager.checkLogin();
            if (code == 0) {
                String me = V2TIMManager.me();
                V2TIMConversation c = find(me, conversationID);
                if (c == null) {
                    code = V2TIMManager.ERR_NOT_FOUND;
                } else {
                    V2TIMManager.getMessageManager().hideThread(c.threadKey, me);
                    mine(me).remove(conversationID);
                }
            }
        }
        V2TIMManager.reply(callback, code);
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        Events events = new Events();
        int code;
        synchronized (V2TIMManager.LOCK) {
            code = V2TIMManager.checkLogin();
            if (code == 0) {
                V2TIMConversation c = find(V2TIMManager.me(), conversationID);
                if (c == null) {
                    code = V2TIMManager.ERR_NOT_FOUND;
                } else {
                    c.pinned = isPinned;
                    events.changed(c);
                }
            }
        }
        V2TIMManager.reply(callback, code);
        events.fire();
    }

    // ---- store helpers, called with LOCK held ----

    private Map<String, V2TIMConversation> mine(String owner) {
        Map<String, V2TIMConversation> map = byOwner.get(owner);
        if (map == null) {
            map = new LinkedHashMap<>();
            byOwner.put(owner, map);
        }
        return map;
    }

    V2TIMConversation find(String owner, String conversationID) {
        Map<String, V2TIMConversation> map = byOwner.get(owner);
        return map == null || conversationID == null ? null : map.get(conversationID);
    }

    List<V2TIMConversation> all(String owner) {
        return new ArrayList<>(mine(owner).values());
    }

    /** The owner's conversation with target, made (and announced) if it does not exist yet. */
    V2TIMConversation obtain(String owner, int type, String target, String threadKey, Events events) {
        String id = V2TIMConversation.idOf(type, target);
        V2TIMConversation c = find(owner, id);
        if (c == null) {
            c = new V2TIMConversation(owner, type, target, threadKey, V2TIMManager.getMessageManager().nextOrder());
            mine(owner).put(id, c);
            events.created(c);
        }
        return c;
    }

    /** The members the backend set; else the users holding a conversation with the group. */
    List<String> groupMembers(String groupID) {
        if (V2TIMManager.getGroupManager().members(groupID) != null) {
            return new ArrayList<>(V2TIMManager.getGroupManager().members(groupID));
        }
        List<String> members = new ArrayList<>();
        String id = V2TIMConversation.idOf(V2TIMConversation.V2TIM_GROUP, groupID);
        for (Map.Entry<String, Map<String, V2TIMConversation>> e : byOwner.entrySet()) {
            if (e.getValue().containsKey(id)) {
                members.add(e.getKey());
            }
        }
        return members;
    }

    void setReceiveOpt(String owner, String conversationID, int opt) {
        Map<String, Integer> map = receiveOpts.get(owner);
        if (map == null) {
            map = new HashMap<>();
            receiveOpts.put(owner, map);
        }
        map.put(conversationID, opt);
    }

    /** 0 receive, 1 do not receive, 2 receive without notification (the app sets 0 and 2). */
    int receiveOpt(String owner, String conversationID) {
        Map<String, Integer> map = receiveOpts.get(owner);
        Integer opt = map == null ? null : map.get(conversationID);
        return opt == null ? 0 : opt;
    }

    /** Brings names and avatars up to date before conversations are handed out. */
    void refresh(List<V2TIMConversation> conversations) {
        V2TIMManager manager = V2TIMManager.getInstance();
        for (V2TIMConversation c : conversations) {
            if (c.type == V2TIMConversation.V2TIM_C2C) {
                c.showName = manager.displayName(c.owner, c.target);
                c.faceUrl = manager.faceUrl(c.target);
            } else {
                V2TIMGroupInfo info = V2TIMManager.getGroupManager().find(c.target);
                c.showName = info != null && !V2TIMManager.isEmpty(info.getGroupName()) ? info.getGroupName() : c.target;
                c.faceUrl = info == null ? null : info.getFaceUrl();
            }
        }
    }

    /**
     * What a store operation did to the logged-in user's view, collected under LOCK and passed to
     * the listeners by fire() once LOCK is released.
     */
    static final class Events {

        private final List<V2TIMConversation> created = new ArrayList<>();
        private final List<V2TIMConversation> changed = new ArrayList<>();
        private final List<V2TIMMessage> received = new ArrayList<>();

        void created(V2TIMConversation c) {
            if (c.owner.equals(V2TIMManager.me())) {
                created.add(c);
            }
        }

        void changed(V2TIMConversation c) {
            if (c.owner.equals(V2TIMManager.me()) && !created.contains(c) && !changed.contains(c)) {
                changed.add(c);
            }
        }

        void received(V2TIMMessage m) {
            received.add(m);
        }

        void fire() {
            if (created.isEmpty() && changed.isEmpty() && received.isEmpty()) {
                return;
            }
            V2TIMConversationManager manager = V2TIMManager.getConversationManager();
            synchronized (V2TIMManager.LOCK) {
                manager.refresh(created);
                manager.refresh(changed);
            }
            for (V2TIMMessage m : received) {
                for (V2TIMAdvancedMsgListener l : V2TIMManager.getMessageManager().listeners) {
                    l.onRecvNewMessage(m);
                }
            }
            for (V2TIMConversationListener l : manager.listeners) {
                if (!created.isEmpty()) {
                    l.onNewConversation(new ArrayList<>(created));
                }
                if (!changed.isEmpty()) {
                    l.onConversationChanged(new ArrayList<>(changed));
                }
            }
        }
    }
}
