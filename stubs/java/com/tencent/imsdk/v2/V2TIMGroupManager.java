// Stand-in for the IM SDK's V2TIMGroupManager class, an in-process message store written from the app's calls.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups the store has seen: a group is known from its first message or from the app's server; its
 * members are the ones the server set, else the users holding a conversation with it.
 */
public class V2TIMGroupManager {

    private static final String GROUP_TYPE = "Work";

    private final Map<String, V2TIMGroupInfo> groups = new HashMap<>();

    V2TIMGroupManager() {
    }

    /** One result per asked-for group, in order; unknown groups get a non-zero resultCode. */
    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        List<V2TIMGroupInfoResult> results = new ArrayList<>();
        int code;
        synchronized (V2TIMManager.LOCK) {
            code = groupIDList == null || groupIDList.isEmpty() ? V2TIMManager.ERR_INVALID_PARAMETERS : V2TIMManager.checkLogin();
            if (code == 0) {
                for (String id : groupIDList) {
                    V2TIMGroupInfo info = groups.get(id);
                    results.add(new V2TIMGroupInfoResult(info == null ? V2TIMManager.ERR_NOT_FOUND : 0, info));
                }
            }
        }
        V2TIMManager.reply(callback, code, results);
    }

    /**
     * The logged-in user's groups (a member as the server set, or holding the conversation of a group known only
     * from its messages) whose name or ID (as the param asks) holds every keyword.
     */
    public void searchGroups(V2TIMGroupSearchParam searchParam, V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        List<V2TIMGroupInfo> found = new ArrayList<>();
        int code;
        synchronized (V2TIMManager.LOCK) {
            code = searchParam == null || searchParam.getKeywordList() == null || searchParam.getKeywordList().isEmpty()
                    || !(searchParam.searchGroupID || searchParam.searchGroupName)
                    ? V2TIMManager.ERR_INVALID_PARAMETERS : V2TIMManager.checkLogin();
            if (code == 0) {
                String me = V2TIMManager.me();
                Set<String> mine = new LinkedHashSet<>();
                for (V2TIMConversation c : V2TIMManager.getConversationManager().all(me)) {
                    if (c.type == V2TIMConversation.V2TIM_GROUP && (members(c.target) == null || members(c.target).contains(me))) {
                        mine.add(c.target);
                    }
                }
                for (Map.Entry<String, Set<String>> group : members.entrySet()) {
                    if (group.getValue().contains(me)) {
                        mine.add(group.getKey());
                    }
                }
                for (String id : mine) {
                    V2TIMGroupInfo info = groups.get(id);
                    if (info != null && matches(info, searchParam)) {
                        found.add(info);
                    }
                }
            }
        }
        V2TIMManager.reply(callback, code, found);
    }

    private static boolean matches(V2TIMGroupInfo info, V2TIMGroupSearchParam param) {
        for (String keyword : param.getKeywordList()) {
            boolean inID = param.searchGroupID && info.getGroupID().contains(keyword);
            boolean inName = param.searchGroupName && info.getGroupName() != null && info.getGroupName().contains(keyword);
            if (!inID && !inName) {
                return false;
            }
        }
        return true;
    }

    // ---- store helpers, called with LOCK held ----

    V2TIMGroupInfo find(String groupID) {
        return groups.get(groupID);
    }

    void register(String groupID) {
        if (!groups.containsKey(groupID)) {
            // Every group gets type "Work" here, whatever type it was created with in the SDK.
            groups.put(groupID, new V2TIMGroupInfo(groupID, GROUP_TYPE));
        }
    }

    // ---- the backend's side, called by the app's server ----

    private final Map<String, Set<String>> members = new HashMap<>();

    /**
     * The group as the app's server keeps it: name, avatar and members (user IDs); its messages reach these
     * members only. An empty list (a dissolved group) reaches no one.
     */
    public static void importGroup(String groupID, String name, String faceUrl, List<String> memberIDs) {
        synchronized (V2TIMManager.LOCK) {
            V2TIMGroupManager manager = V2TIMManager.getGroupManager();
            manager.register(groupID);
            V2TIMGroupInfo info = manager.groups.get(groupID);
            info.groupName = name;
            info.faceUrl = faceUrl;
            manager.members.put(groupID, new LinkedHashSet<>(memberIDs));
        }
    }

    /** The members the backend set, or null for a group known only from its messages. */
    Set<String> members(String groupID) {
        return members.get(groupID);
    }
}
