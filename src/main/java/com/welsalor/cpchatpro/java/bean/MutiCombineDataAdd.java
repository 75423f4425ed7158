/*
 * Bundles four plain values after a friend request is accepted, with no checks or logic.
 */
package com.welsalor.cpchatpro.java.bean;

/**
 * Client-side result of accepting a friend request: row (attach), friend id (data), avatar, name.
 */
public class MutiCombineDataAdd {

    /**
     * attach and data are primitive ints, so they read 0 until set, and an unset value cannot be
     * told apart from a real row 0.
     */
    private int attach;
    private int data;
    private String avatar;
    private String name;

    public int getAttach() {
        return attach;
    }

    public void setAttach(int attach) {
        this.attach = attach;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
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
