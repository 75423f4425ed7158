/*
 * Only the user id travels; targetId starts as an empty string rather than null.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 与用户的关系（拉黑/移出黑名单）变化；targetId 为用户 id，空时表示未指定
 */
public class RefreshUserRel {
    private String targetId = "";

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
