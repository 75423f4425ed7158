// Stand-in for the app's HTTP backend, in-memory, written from the app's ServiceApi and beans.
package com.welsalor.cpchatpro.server;

import com.tencent.imsdk.v2.V2TIMGroupManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups (v1/group/*): members with their roles, permissions, join links, and the group side of
 * v1/freeDisturb and of the VIP orders (group size). Every change is handed to the IM service, which
 * delivers group messages to the members the server keeps.
 */
final class GroupApi {
    static final int MASTER = 10;
    static final int MANAGER = 5;
    static final int MEMBER = 1;
    private static final int PAGE_SIZE = 20;

    static final class Member {
        int userId;
        int role;
        long joined = System.currentTimeMillis();
    }

    /** The allForbidden* flags: 0 every member may, 1 only the owner and managers; groupProduct 1 = member protection. */
    static final class Group {
        int id;
        String name;
        String avatar = "";
        String introduce = "";
        int groupType = 500;
        int allForbiddenSend;
        int allForbiddenInvite;
        int allForbiddenChange;
        int groupProduct;
        final Map<Integer, Member> members = new LinkedHashMap<>();

        int role(int userId) {
            Member m = members.get(userId);
            return m == null ? 0 : m.role;
        }

        int count(int role) {
            int n = 0;
            for (Member m : members.values()) {
                n += m.role == role ? 1 : 0;
            }
            return n;
        }
    }

    /** A group size order; nothing pays it. */
    static final class Order {
        String orderNo;
        int userId;
        int groupId;
        int groupType;
        String payType;
    }

    private final Store s;
    private final List<Order> orders = new ArrayList<>();
    private int nextGroupId = 1;

    GroupApi(Store store) {
        this.s = store;
    }

    void routes(StubServer srv) {
        srv.post("v1/group/createGroup", true, this::createGroup);
        srv.get("v1/group/groupList", true, this::groupList);
        srv.get("v1/group/getGroupInfo", true, this::getGroupInfo);
        srv.post("v1/group/removeGroup", true, this::removeGroup);
        srv.post("v1/group/quiteGroup", true, this::quiteGroup);
        srv.post("v1/group/updateGroupInfo", true, this::updateGroupInfo);
        srv.post("v1/group/removeMember", true, this::removeMember);
        srv.post("v1/group/addManager", true, this::addManager);
        srv.post("v1/group/removeManager", true, this::removeManager);
        srv.post("v1/group/transferMasterNew", true, this::transferMaster);
        srv.get("v1/group/inviteMemberGroup", true, this::inviteMemberGroup);
        srv.post("v1/group/inviteMembers", true, this::inviteMembers);
        // Group orders go here, every other order to the VIP area's handler (registered before this one).
        StubServer.Handler vip = srv.handler("POST", "v1/usersVipRecord/rechargeVip");
        srv.post("v1/usersVipRecord/rechargeVip", true, r -> r.params.containsKey("groupId") ? groupOrder(r)
                : vip != null ? vip.handle(r) : Json.fail(2001, "套餐不存在"));
    }

    /** CreateGroupSuccess: data = the new group's id; the failures carry msg. */
    Object createGroup(Request r) {
        String name = r.get("groupName").trim();
        if (name.isEmpty()) {
            return fail(2001, "群名称不能为空");
        }
        List<Store.User> invited = friends(r, r.get("friendUserIds"));
        if (invited == null || invited.isEmpty()) {
            return fail(2001, "请至少选择一位好友");
        }
        if (invited.size() > limit("groupInviteLimit", 100)) {
            return fail(2001, "已选人数已达上限");
        }
        Group g = new Group();
        g.id = nextGroupId++;
        g.name = name;
        Request.FilePart avatar = r.files.get("groupAvatar");
        g.avatar = avatar == null ? "" : s.saveUpload(avatar);
        join(g, r.user.userId, MASTER);
        for (Store.User u : invited) {
            join(g, u.userId, MEMBER);
        }
        s.groups.put(g.id, g);
        toIm(g);
        return Json.obj("code", Json.OK, "msg", "创建成功", "message", "创建成功", "data", String.valueOf(g.id));
    }

    /** MyGroupList: type 1 groups I own, 3 I manage, 2 I joined; groupCount = all my groups. */
    Object groupList(Request r) {
        int type = r.getInt("type", 1);
        int role = type == 1 ? MASTER : type == 3 ? MANAGER : MEMBER;
        List<Group> mine = new ArrayList<>();
        int all = 0;
        for (Group g : s.groups.values()) {
            int my = g.role(r.user.userId);
            all += my != 0 ? 1 : 0;
            if (my == role) {
                mine.add(g);
            }
        }
        Collections.reverse(mine);
        int pageNum = Math.max(1, r.getInt("pageNum", 1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (pageNum - 1) * PAGE_SIZE; i < Math.min(mine.size(), pageNum * PAGE_SIZE); i++) {
            Group g = mine.get(i);
            list.add(Json.obj("groupId", g.id, "groupName", g.name, "groupAvatar", g.avatar,
                    "groupMemberCount", g.members.size()));
        }
        return Json.obj("code", Json.OK, "message", "成功", "time", Store.time(System.currentTimeMillis()),
                "groupCount", all, "data", Json.obj("list", list, "totalPage", (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE));
    }

    /** GroupDetailInfo: 2000 for a member, 2001 (with the group's card) for anyone else, 2002 no such group. */
    Object getGroupInfo(Request r) {
        Group g = s.groups.get(r.getInt("groupId", 0));
        if (g == null) {
            return Json.fail(2002, "该群已解散");
        }
        boolean member = g.members.containsKey(r.user.userId);
        List<Map<String, Object>> members = new ArrayList<>();
        int masterId = 0;
        for (Member m : g.members.values()) {
            Store.User u = s.users.get(m.userId);
            masterId = m.role == MASTER ? m.userId : masterId;
            if (member && u != null) {
                members.add(Json.obj("userId", u.userId, "avatar", u.avatar, "nickname", u.nickname,
                        "orignNickname", u.nickname, "groupRole", m.role, "createdAt", Store.time(m.joined)));
            }
        }
        Map<String, Object> data = Json.obj(
                "groupId", g.id,
                "groupName", g.name,
                "groupAvatar", g.avatar,
                "introduce", g.introduce,
                "memberInfo", g.members.size() + "人",
                "groupQrCode", s.baseUrl + "ixralioQrGroup.html?groupId=" + g.id,
                "groupStatus", 1,
                "groupProduct", g.groupProduct,
                "allForbiddenSend", g.allForbiddenSend,
                "allForbiddenInvite", g.allForbiddenInvite,
                "allForbiddenChange", g.allForbiddenChange,
                "isDisturb", muted(r.user, String.valueOf(g.id), 2) != null ? 1 : 0,
                "groupType", g.groupType,
                "groupScaleNum", g.groupType,
                "groupMemberViewList", members,
                "currentUserGroupRole", g.role(r.user.userId),
                "masterId", masterId,
                "isVip", r.user.vip ? 1 : 0,
                "groupExpireDate", "",
                "threeThousandPeopleGroupPrice", "800",
                "sixThousandPeopleGroupPrice", "1500");
        return Json.obj("code", member ? Json.OK : 2001, "data", data, "message", member ? "成功" : "未加入该群");
    }

    /** The owner dissolves the group: it is gone for everyone. */
    Object removeGroup(Request r) {
        Group g = s.groups.get(r.getInt("groupId", 0));
        if (g == null) {
            return Json.fail(2002, "该群已解散");
        }
        if (g.role(r.user.userId) != MASTER) {
            return Json.fail(2001, "只有群主可以解散群聊");
        }
        s.groups.remove(g.id);
        g.members.clear();
        toIm(g);
        return Json.ok("解散成功");
    }

    /** A member leaves; the owner must hand the group on or dissolve it. */
    Object quiteGroup(Request r) {
        Group g = s.groups.get(r.getInt("groupId", 0));
        int role = g == null ? 0 : g.role(r.user.userId);
        if (role == 0) {
            return Json.fail(2001, "你不在该群中");
        }
        if (role == MASTER) {
            return Json.fail(2001, "群主不能退出群聊");
        }
        g.members.remove(r.user.userId);
        toIm(g);
        return Json.ok("退出成功");
    }

    /**
     * Profile (groupName, introduce, groupAvatar): the owner and managers, or every member while allForbiddenChange
     * is 0. Permissions (allForbidden*, groupProduct): the owner and managers only.
     */
    Object updateGroupInfo(Request r) {
        Group g = s.groups.get(r.getInt("groupId", 0));
        int role = g == null ? 0 : g.role(r.user.userId);
        if (role == 0) {
            return Json.fail(2001, "你不在该群中");
        }
        boolean admin = role != MEMBER;
        String[] flags = {"allForbiddenSend", "allForbiddenInvite", "allForbiddenChange", "groupProduct"};
        for (String f : flags) {
            if (r.params.containsKey(f) && !admin) {
                return Json.fail(2001, "只有群主和管理员可以设置群权限");
            }
        }
        boolean profile = r.params.containsKey("groupName") || r.params.containsKey("introduce") || r.files.containsKey("groupAvatar");
        if (profile && !admin && g.allForbiddenChange != 0) {
            return Json.fail(2001, "群主已开启仅群主和管理员可修改群资料");
        }
        if (r.params.containsKey("groupName") && r.get("groupName").trim().isEmpty()) {
            return Json.fail(2001, "群名称不能为空");
        }
        g.allForbiddenSend = r.getInt(flags[0], g.allForbiddenSend);
        g.allForbiddenInvite = r.getInt(flags[1], g.allForbiddenInvite);
        g.allForbiddenChange = r.getInt(flags[2], g.allForbiddenChange);
        g.groupProduct = r.getInt(flags[3], g.groupProduct);
        if (r.params.containsKey("groupName")) {
            g.name = r.get("groupName").trim();
        }
        if (r.params.containsKey("introduce")) {
            g.introduce = r.get("introduce");
        }
        Request.FilePart avatar = r.files.get("groupAvatar");
        if (avatar != null) {
            g.avatar = s.saveUpload(avatar);
        }
        toIm(g);
        return Json.ok(null, "修改成功");
    }

    /** The owner may remove anyone else, a manager only plain members. */
    Object removeMember(Request r) {
        Group g = s.groups.get(r.getInt("groupId", 0));
        int target = r.getInt("memberUserId", 0);
        int role = g == null ? 0 : g.role(r.user.userId);
        int theirs = g == null ? 0 : g.role(target);
        if (theirs == 0 || target == r.user.userId) {
            return Json.fail(2001, "该用户不在群中");
        }
        if (!(role == MASTER || role == MANAGER && theirs == MEMBER)) {
            return Json.fail(2001, "没有权限移除该成员");
        }
        g.members.remove(target);
        toIm(g);
        return Json.ok("移除成功");
    }

    /** The owner makes plain members managers (managerIds: one id or several, comma-separated), up to the limit. */
    Object addManager(Request r) {
        Group g = owned(r);
        if (g == null) {
            return Json.fail(2001, "只有群主可以设置管理员");
        }
        List<Integer> ids = new ArrayList<>();
        for (String id : r.get("managerIds").split(",")) {
            int userId = toInt(id);
            if (g.role(userId) != MEMBER) {
                return Json.fail(2001, "只能将普通成员设为管理员");
            }
            ids.add(userId);
        }
        int max = limit("groupManagerLimit", 5);
        if (g.count(MANAGER) + ids.size() > max) {
            return Json.fail(2002, "最多只能添加" + max + "个群管理员");
        }
        for (int id : ids) {
            g.members.get(id).role = MANAGER;
        }
        return Json.ok("设置成功");
    }

    Object removeManager(Request r) {
        Group g = owned(r);
        if (g == null) {
            return Json.fail(2001, "只有群主可以移除管理员");
        }
        int id = r.getInt("managerId", 0);
        if (g.role(id) != MANAGER) {
            return Json.fail(2001, "该用户不是管理员");
        }
        g.members.get(id).role = MEMBER;
        return Json.ok("移除成功");
    }

    /** The owner hands the group to another member and becomes a plain member. */
    Object transferMaster(Request r) {
        Group g = owned(r);
        if (g == null) {
            return Json.fail(2001, "只有群主可以转让群");
        }
        int id = r.getInt("newMasterId", 0);
        if (g.role(id) == 0 || id == r.user.userId) {
            return Json.fail(2001, "该用户不在群中");
        }
        g.members.get(id).role = MASTER;
        g.members.get(r.user.userId).role = MEMBER;
        return Json.ok("转让成功");
    }

    /** Joining by the group's QR code or link: refused while invitations are closed or the group is full. */
    Object inviteMemberGroup(Request r) {
        Group g = s.groups.get(r.getInt("groupId", 0));
        if (g == null) {
            return Json.fail(2002, "该群已解散");
        }
        if (g.members.containsKey(r.user.userId)) {
            return Json.ok("你已在群中");
        }
        if (g.allForbiddenInvite != 0) {
            return Json.fail(2001, "群二维码已关闭");
        }
        if (g.members.size() >= g.groupType) {
            return Json.fail(2003, "群人数已满");
        }
        join(g, r.user.userId, MEMBER);
        toIm(g);
        return Json.ok("加入成功");
    }

    /** A member invites friends (friendUserIds, comma-separated); plain members only while allForbiddenInvite is 0. */
    Object inviteMembers(Request r) {
        Group g = s.groups.get(r.getInt("groupId", 0));
        int role = g == null ? 0 : g.role(r.user.userId);
        if (role == 0) {
            return Json.fail(2001, "你不在该群中");
        }
        if (role == MEMBER && g.allForbiddenInvite != 0) {
            return Json.fail(2001, "群主已关闭成员邀请");
        }
        List<Store.User> invited = friends(r, r.get("friendUserIds"));
        if (invited == null || invited.isEmpty()) {
            return Json.fail(2001, "请选择要邀请的好友");
        }
        if (g.members.size() + invited.size() > g.groupType) {
            return Json.fail(2003, "群人数已满");
        }
        for (Store.User u : invited) {
            if (!g.members.containsKey(u.userId)) {
                join(g, u.userId, MEMBER);
            }
        }
        toIm(g);
        return Json.ok("邀请成功");
    }

    /**
     * A group size order (groupId, groupType 3000|6000, type ALIPAY|WECHAT) by a VIP owner: HttpWithData<String>
     * (Alipay order string) or WePayCallBack (WeChat PayReq fields). The order stays unpaid.
     */
    Object groupOrder(Request r) {
        Group g = owned(r);
        if (g == null) {
            return Json.fail(2001, "只有群主可以升级群规模");
        }
        if (!r.user.vip) {
            return Json.fail(2001, "此功能为VIP会员功能");
        }
        int size = r.getInt("groupType", 0);
        String type = r.get("type");
        if (size != 3000 && size != 6000 || size <= g.groupType) {
            return Json.fail(2002, "不支持的群规模");
        }
        if (!type.equals("ALIPAY") && !type.equals("WECHAT")) {
            return Json.fail(2002, "不支持的支付方式");
        }
        Order o = new Order();
        o.orderNo = "G" + System.currentTimeMillis() + orders.size();
        o.userId = r.user.userId;
        o.groupId = g.id;
        o.groupType = size;
        o.payType = type;
        orders.add(o);
        String price = size == 3000 ? "800" : "1500";
        if (type.equals("WECHAT")) {
            // The appId here is a fixed placeholder and partnerid and sign are empty, so these
            // fields cannot start a WeChat payment. WeChat Pay's PayReq needs the merchant's
            // partner id and a sign computed over the other fields with the merchant key.
            return Json.ok(Json.obj("appId", "YOUR_WECHAT_APP_ID", "partnerid", "", "prepayid", o.orderNo,
                    "packageX", "Sign=WXPay", "nonceStr", o.orderNo,
                    "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", ""), "下单成功");
        }
        // This order string has an empty app_id and no sign or sign_type, so the Alipay SDK cannot
        // pay with it. Alipay's app payment accepts only an order string that names the merchant's
        // app_id and is signed with the merchant's key.
        return Json.ok("app_id=&method=alipay.trade.app.pay&charset=utf-8&biz_content=%7B%22out_trade_no%22%3A%22"
                + o.orderNo + "%22%2C%22total_amount%22%3A%22" + price + "%22%7D", "下单成功");
    }

    private Store.FreeDisturb muted(Store.User u, String objId, int objType) {
        List<Store.FreeDisturb> mine = s.freeDisturbs.get(u.userId);
        if (mine != null) {
            for (Store.FreeDisturb d : mine) {
                if (d.objType == objType && d.objId.equals(objId)) {
                    return d;
                }
            }
        }
        return null;
    }

    /** The group of groupId when the caller owns it. */
    private Group owned(Request r) {
        Group g = s.groups.get(r.getInt("groupId", 0));
        return g != null && g.role(r.user.userId) == MASTER ? g : null;
    }

    /** The caller's friends among the comma-separated ids, or null if one is not a friend. */
    private List<Store.User> friends(Request r, String ids) {
        List<Store.User> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Store.User u = s.users.get(toInt(id));
            if (u == null || !s.friendsOf(r.user.userId).containsKey(u.userId)) {
                return null;
            }
            list.add(u);
        }
        return list;
    }

    private void join(Group g, int userId, int role) {
        Member m = new Member();
        m.userId = userId;
        m.role = role;
        g.members.put(userId, m);
    }

    /** Tells the IM service the group's name, avatar and members ("ocg_" + id, "oc_" + user id). */
    private void toIm(Group g) {
        List<String> ids = new ArrayList<>();
        for (int userId : g.members.keySet()) {
            ids.add("oc_" + userId);
        }
        V2TIMGroupManager.importGroup("ocg_" + g.id, g.name, g.avatar, ids);
    }

    private int limit(String key, int def) {
        return toInt(s.settings.containsKey(key) ? s.settings.get(key) : String.valueOf(def));
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> fail(int code, String message) {
        return Json.obj("code", code, "msg", message, "message", message);
    }
}
