// Stand-in for the app's HTTP backend, in-memory, written from the app's ServiceApi and beans.
package com.welsalor.cpchatpro.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Contacts and friends: the friend list, requests and greetings, remarks and the moments switches, deleting and
 * cleaning friends, friend groups (分组; PostApi creates them), finding a user by ID, phone or command. Each side keeps its own friend
 * record (Store.friends): deleting a friend takes them off the deleter's list only.
 */
final class FriendApi {
    private static final int PAGE_SIZE = 20;
    private static final long DAY = 24L * 3600 * 1000;
    private final Store s;
    private int nextRequestId = 1;

    FriendApi(Store store) {
        this.s = store;
    }

    void routes(StubServer srv) {
        srv.get("v1/usersFriend/getUserFriendList", true, this::getUserFriendList);
        srv.post("v1/usersFriend/updateUserFriend", true, this::updateUserFriend);
        srv.post("v1/usersFriend/removeUserFriend", true, this::removeUserFriend);
        srv.get("v1/usersFriend/getWillDelFriendCount", true, r -> Json.ok(willDelete(r.user, r.getInt("type", 0)).size(), "成功"));
        srv.post("v1/usersFriend/delFriendBatch", true, this::delFriendBatch);
        srv.get("v1/friendRequest/getUnReadCount", true, this::getUnReadCount);
        srv.post("v1/friendRequest/addRequest", true, this::addRequest);
        srv.get("v1/friendRequest/sayHelloToUser", true, this::sayHelloToUser);
        srv.get("v1/friendRequest/getRequestList", true, r -> requestList(r, false));
        srv.get("v1/friendRequest/sayHelloRequestList", true, r -> requestList(r, true));
        srv.post("v1/friendRequest/handleRequest", true, this::handleRequest);
        srv.post("v1/friendRequest/replyMessage", true, this::replyMessage);
        srv.get("v1/friendGroup/getFriendGroupList", true, this::getFriendGroupList);
        srv.post("v1/friendGroup/updateFriendGroup", true, this::updateFriendGroup);
        srv.get("v1/friendGroup/getFriendGroupNumberList", true, this::getFriendGroupNumberList);
        srv.get("v1/friendGroup/removeFriendGroupById", true, this::removeFriendGroupById);
        srv.get("v1/users/search", true, this::search);
        srv.get("v1/users/getUserIdByCommand", true, this::getUserIdByCommand);
    }

    /**
     * Contact: orderType 1 name, 2 last online, 3 time added (SortSelectListener); pageNum from 1,
     * absent = everything in one page (getContacts).
     */
    Object getUserFriendList(Request r) {
        final int orderType = r.getInt("orderType", 1);
        List<Store.Friend> all = new ArrayList<>();
        for (Store.Friend f : s.friendsOf(r.user.userId).values()) {
            if (s.users.containsKey(f.friendId)) {
                all.add(f);
            }
        }
        Collections.sort(all, new Comparator<Store.Friend>() {
            @Override
            public int compare(Store.Friend a, Store.Friend b) {
                if (orderType == 2) {
                    return Long.compare(s.users.get(b.friendId).lastSeen, s.users.get(a.friendId).lastSeen);
                }
                if (orderType == 3) {
                    return Long.compare(b.created, a.created);
                }
                return shownName(a).compareTo(shownName(b));
            }
        });
        int pageNum = r.getInt("pageNum", 0);
        int size = pageNum <= 0 ? Math.max(1, all.size()) : PAGE_SIZE;
        int from = pageNum <= 0 ? 0 : (pageNum - 1) * PAGE_SIZE;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            Store.Friend f = all.get(i);
            Store.User u = s.users.get(f.friendId);
            list.add(Json.obj(
                    "avatar", u.avatar,
                    "createdAt", Store.time(f.created),
                    "id", u.id,
                    "remarkName", shownName(f),
                    "status", 1,
                    "userId", u.userId,
                    "getVip", u.vip ? 1 : 0,
                    "nickNameColor", u.nickNameColor));
        }
        int totalPage = (all.size() + size - 1) / size;
        return Json.obj("code", Json.OK, "friendCount", all.size(), "message", "成功",
                "starFriendList", new ArrayList<Object>(),
                "userFriendList", Json.obj("list", list, "totalCount", all.size(), "totalPage", totalPage));
    }

    /**
     * One field a call: remarkName (HttpNoData), or showPost / shield (HttpWithData&lt;Int&gt;, data = the value
     * asked for, which FriManageActivity reads back on a failure too).
     */
    Object updateUserFriend(Request r) {
        Store.Friend f = s.friendsOf(r.user.userId).get(r.getInt("friendUserId", 0));
        if (r.params.containsKey("remarkName")) {
            if (f == null) {
                return Json.fail(2001, "对方不是你的好友");
            }
            f.remark = r.get("remarkName").trim();
            return Json.ok("设置备注成功");
        }
        boolean post = r.params.containsKey("showPost");
        int value = r.getInt(post ? "showPost" : "shield", 0);
        if (f == null) {
            return Json.obj("code", 2001, "data", value, "message", "对方不是你的好友");
        }
        if (post) {
            f.showPost = value;
        } else {
            f.shield = value;
        }
        return Json.ok(value, "设置成功");
    }

    Object removeUserFriend(Request r) {
        Integer other = r.getInt("friendId", 0);
        if (s.friendsOf(r.user.userId).remove(other) == null) {
            return Json.fail(2001, "对方不是你的好友");
        }
        for (Store.FriendGroup g : s.friendGroups.values()) {
            if (g.ownerId == r.user.userId) {
                g.members.remove(other);
            }
        }
        return Json.ok("删除成功");
    }

    /**
     * The caller's friends a clean-up type takes: 1/2/3 not seen for 14/30/60 days, 4 closed accounts, 5 those who
     * blacklisted the caller, 6 those who deleted the caller; 7 rule-breakers and 8 banned groups: nothing is banned
     * here.
     */
    private List<Integer> willDelete(Store.User me, int type) {
        List<Integer> ids = new ArrayList<>();
        for (Store.Friend f : s.friendsOf(me.userId).values()) {
            Store.User u = s.users.get(f.friendId);
            boolean take;
            if (type >= 1 && type <= 3) {
                take = u != null && System.currentTimeMillis() - u.lastSeen > DAY * new int[] {0, 14, 30, 60}[type];
            } else if (type == 4) {
                take = u == null;
            } else if (type == 5) {
                take = u != null && s.blacks.containsKey(u.userId) && s.blacks.get(u.userId).contains(me.userId);
            } else if (type == 6) {
                take = u != null && !s.friendsOf(u.userId).containsKey(me.userId);
            } else {
                take = false;
            }
            if (take) {
                ids.add(f.friendId);
            }
        }
        return ids;
    }

    /** HttpWithData&lt;Int&gt;: data = how many friends were taken off. */
    Object delFriendBatch(Request r) {
        List<Integer> ids = willDelete(r.user, r.getInt("type", 0));
        for (Integer id : ids) {
            s.friendsOf(r.user.userId).remove(id);
        }
        return Json.ok(ids.size(), "清理成功");
    }

    /** FriReqUnread: data = unread friend requests, sayHelloCount = unread greetings. */
    Object getUnReadCount(Request r) {
        int requests = 0;
        int hellos = 0;
        for (Store.FriendRequest q : s.friendRequests) {
            if (q.toUserId == r.user.userId && !q.read) {
                if (q.sayHello) {
                    hellos++;
                } else {
                    requests++;
                }
            }
        }
        return Json.obj("code", Json.OK, "data", requests, "message", "成功", "sayHelloCount", hellos);
    }

    /**
     * UserHomeActivity/ChatActivity sendFriReq: 2000 sent; 2002 friends now (already, or the other had asked
     * first, or still has the caller as a friend, or takes requests without verification); 2001 no such user.
     */
    Object addRequest(Request r) {
        Store.User to = s.users.get(r.getInt("friendUserId", 0));
        if (to == null || to == r.user) {
            return Json.fail(2001, "该用户不存在");
        }
        boolean theirs = s.friendsOf(to.userId).containsKey(r.user.userId);
        if (theirs && s.friendsOf(r.user.userId).containsKey(to.userId)) {
            return Json.fail(2002, "你们已经是好友了");
        }
        int fromType = r.getInt("fromType", 0);
        if (theirs || waiting(to, r.user, false) != null || to.privacy.get("needVerify") == 0) {
            befriend(r.user, to, fromType);
            return Json.fail(2002, "已添加为好友");
        }
        request(r.user, to, false, r.get("content"), fromType);
        return Json.ok("发送好友请求成功");
    }

    /** UserHomeActivity sendDaZhaoHu: a greeting, counted apart from friend requests (sayHelloCount). */
    Object sayHelloToUser(Request r) {
        Store.User to = s.users.get(r.getInt("friendUserId", 0));
        if (to == null || to == r.user) {
            return Json.fail(2001, "该用户不存在");
        }
        request(r.user, to, true, r.get("content"), 10);
        return Json.ok("打招呼成功");
    }

    /** One live request per sender, kind and receiver: a new one replaces the old as unread. */
    private void request(Store.User from, Store.User to, boolean sayHello, String content, int fromType) {
        for (int i = s.friendRequests.size() - 1; i >= 0; i--) {
            Store.FriendRequest q = s.friendRequests.get(i);
            if (q.fromUserId == from.userId && q.toUserId == to.userId && q.sayHello == sayHello) {
                s.friendRequests.remove(i);
            }
        }
        Store.FriendRequest q = new Store.FriendRequest();
        q.id = nextRequestId++;
        q.fromUserId = from.userId;
        q.toUserId = to.userId;
        q.sayHello = sayHello;
        q.message = content;
        q.fromType = fromType;
        q.messages.add(new Object[] {from.userId, content});
        s.friendRequests.add(q);
    }

    private Store.FriendRequest waiting(Store.User from, Store.User to, boolean sayHello) {
        for (Store.FriendRequest q : s.friendRequests) {
            if (q.fromUserId == from.userId && q.toUserId == to.userId && q.sayHello == sayHello && q.status == 1) {
                return q;
            }
        }
        return null;
    }

    /** Each gets a friend record (a kept record keeps its remark); the requests between them are accepted. */
    private void befriend(Store.User a, Store.User b, int fromType) {
        for (Store.User[] pair : new Store.User[][] {{a, b}, {b, a}}) {
            if (!s.friendsOf(pair[0].userId).containsKey(pair[1].userId)) {
                Store.Friend f = new Store.Friend();
                f.friendId = pair[1].userId;
                f.fromType = fromType;
                s.friendsOf(pair[0].userId).put(pair[1].userId, f);
            }
        }
        for (Store.FriendRequest q : s.friendRequests) {
            if (q.fromUserId == a.userId && q.toUserId == b.userId || q.fromUserId == b.userId && q.toUserId == a.userId) {
                q.status = 2;
            }
        }
    }

    /** FriReq: the requests (or greetings) to the caller, newest first; listing them marks them read. */
    Object requestList(Request r, boolean sayHello) {
        List<Store.FriendRequest> mine = new ArrayList<>();
        for (Store.FriendRequest q : s.friendRequests) {
            if (q.toUserId == r.user.userId && q.sayHello == sayHello && s.users.containsKey(q.fromUserId)) {
                mine.add(0, q);
            }
        }
        int from = (Math.max(1, r.getInt("pageNum", 1)) - 1) * PAGE_SIZE;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = from; i < Math.min(mine.size(), from + PAGE_SIZE); i++) {
            Store.FriendRequest q = mine.get(i);
            Store.User u = s.users.get(q.fromUserId);
            list.add(Json.obj("requestId", q.id, "userId", u.userId, "nickname", u.nickname, "avatar", u.avatar,
                    "status", q.status, "isRead", q.read ? 1 : 0));
            q.read = true;
        }
        return Json.ok(Json.obj("list", list), "成功");
    }

    /** HttpWithData&lt;MutiCombineDataAdd&gt;: 2000 friends now; 2003 the request was already handled. */
    Object handleRequest(Request r) {
        Store.FriendRequest q = byId(r.getInt("requestId", 0));
        if (q == null || q.toUserId != r.user.userId) {
            return Json.fail(2001, "好友请求不存在");
        }
        Store.User from = s.users.get(q.fromUserId);
        if (q.status != 1 || from == null) {
            return Json.fail(2003, "该请求已处理");
        }
        befriend(from, r.user, q.fromType);
        return Json.ok(Json.obj("attach", 0, "data", from.userId, "avatar", from.avatar, "name", from.nickname), "添加成功");
    }

    /** A reply to a request one of the two sent: shown on the other's page under the request. */
    Object replyMessage(Request r) {
        Store.FriendRequest q = byId(r.getInt("requestId", 0));
        if (q == null || q.toUserId != r.user.userId && q.fromUserId != r.user.userId) {
            return Json.fail(2001, "好友请求不存在");
        }
        q.messages.add(new Object[] {r.user.userId, r.get("content")});
        return Json.ok(r.get("content"), "发送成功");
    }

    private Store.FriendRequest byId(int id) {
        for (Store.FriendRequest q : s.friendRequests) {
            if (q.id == id) {
                return q;
            }
        }
        return null;
    }

    /** The page of `other` as `me` sees it (HomeApi.getUserHomePageInfo): switches, source, the request's talk. */
    static void relation(Store s, Store.User me, Store.User other, int requestId, Map<String, Object> data) {
        Store.Friend f = s.friendsOf(me.userId).get(other.userId);
        Store.FriendRequest q = null;
        for (Store.FriendRequest x : s.friendRequests) {
            if (x.id == requestId && (x.fromUserId == other.userId || x.toUserId == other.userId)) {
                q = x;
            }
        }
        data.put("showPost", f == null ? 0 : f.showPost);
        data.put("shield", f == null ? 0 : f.shield);
        data.put("fromType", f != null ? f.fromType : q != null ? q.fromType : 0);
        List<Map<String, Object>> talk = new ArrayList<>();
        for (int i = q == null ? -1 : q.messages.size() - 1; i >= 0 && talk.size() < 3; i--) {
            Object[] m = q.messages.get(i);
            talk.add(Json.obj("content", m[1], "role", m[0].equals(me.userId) ? "我：" : other.nickname + "："));
        }
        data.put("friendRequestMsgViews", talk);
    }

    /** FriendInfo.beShield: 1 when `other` hides their moments from `me`. */
    static int beShield(Store s, Store.User me, Store.User other) {
        Store.Friend f = s.friendsOf(other.userId).get(me.userId);
        return f != null && f.showPost == 1 ? 1 : 0;
    }

    /** FriendGroupList: the caller's groups, oldest first. */
    Object getFriendGroupList(Request r) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Store.FriendGroup g : s.friendGroups.values()) {
            if (g.ownerId == r.user.userId) {
                StringBuilder names = new StringBuilder();
                for (Integer m : g.members) {
                    Store.Friend f = s.friendsOf(r.user.userId).get(m);
                    names.append(names.length() == 0 ? "" : "、").append(f == null ? s.users.get(m).nickname : shownName(f));
                }
                all.add(Json.obj("groupId", g.id, "groupName", g.name, "userSize", g.members.size(),
                        "userNames", names.toString()));
            }
        }
        int from = (Math.max(1, r.getInt("pageNum", 1)) - 1) * PAGE_SIZE;
        return Json.ok(Json.obj("list", all.subList(Math.min(from, all.size()), Math.min(from + PAGE_SIZE, all.size())),
                "totalCount", all.size(), "totalPage", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE), "成功");
    }

    private Store.FriendGroup group(Request r) {
        Store.FriendGroup g = s.friendGroups.get((long) r.getInt("groupId", 0));
        return g != null && g.ownerId == r.user.userId ? g : null;
    }

    /** groupName and users (comma-separated friend ids), as PostApi.createFriendGroup takes them. */
    Object updateFriendGroup(Request r) {
        Store.FriendGroup g = group(r);
        String name = r.get("groupName").trim();
        if (g == null) {
            return Json.fail(2001, "分组不存在");
        }
        if (name.isEmpty() || r.get("users").trim().isEmpty()) {
            return Json.fail(2001, "请先完善信息");
        }
        List<Integer> members = new ArrayList<>();
        for (String id : r.get("users").split(",")) {
            int friend = Integer.parseInt(id.trim());
            if (!s.friendsOf(r.user.userId).containsKey(friend)) {
                return Json.fail(2001, "只能添加好友");
            }
            members.add(friend);
        }
        g.name = name;
        g.members.clear();
        g.members.addAll(members);
        return Json.ok("保存成功");
    }

    /** FriendGroupMember: the group's members as the owner names them. */
    Object getFriendGroupNumberList(Request r) {
        Store.FriendGroup g = group(r);
        if (g == null) {
            return Json.fail(2001, "分组不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Integer m : g.members) {
            Store.User u = s.users.get(m);
            Store.Friend f = s.friendsOf(r.user.userId).get(m);
            list.add(Json.obj("userId", m, "avatar", u.avatar, "userName", f == null ? u.nickname : shownName(f),
                    "onlineTime", Store.time(u.lastSeen)));
        }
        return Json.ok(list, "成功");
    }

    /** HttpWithData&lt;Long&gt;: data = the deleted group's id. */
    Object removeFriendGroupById(Request r) {
        Store.FriendGroup g = group(r);
        if (g == null) {
            return Json.fail(2001, "分组不存在");
        }
        s.friendGroups.remove(g.id);
        return Json.ok(g.id, "删除成功");
    }

    /**
     * SearchUserInfo: the user with this ID (fromType 2) or phone number (fromType 1), unless they turned that way
     * off (PrivacyConfig fromId / fromCellphone); data null when none.
     */
    Object search(Request r) {
        String key = r.get("searchInfo").trim();
        Store.User found = s.userByOurId(key);
        int fromType = 2;
        if (found == null) {
            fromType = 1;
            for (Store.User u : s.users.values()) {
                found = found == null && u.phone.equals(key) ? u : found;
            }
        }
        if (found == null || found != r.user && found.privacy.get(fromType == 2 ? "fromId" : "fromCellphone") == 0) {
            return Json.ok(null, "用户不存在");
        }
        return Json.ok(Json.obj("avatar", found.avatar, "id", found.id, "nickname", found.nickname, "status", 1,
                "userId", found.userId, "fromType", fromType), "成功");
    }

    /** MainActivity's clipboard check: the user whose command is ¥command¥; data = the user id. */
    Object getUserIdByCommand(Request r) {
        for (Store.User u : s.users.values()) {
            if (u.command.equals("¥" + r.get("command") + "¥")) {
                return Json.ok(String.valueOf(u.userId), "成功");
            }
        }
        return Json.fail(2001, "口令已失效");
    }

    private String shownName(Store.Friend f) {
        return f.remark.isEmpty() ? s.users.get(f.friendId).nickname : f.remark;
    }
}
