// Stand-in for the app's HTTP backend, in-memory, written from the app's ServiceApi and beans.
package com.welsalor.cpchatpro.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * VIP plans and functions, orders (v1/usersVipRecord), enterprise spaces. Orders are created and never
 * paid: nothing here turns VIP on or opens a paid space (only StubServer.setVip, a test's own call).
 */
final class VipApi {
    /** An order (a user VIP record): a VIP plan or an enterprise price, unpaid; proof = an uploaded voucher. */
    static final class Order {
        String orderNo;
        int userId;
        String item;
        String amount;
        String payType;
        String proof;
    }

    /** An enterprise space; the owner counts as its first registered user. */
    static final class Space {
        int id;
        String spaceNo;
        int ownerId;
        int buyRegisterCount;
        long expire;
        final Set<Integer> members = new LinkedHashSet<>();
    }

    /** VIP plans: id, type (1 year, 3 quarter, else month), duration, price, price a month. */
    private static final String[][] PLANS = {
            {"1", "2", "1", "30", "30"},
            {"2", "3", "1", "78", "26"},
            {"3", "1", "1", "258", "21.5"}};
    /** The VIP functions getUserVipSettings lists, in the order VipFucSetActivity reads them. */
    private static final String[][] FUNCTIONS = {
            {"1", "免广告"}, {"4", "昵称颜色"}, {"5", "隐藏ID"}, {"6", "隐藏在线时间"}, {"7", "隐藏已读"}};
    /** Enterprise prices: id, registered users, price, days; price 0 is the free trial. */
    private static final int[][] PRICES = {{1, 10, 0, 7}, {2, 50, 999, 365}, {3, 200, 2999, 365}};
    private static final String ICON_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4OEECAAQPAZrYaqAYAAAAAElFTkSuQmCC";

    private final Store s;
    private final List<Order> orders = new ArrayList<>();
    private final Map<Integer, Map<String, Integer>> functions = new HashMap<>();
    private final Map<Integer, Space> spaces = new LinkedHashMap<>();
    private final Set<Integer> hadTrial = new LinkedHashSet<>();
    private final List<Map<String, Object>> openApplies = new ArrayList<>();
    private String iconUrl;
    private int nextOrder = 1;

    VipApi(Store store) {
        this.s = store;
    }

    void routes(StubServer srv) {
        srv.get("v1/usersVipConfig/findVipConfigList", true, this::findVipConfigList);
        srv.post("v1/usersVipRecord/rechargeVip", true, this::rechargeVip);
        srv.get("v1/usersVipRecord/getUserVipSettings", true, this::getUserVipSettings);
        srv.post("v1/usersVipRecord/updateUserVipFunction", true, this::updateUserVipFunction);
        srv.get("v1/users/getSpaceUserInfo", true, this::getSpaceUserInfo);
        srv.post("v1/enterpriseSpaceFreeTrial/userFreeTrialSpace", true, this::userFreeTrialSpace);
        srv.post("v1/spaceOpenApply/submitSpaceOpenApply", true, this::submitSpaceOpenApply);
        srv.post("v1/enterpriseSpace/userJoinSpace", true, this::userJoinSpace);
        srv.post("v1/enterpriseSpace/userQuitSpace", true, this::userQuitSpace);
        srv.post("v1/enterpriseSpace/userApplyActiveSpaceOffline", true, this::userApplyActiveSpaceOffline);
        srv.post("v1/enterpriseSpace/uploadSpacePayment", true, this::uploadSpacePayment);
    }

    /** VipCenterInfo: vipOpen 1 = VIP, 2 = not VIP (the pay label); the plans; the functions with icons. */
    Object findVipConfigList(Request r) {
        List<Map<String, Object>> plans = new ArrayList<>();
        for (String[] p : PLANS) {
            plans.add(Json.obj("id", p[0], "type", Integer.parseInt(p[1]), "duration", Integer.parseInt(p[2]),
                    "price", p[3], "monthPrice", p[4]));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] f : FUNCTIONS) {
            list.add(Json.obj("name", f[1], "imgUrl", icon()));
        }
        Store.User u = r.user;
        return Json.ok(Json.obj("userName", u.nickname, "userId", u.userId, "vipOpen", u.vip ? 1 : 2,
                "vipExpireTime", u.vip ? "会员特权已开通" : "您还不是会员", "priceConfigs", plans,
                "usersVipFunctions", list), "成功");
    }

    /** A VIP plan order: HttpWithData<String> (Alipay order string) or WePayCallBack (WeChat PayReq fields). */
    Object rechargeVip(Request r) {
        String[] plan = null;
        for (String[] p : PLANS) {
            if (p[0].equals(r.get("vipConfigId"))) {
                plan = p;
            }
        }
        if (plan == null) {
            return Json.fail(2001, "套餐不存在");
        }
        String type = r.get("type");
        if (!type.equals("ALIPAY") && !type.equals("WECHAT")) {
            return Json.fail(2002, "不支持的支付方式");
        }
        Order o = order(r.user, "vip" + plan[0], plan[3]);
        o.payType = type;
        if (type.equals("WECHAT")) {
            String time = String.valueOf(System.currentTimeMillis() / 1000);
            return Json.ok(Json.obj("appId", "YOUR_WECHAT_APP_ID", "partnerid", "", "prepayid", o.orderNo,
                    "packageX", "Sign=WXPay", "nonceStr", o.orderNo, "timeStamp", time, "sign", ""), "下单成功");
        }
        return Json.ok("app_id=&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                + "%7B%22out_trade_no%22%3A%22" + o.orderNo + "%22%2C%22total_amount%22%3A%22" + plan[3] + "%22%7D",
                "下单成功");
    }

    /** VipFucSet: one entry per function, openStatus as set (the name colour: its index). */
    Object getUserVipSettings(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] f : FUNCTIONS) {
            list.add(Json.obj("functionId", f[0], "name", f[1], "openStatus", status(r.user, f[0])));
        }
        return Json.ok(list, "成功");
    }

    /** VIP only: 2001 not VIP, 2002 no such function; data = the status now set. */
    Object updateUserVipFunction(Request r) {
        if (!r.user.vip) {
            return Json.fail(2001, "此功能为VIP会员功能");
        }
        String id = r.get("functionId");
        int open = r.getInt("openStatus", 0);
        if (!settings(r.user).containsKey(id)) {
            return Json.fail(2002, "没有这个功能");
        }
        if (id.equals("4")) {
            r.user.nickNameColor = open;
        } else {
            settings(r.user).put(id, open);
        }
        return Json.ok(open, "设置成功");
    }

    /** java/bean/BusinessInfo: the caller's space (as owner or member) or none, and the prices. */
    Object getSpaceUserInfo(Request r) {
        Store.User u = r.user;
        Space sp = spaceOf(u.userId);
        boolean owner = sp != null && sp.ownerId == u.userId;
        List<Map<String, Object>> prices = new ArrayList<>();
        for (int[] p : PRICES) {
            prices.add(Json.obj("enterpriseSpacePriceId", p[0], "registerCount", p[1],
                    "registerCountDesc", p[1] + "人", "registerCountPrice", p[2], "days", p[3],
                    "daysDesc", p[3] >= 365 ? p[3] / 365 + "年" : p[3] + "天"));
        }
        Map<String, Object> data = Json.obj(
                "userId", u.userId,
                "id", u.id,
                "nickname", u.nickname,
                "zone", Store.zoneNumber(u.zone),
                "cellphone", u.phone,
                "avatar", u.avatar,
                "expireDate", sp == null ? "" : Store.time(sp.expire).substring(0, 10),
                "buyRegisterCount", sp == null ? 0 : sp.buyRegisterCount,
                "registerCount", sp == null ? 0 : sp.members.size(),
                "enterpriseSpaceId", sp == null ? 0 : sp.id,
                "spaceNo", sp == null ? "" : sp.spaceNo,
                "isEnterpriseOwner", owner ? 1 : 0,
                "isActiveEnterpriseUser", sp != null ? 1 : 0,
                "isFreeTrial", hadTrial.contains(u.userId) ? 1 : 0,
                "isSpaceExpired", sp != null && sp.expire < System.currentTimeMillis() ? 1 : 0,
                "spaceAuditStatus", 0,
                "spaceRegisterUrl", sp == null ? "" : s.baseUrl + "spaceRegister.html?spaceNo=" + sp.spaceNo,
                "enterpriseSpacePrivileges", "",
                "enterpriseSpacePriceViewList", prices);
        return Json.obj("code", Json.OK, "message", "成功", "time", Store.time(System.currentTimeMillis()), "data", data);
    }

    /** Once per user, and not while in a space: a space of the free price's size and days, owned by the caller. */
    Object userFreeTrialSpace(Request r) {
        if (spaceOf(r.user.userId) != null) {
            return Json.fail(2001, "您已加入企业空间");
        }
        if (hadTrial.contains(r.user.userId)) {
            return Json.fail(2002, "您已试用过企业版");
        }
        hadTrial.add(r.user.userId);
        Space sp = new Space();
        sp.id = spaces.size() + 1;
        sp.spaceNo = String.valueOf(100000 + sp.id);
        sp.ownerId = r.user.userId;
        sp.buyRegisterCount = PRICES[0][1];
        sp.expire = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(PRICES[0][3]);
        sp.members.add(r.user.userId);
        spaces.put(sp.id, sp);
        return Json.ok("开通成功");
    }

    /** An application to buy a price, kept for the sales team; name and phone are needed. */
    Object submitSpaceOpenApply(Request r) {
        if (r.get("userName").trim().isEmpty() || r.get("phone").trim().isEmpty()) {
            return Json.fail(2001, "请填写姓名和手机号");
        }
        if (price(r.getInt("enterpriseSpacePriceId", 0)) == null) {
            return Json.fail(2002, "没有这个档位");
        }
        openApplies.add(Json.obj("userId", r.user.userId, "userName", r.get("userName"), "phone", r.get("phone"),
                "remark", r.get("remark"), "enterpriseSpacePriceId", r.getInt("enterpriseSpacePriceId", 0)));
        return Json.ok("提交成功");
    }

    /** By the space's number: 2001 none, 2002 already in one, 2003 expired, 2004 full. */
    Object userJoinSpace(Request r) {
        Space sp = null;
        for (Space x : spaces.values()) {
            if (x.spaceNo.equals(r.get("spaceNo"))) {
                sp = x;
            }
        }
        if (sp == null) {
            return Json.fail(2001, "企业ID不存在");
        }
        if (spaceOf(r.user.userId) != null) {
            return Json.fail(2002, "您已加入企业空间");
        }
        if (sp.expire < System.currentTimeMillis()) {
            return Json.fail(2003, "该企业空间已过期");
        }
        if (sp.members.size() >= sp.buyRegisterCount) {
            return Json.fail(2004, "该企业空间注册人数已满");
        }
        sp.members.add(r.user.userId);
        return Json.ok("加入成功");
    }

    /** A member leaves; the owner cannot. */
    Object userQuitSpace(Request r) {
        Space sp = spaceOf(r.user.userId);
        if (sp == null) {
            return Json.fail(2001, "您还未加入企业空间");
        }
        if (sp.ownerId == r.user.userId) {
            return Json.fail(2002, "企业创建者不能退出");
        }
        sp.members.remove(r.user.userId);
        return Json.ok("退出成功");
    }

    /** OrderInfo: an order for a paid price, with the account to transfer to. */
    Object userApplyActiveSpaceOffline(Request r) {
        int[] p = price(r.getInt("enterpriseSpacePriceId", 0));
        if (p == null || p[2] == 0) {
            return Json.fail(2001, "没有这个档位");
        }
        Order o = order(r.user, "space" + p[0], String.valueOf(p[2]));
        o.payType = "OFFLINE";
        return Json.ok(Json.obj("orderNo", o.orderNo, "orderAmount", o.amount,
                "orderDesc", p[1] + "人/" + (p[3] / 365) + "年", "companyName", "示例科技有限公司",
                "bankAccount", "6222000000000000000", "openAccountBankName", "示例银行",
                "transferRemark", "转账时请备注订单编号，上传凭证后1-3个工作日内审核开通"), "成功");
    }

    /** The transfer voucher of one of the caller's offline orders; the order stays unpaid until checked. */
    Object uploadSpacePayment(Request r) {
        Order o = null;
        for (Order x : orders) {
            if (x.orderNo.equals(r.get("userVipRecordId")) && x.userId == r.user.userId && "OFFLINE".equals(x.payType)) {
                o = x;
            }
        }
        if (o == null) {
            return Json.fail(2001, "订单不存在");
        }
        Request.FilePart file = r.files.get("paymentFile");
        if (file == null || file.data.length == 0) {
            return Json.fail(2002, "请先上传支付凭证");
        }
        o.proof = s.saveUpload(file);
        return Json.ok("提交成功");
    }

    private Order order(Store.User u, String item, String amount) {
        Order o = new Order();
        o.orderNo = String.format("VR%s%04d", Store.time(System.currentTimeMillis()).replaceAll("\\D", ""), nextOrder++);
        o.userId = u.userId;
        o.item = item;
        o.amount = amount;
        orders.add(o);
        return o;
    }

    private Map<String, Integer> settings(Store.User u) {
        Map<String, Integer> m = functions.get(u.userId);
        if (m == null) {
            m = new LinkedHashMap<>();
            for (String[] f : FUNCTIONS) {
                m.put(f[0], 0);
            }
            functions.put(u.userId, m);
        }
        return m;
    }

    private int status(Store.User u, String functionId) {
        return functionId.equals("4") ? u.nickNameColor : settings(u).get(functionId);
    }

    /** The id of the space the user belongs to, 0 none (SettingsApi's version switch). */
    int spaceIdOf(int userId) {
        Space sp = spaceOf(userId);
        return sp == null ? 0 : sp.id;
    }

    boolean ownsSpace(int userId) {
        Space sp = spaceOf(userId);
        return sp != null && sp.ownerId == userId;
    }

    private Space spaceOf(int userId) {
        for (Space sp : spaces.values()) {
            if (sp.members.contains(userId)) {
                return sp;
            }
        }
        return null;
    }

    private static int[] price(int id) {
        for (int[] p : PRICES) {
            if (p[0] == id) {
                return p;
            }
        }
        return null;
    }

    /** A plain placeholder icon for the function grid, served like an upload. */
    private String icon() {
        if (iconUrl == null) {
            Request.FilePart p = new Request.FilePart();
            p.filename = "vip.png";
            p.contentType = "image/png";
            p.data = Base64.getDecoder().decode(ICON_PNG);
            iconUrl = s.saveUpload(p);
        }
        return iconUrl;
    }
}
