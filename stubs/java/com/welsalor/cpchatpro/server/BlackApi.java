// Stand-in for the app's HTTP backend, in-memory, written from the app's ServiceApi and beans.
package com.welsalor.cpchatpro.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The blacklist (ServiceApi getBlack, blackManage): who a user has blocked, kept in Store.blacks. */
final class BlackApi {
    private final Store s;

    BlackApi(Store store) {
        this.s = store;
    }

    void routes(StubServer srv) {
        srv.get("v1/black/getUserBlackList", true, this::getUserBlackList);
        srv.post("v1/black/updateUserBlack", true, this::updateUserBlack);
    }

    /** BlackList: the blocked users in the order they were blocked (the app sorts them by pinyin). */
    Object getUserBlackList(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Integer id : blacksOf(r.user.userId)) {
            Store.User u = s.users.get(id);
            if (u != null) {
                list.add(Json.obj("userId", u.userId, "nickname", u.nickname, "avatar", u.avatar));
            }
        }
        return Json.ok(list, "成功");
    }

    /** blackManage(updateType 1 block / 2 unblock, blackUserId, type): HttpWithData<Integer>, data = updateType. */
    Object updateUserBlack(Request r) {
        int updateType = r.getInt("updateType", 0);
        Store.User other = s.users.get(r.getInt("blackUserId", 0));
        if (other == null || other == r.user) {
            return Json.fail(2001, "该用户不存在");
        }
        if (updateType == 1) {
            blacksOf(r.user.userId).add(other.userId);
            return Json.ok(updateType, "已加入黑名单");
        }
        if (updateType == 2) {
            blacksOf(r.user.userId).remove(other.userId);
            return Json.ok(updateType, "已移出黑名单");
        }
        return Json.fail(2002, "操作类型错误");
    }

    private Set<Integer> blacksOf(int userId) {
        Set<Integer> set = s.blacks.get(userId);
        if (set == null) {
            set = new LinkedHashSet<>();
            s.blacks.put(userId, set);
        }
        return set;
    }
}
