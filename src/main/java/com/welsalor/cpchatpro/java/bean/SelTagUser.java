/*
 * Holds one selectable contact row for a list screen: user id, avatar, remark name, creation time
 * as text, an index string and an int selection flag. Every field is a plain mutable value, and
 * nothing computes index or toggles isSel, so the caller sets both.
 */
package com.welsalor.cpchatpro.java.bean;

/**
 * Client-side contact row of the share and pick-contact lists, with sort letter and selection.
 */
public class SelTagUser {

    private int userId;
    private String avatar;
    private String remarkName;
    private String createdAt;
    private String index;
    /**
     * An int, not a boolean; a new row starts at 0 until setIsSel is called.
     */
    private int isSel;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public int getIsSel() {
        return isSel;
    }

    public void setIsSel(int isSel) {
        this.isSel = isSel;
    }
}
