// Stand-in for the app's HTTP backend, in-memory, written from the app's ServiceApi and beans.
package com.welsalor.cpchatpro.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Profile, privacy and notification switches, QR code, app lock, greetings, feedback, version check and the
 * standard/enterprise switch (ServiceApi "Me", "AddFri", "应用锁", "自动回复相关").
 */
final class SettingsApi {
    /** smsType of the code sendAppLockSetSmsCode issues (AccountApi uses 1 to 6). */
    private static final int APP_LOCK_SMS = 7;
    /** The picker offers these (AppLockTimeDialog), in minutes. */
    private static final Set<Integer> LOCK_WAIT = new HashSet<>(Arrays.asList(0, 1, 5, 10, 30));
    /** updateUserAuthKeyById: the switches a call may set, each 0 or 1. */
    private static final String[] SWITCHES = {"fromCellphone", "fromId", "fromQrcode", "fromCard", "needVerify",
            "openNotice", "showNoticeInfo", "openVoice", "openShock", "showCellphone", "openHellowMsg"};
    private static final int MAX_GREETINGS = 3;

    /** One greeting reply: type 1 text, 2 picture (content = its URL), as AutoReply.DataBean reads it. */
    static final class Greeting {
        int id;
        int type;
        String content;
    }

    static final class Feedback {
        int userId;
        String content;
        String picture;
    }

    private final Store s;
    private final Map<Integer, List<Greeting>> greetings = new HashMap<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    /** userId -> the optional version the user dismissed (addHideToast). */
    private final Map<Integer, String> hiddenVersion = new HashMap<>();
    private final VipApi vip;
    private int nextLockId = 1;
    private int nextGreetingId = 1;

    SettingsApi(Store store, VipApi vip) {
        this.s = store;
        this.vip = vip;
    }

    void routes(StubServer srv) {
        srv.post("v1/users/updateUserInfo", true, this::updateUserInfo);
        srv.get("v1/users/checkUserIdCanUse", true, this::checkUserIdCanUse);
        srv.post("v1/users/updateUserAuthKeyById", true, this::updateUserAuthKeyById);
        srv.get("v1/users/resetQrCode", true, this::resetQrCode);
        srv.post("v1/smsCode/sendAppLockSetSmsCode", true, this::sendAppLockSetSmsCode);
        srv.post("v1/applicationLock/add", true, this::addApplicationLock);
        srv.post("v1/applicationLock/edit", true, this::editApplicationLock);
        srv.get("v1/usersHellowWord/getInfo", true, this::getHellowInfo);
        srv.post("v1/usersHellowWord/saveHellowInfo", true, this::saveHellowInfo);
        srv.post("v1/usersHellowWord/removeInfo", true, this::removeHellowInfo);
        srv.post("v1/userFeedback/addFeedback", true, this::addFeedback);
        srv.get("v1/system/version", true, this::version);
        srv.post("v1/system/addHideToast", true, this::addHideToast);
        srv.post("v1/users/changeLoginUser", true, this::changeLoginUser);
    }

    /**
     * EditProfileActivity (multipart attachAvatar, nickname, location, gender, sign) and EditUserIdActivity (id).
     * HttpWithData<String>: data = the new avatar's URL when one came, else null.
     */
    Object updateUserInfo(Request r) {
        Store.User u = r.user;
        Map<String, String> p = r.params;
        if (p.containsKey("id")) {
            String problem = idProblem(u, p.get("id"));
            if (problem == null && p.get("id").matches("\\d+")) {
                problem = "ID必须带有字母";
            }
            if (problem != null) {
                return Json.fail(2001, problem);
            }
        }
        if (p.containsKey("nickname") && (p.get("nickname").trim().isEmpty() || p.get("nickname").length() > 12)) {
            return Json.fail(2001, "昵称需为1~12个字");
        }
        if (p.containsKey("sign") && p.get("sign").length() > 40) {
            return Json.fail(2001, "签名最多40个字");
        }
        int gender = r.getInt("gender", u.gender);
        if (gender < 0 || gender > 2) {
            return Json.fail(2001, "性别错误");
        }
        if (p.containsKey("id")) {
            u.id = p.get("id");
            u.idChanged = 1;
        }
        if (p.containsKey("nickname")) {
            u.nickname = p.get("nickname");
        }
        if (p.containsKey("location")) {
            u.location = p.get("location");
        }
        if (p.containsKey("sign")) {
            u.sign = p.get("sign");
        }
        u.gender = gender;
        String avatar = null;
        Request.FilePart file = r.files.get("attachAvatar");
        if (file != null && file.data.length > 0) {
            avatar = u.avatar = s.saveUpload(file);
        }
        s.importToIm(u);
        return Json.ok(avatar, "修改成功");
    }

    /** EditUserIdActivity's first tap: 2000 "此ID可用"; the digits-only rule is the app's own (and updateUserInfo's). */
    Object checkUserIdCanUse(Request r) {
        String problem = idProblem(r.user, r.get("id"));
        return problem == null ? Json.ok("此ID可用") : Json.fail(2001, problem);
    }

    /** null when [id] may become [u]'s ID: once only, 6-20 letters or digits, not someone else's. */
    private String idProblem(Store.User u, String id) {
        if (u.idChanged == 1) {
            return "ID仅限修改一次";
        }
        if (id.length() < 6 || id.length() > 20) {
            return "ID长度需6~20位";
        }
        if (!id.matches("[A-Za-z0-9]+")) {
            return "ID只能包含字母和数字";
        }
        Store.User owner = s.userByOurId(id);
        return owner != null && owner != u ? "该ID已被占用" : null;
    }

    /**
     * One switch per call (SWITCHES). HttpWithData: PrivicityPhoneActivity reads data as the new showCellphone;
     * the other callers keep their own value, so data is null for them.
     */
    Object updateUserAuthKeyById(Request r) {
        String key = null;
        for (String k : SWITCHES) {
            if (r.params.containsKey(k)) {
                key = k;
            }
        }
        int value = key == null ? -1 : r.getInt(key, -1);
        if (value != 0 && value != 1) {
            return Json.fail(2001, "设置项错误");
        }
        r.user.privacy.put(key, value);
        return Json.ok(key.equals("showCellphone") ? value : null, "设置成功");
    }

    /** QrCodeActivity: a new openId, so the old code stops working; data = the new code's URL. */
    Object resetQrCode(Request r) {
        Store.User u = r.user;
        if (u.privacy.get("fromQrcode") == 0) {
            return Json.fail(2001, "请先打开二维码");
        }
        u.openId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        return Json.ok(s.qrCode(u), "重置成功");
    }

    /** VertifyLockCodeActivity: a code to the user's own phone only. */
    Object sendAppLockSetSmsCode(Request r) {
        Store.User u = r.user;
        if (!r.get("cellphone").equals(u.phone) || !r.get("zone").equals(u.zone)) {
            return Json.fail(2001, "请使用绑定的手机号");
        }
        s.issueSms(u.zone, u.phone, APP_LOCK_SMS);
        return Json.ok("发送验证码成功");
    }

    /** AppLockDetailInfo; the first lock of a user, after the SMS code. */
    Object addApplicationLock(Request r) {
        Store.User u = r.user;
        if (s.appLocks.containsKey(u.userId)) {
            return Json.fail(2003, "已设置应用锁");
        }
        String problem = lockProblem(r);
        if (problem != null) {
            return Json.fail(2001, problem);
        }
        Store.AppLock lock = new Store.AppLock();
        lock.id = nextLockId++;
        lock.status = r.getInt("lockStatus", 1) == 0 ? 0 : 1;
        lock.password = r.get("lockPassword");
        lock.waitingTime = LOCK_WAIT.contains(r.getInt("lockWaitingTime", 0)) ? r.getInt("lockWaitingTime", 0) : 0;
        s.appLocks.put(u.userId, lock);
        return Json.ok(lockView(lock), "设置成功");
    }

    /** AppLockDetailInfo; one of lockStatus, lockWaitingTime, or lockPassword (with a new SMS code). */
    Object editApplicationLock(Request r) {
        Store.AppLock lock = s.appLocks.get(r.user.userId);
        if (lock == null || lock.id != r.getInt("applicationLockId", 0)) {
            return Json.fail(2002, "应用锁不存在");
        }
        if (r.params.containsKey("lockPassword")) {
            String problem = lockProblem(r);
            if (problem != null) {
                return Json.fail(2001, problem);
            }
            lock.password = r.get("lockPassword");
        }
        if (r.params.containsKey("lockStatus")) {
            lock.status = r.getInt("lockStatus", 0) == 0 ? 0 : 1;
        }
        if (r.params.containsKey("lockWaitingTime")) {
            if (!LOCK_WAIT.contains(r.getInt("lockWaitingTime", -1))) {
                return Json.fail(2001, "锁定时间错误");
            }
            lock.waitingTime = r.getInt("lockWaitingTime", 0);
        }
        return Json.ok(lockView(lock), "修改成功");
    }

    /** Six digits, and the code sendAppLockSetSmsCode sent to the user's phone (used up when right). */
    private String lockProblem(Request r) {
        if (!r.get("lockPassword").matches("\\d{6}")) {
            return "密码需为6位数字";
        }
        Store.SmsCheck check = s.checkSms(r.user.zone, r.user.phone, APP_LOCK_SMS, r.get("verifyCode"));
        if (check != Store.SmsCheck.OK) {
            return check == Store.SmsCheck.NONE ? "验证码已失效，请重新获取" : "验证码错误";
        }
        return null;
    }

    private static Map<String, Object> lockView(Store.AppLock lock) {
        return Json.obj("applicationLockId", lock.id, "lockStatus", lock.status,
                "lockPassword", lock.password, "lockWaitingTime", lock.waitingTime);
    }

    /** AutoReply: the switch (openHellowMsg) and the replies. */
    Object getHellowInfo(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Greeting g : greetingsOf(r.user)) {
            list.add(Json.obj("id", g.id, "type", g.type, "content", g.content));
        }
        Integer open = r.user.privacy.get("openHellowMsg");
        return Json.obj("code", Json.OK, "message", "成功", "openHellowMsg", open == null ? 0 : open, "data", list);
    }

    /** Add (no id) or change (id) a reply: a "content" text or a "picture" file. */
    Object saveHellowInfo(Request r) {
        List<Greeting> mine = greetingsOf(r.user);
        Greeting g = null;
        if (r.params.containsKey("id")) {
            for (Greeting x : mine) {
                if (String.valueOf(x.id).equals(r.get("id"))) {
                    g = x;
                }
            }
            if (g == null) {
                return Json.fail(2002, "该回复不存在");
            }
        } else if (mine.size() >= MAX_GREETINGS) {
            return Json.fail(2003, "最多设置" + MAX_GREETINGS + "条");
        }
        Request.FilePart picture = r.files.get("picture");
        String content;
        int type;
        if (picture != null && picture.data.length > 0) {
            content = s.saveUpload(picture);
            type = 2;
        } else {
            content = r.get("content");
            type = 1;
            if (content.trim().isEmpty()) {
                return Json.fail(2001, "文字内容不能为空");
            }
        }
        if (g == null) {
            g = new Greeting();
            g.id = nextGreetingId++;
            mine.add(g);
        }
        g.type = type;
        g.content = content;
        return Json.ok("保存成功");
    }

    Object removeHellowInfo(Request r) {
        List<Greeting> mine = greetingsOf(r.user);
        for (int i = 0; i < mine.size(); i++) {
            if (String.valueOf(mine.get(i).id).equals(r.get("id"))) {
                mine.remove(i);
                return Json.ok("删除成功");
            }
        }
        return Json.fail(2002, "该回复不存在");
    }

    private List<Greeting> greetingsOf(Store.User u) {
        List<Greeting> list = greetings.get(u.userId);
        if (list == null) {
            list = new ArrayList<>();
            greetings.put(u.userId, list);
        }
        return list;
    }

    /** FeedBackActivity: fbContent (1-200 characters) and pictures "attaches". */
    Object addFeedback(Request r) {
        String content = r.get("fbContent");
        if (content.trim().isEmpty() || content.length() > 200) {
            return Json.fail(2001, "反馈内容需为1~200个字");
        }
        Feedback f = new Feedback();
        f.userId = r.user.userId;
        f.content = content;
        Request.FilePart picture = r.files.get("attaches");
        f.picture = picture == null ? null : s.saveUpload(picture);
        feedbacks.add(f);
        return Json.ok("感谢您的反馈");
    }

    /**
     * Version: data null while no version is published (StubServer.publishVersion); else the release, with
     * isForceUpdate 1 forced, 2 optional, 3 an optional one this user already dismissed (addHideToast).
     */
    Object version(Request r) {
        String version = s.settings.get("appVersion");
        if (version == null) {
            return Json.ok(null, "当前版本已是最新");
        }
        int force = Integer.parseInt(s.settings.get("appVersionForce"));
        if (force != 1 && version.equals(hiddenVersion.get(r.user.userId))) {
            force = 3;
        }
        return Json.ok(Json.obj("createdAt", (int) (System.currentTimeMillis() / 1000), "id", 1,
                "isForceUpdate", force, "packageUrl", s.baseUrl + "files/cpchat-" + version + ".apk", "platform", 1,
                "status", 1, "updateInfo", s.settings.get("appVersionInfo"), "version", version), "有新版本");
    }

    /** The update prompt was closed: an optional version is not pushed to this user again. */
    Object addHideToast(Request r) {
        String version = s.settings.get("appVersion");
        if (version != null) {
            hiddenVersion.put(r.user.userId, version);
        }
        return Json.ok("成功");
    }

    /**
     * MineFragment's switch: a new session in the other version (PwdLoginCallBack usersView); only a user who belongs
     * to an enterprise space can switch.
     */
    Object changeLoginUser(Request r) {
        Store.User u = r.user;
        int spaceId = vip.spaceIdOf(u.userId);
        if (spaceId == 0) {
            return Json.fail(2001, "您还未加入企业空间");
        }
        boolean toEnterprise = !s.enterpriseSessions.contains(r.token);
        String token = s.login(u);
        if (toEnterprise) {
            s.enterpriseSessions.add(token);
        }
        Map<String, Object> view = Json.obj("userId", u.userId, "id", u.id, "nickname", u.nickname,
                "avatar", u.avatar, "cellphone", u.phone, "zone", Store.zoneNumber(u.zone), "token", token,
                "userSig", u.userSig, "qrCodePath", s.qrCode(u), "enterpriseSpaceId", toEnterprise ? spaceId : 0,
                "isEnterpriseOwner", 0, "isHaveEnterpriseSpace", 1);
        return Json.ok(Json.obj("usersView", view), "切换成功");
    }
}
