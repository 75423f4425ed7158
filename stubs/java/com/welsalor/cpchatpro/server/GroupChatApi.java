// Stand-in for the app's HTTP backend, in-memory, written from the app's ServiceApi and beans.
package com.welsalor.cpchatpro.server;

import com.tencent.imsdk.v2.V2TIMManager;

/**
 * A group chat's 一键清屏: the owner and the managers may clear the group's messages for every member, a VIP
 * feature (2010 for users without VIP). The groups are the groups area's (Store.groups).
 */
final class GroupChatApi {
    private final Store s;

    GroupChatApi(Store store) {
        this.s = store;
    }

    void routes(StubServer srv) {
        srv.get("v1/group/clearGroupMsgIsAdmin", true, r -> refusal(r) != null ? refusal(r) : Json.ok("可以清屏"));
        srv.get("v1/group/confirmClearMsg", true, this::confirmClearMsg);
    }

    /** HttpNoData: the group's history leaves every member's (the app clears its own copy and adds its tip). */
    Object confirmClearMsg(Request r) {
        Object refused = refusal(r);
        if (refused != null) {
            return refused;
        }
        V2TIMManager.adminClearGroup("ocg_" + r.getInt("groupId", 0));
        return Json.ok("清屏成功");
    }

    /** Why the caller may not clear the group, or null. */
    private Object refusal(Request r) {
        GroupApi.Group g = s.groups.get(r.getInt("groupId", 0));
        if (g == null) {
            return Json.fail(2001, "群组不存在");
        }
        if (g.role(r.user.userId) < GroupApi.MANAGER) {
            return Json.fail(2001, "只有群主和管理员可以清屏");
        }
        if (!r.user.vip) {
            return Json.fail(2010, "双向撤回功能为Vip会员功能");
        }
        return null;
    }
}
