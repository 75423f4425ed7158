/*
 * Models one page of follower data: an envelope of code, message and time around a DataBean, which
 * holds a list of ListBean followers and the total page count. Each follower carries a numeric
 * user id, a nickname, an avatar and an index string that is only stored here, never derived. All
 * fields are mutable and unchecked, and data and list stay null until set.
 */
package com.welsalor.cpchatpro.java.bean;

import java.util.List;

/**
 * Response of getPubAccFans: a page of the followers of the current user's public account.
 */
public class PubAccFans {

    /**
     * An int, so an unset code reads 0.
     */
    private int code;
    private String message;
    private String time;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One page of followers and the total page count.
     */
    public static class DataBean {

        private List<ListBean> list;
        /**
         * Stored as a double, so a value such as 3 reads back as 3.0; comparing it with an int
         * page number needs a cast or conversion.
         */
        private double totalPage;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public double getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(double totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * One follower; index is the sort letter the client sets from the nickname.
         */
        public static class ListBean {

            private int userId;
            private String nickname;
            private String avatar;
            /**
             * Nothing in this class fills index; it stays null until setIndex is called.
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
}
