// Stand-in for the app's HTTP backend, in-memory, written from the app's ServiceApi and beans.
package com.welsalor.cpchatpro.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** What MainActivity.initData, MineFragment and the app's start-up ask for. */
final class HomeApi {
    private static final int PAGE_SIZE = 20;
    private final Store s;
    private int nextRequestId = 1;

    HomeApi(Store store) {
        this.s = store;
    }

    void routes(StubServer srv) {
        srv.get("v1/system/getSystemSettingBySetKey", false, this::getSystemSettingBySetKey);
        srv.get("v1/users/getIsUserVip", true, this::getIsUserVip);
        srv.get("v1/users/getUserHomePageInfo", true, this::getUserHomePageInfo);
        srv.get("v1/friendRequest/getUnReadCount", true, this::getUnReadCount);
        srv.post("v1/friendRequest/addRequest", true, this::addRequest);
        srv.get("v1/friendRequest/sayHelloToUser", true, this::sayHelloToUser);
        srv.get("v1/post/getCommentMessageCount", true, this::getCommentMessageCount);
        srv.get("v1/usersFriend/getUserFriendList", true, this::getUserFriendList);
        srv.get("v1/applicationLock/getByUserId", true, this::getApplicationLock);
        srv.get("v1/freeDisturb/getList", true, this::getFreeDisturbList);
    }

    /** HttpWithData<String>; the callers parse data with toInt(). */
    Object getSystemSettingBySetKey(Request r) {
        String value = s.settings.get(r.get("key"));
        if (value == null) {
            return Json.obj("code", 2001, "data", null, "message", "没有这个配置");
        }
        return Json.ok(value, "成功");
    }

    /** HttpWithData<Int>: 1 = VIP. */
    Object getIsUserVip(Request r) {
        return Json.ok(r.user.vip ? 1 : 0, "成功");
    }

    /**
     * Without friendUserId (getUserInfo → UserInfo, getSelfInfo → FriendInfo): the user's own page, data
     * carrying the fields of DataX and DataXXX, plus privacyConfig. With friendUserId (getFriInfo →
     * FriendInfo): that user's page as seen by the caller.
     */
    Object getUserHomePageInfo(Request r) {
        Store.User me = r.user;
        int otherId = r.getInt("friendUserId", 0);
        if (otherId == 0 || otherId == me.userId) {
            Map<String, Object> data = page(me, me);
            data.put("idChanged", me.idChanged);
            data.put("qrcode", s.qrCode(me));
            data.put("command", me.command);
            Map<String, Object> privacy = Json.obj();
            privacy.putAll(me.privacy);
            privacy.put("password", me.password == null ? 0 : 1);
            return Json.obj("code", Json.OK, "data", data, "message", "成功", "privacyConfig", privacy,
                    "attaches", new ArrayList<Object>(), "beShield", 0, "channelName", "");
        }
        Store.User other = s.users.get(otherId);
        if (other == null) {
            return Json.fail(2001, "该用户不存在");
        }
        return Json.obj("code", Json.OK, "data", page(other, me), "message", "成功",
                "attaches", new ArrayList<Object>(), "beShield", 0, "channelName", "");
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
     * first, or they take requests without verification); 2001 no such user.
     */
    Object addRequest(Request r) {
        Store.User to = s.users.get(r.getInt("friendUserId", 0));
        if (to == null || to == r.user) {
            return Json.fail(2001, "该用户不存在");
        }
        if (s.friendsOf(r.user.userId).containsKey(to.userId)) {
            return Json.fail(2002, "你们已经是好友了");
        }
        boolean theyAsked = false;
        for (Store.FriendRequest q : s.friendRequests) {
            theyAsked |= q.fromUserId == to.userId && q.toUserId == r.user.userId && !q.sayHello;
        }
        if (theyAsked || to.privacy.get("needVerify") == 0) {
            befriend(r.user, to);
            return Json.fail(2002, "已添加为好友");
        }
        request(r.user, to, false, r.get("content"));
        return Json.ok("发送好友请求成功");
    }

    /** UserHomeActivity sendDaZhaoHu: a greeting, counted apart from friend requests (sayHelloCount). */
    Object sayHelloToUser(Request r) {
        Store.User to = s.users.get(r.getInt("friendUserId", 0));
        if (to == null || to == r.user) {
            return Json.fail(2001, "该用户不存在");
        }
        request(r.user, to, true, r.get("content"));
        return Json.ok("打招呼成功");
    }

    /** One live request per sender, kind and receiver: a new one replaces the old as unread. */
    private void request(Store.User from, Store.User to, boolean sayHello, String content) {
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
        s.friendRequests.add(q);
    }

    private void befriend(Store.User a, Store.User b) {
        Store.Friend fa = new Store.Friend();
        fa.friendId = b.userId;
        s.friendsOf(a.userId).put(b.userId, fa);
        Store.Friend fb = new Store.Friend();
        fb.friendId = a.userId;
        s.friendsOf(b.userId).put(a.userId, fb);
        for (int i = s.friendRequests.size() - 1; i >= 0; i--) {
            Store.FriendRequest q = s.friendRequests.get(i);
            if (!q.sayHello && (q.fromUserId == a.userId && q.toUserId == b.userId
                    || q.fromUserId == b.userId && q.toUserId == a.userId)) {
                s.friendRequests.remove(i);
            }
        }
    }

    /** FriZoneNewMsg: unread comment messages and the avatar of the latest sender. */
    Object getCommentMessageCount(Request r) {
        int count = 0;
        String avatar = "";
        List<Store.CommentMessage> list = s.commentMessages.get(r.user.userId);
        if (list != null) {
            for (Store.CommentMessage m : list) {
                if (!m.read) {
                    count++;
                    Store.User from = s.users.get(m.fromUserId);
                    avatar = from == null ? "" : from.avatar;
                }
            }
        }
        return Json.obj("avatar", avatar, "code", Json.OK, "data", count, "message", "成功");
    }

    /**
     * Contact: orderType 1 name, 2 last online, 3 time added (SortSelectListener); pageNum from 1,
     * absent = everything in one page (getContacts).
     */
    Object getUserFriendList(Request r) {
        final int orderType = r.getInt("orderType", 1);
        List<Store.Friend> all = new ArrayList<>(s.friendsOf(r.user.userId).values());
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

    /** AppLockDetailInfo: data null while the user has no lock (AppLockMainActivity handles it). */
    Object getApplicationLock(Request r) {
        Store.AppLock lock = s.appLocks.get(r.user.userId);
        if (lock == null) {
            return Json.ok(null, "未设置应用锁");
        }
        return Json.ok(Json.obj(
                "applicationLockId", lock.id,
                "lockStatus", lock.status,
                "lockPassword", lock.password,
                "lockWaitingTime", lock.waitingTime), "成功");
    }

    /** FreeUserIds: data = the muted conversations as added by addFreeDisturb (objId, objType). */
    Object getFreeDisturbList(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<Store.FreeDisturb> mine = s.freeDisturbs.get(r.user.userId);
        if (mine != null) {
            for (Store.FreeDisturb d : mine) {
                list.add(Json.obj("objId", d.objId, "objType", d.objType));
            }
        }
        return Json.ok(list, "成功");
    }

    /** DataXXX fields of `who` as `viewer` sees them. */
    private Map<String, Object> page(Store.User who, Store.User viewer) {
        boolean self = who == viewer;
        Store.Friend f = s.friendsOf(viewer.userId).get(who.userId);
        return Json.obj(
                "avatar", who.avatar,
                "friendRequestMsgViews", new ArrayList<Object>(),
                "fromType", 0,
                "channelName", "",
                "gender", who.gender,
                "id", who.id,
                "isBlack", s.blacks.containsKey(viewer.userId) && s.blacks.get(viewer.userId).contains(who.userId) ? 1 : 0,
                "isFriend", f != null ? 1 : 0,
                "location", who.location,
                "nickname", who.nickname,
                "onlineAt", Store.time(who.lastSeen),
                "remarkName", f != null ? f.remark : "",
                "sign", who.sign,
                "status", 1,
                "userId", who.userId,
                "showPost", 1,
                "shield", 0,
                "zone", Store.zoneNumber(who.zone),
                "cellphone", self || (f != null && who.privacy.get("showCellphone") == 1) ? who.phone : "",
                "getVip", who.vip ? 1 : 0,
                "nickNameColor", who.nickNameColor);
    }

    private String shownName(Store.Friend f) {
        return f.remark.isEmpty() ? s.users.get(f.friendId).nickname : f.remark;
    }
}
