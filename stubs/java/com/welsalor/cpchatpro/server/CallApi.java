// Stand-in for the app's HTTP backend, in-memory, written from the app's ServiceApi and beans.
package com.welsalor.cpchatpro.server;

import java.util.HashMap;
import java.util.Map;

/**
 * What the chat's "+" panel asks for: whether a voice or video call may start (each allowed call is a
 * record, its id the call's room), the record's status as the call goes (0 in call, 2 cancelled,
 * 3 unanswered or busy, 4 refused, 5 ended), and the map picture of a sent location.
 */
final class CallApi {
    static final class Call {
        int id;
        int caller;
        int receiver;
        int status = -1; // none reported yet
    }

    private final Store s;
    private final VipApi vip;
    final Map<Integer, Call> calls = new HashMap<>();
    private int nextId = 1;

    CallApi(Store store, VipApi vip) {
        this.s = store;
        this.vip = vip;
    }

    void routes(StubServer srv) {
        srv.get("v1/voiceRecord/new/getCallVoice", true, r -> check(r, 1));
        srv.get("v1/voiceRecord/new/checkCanCallVideo", true, r -> check(r, 2));
        srv.post("v1/voiceRecord/updateVoidRecord", true, this::updateVoidRecord);
        srv.post("v1/users/uploadLocationImg", true, this::uploadLocationImg);
    }

    /**
     * HttpWithData<Integer>, data the new record's id. Friends only. VIP and enterprise members call at
     * once; others may make a voice call after confirming its cost (the message), a video call not (2003).
     */
    Object check(Request r, int type) {
        Store.User other = s.users.get(r.getInt("friendUserId", 0));
        if (other == null) {
            return Json.fail(2001, "该用户不存在");
        }
        if (!s.friendsOf(r.user.userId).containsKey(other.userId)) {
            return Json.fail(2001, "对方还不是你的好友");
        }
        boolean member = r.user.vip || vip.spaceIdOf(r.user.userId) != 0;
        if (type == 2 && !member) {
            return Json.fail(2003, "视频通话为VIP会员功能，开通会员即可使用");
        }
        Call c = new Call();
        c.id = nextId++;
        c.caller = r.user.userId;
        c.receiver = other.userId;
        calls.put(c.id, c);
        return Json.ok(c.id, member ? "成功" : "非会员语音通话按分钟计费，是否继续拨打？");
    }

    /** HttpNoData: the caller's or receiver's report of where the call is. */
    Object updateVoidRecord(Request r) {
        Call c = calls.get(r.getInt("id", 0));
        if (c == null || (c.caller != r.user.userId && c.receiver != r.user.userId)) {
            return Json.fail(2001, "通话记录不存在");
        }
        c.status = r.getInt("status", c.status);
        return Json.ok("成功");
    }

    /** UoloadLocThumb: data is the URL of the uploaded map picture (part "picture"). */
    Object uploadLocationImg(Request r) {
        Request.FilePart picture = r.files.get("picture");
        if (picture == null || picture.data.length == 0) {
            return Json.fail(2001, "请上传图片");
        }
        return Json.ok(s.saveUpload(picture), "上传成功");
    }
}
