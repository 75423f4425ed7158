// Stand-in for the IM SDK's V2TIMManager class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry point of the in-process IM service. One store serves every user: login only chooses who
 * "me" is, so a test can act as another user by logging in as them. Callbacks run on the calling
 * thread; the store is guarded by LOCK and callbacks are called after it is released.
 */
public class V2TIMManager {

    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_NOT_FOUND = 6021;
    static final int ERR_IO = 6022;

    static final Object LOCK = new Object();

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();
    private static final V2TIMSignalingManager SIGNALING_MANAGER = new V2TIMSignalingManager();

    private final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    private volatile String loginUser;
    private final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    private final Map<String, Map<String, String>> remarks = new HashMap<>(); // owner -> friend -> remark

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    public static V2TIMSignalingManager getSignalingManager() {
        return SIGNALING_MANAGER;
    }

    /** Keeps the listener and tells it the (in-process) connection is up. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        if (listener != null) {
            if (!sdkListeners.contains(listener)) {
                sdkListeners.add(listener);
            }
            listener.onConnecting();
            listener.onConnectSuccess();
        }
        return true;
    }

    /** Makes userID the current user; any non-empty userSig is accepted. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (isEmpty(userID) || isEmpty(userSig)) {
            reply(callback, ERR_INVALID_PARAMETERS);
            return;
        }
        synchronized (LOCK) {
            loginUser = userID;
        }
        reply(callback, 0);
    }

    public void logout(V2TIMCallback callback) {
        synchronized (LOCK) {
            loginUser = null;
        }
        reply(callback, 0);
    }

    public String getLoginUser() {
        return loginUser;
    }

    public int getLoginStatus() {
        return loginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    /** Saves the profiles (nickname, face URL) of the given users; conversations show them. */
    public void setFriendInfo(List<V2TIMUserFullInfo> infoList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        int code;
        synchronized (LOCK) {
            code = infoList == null ? ERR_INVALID_PARAMETERS : checkLogin();
            if (code == 0) {
                for (V2TIMUserFullInfo info : infoList) {
                    if (info == null || isEmpty(info.getUserID())) {
                        results.add(new V2TIMFriendOperationResult(info == null ? null : info.getUserID(), ERR_INVALID_PARAMETERS));
                        continue;
                    }
                    V2TIMUserFullInfo saved = profile(info.getUserID());
                    if (info.getNickname() != null) {
                        saved.setNickname(info.getNickname());
                    }
                    if (info.getFaceUrl() != null) {
                        saved.setFaceUrl(info.getFaceUrl());
                    }
                    results.add(new V2TIMFriendOperationResult(info.getUserID(), 0));
                }
            }
        }
        reply(callback, code, results);
    }

    /**
     * The backend's side of the service: an account's nickname and avatar as the app's server imports them (on
     * register and on each profile change), so conversations show the name.
     */
    public static void importAccount(String userID, String nickname, String faceUrl) {
        synchronized (LOCK) {
            V2TIMUserFullInfo saved = INSTANCE.profile(userID);
            saved.setNickname(nickname);
            saved.setFaceUrl(faceUrl);
        }
    }

    /** Profiles of the given users; a user never described has only the user ID. */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        List<V2TIMUserFullInfo> users = new ArrayList<>();
        int code;
        synchronized (LOCK) {
            code = userIDList == null || userIDList.isEmpty() ? ERR_INVALID_PARAMETERS : checkLogin();
            if (code == 0) {
                for (String id : userIDList) {
                    V2TIMUserFullInfo saved = profiles.get(id);
                    V2TIMUserFullInfo copy = new V2TIMUserFullInfo();
                    copy.setUserID(id);
                    if (saved != null) {
                        copy.setNickname(saved.getNickname());
                        copy.setFaceUrl(saved.getFaceUrl());
                    }
                    users.add(copy);
                }
            }
        }
        reply(callback, code, users);
    }

    // ---- store helpers, called with LOCK held ----

    /** The logged-in user, or null. */
    static String me() {
        return INSTANCE.loginUser;
    }

    static int checkLogin() {
        return INSTANCE.loginUser == null ? ERR_NOT_LOGGED_IN : 0;
    }

    private V2TIMUserFullInfo profile(String userID) {
        V2TIMUserFullInfo info = profiles.get(userID);
        if (info == null) {
            info = new V2TIMUserFullInfo();
            info.setUserID(userID);
            profiles.put(userID, info);
        }
        return info;
    }

    void setRemark(String owner, String friend, String remark) {
        Map<String, String> mine = remarks.get(owner);
        if (mine == null) {
            mine = new HashMap<>();
            remarks.put(owner, mine);
        }
        mine.put(friend, remark);
    }

    /** How owner sees userID: remark, else nickname, else the ID. */
    String displayName(String owner, String userID) {
        Map<String, String> mine = remarks.get(owner);
        String remark = mine == null ? null : mine.get(userID);
        if (!isEmpty(remark)) {
            return remark;
        }
        V2TIMUserFullInfo info = profiles.get(userID);
        return info != null && !isEmpty(info.getNickname()) ? info.getNickname() : userID;
    }

    String nickname(String userID) {
        V2TIMUserFullInfo info = profiles.get(userID);
        return info == null || isEmpty(info.getNickname()) ? null : info.getNickname();
    }

    String faceUrl(String userID) {
        V2TIMUserFullInfo info = profiles.get(userID);
        return info == null ? null : info.getFaceUrl();
    }

    // ---- callback helpers, called without LOCK ----

    static String describe(int code) {
        switch (code) {
            case ERR_NOT_LOGGED_IN:
                return "not logged in";
            case ERR_INVALID_PARAMETERS:
                return "invalid parameters";
            case ERR_NOT_FOUND:
                return "no such conversation, message or group";
            default:
                return "error " + code;
        }
    }

    static void reply(V2TIMCallback callback, int code) {
        if (callback == null) {
            return;
        }
        if (code == 0) {
            callback.onSuccess();
        } else {
            callback.onError(code, describe(code));
        }
    }

    static <T> void reply(V2TIMValueCallback<T> callback, int code, T value) {
        if (callback == null) {
            return;
        }
        if (code == 0) {
            callback.onSuccess(value);
        } else {
            callback.onError(code, describe(code));
        }
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
