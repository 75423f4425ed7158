// Stand-in for the app's HTTP backend, in-memory, written from the app's ServiceApi and beans.
package com.welsalor.cpchatpro.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * What a scanned QR code leads to: a user's code (searchByOpenId) and the web version's log-in code. The
 * web page asks for a code (v1/login/getLoginQrcode), shows it, and polls v1/login/checkLogin until a
 * logged-in app confirms it (v1/login/codeScanning, the address the app's setting web.base.url names).
 */
final class ScanApi {
    /** A web log-in waiting for an app to confirm it; token set once confirmed. */
    static final class WebLogin {
        Integer userId;
        String token;
    }

    private final Store s;
    private final Map<String, WebLogin> webLogins = new HashMap<>();

    ScanApi(Store store) {
        this.s = store;
    }

    void routes(StubServer srv) {
        srv.get("v1/users/searchByOpenId", true, this::searchByOpenId);
        srv.get("v1/login/getLoginQrcode", false, this::getLoginQrcode);
        srv.get("v1/login/checkLogin", false, this::checkLogin);
        srv.post("v1/login/codeScanning", true, this::codeScanning);
    }

    /** ScanResult: the user whose QR code holds openId; userId "" when none or their QR code is closed. */
    Object searchByOpenId(Request r) {
        for (Store.User u : s.users.values()) {
            if (u.openId.equals(r.get("openId")) && u.privacy.get("fromQrcode") == 1) {
                return Json.obj("code", Json.OK, "message", "成功", "userId", String.valueOf(u.userId));
            }
        }
        return Json.obj("code", Json.OK, "message", "用户不存在", "userId", "");
    }

    /** For the web page: a new log-in code, data.qrcode being the text its QR code shows. */
    Object getLoginQrcode(Request r) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        webLogins.put(uuid, new WebLogin());
        return Json.ok(Json.obj("uuid", uuid, "qrcode", s.baseUrl + "v1/login/codeScanning?uuid=" + uuid), "成功");
    }

    /** For the web page: data.status 0 waiting, 1 confirmed (with the session token for the web). */
    Object checkLogin(Request r) {
        WebLogin w = webLogins.get(r.get("uuid"));
        if (w == null) {
            return Json.fail(2001, "二维码已失效");
        }
        return Json.ok(Json.obj("status", w.token == null ? 0 : 1, "userId", w.userId, "token", w.token), "成功");
    }

    /** ScanLoginCallBack (code, msg): the app confirms a waiting web log-in as its user, once. */
    Object codeScanning(Request r) {
        WebLogin w = webLogins.get(r.get("uuid"));
        if (w == null || w.token != null) {
            return Json.obj("code", 2001, "msg", "二维码已失效，请刷新网页后重新扫码");
        }
        w.userId = r.user.userId;
        w.token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(w.token, r.user.userId);
        return Json.obj("code", Json.OK, "msg", "登录成功");
    }
}
