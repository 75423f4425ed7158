/*
 * Holds the blacklist reply: the usual code, message and time, and a list of blocked users. Each
 * row has the server's user id, nickname and avatar, plus an index field kept for client-side
 * sorting.
 */
package com.welsalor.cpchatpro.java.bean;

import java.util.List;

/**
 * Response of getBlack: the users on the current user's blacklist.
 */
public class BlackList {

    private int code;
    private String message;
    private String time;
    /**
     * Null when not set.
     */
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
     * One blocked user; index is the sort letter the client sets from the nickname.
     */
    public static class DataBean {

        /**
         * A primitive, so 0 when not set.
         */
        private int userId;
        private String nickname;
        private String avatar;
        /**
         * Null until setIndex is called, so a row sorted before that has no letter.
         */
        private String index;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }
    }
}
