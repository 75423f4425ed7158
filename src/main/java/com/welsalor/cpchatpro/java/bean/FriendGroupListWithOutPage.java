/*
 * Holds a getFriendGroupSortWithOutPage reply: a status code, message and time around a flat list
 * of every friend group, with no page or count wrapper. Its DataBean has the same four fields as
 * FriendGroupList's ListBean, but the two types are unrelated, so a row of one cannot be passed
 * where the other is expected.
 */
package com.welsalor.cpchatpro.java.bean;

import java.util.List;

/**
 * Response of getFriendGroupSortWithOutPage: all of the current user's friend groups.
 */
public class FriendGroupListWithOutPage {

    /**
     * Integer, so an absent code stays null; unboxing it to compare with an int throws.
     */
    private Integer code;
    private String message;
    private String time;
    private List<DataBean> data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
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
     * One friend group: id, name, member count and member names.
     */
    public static class DataBean {

        /**
         * Boxed, so a missing group id is null, not 0.
         */
        private Long groupId;
        private String groupName;
        private Integer userSize;
        private String userNames;

        public Long getGroupId() {
            return groupId;
        }

        public void setGroupId(Long groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public Integer getUserSize() {
            return userSize;
        }

        public void setUserSize(Integer userSize) {
            this.userSize = userSize;
        }

        public String getUserNames() {
            return userNames;
        }

        public void setUserNames(String userNames) {
            this.userNames = userNames;
        }
    }
}
