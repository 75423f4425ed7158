/*
 * Carries the new friend's numeric user id together with the avatar and name, so a receiver has
 * what it needs to draw the contact row. userId reads 0 until set.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 新加好友后刷新通讯录
 */
public class RefreshContact {
    private int userId;
    private String avatar;
    private String name;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
