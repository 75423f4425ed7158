// Stand-in for the app's HTTP backend, in-memory, written from the app's ServiceApi and beans.
package com.welsalor.cpchatpro.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Reports (举报) and feedback, kept with their pictures (SpreadApi answers the report reasons). */
final class FeedbackApi {
    private final Store s;
    private final List<Map<String, Object>> feedback = new ArrayList<>();

    FeedbackApi(Store store) {
        this.s = store;
    }

    void routes(StubServer srv) {
        srv.post("v1/userFeedback/addFeedback", true, this::addFeedback);
    }

    /** fbContent up to 200 characters, pictures as "attaches" parts; objType/objId/fbType name what is reported. */
    Object addFeedback(Request r) {
        if (r.get("fbContent").length() > 200) {
            return Json.fail(2001, "内容不能超过200字");
        }
        List<String> pictures = new ArrayList<>();
        for (Request.FilePart p : r.files.values()) {
            pictures.add(s.saveUpload(p));
        }
        feedback.add(Json.obj("userId", r.user.userId, "objType", r.get("objType"), "objId", r.get("objId"),
                "fbSort", r.get("fbSort"), "fbType", r.get("fbType"), "fbContent", r.get("fbContent"),
                "attaches", pictures));
        return Json.ok("提交成功");
    }
}
