/*
 * Holds a getGroupSortMember reply: a status code, message and time around a flat list of DataBean
 * members, with no paging. It has no logic; fields are null or zero until set.
 */
package com.welsalor.cpchatpro.java.bean;

import java.util.List;

/**
 * Response of getGroupSortMember: the members of one friend group.
 */
public class FriendGroupMember {

    private int code;
    private String message;
    private String time;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One member: user id, avatar, name and online-time text.
     */
    public static class DataBean {

        /**
         * A primitive int here, while GroupSortMemberList keeps the same user id as a String, so
         * moving a member between the two needs a conversion, for example 42 to "42".
         */
        private int userId;
        private String avatar;
        private String userName;
        /**
         * Kept as text, not as a number or a date.
         */
        private String onlineTime;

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

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getOnlineTime() {
            return onlineTime;
        }

        public void setOnlineTime(String onlineTime) {
            this.onlineTime = onlineTime;
        }
    }
}
