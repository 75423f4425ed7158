/*
 * Holds a getFriReq or getDazhaoHu reply: a status code, message and time, then a DataBean page
 * whose list holds ListBean rows. Each ListBean is also a MultiItemEntity, so a multi-type adapter
 * from the BaseRecyclerViewAdapterHelper library can read getItemType to pick a row layout for it.
 * Rows start with itemType 2 from its initializer; a header row is made by setting 1.
 */
package com.welsalor.cpchatpro.java.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Response of getFriReq and getDazhaoHu: a page of friend requests or greetings.
 */
public class FriReq {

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
     * One page of requests.
     */
    public static class DataBean {

        /**
         * Holds only the rows; unlike the other paged replies, no page count comes with them.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One request row; itemType is the list row type (1 header, 2 request).
         */
        public static class ListBean implements MultiItemEntity {

            /**
             * Set by the field initializer, so every new row, including one built by the
             * no-argument constructor, is a request row until setItemType changes it, for example
             * to 1 for a header.
             */
            private int itemType = 2;
            private int requestId;
            /**
             * userId and status are boxed, so either can be null when absent; unboxing a null one
             * throws NullPointerException.
             */
            private Integer userId;
            private String nickname;
            private String avatar;
            private Integer status;
            /**
             * A primitive int, so a missing read flag reads as 0.
             */
            private int isRead;

            public int getItemType() {
                return itemType;
            }

            public void setItemType(int itemType) {
                this.itemType = itemType;
            }

            public int getRequestId() {
                return requestId;
            }

            public void setRequestId(int requestId) {
                this.requestId = requestId;
            }

            public Integer getUserId() {
                return userId;
            }

            public void setUserId(Integer userId) {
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

            public Integer getStatus() {
                return status;
            }

            public void setStatus(Integer status) {
                this.status = status;
            }

            public int getIsRead() {
                return isRead;
            }

            public void setIsRead(int isRead) {
                this.isRead = isRead;
            }
        }
    }
}
