/*
 * Holds only the prefixed conversation id; the delay itself is not part of this payload.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 会话被删除/修改后延时刷新会话列表；targetId 为带前缀的会话 id（如 "oc_1"、"ocg_1"）
 */
public class RefreshChatRecWithDelay {
    private String targetId;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
