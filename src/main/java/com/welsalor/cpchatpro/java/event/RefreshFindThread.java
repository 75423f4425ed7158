/*
 * One event class serves three post updates, chosen by type. postId names the post, and commentId
 * matters only for comment deletion; in the other cases it stays 0.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 刷新动态：type 0 点赞，1 取消点赞，2 删除评论（commentId）
 */
public class RefreshFindThread {
    private int type;
    private int postId;
    private int commentId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }
}
