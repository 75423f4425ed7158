/*
 * Carries only the deleted post's id; an unset id reads 0.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 删除动态后通知各动态列表移除该条
 */
public class DelFind {
    private int postId;

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }
}
