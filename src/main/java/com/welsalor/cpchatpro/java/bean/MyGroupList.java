/*
 * Holds a getMyGroupList reply: a status code, message, time and groupCount around a DataBean
 * page. The page holds that page's ListBean groups with the total page count. groupCount sits at
 * the top level, outside the page, so it is not tied to the size of the list on one page. Fields
 * have no checks and stay null or zero until set.
 */
package com.welsalor.cpchatpro.java.bean;

import java.util.List;

/**
 * Response of getMyGroupList: a page of the user's created, managed or joined groups, and a count.
 */
public class MyGroupList {

    /**
     * Integer, so an absent code stays null; unboxing it throws.
     */
    private Integer code;
    private String message;
    private String time;
    /**
     * A primitive int, so an absent count reads as 0.
     */
    private int groupCount;
    private DataBean data;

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

    public int getGroupCount() {
        return groupCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One page of groups and the total page count.
     */
    public static class DataBean {

        private List<ListBean> list;
        /**
         * A double, so 3 pages read as 3.0; casting gives (int) 3.0, which is 3.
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
         * One group: id, name, avatar and member count.
         */
        public static class ListBean {

            /**
             * A double id, so an id such as 1001 reads back as 1001.0, and string concatenation
             * gives "1001.0". Cast to long first to get a whole-number form.
             */
            private double groupId;
            private String groupName;
            private String groupAvatar;
            private int groupMemberCount;

            public double getGroupId() {
                return groupId;
            }

            public void setGroupId(double groupId) {
                this.groupId = groupId;
            }

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public String getGroupAvatar() {
                return groupAvatar;
            }

            public void setGroupAvatar(String groupAvatar) {
                this.groupAvatar = groupAvatar;
            }

            public int getGroupMemberCount() {
                return groupMemberCount;
            }

            public void setGroupMemberCount(int groupMemberCount) {
                this.groupMemberCount = groupMemberCount;
            }
        }
    }
}
