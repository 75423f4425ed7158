// Stand-in for the app's HTTP backend, in-memory, written from the app's ServiceApi and beans.
package com.welsalor.cpchatpro.server;

import com.tencent.imsdk.v2.V2TIMManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the chat screens ask for: the chat's friend relation and settings (pin, mute), two-way recall, quick
 * replies (collect), the mass-message assistant and the official notices.
 */
final class ChatApi {
    private static final int PAGE_SIZE = 20;
    /** The official account whose conversation carries the notices (the app opens OfficalNoticeActivity on it). */
    static final String NOTICE_ACCOUNT = "oc_admin";

    static final class Collect {
        int id;
        int userId;
        String content;
        int sort;
    }

    static final class BatchRecord {
        int id;
        int userId;
        String msgType;
        String content;
        String toUserIds;
        String toUserName;
        int voiceLength;
        long created = System.currentTimeMillis();
    }

    static final class Notice {
        int type;
        String title;
        String content;
        String picture = "";
        String url = "";
        long created = System.currentTimeMillis();
    }

    private final Store s;
    private final Map<Integer, Set<String>> tops = new HashMap<>();   // user -> objType|objId
    private final List<Collect> collects = new ArrayList<>();
    private final List<BatchRecord> batches = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private int nextId = 1;

    ChatApi(Store store) {
        this.s = store;
    }

    void routes(StubServer srv) {
        srv.get("v1/usersFriend/getFriendChatInfo", true, this::getFriendChatInfo);
        srv.post("v1/messageTop/addTop", true, r -> top(r, true));
        srv.post("v1/messageTop/removeTop", true, r -> top(r, false));
        srv.post("v1/freeDisturb/addFreeDisturb", true, r -> freeDisturb(r, true));
        srv.post("v1/freeDisturb/removeFreeDisturb", true, r -> freeDisturb(r, false));
        srv.get("v1/friendRequest/msgWithDraw", true, this::msgWithDraw);
        srv.get("v1/collect/getList", true, this::getCollects);
        srv.post("v1/collect/addCollect", true, this::addCollect);
        srv.post("v1/collect/updateCollect", true, this::updateCollect);
        srv.post("v1/collect/updateSort", true, this::updateSort);
        srv.post("v1/batchMsgRecord/sendBatchMsgByAssistant", true, this::sendBatch);
        srv.get("v1/batchMsgRecord/pageBatchMsgRecord", true, this::pageBatches);
        srv.get("v1/batchMsgRecord/removeBatchMsgById", true, this::removeBatch);
        srv.get("v1/batchMsgRecord/removeAllMsg", true, this::removeAllBatches);
        srv.get("v1/notice/getNoticeList", true, this::getNotices);
    }

    /** The operator posts a notice: listed by getNoticeList and announced to every user from the notice account. */
    void addNotice(int type, String title, String content) {
        Notice n = new Notice();
        n.type = type;
        n.title = title;
        n.content = content;
        notices.add(n);
        for (Store.User u : s.users.values()) {
            V2TIMManager.adminSendText(NOTICE_ACCOUNT, "oc_" + u.userId, title);
        }
    }

    /**
     * ChatDetail: relationShip 3 the caller blacklisted them, 2 they blacklisted the caller (messages refused),
     * 1 friends, 0 not; isTop / freeDisturb as the caller set them.
     */
    Object getFriendChatInfo(Request r) {
        Store.User other = s.users.get(r.getInt("friendUserId", 0));
        if (other == null) {
            return Json.fail(2001, "该用户不存在");
        }
        String id = String.valueOf(other.userId);
        Store.Friend f = s.friendsOf(r.user.userId).get(other.userId);
        return Json.ok(Json.obj(
                "userId", other.userId,
                "relationShip", blocks(r.user, other) ? 3 : blocks(other, r.user) ? 2 : f != null ? 1 : 0,
                "avatar", other.avatar,
                "nickname", f != null && !f.remark.isEmpty() ? f.remark : other.nickname,
                "isTop", tops(r.user).contains(1 + "|" + id) ? 1 : 0,
                "freeDisturb", muted(r.user, id, 1) != null ? 1 : 0), "成功");
    }

    /** HttpWithData<MutiIntData>; objType 1 user, 2 group. */
    Object top(Request r, boolean add) {
        String key = r.getInt("objType", 1) + "|" + r.get("objId");
        if (add) {
            tops(r.user).add(key);
        } else {
            tops(r.user).remove(key);
        }
        return Json.ok(null, add ? "置顶成功" : "取消置顶成功");
    }

    Object freeDisturb(Request r, boolean add) {
        String objId = r.get("objId");
        int objType = r.getInt("objType", 1);
        List<Store.FreeDisturb> mine = s.freeDisturbs.get(r.user.userId);
        if (mine == null) {
            mine = new ArrayList<>();
            s.freeDisturbs.put(r.user.userId, mine);
        }
        Store.FreeDisturb d = muted(r.user, objId, objType);
        if (add && d == null) {
            d = new Store.FreeDisturb();
            d.objId = objId;
            d.objType = objType;
            mine.add(d);
        } else if (!add && d != null) {
            mine.remove(d);
        }
        return Json.ok(null, add ? "设置成功" : "取消成功");
    }

    /**
     * Two-way recall, a VIP feature: the chat with friendUserId leaves both users' histories (the app clears its
     * own copy and adds its tip); 2010 for users without VIP.
     */
    Object msgWithDraw(Request r) {
        Store.User other = s.users.get(r.getInt("friendUserId", 0));
        if (other == null) {
            return Json.fail(2001, "该用户不存在");
        }
        if (!r.user.vip) {
            return Json.fail(2010, "双向撤回功能为Vip会员功能");
        }
        V2TIMManager.adminClearC2C("oc_" + r.user.userId, "oc_" + other.userId);
        return Json.ok(null, "撤回成功");
    }

    /** QuickReplyList: the caller's quick replies by sort, pageNum from 1. */
    Object getCollects(Request r) {
        List<Collect> mine = new ArrayList<>();
        for (Collect c : collects) {
            if (c.userId == r.user.userId) {
                mine.add(c);
            }
        }
        Collections.sort(mine, Comparator.comparingInt((Collect c) -> c.sort).thenComparingInt(c -> c.id));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Collect c : page(mine, r.getInt("pageNum", 1))) {
            list.add(Json.obj("id", c.id, "content", c.content, "sort", c.sort));
        }
        return Json.ok(Json.obj("list", list, "totalPage", totalPage(mine.size())), "成功");
    }

    Object addCollect(Request r) {
        String content = r.get("content");
        if (content.trim().isEmpty()) {
            return Json.fail(2001, "内容不能为空");
        }
        int sort = 0;
        for (Collect c : collects) {
            if (c.userId == r.user.userId) {
                sort = Math.max(sort, c.sort);
            }
        }
        Collect c = new Collect();
        c.id = nextId++;
        c.userId = r.user.userId;
        c.content = content;
        c.sort = sort + 1;
        collects.add(c);
        return Json.ok("添加成功");
    }

    /** Edits the text, or deletes with isDeleted=1. */
    Object updateCollect(Request r) {
        Collect c = collect(r.user, r.getInt("id", 0));
        if (c == null) {
            return Json.fail(2001, "快捷回复不存在");
        }
        if (r.getInt("isDeleted", 0) == 1) {
            collects.remove(c);
            return Json.ok(c.id, "删除成功");
        }
        if (r.get("content").trim().isEmpty()) {
            return Json.fail(2001, "内容不能为空");
        }
        c.content = r.get("content");
        return Json.ok("修改成功");
    }

    /** ids and sorts: comma lists of the same length; each id takes the sort at its place. */
    Object updateSort(Request r) {
        String[] ids = r.get("ids").split(",");
        String[] sorts = r.get("sorts").split(",");
        if (ids.length != sorts.length) {
            return Json.fail(2001, "参数错误");
        }
        for (int i = 0; i < ids.length; i++) {
            Collect c = collect(r.user, Integer.parseInt(ids[i].trim()));
            if (c != null) {
                c.sort = Integer.parseInt(sorts[i].trim());
            }
        }
        return Json.ok("排序成功");
    }

    /**
     * The assistant sends one message to each friend in toAccount (user ids, comma separated): a text (textMsg)
     * or a picture (the file part); the record keeps it for the history.
     */
    Object sendBatch(Request r) throws IOException {
        List<Store.User> to = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        for (String id : r.get("toAccount").split(",")) {
            Store.User u = id.trim().isEmpty() ? null : s.users.get(Integer.parseInt(id.trim().replace("oc_", "")));
            if (u != null) {
                to.add(u);
                names.append(names.length() == 0 ? "" : "、").append(u.nickname);
            }
        }
        if (to.isEmpty()) {
            return Json.fail(2001, "请选择好友");
        }
        BatchRecord b = new BatchRecord();
        b.id = nextId++;
        b.userId = r.user.userId;
        b.msgType = r.get("msgType");
        b.voiceLength = r.getInt("voiceLength", 0);
        b.toUserName = names.toString();
        StringBuilder ids = new StringBuilder();
        for (Store.User u : to) {
            ids.append(ids.length() == 0 ? "" : ",").append(u.userId);
        }
        b.toUserIds = ids.toString();
        Request.FilePart file = r.files.get("file");
        String local = null;
        if (file != null) {
            b.content = s.saveUpload(file);
            File copy = File.createTempFile("batch", file.filename);
            try (FileOutputStream out = new FileOutputStream(copy)) {
                out.write(file.data);
            }
            local = copy.getPath();
        } else {
            b.content = r.get("textMsg");
        }
        batches.add(b);
        for (Store.User u : to) {
            if (local != null) {
                V2TIMManager.adminSendImage("oc_" + r.user.userId, "oc_" + u.userId, local);
            } else {
                V2TIMManager.adminSendText("oc_" + r.user.userId, "oc_" + u.userId, b.content);
            }
        }
        return Json.ok("发送成功");
    }

    /** MutiSendList: the caller's sends, newest last, pageNum from 1. */
    Object pageBatches(Request r) {
        List<BatchRecord> mine = new ArrayList<>();
        for (BatchRecord b : batches) {
            if (b.userId == r.user.userId) {
                mine.add(b);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (BatchRecord b : page(mine, r.getInt("pageNum", 1))) {
            list.add(Json.obj("id", b.id, "timeFormat", Store.time(b.created), "sendUserNums", b.toUserIds.split(",").length,
                    "toUserName", b.toUserName, "toUserIds", b.toUserIds, "msgType", b.msgType, "msgContent", b.content,
                    "voiceLength", b.voiceLength, "showPlayAnim", 0));
        }
        return Json.ok(Json.obj("list", list, "totalPage", (double) totalPage(mine.size())), "成功");
    }

    Object removeBatch(Request r) {
        int id = r.getInt("id", 0);
        for (BatchRecord b : batches) {
            if (b.id == id && b.userId == r.user.userId) {
                batches.remove(b);
                return Json.ok(id, "删除成功");
            }
        }
        return Json.fail(2001, "记录不存在");
    }

    Object removeAllBatches(Request r) {
        batches.removeIf(b -> b.userId == r.user.userId);
        return Json.ok("清空成功");
    }

    /** OfficalNotice: newest first, pageNum from 1. */
    Object getNotices(Request r) {
        List<Notice> all = new ArrayList<>(notices);
        Collections.reverse(all);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Notice n : page(all, r.getInt("pageNum", 1))) {
            list.add(Json.obj("noticeType", n.type, "title", n.title, "content", n.content, "picture", n.picture,
                    "noticeUrl", n.url, "createdAt", Store.time(n.created)));
        }
        return Json.ok(Json.obj("list", list, "totalPage", totalPage(all.size())), "成功");
    }

    private boolean blocks(Store.User who, Store.User whom) {
        Set<Integer> black = s.blacks.get(who.userId);
        return black != null && black.contains(whom.userId);
    }

    private Set<String> tops(Store.User u) {
        Set<String> set = tops.get(u.userId);
        if (set == null) {
            set = new HashSet<>();
            tops.put(u.userId, set);
        }
        return set;
    }

    private Store.FreeDisturb muted(Store.User u, String objId, int objType) {
        List<Store.FreeDisturb> mine = s.freeDisturbs.get(u.userId);
        if (mine != null) {
            for (Store.FreeDisturb d : mine) {
                if (d.objId.equals(objId) && d.objType == objType) {
                    return d;
                }
            }
        }
        return null;
    }

    private Collect collect(Store.User u, int id) {
        for (Collect c : collects) {
            if (c.id == id && c.userId == u.userId) {
                return c;
            }
        }
        return null;
    }

    private static <T> List<T> page(List<T> all, int pageNum) {
        int from = Math.max(0, (Math.max(1, pageNum) - 1) * PAGE_SIZE);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static int totalPage(int count) {
        return (count + PAGE_SIZE - 1) / PAGE_SIZE;
    }
}
