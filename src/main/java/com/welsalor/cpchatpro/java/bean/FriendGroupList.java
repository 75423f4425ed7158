/*
 * Holds a getFriendGroupSort reply: a status code, message and time around a DataBean page. The
 * page holds that page's ListBean groups with the total group count and page count. It has no
 * logic; every field stays null or zero until set. FriendGroupListWithOutPage carries the same
 * group fields without the paging layer.
 */
package com.welsalor.cpchatpro.java.bean;

import java.util.List;

/**
 * Response of getFriendGroupSort: a page of the current user's friend groups.
 */
public class FriendGroupList {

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
     * One page of friend groups with the total group count and page count.
     */
    public static class DataBean {

        private List<ListBean> list;
        /**
         * totalCount and totalPage are doubles, so whole numbers read back with a fraction, such
         * as 4 pages as 4.0. A caller that counts pages in ints must cast: (int) 4.0 gives 4.
         */
        private double totalCount;
        private double totalPage;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public double getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(double totalCount) {
            this.totalCount = totalCount;
        }

        public double getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(double totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * One friend group: id, name, member count and member names.
         */
        public static class ListBean {

            /**
             * groupId and userSize are boxed types, so they are null when absent; unboxing either
             * one then throws NullPointerException.
             */
            private Long groupId;
            private String groupName;
            private Integer userSize;
            /**
             * A single string, not a list, so the member names arrive already joined.
             */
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
}
