// Stand-in for the app's HTTP backend, in-memory, written from the app's ServiceApi and beans.
package com.welsalor.cpchatpro.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's backend on 127.0.0.1: each ServiceApi path is one handler method registered by method and
 * path. Answers are HTTP 200 JSON with "code" (2000 = success) and "message". The session token the
 * login answers give (Data.token, stored by the app as sign_token) comes back in the "token" request
 * header (or "Authorization", with or without "Bearer "); a call that needs a user answers 4000 when
 * it is absent or unknown, 10000 when its account was deleted.
 */
public final class StubServer {
    interface Handler {
        Object handle(Request r) throws Exception;
    }

    private static final class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Store store = new Store();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private HttpServer http;
    private final ChatApi chat = new ChatApi(store);
    private final CallApi call;

    private StubServer() {
        VipApi vip = new VipApi(store);
        vip.routes(this);
        new AccountApi(store, vip).routes(this);
        PostApi posts = new PostApi(store);
        new HomeApi(store, posts).routes(this);
        posts.routes(this);
        new SpreadApi(store).routes(this);
        new ChannelApi(store).routes(this);
        new ScanApi(store).routes(this);
        new SettingsApi(store, vip).routes(this);
        call = new CallApi(store, vip);
        call.routes(this);
        new FriendApi(store).routes(this);
        new BlackApi(store).routes(this);
        chat.routes(this);
        new GroupApi(store).routes(this);
        new GroupChatApi(store).routes(this);
    }

    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        s.http.createContext("/", s::serve);
        s.http.start();
        s.store.baseUrl = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
        return s;
    }

    /** Ends with '/', as Retrofit's baseUrl needs. */
    public String baseUrl() {
        return store.baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code "sent" to this number (any smsType), or null. */
    public synchronized String lastSmsCode(String zone, String phone) {
        return store.lastSms.get(Store.key(zone, phone));
    }

    /** For tests only (nothing pays, so VIP stays off otherwise). userId: the numeric user id or the our-id. */
    public synchronized void setVip(String userId, boolean vip) {
        Store.User u = null;
        try {
            u = store.users.get(Integer.parseInt(userId.trim()));
        } catch (NumberFormatException ignored) {
            // not numeric: try the our-id
        }
        if (u == null) {
            u = store.userByOurId(userId);
        }
        if (u == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        u.vip = vip;
    }

    /** A newer app version on the server, as the version check answers it: isForceUpdate 1 forced, 2 optional. */
    public synchronized void publishVersion(String version, int isForceUpdate, String updateInfo) {
        store.settings.put("appVersion", version);
        store.settings.put("appVersionForce", String.valueOf(isForceUpdate));
        store.settings.put("appVersionInfo", updateInfo);
    }

    /** A system setting as the operator sets it (v1/system/getSystemSettingBySetKey answers it). */
    public synchronized void setSetting(String key, String value) {
        store.settings.put(key, value);
    }

    /** The operator posts an official notice (type 1 text; others open their picture or link). */
    public synchronized void addNotice(int type, String title, String content) {
        chat.addNotice(type, title, content);
    }

    /** The status the app last reported for the call record (room) id, -1 none. */
    public synchronized int callStatus(int id) {
        return call.calls.get(id).status;
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    void get(String path, boolean auth, Handler h) {
        routes.put("GET " + path, new Route(auth, h));
    }

    void post(String path, boolean auth, Handler h) {
        routes.put("POST " + path, new Route(auth, h));
    }

    /** The handler registered so far for method and path, or null (an area may extend another's endpoint). */
    Handler handler(String method, String path) {
        Route r = routes.get(method + " " + path);
        return r == null ? null : r.handler;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String method = ex.getRequestMethod().toUpperCase();
            if (method.equals("GET") && path.startsWith("files/")) {
                serveUpload(ex, path.substring("files/".length()));
                return;
            }
            Route route = routes.get(method + " " + path);
            if (route == null) {
                send(ex, 404, "application/json;charset=utf-8",
                        gson.toJson(Json.fail(404, "no endpoint " + method + " " + path)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request r = Request.parse(ex, path);
            r.token = token(ex);
            Object answer;
            synchronized (this) {
                answer = dispatch(route, r);
            }
            send(ex, 200, "application/json;charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=utf-8",
                    gson.toJson(Json.fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object dispatch(Route route, Request r) throws Exception {
        Integer userId = r.token == null ? null : store.tokens.get(r.token);
        r.user = userId == null ? null : store.users.get(userId);
        if (r.user != null) {
            r.user.lastSeen = System.currentTimeMillis();
        } else if (route.auth) {
            if (r.token != null && store.closedTokens.contains(r.token)) {
                return Json.fail(10000, "账号已注销，请重新登录");
            }
            return Json.fail(4000, "登录已失效，请重新登录");
        }
        return route.handler.handle(r);
    }

    private static String token(HttpExchange ex) {
        String t = ex.getRequestHeaders().getFirst("token");
        if (t == null || t.trim().isEmpty()) {
            t = ex.getRequestHeaders().getFirst("Authorization");
            if (t != null && t.regionMatches(true, 0, "Bearer ", 0, 7)) {
                t = t.substring(7);
            }
        }
        return t == null || t.trim().isEmpty() ? null : t.trim();
    }

    private void serveUpload(HttpExchange ex, String name) throws IOException {
        Store.Upload up;
        synchronized (this) {
            up = store.uploads.get(name);
        }
        if (up == null) {
            send(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, up.contentType, up.data);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
