// Stand-in for the app's HTTP backend, in-memory, written from the app's ServiceApi and beans.
package com.welsalor.cpchatpro.server;

import java.util.Map;

/**
 * Log in / register / password / phone change / account deletion (ServiceApi "通过手机号", "密码登录").
 * smsType: 1 register, 2 log in, 3 old phone before a change, 4 new phone, 5 set password, 6 forgot password.
 */
final class AccountApi {
    private final Store s;
    private final VipApi vip;

    AccountApi(Store store, VipApi vip) {
        this.s = store;
        this.vip = vip;
    }

    void routes(StubServer srv) {
        srv.get("v1/users/checkCellphoneRegister", false, this::checkCellphoneRegister);
        srv.post("v1/smsCode/sendSmsMsg", false, this::sendSmsMsg);
        srv.post("v1/users/verifySmsCode", false, this::verifySmsCode);
        srv.post("v1/users/spaceUserLogin", false, this::spaceUserLogin);
        srv.post("v1/users/spaceUserPasswordLogin", false, this::spaceUserPasswordLogin);
        srv.post("v1/users/register", false, this::register);
        srv.post("v1/users/spaceUserForgetPassword", false, this::spaceUserForgetPassword);
        srv.post("v1/users/setPassword", true, this::setPassword);
        srv.post("v1/users/verifySmsCodeWithNewCellphone", true, this::verifySmsCodeWithNewCellphone);
        srv.get("v1/users/getUserSig", true, this::getUserSig);
        srv.post("v1/users/loginOff", true, this::loginOff);
    }

    /**
     * LogActivity: 2000 registered (→ code screen, smsType 2), 2001 not registered (→ smsType 1), 2002 dialog
     * (a number that is not one: see {@link #phoneOk}).
     * The code screen sends nothing for types 1/2 (CodeInputActivity.initData), so the code is issued here.
     */
    Object checkCellphoneRegister(Request r) {
        String zone = r.get("zone");
        String phone = r.get("cellphone");
        if (!phoneOk(zone, phone)) {
            return Json.fail(2002, "请输入正确的手机号");
        }
        if (s.userByPhone(zone, phone) != null) {
            s.issueSms(zone, phone, 2);
            return Json.fail(2000, "该手机号已注册，验证码已发送");
        }
        s.issueSms(zone, phone, 1);
        return Json.fail(2001, "该手机号未注册，验证码已发送");
    }

    /** Callers: 2000 sent, anything else is toasted (LogActivity shows "该号码已被绑定" for type 4). */
    Object sendSmsMsg(Request r) {
        String zone = r.get("zone");
        String phone = r.get("cellphone");
        int type = r.getInt("smsType", 0);
        boolean registered = s.userByPhone(zone, phone) != null;
        if (!phoneOk(zone, phone)) {
            return Json.fail(2001, "请输入正确的手机号");
        }
        if (type == 1 && registered) {
            return Json.fail(2001, "该手机号已注册");
        }
        if (type == 4 && registered) {
            return Json.fail(2001, "该号码已被绑定");
        }
        if ((type == 2 || type == 3 || type == 5 || type == 6) && !registered) {
            return Json.fail(2001, "该手机号未注册");
        }
        if (type < 1 || type > 6) {
            return Json.fail(2001, "验证码类型错误");
        }
        s.issueSms(zone, phone, type);
        return Json.ok("发送验证码成功");
    }

    /** CodeInputActivity / ForgetPwdActivity / VertifyPhoneActivity: 2000 ok, 2001 wrong code, 2002 no live code. */
    Object verifySmsCode(Request r) {
        String zone = r.get("zone");
        String phone = r.get("cellphone");
        int type = r.getInt("smsType", 0);
        Store.SmsCheck check = s.checkSms(zone, phone, type, r.get("smsCode"));
        if (check == Store.SmsCheck.NONE) {
            return Json.fail(2002, "验证码已失效，请重新获取");
        }
        if (check == Store.SmsCheck.WRONG) {
            return Json.fail(2001, "验证码错误");
        }
        s.verified.add(Store.key(zone, phone, type));
        return Json.ok("验证成功");
    }

    /** CodeInputActivity login observer: 2000 ok (Reg), 2002/2003 wrong code, else toast. */
    Object spaceUserLogin(Request r) {
        String zone = r.get("zone");
        String phone = r.get("cellphone");
        Store.User u = s.userByPhone(zone, phone);
        if (u == null) {
            return Json.fail(2001, "该手机号未注册");
        }
        Store.SmsCheck check = s.checkSms(zone, phone, r.getInt("smsType", 2), r.get("smsCode"));
        if (check == Store.SmsCheck.NONE) {
            return Json.fail(2002, "验证码已失效，请重新获取");
        }
        if (check == Store.SmsCheck.WRONG) {
            return Json.fail(2003, "验证码错误");
        }
        return Json.ok(loginView(u, s.login(u)), "登录成功");
    }

    /** PwdLoginActivity: 2000 → data.usersView, else toast. */
    Object spaceUserPasswordLogin(Request r) {
        Store.User u = s.userByPhone(r.get("zone"), r.get("phone"));
        if (u == null) {
            return Json.fail(2001, "该手机号未注册");
        }
        if (u.password == null) {
            return Json.fail(2002, "您还未设置密码，请使用验证码登录");
        }
        if (!u.password.equals(r.get("password"))) {
            return Json.fail(2003, "密码错误");
        }
        return Json.ok(Json.obj("usersView", loginView(u, s.login(u))), "登录成功");
    }

    /** PerfectInfoActivity after verifySmsCode(smsType 1): multipart zone, cellphone, nickname, avatarAttach. */
    Object register(Request r) {
        String zone = r.get("zone");
        String phone = r.get("cellphone");
        String nickname = r.get("nickname").trim();
        if (s.userByPhone(zone, phone) != null) {
            return Json.fail(2001, "该手机号已注册");
        }
        if (!s.verified.contains(Store.key(zone, phone, 1))) {
            return Json.fail(2002, "请先验证手机号");
        }
        if (nickname.isEmpty()) {
            return Json.fail(2003, "请输入昵称");
        }
        s.verified.remove(Store.key(zone, phone, 1));
        Store.User u = s.newUser(zone, phone, nickname);
        Request.FilePart avatar = r.files.get("avatarAttach");
        if (avatar != null && avatar.data.length > 0) {
            u.avatar = s.saveUpload(avatar);
        }
        s.importToIm(u);
        return Json.ok(loginView(u, s.login(u)), "注册成功");
    }

    /** SetPwdActivity(forgetPwd=1) after verifySmsCode(smsType 6). */
    Object spaceUserForgetPassword(Request r) {
        String zone = r.get("zone");
        String phone = r.get("phone");
        Store.User u = s.userByPhone(zone, phone);
        if (u == null) {
            return Json.fail(2001, "该手机号未注册");
        }
        String problem = passwordProblem(r.get("newPassword"));
        if (problem != null) {
            return Json.fail(2003, problem);
        }
        if (!s.verified.remove(Store.key(zone, phone, 6))) {
            return Json.fail(2002, "请先验证手机号");
        }
        u.password = r.get("newPassword");
        return Json.ok("设置密码成功");
    }

    /** SetPwdActivity after VertifyPhoneActivity: 2000 stored, else the message is toasted. */
    Object setPassword(Request r) {
        String problem = passwordProblem(r.get("password"));
        if (problem != null) {
            return Json.fail(2001, problem);
        }
        r.user.password = r.get("password");
        return Json.ok("设置密码成功");
    }

    /** A mainland (+86) mobile number is 11 digits from 13x to 19x; other zones take 5 to 15 digits. */
    private static boolean phoneOk(String zone, String phone) {
        if (zone.equals("86")) {
            return phone.matches("1[3-9]\\d{9}");
        }
        return zone.matches("\\d{1,4}") && phone.matches("\\d{5,15}");
    }

    /** The rule SetPwdActivity shows: 6-15 characters, digits and letters both. */
    private static String passwordProblem(String password) {
        if (password.length() < 6 || password.length() > 15) {
            return "密码长度错误";
        }
        if (!password.matches(".*\\d.*") || !password.matches(".*[A-Za-z].*")) {
            return "密码必须包含数字和字母";
        }
        return null;
    }

    /**
     * CodeInputActivity(smsType 4): 2000 changed, 2001 wrong code, else toast. The old phone must have
     * passed verifySmsCode(smsType 3) first (CodeInputActivity 3 → LogActivity 3 → here).
     */
    Object verifySmsCodeWithNewCellphone(Request r) {
        Store.User u = r.user;
        String zone = r.get("zone");
        String phone = r.get("cellphone");
        if (s.userByPhone(zone, phone) != null) {
            return Json.fail(2002, "该号码已被绑定");
        }
        String oldVerified = Store.key(u.zone, u.phone, 3);
        if (!s.verified.contains(oldVerified)) {
            return Json.fail(2003, "请先验证原手机号");
        }
        Store.SmsCheck check = s.checkSms(zone, phone, r.getInt("smsType", 4), r.get("smsCode"));
        if (check != Store.SmsCheck.OK) {
            return Json.fail(2001, check == Store.SmsCheck.NONE ? "验证码已失效，请重新获取" : "验证码错误");
        }
        s.verified.remove(oldVerified);
        s.changePhone(u, zone, phone);
        return Json.ok("手机号修改完成");
    }

    /** GetUserSign: code, message, userSig at top level. */
    Object getUserSig(Request r) {
        return Json.obj("code", Json.OK, "message", "成功", "userSig", s.newUserSig(r.user));
    }

    Object loginOff(Request r) {
        s.deleteUser(r.user);
        return Json.ok("注销成功");
    }

    /** kotlin/bean/Data.kt (Reg.data) and the usersView of PwdLoginCallBack; a space member's session opens the enterprise version. */
    private Map<String, Object> loginView(Store.User u, String token) {
        int spaceId = vip.spaceIdOf(u.userId);
        if (spaceId != 0) {
            s.enterpriseSessions.add(token);
        }
        return Json.obj(
                "avatar", u.avatar,
                "cellphone", u.phone,
                "createdAt", (int) (u.created / 1000),
                "id", u.id,
                "nickname", u.nickname,
                "offAt", 0,
                "qrCodePath", s.qrCode(u),
                "sign", u.sign,
                "status", 1,
                "token", token,
                "userId", u.userId,
                "userSig", u.userSig,
                "zone", Store.zoneNumber(u.zone),
                "enterpriseSpaceId", spaceId,
                "isEnterpriseOwner", vip.ownsSpace(u.userId) ? 1 : 0,
                "isActiveEnterpriseUser", spaceId == 0 ? 0 : 1,
                "isHaveEnterpriseSpace", spaceId == 0 ? 0 : 1);
    }
}
