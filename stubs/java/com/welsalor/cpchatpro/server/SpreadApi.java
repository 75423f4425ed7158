// Stand-in for the app's HTTP backend, in-memory, written from the app's ServiceApi and beans.
package com.welsalor.cpchatpro.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.tencent.imsdk.v2.V2TIMManager;

/**
 * Public accounts (推广号, v1/spreadNum/*): applying for one, following, articles, fans, complaints.
 * An application is reviewed at once (nobody reviews here): it passes when its fields are complete,
 * the SMS code (smsType 5) is right and the name is free. Articles are published as they are posted.
 * Account status 0 waiting, 1 open, 2 refused, 3 banned; article status 0 waiting, 1 published, 2
 * refused, 3 banned (SubAccDetailObserver, PubArticleAdapter).
 */
final class SpreadApi {
    private static final int PAGE_SIZE = 20;

    static final class Account {
        int id;
        int userId;
        int status;
        String name;
        String avatar;
        String description;
        String cellphone;
        String realName;
        String idCard;
        String idPic;
        String refuseText = "";
        /** Followers by user id; the value is their receiveMsg flag (1 notify, 0 quiet). */
        final Map<Integer, Integer> fans = new LinkedHashMap<>();
    }

    static final class Essay {
        int id;
        int spreadId;
        int status = 1;
        String title;
        String content;
        String picture;
        int needToPost;
        long created = System.currentTimeMillis();
        int showCount;
        final Set<Integer> likers = new HashSet<>();
    }

    private final Store s;
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<Integer, Essay> essays = new LinkedHashMap<>();
    /** Complaints as sent: objId, fbType, fbSort, fbContent and the pictures' URLs. */
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private int nextId = 1;

    SpreadApi(Store store) {
        this.s = store;
    }

    void routes(StubServer srv) {
        srv.get("v1/spreadNum/getSpreadNumInfo", true, this::getSpreadNumInfo);
        srv.post("v1/spreadNum/createSpreadNum", true, this::createSpreadNum);
        srv.post("v1/spreadNum/resetSpreadNumInfo", true, this::resetSpreadNumInfo);
        srv.get("v1/spreadNum/searchSpreadNum", true, this::searchSpreadNum);
        srv.post("v1/spreadNum/saveFans", true, this::saveFans);
        srv.get("v1/spreadNum/getSpreadNumList", true, this::getSpreadNumList);
        srv.get("v1/spreadNum/getFansList", true, this::getFansList);
        srv.post("v1/spreadNum/changeFansReceiveMsgFlag", true, this::changeFansReceiveMsgFlag);
        srv.post("v1/spreadNum/addEssay", true, this::addEssay);
        srv.post("v1/spreadNum/resetEssay", true, this::resetEssay);
        srv.post("v1/spreadNum/removeEssay", true, this::removeEssay);
        srv.get("v1/spreadNum/showEssayPageList", true, this::showEssayPageList);
        srv.get("v1/spreadNum/showEssayInfo", true, this::showEssayInfo);
        srv.post("v1/spreadNum/clickLike", true, this::clickLike);
        srv.post("v1/spreadFeedback/addSpreadFeedBack", true, this::addSpreadFeedBack);
        srv.get("v1/userFeedback/getFbSortArr", true, this::getFbSortArr);
    }

    private Account mine(Store.User u) {
        for (Account a : accounts.values()) {
            if (a.userId == u.userId) {
                return a;
            }
        }
        return null;
    }

    /**
     * SubAccDetail: spreadId 0 = the caller's own account; 2002 = none. The owner sees every article,
     * others the published ones; pageNum from 1.
     */
    Object getSpreadNumInfo(Request r) {
        int spreadId = r.getInt("spreadId", 0);
        Account a = spreadId == 0 ? mine(r.user) : accounts.get(spreadId);
        if (a == null) {
            return Json.fail(2002, "暂无推广号");
        }
        boolean owner = a.userId == r.user.userId;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Essay e : essaysOf(a, owner)) {
            rows.add(Json.obj("id", e.id, "title", e.title, "picture", e.picture, "createdAt", e.created / 1000,
                    "showCount", e.showCount, "likeCount", e.likers.size(), "status", e.status, "refuseText", ""));
        }
        Map<String, Object> page = page(rows, r.getInt("pageNum", 1));
        page.put("totalCount", rows.size());
        Integer flag = a.fans.get(r.user.userId);
        return Json.ok(Json.obj("id", a.id, "userId", a.userId, "status", a.status, "name", a.name,
                "avatar", a.avatar, "description", a.description, "refuseText", a.refuseText,
                "cellphone", owner ? a.cellphone : "", "realName", owner ? a.realName : "",
                "idCard", owner ? a.idCard : "", "idPic", owner ? a.idPic : "",
                "fansCount", a.fans.size(), "isFans", flag == null ? 0 : 1, "receiveMsg", flag == null ? 0 : flag,
                "pageInfos", page), "成功");
    }

    /** SubmitSubAccActivity: one account per user; a refused one is sent again with resetSpreadNumInfo. */
    Object createSpreadNum(Request r) {
        if (mine(r.user) != null) {
            return Json.fail(2001, "你已申请过推广号");
        }
        Account a = new Account();
        a.id = nextId;
        a.userId = r.user.userId;
        Object error = fill(a, r);
        if (error != null) {
            return error;
        }
        accounts.put(nextId++, a);
        return Json.ok("提交成功");
    }

    Object resetSpreadNumInfo(Request r) {
        Account a = accounts.get(r.getInt("id", 0));
        if (a == null || a.userId != r.user.userId || a.status != 2) {
            return Json.fail(2001, "该申请不能重新提交");
        }
        Object error = fill(a, r);
        return error != null ? error : Json.ok("提交成功");
    }

    /** Checks and stores an application; the review passes it at once (status 1). */
    private Object fill(Account a, Request r) {
        String name = r.get("name").trim();
        Request.FilePart avatar = r.files.get("avatarFile");
        Request.FilePart idPic = r.files.get("idPicFile");
        if (name.isEmpty() || r.get("description").trim().isEmpty() || r.get("realName").trim().isEmpty()
                || r.get("idCard").trim().isEmpty() || avatar == null || idPic == null) {
            return Json.fail(2001, "信息不完善");
        }
        for (Account other : accounts.values()) {
            if (other != a && other.name.equals(name)) {
                return Json.fail(2001, "该推广号名称已被使用");
            }
        }
        if (s.checkSms(r.get("zone"), r.get("cellphone"), 5, r.get("smsCode")) != Store.SmsCheck.OK) {
            return Json.fail(2001, "验证码错误");
        }
        a.name = name;
        a.description = r.get("description").trim();
        a.cellphone = r.get("cellphone");
        a.realName = r.get("realName").trim();
        a.idCard = r.get("idCard").trim();
        a.avatar = s.saveUpload(avatar);
        a.idPic = s.saveUpload(idPic);
        a.status = 1;
        a.refuseText = "";
        // The account writes to its fans as IM user ocs_<id>: the IM service shows its name and avatar.
        V2TIMManager.importAccount("ocs_" + a.id, a.name, a.avatar);
        return null;
    }

    /** SeaPubAccRes: open accounts whose name holds the words, or whose number is them. */
    Object searchSpreadNum(Request r) {
        String words = r.get("searchInfo").trim().toLowerCase();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.status == 1 && !words.isEmpty()
                    && (a.name.toLowerCase().contains(words) || String.valueOf(a.id).equals(words))) {
                list.add(brief(a));
            }
        }
        return Json.ok(list, "成功");
    }

    /** type 1 follows, 2 unfollows (SubAccViewModel.postFollowPubAcc); data is the fans count. */
    Object saveFans(Request r) {
        Account a = accounts.get(r.getInt("spreadId", 0));
        int type = r.getInt("type", 0);
        if (a == null || a.status != 1 && type == 1) {
            return Json.fail(2001, "该推广号不存在");
        }
        if (a.userId == r.user.userId) {
            return Json.fail(2001, "不能关注自己的推广号");
        }
        if (type == 1) {
            if (!a.fans.containsKey(r.user.userId)) {
                a.fans.put(r.user.userId, 1);
            }
        } else if (type == 2) {
            a.fans.remove(r.user.userId);
        } else {
            return Json.fail(2001, "参数错误");
        }
        return Json.ok(a.fans.size(), type == 1 ? "关注成功" : "已取消关注");
    }

    /** MyPubAcc: the accounts the caller follows. */
    Object getSpreadNumList(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.fans.containsKey(r.user.userId)) {
                rows.add(brief(a));
            }
        }
        return Json.ok(page(rows, r.getInt("pageNum", 1)), "成功");
    }

    /** PubAccFans: the followers of the caller's own account. */
    Object getFansList(Request r) {
        Account a = mine(r.user);
        if (a == null) {
            return Json.fail(2002, "暂无推广号");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Integer userId : a.fans.keySet()) {
            Store.User u = s.users.get(userId);
            if (u != null) {
                rows.add(Json.obj("userId", u.userId, "nickname", u.nickname, "avatar", u.avatar));
            }
        }
        return Json.ok(page(rows, r.getInt("pageNum", 1)), "成功");
    }

    /** SubDetailSettingActivity: the follower's receiveMsg flag (1 notify, 0 quiet). */
    Object changeFansReceiveMsgFlag(Request r) {
        Account a = accounts.get(r.getInt("spreadId", 0));
        int flag = r.getInt("receiveMsg", -1);
        if (a == null || !a.fans.containsKey(r.user.userId)) {
            return Json.fail(2001, "你未关注该推广号");
        }
        if (flag != 0 && flag != 1) {
            return Json.fail(2001, "参数错误");
        }
        a.fans.put(r.user.userId, flag);
        return Json.ok(flag, "设置成功");
    }

    /** FaBuArticleActivity: cover pictureFile, title, content, needToPost; only an open account posts. */
    Object addEssay(Request r) {
        Account a = mine(r.user);
        if (a == null || a.status != 1) {
            return Json.fail(2001, "推广号未通过审核，无法发布文章");
        }
        Essay e = new Essay();
        Object error = write(e, r, true);
        if (error != null) {
            return error;
        }
        e.id = nextId++;
        e.spreadId = a.id;
        essays.put(e.id, e);
        // Fans who receive the account's messages get the new article's title from ocs_<id>.
        for (Map.Entry<Integer, Integer> fan : a.fans.entrySet()) {
            if (fan.getValue() == 1) {
                V2TIMManager.adminSendText("ocs_" + a.id, "oc_" + fan.getKey(), e.title);
            }
        }
        return Json.ok("发布成功");
    }

    /** Sends a refused article again; without a new pictureFile the cover stays. */
    Object resetEssay(Request r) {
        Essay e = ownEssay(r, r.getInt("essayId", 0));
        if (e == null) {
            return Json.fail(2001, "文章不存在");
        }
        Object error = write(e, r, false);
        if (error != null) {
            return error;
        }
        e.status = 1;
        return Json.ok("重新发布成功");
    }

    private Object write(Essay e, Request r, boolean needsCover) {
        Request.FilePart cover = r.files.get("pictureFile");
        if (needsCover && cover == null) {
            return Json.fail(2001, "文章封面不能为空");
        }
        if (r.get("title").trim().isEmpty()) {
            return Json.fail(2001, "文章标题不能为空");
        }
        if (r.get("content").isEmpty()) {
            return Json.fail(2001, "文章内容不能为空");
        }
        if (cover != null) {
            e.picture = s.saveUpload(cover);
        }
        e.title = r.get("title").trim();
        e.content = r.get("content");
        e.needToPost = r.getInt("needToPost", 0);
        return null;
    }

    /** HttpWithData<Int>: the owner deletes an article. */
    Object removeEssay(Request r) {
        Essay e = ownEssay(r, r.getInt("essayId", 0));
        if (e == null) {
            return Json.fail(2001, "文章不存在");
        }
        essays.remove(e.id);
        return Json.ok(e.id, "删除成功");
    }

    private Essay ownEssay(Request r, int essayId) {
        Essay e = essays.get(essayId);
        Account a = e == null ? null : accounts.get(e.spreadId);
        return a != null && a.userId == r.user.userId ? e : null;
    }

    /** ArticleList: an account's published articles, newest first, with the caller's receiveMsg flag. */
    Object showEssayPageList(Request r) {
        Account a = accounts.get(r.getInt("spreadId", 0));
        if (a == null) {
            return Json.fail(2001, "该推广号不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Essay e : essaysOf(a, false)) {
            rows.add(Json.obj("id", e.id, "picture", e.picture, "title", e.title, "createdAt", e.created / 1000));
        }
        Integer flag = a.fans.get(r.user.userId);
        return Json.obj("code", Json.OK, "message", "成功", "receiveMsg", flag == null ? 1 : flag,
                "status", a.status, "data", page(rows, r.getInt("pageNum", 1)));
    }

    /** ArticleDetail: the content of a published article, or of the caller's own. */
    Object showEssayInfo(Request r) {
        Essay e = essays.get(r.getInt("essayId", 0));
        if (e == null || e.status != 1 && ownEssay(r, e.id) == null) {
            return Json.fail(2001, "文章不存在");
        }
        e.showCount++;
        return Json.ok(Json.obj("content", e.content), "成功");
    }

    /** WebDataActivity: type 1 likes, 2 unlikes a published article; data is its like count. */
    Object clickLike(Request r) {
        Essay e = essays.get(r.getInt("essayId", 0));
        int type = r.getInt("type", 0);
        if (e == null || e.status != 1) {
            return Json.fail(2001, "文章不存在");
        }
        if (type == 1) {
            e.likers.add(r.user.userId);
        } else if (type == 2) {
            e.likers.remove(r.user.userId);
        } else {
            return Json.fail(2001, "参数错误");
        }
        return Json.ok(e.likers.size(), type == 1 ? "点赞成功" : "已取消点赞");
    }

    /** JubaoActivity for an account (fbType 1) or an article (fbType 2): reason, text, pictures. */
    Object addSpreadFeedBack(Request r) {
        int objId = r.getInt("objId", 0);
        int fbType = r.getInt("fbType", 1);
        if (fbType == 1 ? !accounts.containsKey(objId) : !essays.containsKey(objId)) {
            return Json.fail(2001, "投诉对象不存在");
        }
        if (r.get("fbSort").isEmpty()) {
            return Json.fail(2001, "请选择投诉原因");
        }
        List<String> pictures = new ArrayList<>();
        for (Request.FilePart p : r.files.values()) {
            pictures.add(s.saveUpload(p));
        }
        feedback.add(Json.obj("userId", r.user.userId, "objId", objId, "fbType", fbType, "fbSort", r.get("fbSort"),
                "fbContent", r.get("fbContent"), "attaches", pictures));
        return Json.ok("投诉成功");
    }

    /** JubaoReason: the reasons JubaoEnterenceActivity lists. */
    Object getFbSortArr(Request r) {
        List<String> reasons = new ArrayList<>();
        for (String reason : new String[] {"欺诈", "色情", "诱导行为", "不实信息", "违法犯罪", "骚扰", "侵权", "其他"}) {
            reasons.add(reason);
        }
        return Json.ok(reasons, "成功");
    }

    private List<Essay> essaysOf(Account a, boolean all) {
        List<Essay> list = new ArrayList<>();
        for (Essay e : essays.values()) {
            if (e.spreadId == a.id && (all || e.status == 1)) {
                list.add(0, e);
            }
        }
        return list;
    }

    private static Map<String, Object> brief(Account a) {
        return Json.obj("id", a.id, "name", a.name, "avatar", a.avatar);
    }

    /** {list, totalPage} of page pageNum (from 1). */
    private static Map<String, Object> page(Collection<Map<String, Object>> rows, int pageNum) {
        List<Map<String, Object>> all = new ArrayList<>(rows);
        int from = Math.max(0, (pageNum - 1) * PAGE_SIZE);
        List<Map<String, Object>> list = new ArrayList<>(all.subList(Math.min(from, all.size()),
                Math.min(all.size(), from + PAGE_SIZE)));
        return Json.obj("list", list, "totalPage", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }
}
