// Stand-in for the app's HTTP backend, in-memory, written from the app's ServiceApi and beans.
package com.welsalor.cpchatpro.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** What MainActivity.initData, MineFragment and the app's start-up ask for. */
final class HomeApi {
    private static final int PAGE_SIZE = 20;
    private final Store s;
    private final PostApi posts;

    HomeApi(Store store, PostApi posts) {
        this.s = store;
        this.posts = posts;
    }

    void routes(StubServer srv) {
        srv.get("v1/system/getSystemSettingBySetKey", false, this::getSystemSettingBySetKey);
        srv.get("v1/users/getIsUserVip", true, this::getIsUserVip);
        srv.get("v1/users/getUserHomePageInfo", true, this::getUserHomePageInfo);
        srv.get("v1/post/getCommentMessageCount", true, this::getCommentMessageCount);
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
                    "attaches", posts.pictures(me, me), "beShield", 0, "channelName", "");
        }
        Store.User other = s.users.get(otherId);
        if (other == null) {
            return Json.fail(2001, "该用户不存在");
        }
        Map<String, Object> data = page(other, me);
        FriendApi.relation(s, me, other, r.getInt("requestId", 0), data);
        return Json.obj("code", Json.OK, "data", data, "message", "成功",
                "attaches", posts.pictures(other, me), "beShield", FriendApi.beShield(s, me, other), "channelName", "");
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
}
