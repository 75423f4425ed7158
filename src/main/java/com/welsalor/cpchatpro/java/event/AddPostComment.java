/*
 * Pairs a FindZone post comment with an int post id; postId starts at 0 and postComment at null
 * until the setters fill them.
 */
package com.welsalor.cpchatpro.java.event;

import com.welsalor.cpchatpro.kotlin.bean.FindZone;

public class AddPostComment {

    private FindZone.Data.DataBean.PostComment postComment;
    private int postId = 0;

    public FindZone.Data.DataBean.PostComment getPostComment() {
        return postComment;
    }

    public void setPostComment(FindZone.Data.DataBean.PostComment postComment) {
        this.postComment = postComment;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }
}
