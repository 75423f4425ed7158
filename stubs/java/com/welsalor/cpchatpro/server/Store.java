// Stand-in for the app's HTTP backend, in-memory, written from the app's ServiceApi and beans.
package com.welsalor.cpchatpro.server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The server's whole state. Callers hold the StubServer lock while using it. */
final class Store {
    static final class User {
        int userId;
        String id;              // the "our-id" number shown as "ID:" in the app
        String zone;
        String phone;
        String nickname;
        String avatar = "";
        String password;        // null until set
        boolean vip;
        long created = System.currentTimeMillis();
        long lastSeen = created;
        String openId;          // in the QR code: <base>ocInvite.html?openId=<openId>
        String command;         // clipboard command "¥...¥"
        String userSig;         // IM signature handed out at login and by getUserSig
        int gender;
        String sign = "";
        String location = "";
        int nickNameColor;
        int idChanged;
        /** PrivacyConfig flags, defaults as a new account has them (see PrivacyConfig.kt). */
        final Map<String, Integer> privacy = new LinkedHashMap<>();

        User() {
            privacy.put("fromCard", 1);
            privacy.put("fromCellphone", 1);
            privacy.put("fromId", 1);
            privacy.put("fromQrcode", 1);
            privacy.put("needVerify", 1);
            privacy.put("openNotice", 0);
            privacy.put("openShock", 0);
            privacy.put("openVoice", 0);
            privacy.put("showNoticeInfo", 1);
            privacy.put("showCellphone", 0);
        }
    }

    static final class Friend {
        int friendId;
        String remark = "";
        long created = System.currentTimeMillis();
        int showPost;           // 1: my moments are hidden from this friend
        int shield;             // 1: this friend's moments are hidden from me
        int fromType;           // how the friend was added (UserHomeInfoObserver's source labels)
    }

    static final class FriendRequest {
        int id;
        int fromUserId;
        int toUserId;
        boolean sayHello;
        boolean read;
        String message = "";
        long created = System.currentTimeMillis();
        int status = 1;         // 1 waiting, 2 accepted
        int fromType;
        /** The request's message and the replies to it: [senderId, text] in the order sent. */
        final List<Object[]> messages = new ArrayList<>();
    }

    /** A comment/like on one of the user's posts that the user has not looked at yet. */
    static final class CommentMessage {
        int fromUserId;
        boolean read;
        int type;               // 1 comment, 2 reply, 3 like, 4 the comment was deleted (FindInterfaceAdapter)
        int postId;
        int commentId;
        String content = "";
        long created = System.currentTimeMillis();
    }

    static final class AppLock {
        int id;
        int status;
        String password;
        int waitingTime;
    }

    /** A muted conversation: objType 1 = user, 2 = group (UserViewModel.postSetGroupDisturb). */
    static final class FreeDisturb {
        String objId;
        int objType;
    }

    /** A user's friend group (分组): the moments' "partial" and "exclude" ranges name these. */
    static final class FriendGroup {
        long id;
        int ownerId;
        String name;
        final List<Integer> members = new ArrayList<>();
    }

    static final class Upload {
        String contentType;
        byte[] data;
    }

    String baseUrl = "";
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 100001;
    private int nextUploadId = 1;

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, User> byPhone = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    /** Tokens of deleted accounts: answered with 10000 instead of 4000. */
    final Set<String> closedTokens = new HashSet<>();
    /** Sessions in the enterprise version: a space member's log-in opens it, the version switch toggles it. */
    final Set<String> enterpriseSessions = new HashSet<>();
    final Map<String, String> smsCodes = new HashMap<>();     // zone|phone|type -> code
    final Map<String, String> lastSms = new HashMap<>();      // zone|phone -> code
    final Set<String> verified = new HashSet<>();             // zone|phone|type passed verifySmsCode
    final Map<Integer, Map<Integer, Friend>> friends = new HashMap<>();
    final List<FriendRequest> friendRequests = new ArrayList<>();
    final Map<Integer, List<CommentMessage>> commentMessages = new HashMap<>();
    final Map<Integer, AppLock> appLocks = new HashMap<>();
    final Map<Integer, List<FreeDisturb>> freeDisturbs = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<String, String> settings = new HashMap<>();
    final Map<Long, FriendGroup> friendGroups = new LinkedHashMap<>();
    /** userId -> the users that user has blacklisted (BlackApi). */
    final Map<Integer, Set<Integer>> blacks = new HashMap<>();
    /** Groups by id (GroupApi): members, roles, permissions. */
    final Map<Integer, GroupApi.Group> groups = new LinkedHashMap<>();

    Store() {
        // Keys MainActivity.initData asks for; values are the app's own fallbacks (MainActivity.kt:1161-1164,
        // FindZoneObserver zoneadv_switch 1, MineFragment onlinecounsult_switch 1).
        settings.put("groupInviteLimit", "100");
        settings.put("groupManagerLimit", "5");
        settings.put("listUserNun", "200");
        settings.put("groupListNum", "200");
        for (int i = 1; i <= 5; i++) {
            settings.put("advertisement" + i, "1");
        }
        settings.put("showCustomerService", "1");
    }

    static String key(String zone, String phone) {
        return zone + "|" + phone;
    }

    static String key(String zone, String phone, int smsType) {
        return zone + "|" + phone + "|" + smsType;
    }

    User userByPhone(String zone, String phone) {
        return byPhone.get(key(zone, phone));
    }

    /**
     * The code is only printed to standard output and returned, and no text message goes out,
     * unlike the backend this imitates, which delivers codes by SMS; tests read it back through
     * lastSms.
     */
    String issueSms(String zone, String phone, int smsType) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(key(zone, phone, smsType), code);
        lastSms.put(key(zone, phone), code);
        System.out.println("SMS to " + zone + phone + ": " + code);
        return code;
    }

    enum SmsCheck { OK, NONE, WRONG }

    /** A matching code is used up. */
    SmsCheck checkSms(String zone, String phone, int smsType, String code) {
        String k = key(zone, phone, smsType);
        String expected = smsCodes.get(k);
        if (expected == null) {
            return SmsCheck.NONE;
        }
        if (!expected.equals(code.trim())) {
            return SmsCheck.WRONG;
        }
        smsCodes.remove(k);
        return SmsCheck.OK;
    }

    User newUser(String zone, String phone, String nickname) {
        User u = new User();
        u.userId = nextUserId++;
        do {
            u.id = String.valueOf(10000000 + random.nextInt(90000000));
        } while (userByOurId(u.id) != null);
        u.zone = zone;
        u.phone = phone;
        u.nickname = nickname;
        u.openId = randomHex(16);
        u.command = "¥" + randomHex(8) + "¥";
        users.put(u.userId, u);
        byPhone.put(key(zone, phone), u);
        return u;
    }

    /** Hands the account's nickname and avatar to the IM service, as the backend imports accounts. */
    void importToIm(User u) {
        com.tencent.imsdk.v2.V2TIMManager.importAccount("oc_" + u.userId, u.nickname, u.avatar);
    }

    User userByOurId(String id) {
        for (User u : users.values()) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    /** A new session: a new token (several may be live at once) and a new IM signature. */
    String login(User u) {
        String token = randomHex(32);
        tokens.put(token, u.userId);
        // The IM signature here, and the one newUserSig makes, is just "sig-" plus 24 random hex
        // digits. A Tencent IM UserSig is instead a ticket signed with the application's secret
        // key and an expiry, so an IM service that checks signatures would not accept this value.
        u.userSig = "sig-" + randomHex(24);
        u.lastSeen = System.currentTimeMillis();
        return token;
    }

    String newUserSig(User u) {
        u.userSig = "sig-" + randomHex(24);
        return u.userSig;
    }

    void changePhone(User u, String zone, String phone) {
        byPhone.remove(key(u.zone, u.phone));
        u.zone = zone;
        u.phone = phone;
        byPhone.put(key(zone, phone), u);
    }

    void deleteUser(User u) {
        users.remove(u.userId);
        byPhone.remove(key(u.zone, u.phone));
        for (Map.Entry<String, Integer> e : new ArrayList<>(tokens.entrySet())) {
            if (e.getValue() == u.userId) {
                tokens.remove(e.getKey());
                closedTokens.add(e.getKey());
            }
        }
        Map<Integer, Friend> mine = friends.remove(u.userId);
        if (mine != null) {
            for (Integer other : mine.keySet()) {
                Map<Integer, Friend> theirs = friends.get(other);
                if (theirs != null) {
                    theirs.remove(u.userId);
                }
            }
        }
        for (int i = friendRequests.size() - 1; i >= 0; i--) {
            FriendRequest q = friendRequests.get(i);
            if (q.fromUserId == u.userId || q.toUserId == u.userId) {
                friendRequests.remove(i);
            }
        }
        commentMessages.remove(u.userId);
        appLocks.remove(u.userId);
        freeDisturbs.remove(u.userId);
    }

    Map<Integer, Friend> friendsOf(int userId) {
        Map<Integer, Friend> m = friends.get(userId);
        if (m == null) {
            m = new LinkedHashMap<>();
            friends.put(userId, m);
        }
        return m;
    }

    /** Stores uploaded bytes and gives back the URL the server serves them from. */
    String saveUpload(Request.FilePart p) {
        String name = (nextUploadId++) + "-" + randomHex(8) + extension(p.filename);
        Upload up = new Upload();
        up.contentType = p.contentType == null ? "application/octet-stream" : p.contentType;
        up.data = p.data;
        uploads.put(name, up);
        return baseUrl + "files/" + name;
    }

    String qrCode(User u) {
        return baseUrl + "ocInvite.html?openId=" + u.openId;
    }

    static int zoneNumber(String zone) {
        try {
            return Integer.parseInt(zone.replace("+", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String extension(String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        return dot < 0 ? "" : filename.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
    }

    private String randomHex(int len) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < len) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }
}
