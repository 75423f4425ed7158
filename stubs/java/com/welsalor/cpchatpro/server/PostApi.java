// Stand-in for the app's HTTP backend, in-memory, written from the app's ServiceApi and beans.
package com.welsalor.cpchatpro.server;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Moments (v1/post/*: posts, pictures, likes, comments, who may see them, interaction messages), the friend groups
 * a post's range names, and people nearby (v1/usersNearLocation/*).
 */
final class PostApi {
    private static final int PAGE_SIZE = 20;
    private static final int MAX_PICTURES = 9;
    private static final int MAX_TEXT = 500;
    /** A single picture is shown at its size in dp; the size given is the picture's, fitted into this box. */
    private static final int SHOWN_SIZE = 160;

    static final class Post {
        int id;
        int userId;
        String content;
        int rangeType;          // 1 public, 2 private, 3 only these groups, 4 all but these groups
        final Set<Long> groupIds = new HashSet<>();
        final List<Map<String, Object>> attaches = new ArrayList<>();
        final List<Integer> likes = new ArrayList<>();   // newest first
        final List<Comment> comments = new ArrayList<>();
        long created = System.currentTimeMillis();
    }

    static final class Comment {
        int id;
        int postId;
        int userId;
        int fatherId;
        int toUserId;
        String content;
        long created = System.currentTimeMillis();
    }

    private final Store s;
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    /** userId -> {lat, lng} of the users who looked for people nearby and did not clear it. */
    private final Map<Integer, double[]> locations = new LinkedHashMap<>();
    private int nextPostId = 1;
    private int nextCommentId = 1;
    private int nextAttachId = 1;
    private long nextGroupId = 1;

    PostApi(Store store) {
        this.s = store;
    }

    void routes(StubServer srv) {
        srv.get("v1/post/getPostList", true, this::getPostList);
        srv.post("v1/post/addPost", true, this::addPost);
        srv.post("v1/post/removePost", true, this::removePost);
        srv.post("v1/post/addLike", true, this::addLike);
        srv.post("v1/post/removeLike", true, this::removeLike);
        srv.post("v1/post/addComment", true, this::addComment);
        srv.post("v1/post/removeComment", true, this::removeComment);
        srv.get("v1/post/getCommentMessageList", true, this::getCommentMessageList);
        srv.post("v1/post/clearCommentMessage", true, this::clearCommentMessage);
        srv.post("v1/friendGroup/createFriendGroup", true, this::createFriendGroup);
        srv.get("v1/friendGroup/getSpotRangeGroupList", true, this::getSpotRangeGroupList);
        srv.get("v1/usersNearLocation/getNearUserInfo", true, this::getNearUserInfo);
        srv.get("v1/usersNearLocation/nearSetSex", true, this::nearSetSex);
        srv.get("v1/usersNearLocation/clearUserLocation", true, this::clearUserLocation);
    }

    /** The author sees every post; friends see one unless its range or a moments switch leaves them out; others none. */
    boolean canSee(Store.User viewer, Post p) {
        if (p.userId == viewer.userId) {
            return true;
        }
        if (!s.friendsOf(p.userId).containsKey(viewer.userId)) {
            return false;
        }
        // FriendApi's moments switches: the author hides them from the viewer, or the viewer hides the author's
        Store.Friend hides = s.friendsOf(viewer.userId).get(p.userId);
        if (s.friendsOf(p.userId).get(viewer.userId).showPost == 1 || hides != null && hides.shield == 1) {
            return false;
        }
        boolean inGroups = false;
        for (Long g : p.groupIds) {
            Store.FriendGroup group = s.friendGroups.get(g);
            inGroups |= group != null && group.members.contains(viewer.userId);
        }
        switch (p.rangeType) {
            case 2:
                return false;
            case 3:
                return inGroups;
            case 4:
                return !inGroups;
            default:
                return true;
        }
    }

    /** The user page's moments row (ZoneAttachData): the newest pictures of author's posts that viewer may see. */
    List<Map<String, Object>> pictures(Store.User author, Store.User viewer) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Post p : posts.values()) {
            if (p.userId == author.userId && canSee(viewer, p)) {
                list.addAll(0, p.attaches);
            }
        }
        return new ArrayList<>(list.subList(0, Math.min(4, list.size())));
    }

    /**
     * postId: that post (FindDetail, 2002 when gone or hidden); friendUserId: that user's posts (TargetZone);
     * else the caller's feed, their own posts and their friends'. Newest first, PAGE_SIZE a page.
     */
    Object getPostList(Request r) {
        int postId = r.getInt("postId", 0);
        if (postId != 0) {
            Post p = posts.get(postId);
            if (p == null || !canSee(r.user, p)) {
                return Json.fail(2002, "该动态已删除");
            }
            return Json.ok(post(p, r.user), "成功");
        }
        int author = r.getInt("friendUserId", 0);
        List<Post> seen = new ArrayList<>();
        for (Post p : posts.values()) {
            if ((author == 0 || p.userId == author) && canSee(r.user, p)) {
                seen.add(0, p);
            }
        }
        int pageNum = Math.max(1, r.getInt("pageNum", 1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (pageNum - 1) * PAGE_SIZE; i < Math.min(seen.size(), pageNum * PAGE_SIZE); i++) {
            list.add(post(seen.get(i), r.user));
        }
        return Json.ok(Json.obj("list", list, "totalCount", seen.size(),
                "totalPage", (seen.size() + PAGE_SIZE - 1) / PAGE_SIZE), "成功");
    }

    /** Multipart: content, rangeType, rangeGroupIds (comma-separated, the author's groups) and attaches files. */
    Object addPost(Request r) {
        String content = r.get("content");
        List<Request.FilePart> pictures = new ArrayList<>();
        for (Request.FilePart f : r.fileParts) {
            if (f.name.equals("attaches")) {
                pictures.add(f);
            }
        }
        if (content.trim().isEmpty() && pictures.isEmpty()) {
            return Json.fail(2001, "内容不能为空");
        }
        if (content.length() > MAX_TEXT) {
            return Json.fail(2001, "内容不能超过" + MAX_TEXT + "字");
        }
        if (pictures.size() > MAX_PICTURES) {
            return Json.fail(2001, "最多上传" + MAX_PICTURES + "张图片");
        }
        Post p = new Post();
        p.rangeType = r.getInt("rangeType", 1);
        if (p.rangeType < 1 || p.rangeType > 4) {
            return Json.fail(2001, "可见范围错误");
        }
        if (p.rangeType >= 3) {
            for (String g : r.get("rangeGroupIds").split(",")) {
                Store.FriendGroup group = g.trim().isEmpty() ? null : s.friendGroups.get(Long.parseLong(g.trim()));
                if (group == null || group.ownerId != r.user.userId) {
                    return Json.fail(2001, "请选择分组");
                }
                p.groupIds.add(group.id);
            }
        }
        p.id = nextPostId++;
        p.userId = r.user.userId;
        p.content = content;
        for (Request.FilePart f : pictures) {
            int[] size = shownSize(f.data);
            p.attaches.add(Json.obj("attachPath", s.saveUpload(f), "height", size[1], "id", nextAttachId++,
                    "postId", p.id, "userId", p.userId, "width", size[0]));
        }
        posts.put(p.id, p);
        return Json.ok("发布成功");
    }

    /** Only the author may delete a post; its likes, comments and their messages go with it. */
    Object removePost(Request r) {
        Post p = posts.get(r.getInt("postId", 0));
        if (p == null) {
            return Json.fail(2002, "该动态已删除");
        }
        if (p.userId != r.user.userId) {
            return Json.fail(2001, "只能删除自己的动态");
        }
        posts.remove(p.id);
        for (List<Store.CommentMessage> list : s.commentMessages.values()) {
            for (Iterator<Store.CommentMessage> it = list.iterator(); it.hasNext(); ) {
                if (it.next().postId == p.id) {
                    it.remove();
                }
            }
        }
        return Json.ok(p.id, "删除成功");
    }

    Object addLike(Request r) {
        Post p = posts.get(r.getInt("postId", 0));
        if (p == null || !canSee(r.user, p)) {
            return Json.fail(2002, "该动态已删除");
        }
        if (p.likes.contains(r.user.userId)) {
            return Json.fail(2001, "已经赞过了");
        }
        p.likes.add(0, r.user.userId);
        message(p.userId, r.user, 3, p, 0, "");
        return Json.ok(p.id, "点赞成功");
    }

    /** Takes the like back, and its message while unread. */
    Object removeLike(Request r) {
        Post p = posts.get(r.getInt("postId", 0));
        if (p == null || !p.likes.remove(Integer.valueOf(r.user.userId))) {
            return Json.fail(2001, "还没有赞过");
        }
        List<Store.CommentMessage> list = s.commentMessages.get(p.userId);
        if (list != null) {
            for (Iterator<Store.CommentMessage> it = list.iterator(); it.hasNext(); ) {
                Store.CommentMessage m = it.next();
                if (m.type == 3 && m.postId == p.id && m.fromUserId == r.user.userId && !m.read) {
                    it.remove();
                }
            }
        }
        return Json.ok(p.id, "取消成功");
    }

    /** FindComment; with commentId a reply to that comment. The author and the one replied to get a message. */
    Object addComment(Request r) {
        Post p = posts.get(r.getInt("postId", 0));
        if (p == null || !canSee(r.user, p)) {
            return Json.fail(2002, "该动态已删除");
        }
        String content = r.get("content");
        if (content.trim().isEmpty()) {
            return Json.fail(2001, "评论内容不能为空");
        }
        Comment c = new Comment();
        int fatherId = r.getInt("commentId", 0);
        if (fatherId != 0) {
            Comment father = comment(p, fatherId);
            if (father == null) {
                return Json.fail(2001, "该评论已删除");
            }
            c.fatherId = father.id;
            c.toUserId = father.userId;
        }
        c.id = nextCommentId++;
        c.postId = p.id;
        c.userId = r.user.userId;
        c.content = content;
        p.comments.add(c);
        message(p.userId, r.user, 1, p, c.id, content);
        if (c.toUserId != p.userId) {
            message(c.toUserId, r.user, 2, p, c.id, content);
        }
        return Json.ok(comment(c), "回复成功");
    }

    /** The comment's writer or the post's author may delete it; its messages then read "deleted" (type 4). */
    Object removeComment(Request r) {
        int id = r.getInt("commentId", 0);
        for (Post p : posts.values()) {
            Comment c = comment(p, id);
            if (c == null) {
                continue;
            }
            if (c.userId != r.user.userId && p.userId != r.user.userId) {
                return Json.fail(2001, "只能删除自己的评论");
            }
            p.comments.remove(c);
            for (List<Store.CommentMessage> list : s.commentMessages.values()) {
                for (Store.CommentMessage m : list) {
                    if (m.commentId == id) {
                        m.type = 4;
                    }
                }
            }
            return Json.ok(Json.obj("type", 0, "res", 0), "删除成功");
        }
        return Json.fail(2001, "该评论已删除");
    }

    /** FindInterface, newest first; the page handed out counts as read from then on (it answers them as they were). */
    Object getCommentMessageList(Request r) {
        List<Store.CommentMessage> mine = messages(r.user.userId);
        int pageNum = Math.max(1, r.getInt("pageNum", 1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = mine.size() - 1 - (pageNum - 1) * PAGE_SIZE; i >= 0 && list.size() < PAGE_SIZE; i--) {
            Store.CommentMessage m = mine.get(i);
            Store.User from = s.users.get(m.fromUserId);
            Post p = posts.get(m.postId);
            StringBuilder pics = new StringBuilder();
            for (Map<String, Object> a : p.attaches) {
                pics.append(pics.length() == 0 ? "" : ",").append(a.get("attachPath"));
            }
            list.add(Json.obj("avatar", from == null ? "" : from.avatar, "content", m.content,
                    "createdAt", m.created / 1000, "isDeleted", m.type == 4 ? 1 : 0, "isRead", m.read ? 1 : 0,
                    "nickname", from == null ? "" : from.nickname, "postAttach", pics.toString(),
                    "postContent", p.content, "postId", p.id, "toUserId", r.user.userId, "type", m.type,
                    "userId", m.fromUserId));
            m.read = true;
        }
        return Json.ok(Json.obj("list", list, "totalCount", mine.size(),
                "totalPage", (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE), "成功");
    }

    Object clearCommentMessage(Request r) {
        s.commentMessages.remove(r.user.userId);
        return Json.ok("清空成功");
    }

    /** groupName and users (comma-separated friend ids). */
    Object createFriendGroup(Request r) {
        String name = r.get("groupName").trim();
        if (name.isEmpty() || r.get("users").trim().isEmpty()) {
            return Json.fail(2001, "请先完善信息");
        }
        Store.FriendGroup g = new Store.FriendGroup();
        for (String id : r.get("users").split(",")) {
            int friend = Integer.parseInt(id.trim());
            if (!s.friendsOf(r.user.userId).containsKey(friend)) {
                return Json.fail(2001, "只能添加好友");
            }
            g.members.add(friend);
        }
        g.id = nextGroupId++;
        g.ownerId = r.user.userId;
        g.name = name;
        s.friendGroups.put(g.id, g);
        return Json.ok("保存成功");
    }

    /** FriendGroupListWithOutPage: the caller's groups with their members' names. */
    Object getSpotRangeGroupList(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.FriendGroup g : s.friendGroups.values()) {
            if (g.ownerId != r.user.userId) {
                continue;
            }
            StringBuilder names = new StringBuilder();
            for (Integer m : g.members) {
                Store.User u = s.users.get(m);
                if (u != null) {
                    names.append(names.length() == 0 ? "" : ",").append(u.nickname);
                }
            }
            list.add(Json.obj("groupId", g.id, "groupName", g.name, "userSize", g.members.size(),
                    "userNames", names.toString()));
        }
        return Json.ok(list, "成功");
    }

    /**
     * NearByUser: the caller is found at lat/lng from now on; answers the others who are found somewhere, nearest
     * first, of the sex asked for (sexType 1 men, 2 women, 0 all).
     */
    Object getNearUserInfo(Request r) {
        double lat = Double.parseDouble(r.get("lat"));
        double lng = Double.parseDouble(r.get("lng"));
        locations.put(r.user.userId, new double[]{lat, lng});
        int sexType = r.getInt("sexType", 0);
        final Map<Integer, Double> far = new HashMap<>();
        List<Store.User> near = new ArrayList<>();
        for (Map.Entry<Integer, double[]> e : locations.entrySet()) {
            Store.User u = s.users.get(e.getKey());
            if (u != null && u != r.user && (sexType == 0 || u.gender == sexType)) {
                far.put(u.userId, meters(lat, lng, e.getValue()[0], e.getValue()[1]));
                near.add(u);
            }
        }
        near.sort((a, b) -> Double.compare(far.get(a.userId), far.get(b.userId)));
        int page = Math.max(1, r.getInt("page", 1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(near.size(), page * PAGE_SIZE); i++) {
            Store.User u = near.get(i);
            double m = far.get(u.userId);
            list.add(Json.obj("itemType", 2, "userId", String.valueOf(u.userId), "userName", u.nickname,
                    "avatar", u.avatar, "distance", m < 100 ? "100米以内" : m < 1000 ? (int) m + "米"
                            : String.format("%.1f公里", m / 1000), "sex", u.gender, "nameColor", u.nickNameColor,
                    "getVip", u.vip ? 1 : 0));
        }
        return Json.ok(Json.obj("list", list, "totalPage", (near.size() + PAGE_SIZE - 1) / PAGE_SIZE), "成功");
    }

    /** userSex 1 man, 2 woman: the caller's sex, as their profile then shows it. */
    Object nearSetSex(Request r) {
        int sex = r.getInt("userSex", 0);
        if (sex != 1 && sex != 2) {
            return Json.fail(2001, "性别错误");
        }
        r.user.gender = sex;
        return Json.ok("设置成功");
    }

    Object clearUserLocation(Request r) {
        locations.remove(r.user.userId);
        return Json.ok("已清除位置信息");
    }

    /** FindZone.Data.DataBean / FindDetail.Data as `viewer` sees the post. */
    private Map<String, Object> post(Post p, Store.User viewer) {
        Store.User author = s.users.get(p.userId);
        StringBuilder names = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        for (Integer id : p.likes) {
            Store.User u = s.users.get(id);
            if (u != null) {
                names.append(names.length() == 0 ? "" : ",").append(u.nickname);
                ids.append(ids.length() == 0 ? "" : ",").append(id);
            }
        }
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Comment c : p.comments) {
            comments.add(comment(c));
        }
        return Json.obj("attaches", p.attaches, "avatar", author.avatar, "content", p.content,
                "createdAt", p.created / 1000, "isLike", p.likes.contains(viewer.userId) ? 1 : 0,
                "likeNames", names.toString(), "likeUserIds", ids.toString(), "nickname", author.nickname,
                "postComments", comments, "postId", p.id, "userId", p.userId, "contentType", 1, "essayId", 0);
    }

    private Map<String, Object> comment(Comment c) {
        Store.User u = s.users.get(c.userId);
        Store.User to = s.users.get(c.toUserId);
        return Json.obj("content", c.content, "createdAt", c.created / 1000, "fatherId", c.fatherId, "id", c.id,
                "nickname", u == null ? "" : u.nickname, "postId", c.postId,
                "toNickname", to == null ? null : to.nickname, "toUserId", c.toUserId, "userId", c.userId);
    }

    private static Comment comment(Post p, int id) {
        for (Comment c : p.comments) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    private List<Store.CommentMessage> messages(int userId) {
        List<Store.CommentMessage> list = s.commentMessages.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            s.commentMessages.put(userId, list);
        }
        return list;
    }

    /** Tells `to` about what `from` did on the post; nobody is told about their own doing. */
    private void message(int to, Store.User from, int type, Post p, int commentId, String content) {
        if (to == from.userId) {
            return;
        }
        Store.CommentMessage m = new Store.CommentMessage();
        m.fromUserId = from.userId;
        m.type = type;
        m.postId = p.id;
        m.commentId = commentId;
        m.content = content;
        messages(to).add(m);
    }

    /** The picture's size fitted into SHOWN_SIZE, or a square of it when it cannot be read. */
    private static int[] shownSize(byte[] data) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img != null) {
                double scale = Math.min(1.0, (double) SHOWN_SIZE / Math.max(img.getWidth(), img.getHeight()));
                return new int[]{(int) Math.max(1, img.getWidth() * scale), (int) Math.max(1, img.getHeight() * scale)};
            }
        } catch (java.io.IOException ignored) {
            // not a picture: the square below
        }
        return new int[]{SHOWN_SIZE, SHOWN_SIZE};
    }

    /** Great-circle distance in meters. */
    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(Math.min(1, a)));
    }
}
