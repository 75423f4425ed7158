// Stand-in for the app's HTTP backend, in-memory, written from the app's ServiceApi and beans.
package com.welsalor.cpchatpro.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Channels (渠道号) and their customer service (v1/channel/*): each user's channels, the staff who
 * answer for them and the staff's shifts (班次).
 */
final class ChannelApi {
    /** ChannelCreateActivity's rule: 4 to 12 characters, a letter first, then letters, digits, '_' or '-'. */
    static final Pattern CHANNEL_NO = Pattern.compile("[A-Za-z][A-Za-z0-9_-]{3,11}");
    static final int MAX_CHANNELS = 10;

    static final class Channel {
        int id;
        int userId;
        String name;
        String no;
        String command;
        String remark;
        long created = System.currentTimeMillis();
    }

    /** A shift: HH:mm start and end (end may be 24:00), the staff's user ids joined by ','. */
    static final class Shift {
        int id;
        String start;
        String end;
        String customerIds;
    }

    private final Store s;
    private final Map<Integer, Channel> channels = new LinkedHashMap<>();
    /** Owner's user id -> the staff's user ids, in the order added. */
    private final Map<Integer, List<Integer>> staff = new HashMap<>();
    private final Map<Integer, List<Shift>> shifts = new HashMap<>();
    private int nextId = 1;

    ChannelApi(Store store) {
        this.s = store;
    }

    void routes(StubServer srv) {
        srv.get("v1/channel/getChannelList", true, this::getChannelList);
        srv.get("v1/channel/getChannelInfo", true, this::getChannelInfo);
        srv.post("v1/channel/checkChannelNo", true, this::checkChannelNo);
        srv.post("v1/channel/saveChannel", true, this::saveChannel);
        srv.post("v1/channel/updateChannel", true, this::updateChannel);
        srv.get("v1/channel/getChannelCustomerList", true, this::getChannelCustomerList);
        srv.post("v1/channel/addCustomer", true, this::addCustomer);
        srv.post("v1/channel/removeChannelCustomer", true, this::removeChannelCustomer);
        srv.get("v1/channel/getClassList", true, this::getClassList);
        srv.post("v1/channel/cudClass", true, this::cudClass);
        srv.get("v1/channel/getCustomerIdByCommand", true, this::getCustomerIdByCommand);
    }

    /** ChannelList: the caller's channels; count = users who came through one (none are counted here). */
    Object getChannelList(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Channel c : channels.values()) {
            if (c.userId == r.user.userId) {
                list.add(Json.obj("id", c.id, "channelName", c.name, "channelNo", c.no, "channelNoStr", c.command,
                        "qrCode", qrCode(c), "count", 0));
            }
        }
        return Json.ok(list, "成功");
    }

    Object getChannelInfo(Request r) {
        Channel c = channels.get(r.getInt("channelId", 0));
        if (c == null || c.userId != r.user.userId) {
            return Json.fail(2001, "渠道号不存在");
        }
        return Json.ok(Json.obj("id", c.id, "channelName", c.name, "channelNo", c.no, "channelNoStr", c.command,
                "remark", c.remark, "createdAt", Store.time(c.created), "qrCode", qrCode(c)), "成功");
    }

    /** 2000 "该渠道号可用"; any other answer's message is shown under the field. */
    Object checkChannelNo(Request r) {
        String error = noError(r.get("channelNo"));
        return error == null ? Json.ok("该渠道号可用") : Json.fail(2001, error);
    }

    private String noError(String no) {
        if (!CHANNEL_NO.matcher(no).matches()) {
            return "4~12位，必须以字母开头，可包含数字，字母，下划线减号或它们的组合。";
        }
        for (Channel c : channels.values()) {
            if (c.no.equalsIgnoreCase(no)) {
                return "该渠道号已被使用";
            }
        }
        return null;
    }

    Object saveChannel(Request r) {
        String name = r.get("channelName").trim();
        String error = noError(r.get("channelNo"));
        int count = 0;
        for (Channel c : channels.values()) {
            count += c.userId == r.user.userId ? 1 : 0;
        }
        if (name.isEmpty()) {
            error = "请输入渠道号名称";
        } else if (count >= MAX_CHANNELS) {
            error = "渠道号已达上限，最多可创建" + MAX_CHANNELS + "个渠道号";
        }
        if (error != null) {
            return Json.fail(2001, error);
        }
        Channel c = new Channel();
        c.id = nextId++;
        c.userId = r.user.userId;
        c.name = name;
        c.no = r.get("channelNo");
        c.remark = r.get("remark");
        c.command = "$" + c.no + "$";
        channels.put(c.id, c);
        return Json.ok("创建成功");
    }

    /** The number never changes; name and remark do. */
    Object updateChannel(Request r) {
        Channel c = channels.get(r.getInt("id", 0));
        if (c == null || c.userId != r.user.userId) {
            return Json.fail(2001, "渠道号不存在");
        }
        if (r.get("channelName").trim().isEmpty()) {
            return Json.fail(2001, "请输入渠道号名称");
        }
        c.name = r.get("channelName").trim();
        c.remark = r.get("remark");
        return Json.ok("保存成功");
    }

    /** ConsultList: id, userId, nickname, customerId (the staff's user id, as shifts name them). */
    Object getChannelCustomerList(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Integer userId : staffOf(r.user)) {
            Store.User u = s.users.get(userId);
            if (u != null) {
                list.add(Json.obj("id", String.valueOf(u.userId), "userId", u.userId, "nickname", u.nickname,
                        "customerId", u.userId));
            }
        }
        return Json.ok(list, "成功");
    }

    /**
     * The copied "$number$" command and the channel's QR code (OcHomeApp?openId=number) both ask who serves the
     * channel: the owner's staff member whose shift covers now, else the first staff member, else the owner.
     */
    Object getCustomerIdByCommand(Request r) {
        for (Channel c : channels.values()) {
            if (c.no.equals(r.get("command"))) {
                Store.User owner = s.users.get(c.userId);
                List<Integer> mine = staffOf(owner);
                Calendar now = Calendar.getInstance();
                int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
                for (Shift sh : shiftsOf(owner)) {
                    if (minutes(sh.start) <= minute && minute < minutes(sh.end)) {
                        for (String id : sh.customerIds.split(",")) {
                            if (!id.trim().isEmpty() && mine.contains(Integer.parseInt(id.trim()))) {
                                return Json.ok(Integer.parseInt(id.trim()), "成功");
                            }
                        }
                    }
                }
                return Json.ok(mine.isEmpty() ? owner.userId : mine.get(0), "成功");
            }
        }
        return Json.fail(2001, "渠道不存在");
    }

    /** CreateConsultActivity: the staff member's ID (ixralioId, the number the app shows as "ID:"). */
    Object addCustomer(Request r) {
        Store.User u = s.userByOurId(r.get("ixralioId").trim());
        if (u == null) {
            return Json.fail(2001, "该用户不存在");
        }
        List<Integer> mine = staffOf(r.user);
        if (mine.contains(u.userId)) {
            return Json.fail(2001, "该用户已是客服");
        }
        mine.add(u.userId);
        return Json.ok("添加成功");
    }

    /** Also takes the staff member out of every shift. */
    Object removeChannelCustomer(Request r) {
        Integer userId = r.getInt("customerUserId", 0);
        if (!staffOf(r.user).remove(userId)) {
            return Json.fail(2001, "该客服不存在");
        }
        for (Shift sh : shiftsOf(r.user)) {
            List<String> ids = new ArrayList<>();
            for (String id : sh.customerIds.split(",")) {
                if (!id.equals(String.valueOf(userId))) {
                    ids.add(id);
                }
            }
            sh.customerIds = String.join(",", ids);
        }
        return Json.ok(userId, "删除成功");
    }

    /** RoundList: the caller's shifts, status 0 (unchanged). */
    Object getClassList(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Shift sh : shiftsOf(r.user)) {
            list.add(Json.obj("id", sh.id, "startDuration", sh.start, "endDuration", sh.end,
                    "customerIds", sh.customerIds, "status", 0));
        }
        return Json.ok(list, "成功");
    }

    /**
     * ConsultRoundActivity's save: a JSON array of UpRoundInfo; status 1 adds, 2 changes, 3 deletes
     * (by id); id 0 is a new shift (the app marks new rows so). Each kept shift needs start before
     * end and staff of the caller; nothing is stored unless the whole set is right.
     */
    Object cudClass(Request r) {
        if (r.json == null || !r.json.isJsonArray()) {
            return Json.fail(2001, "参数错误");
        }
        List<Shift> next = new ArrayList<>();
        for (Shift sh : shiftsOf(r.user)) {
            Shift copy = new Shift();
            copy.id = sh.id;
            copy.start = sh.start;
            copy.end = sh.end;
            copy.customerIds = sh.customerIds;
            next.add(copy);
        }
        for (JsonElement el : r.json.getAsJsonArray()) {
            JsonObject o = el.getAsJsonObject();
            int status = o.get("status").getAsInt();
            Shift sh = null;
            if (status == 1 || status == 2 && o.get("id").getAsInt() == 0) {
                sh = new Shift();
                sh.id = nextId++;
                next.add(sh);
            } else {
                for (Shift x : next) {
                    sh = x.id == o.get("id").getAsInt() ? x : sh;
                }
                if (sh == null) {
                    return Json.fail(2001, "班次不存在");
                }
                if (status == 3) {
                    next.remove(sh);
                    continue;
                }
            }
            sh.start = o.get("startDuration").getAsString();
            sh.end = o.get("endDuration").getAsString();
            sh.customerIds = o.get("customerIds").getAsString();
            if (minutes(sh.start) < 0 || minutes(sh.end) <= minutes(sh.start)) {
                return Json.fail(2001, "下班时间必须要比上班时间大哦");
            }
            for (String id : sh.customerIds.split(",")) {
                if (!staffOf(r.user).contains(Integer.valueOf(id.matches("\\d+") ? id : "0"))) {
                    return Json.fail(2001, "请先完善班次信息");
                }
            }
        }
        if (next.isEmpty()) {
            return Json.fail(2001, "班次数目不能为空");
        }
        shifts.put(r.user.userId, next);
        return Json.ok("保存成功");
    }

    /** Minutes since 00:00 of "HH:mm" (24:00 allowed, as the app writes a shift ending at midnight), or -1. */
    static int minutes(String hhmm) {
        if (!hhmm.matches("\\d{2}:\\d{2}")) {
            return -1;
        }
        int m = Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
        return Integer.parseInt(hhmm.substring(3)) < 60 && m <= 24 * 60 ? m : -1;
    }

    private List<Integer> staffOf(Store.User u) {
        List<Integer> list = staff.get(u.userId);
        if (list == null) {
            list = new ArrayList<>();
            staff.put(u.userId, list);
        }
        return list;
    }

    private List<Shift> shiftsOf(Store.User u) {
        List<Shift> list = shifts.get(u.userId);
        return list == null ? new ArrayList<Shift>() : list;
    }

    private String qrCode(Channel c) {
        return s.baseUrl + "OcHomeApp?openId=" + c.no;
    }
}
